/*
 * Declares the subscription operations a presenter can start. No method returns a value; each
 * takes the IPresenterInteractor that receives its outcome.
 */
package co.dorvora.presentation.subscriptionmodule.interactor;

import android.app.Activity;

import co.dorvora.presentation.subscriptionmodule.presenter.IPresenterInteractor;

public interface ISubscriptionInteractor {

    void subscribeUser(Activity context, String cardNumber, String cardName, String expirationMonth,
                       String expirationYear, String cardCVV, boolean renewal, String promoCode,
                       IPresenterInteractor listener);

    void updateRenewal(boolean renewal, IPresenterInteractor listener);

    void cancelSubscription(IPresenterInteractor listener);

    void tryAgain(IPresenterInteractor listener);
}

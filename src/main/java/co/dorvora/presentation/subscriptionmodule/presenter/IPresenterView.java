/*
 * Actions a screen asks of its presenter: subscribe with card details, renewal flag and promo
 * code, change renewal, cancel, retry, and detach.
 */
package co.dorvora.presentation.subscriptionmodule.presenter;

import android.app.Activity;

public interface IPresenterView {

    void subscribeUser(final Activity context, String cardNumber, String cardName, String expirationMonth,
                       String expirationYear, String cardCVV, boolean renewal, String promoCode);
    void updateRenewal(boolean renewal);
    void cancelSubscription();
    void tryAgain();
    void onDestroy();
}

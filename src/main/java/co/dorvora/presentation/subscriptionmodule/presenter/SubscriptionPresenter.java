/*
 * Relays between the subscription screen and a SubscriptionInteractor. Screen actions from
 * IPresenterView are forwarded to the interactor, with this presenter passed as the callback. The
 * interactor's results arrive through IPresenterInteractor and go to the view method with the same
 * name and arguments. The only shared state is the view reference: onDestroy clears it, and after
 * that every result is dropped instead of reaching a detached screen.
 */
package co.dorvora.presentation.subscriptionmodule.presenter;

import android.app.Activity;
import android.util.Log;

import co.dorvora.presentation.subscriptionmodule.interactor.ISubscriptionInteractor;
import co.dorvora.presentation.subscriptionmodule.interactor.SubscriptionInteractor;
import co.dorvora.presentation.subscriptionmodule.view.ISubscriptionFragment;

public class SubscriptionPresenter implements IPresenterView, IPresenterInteractor {

    /**
     * Set in the constructor and cleared only by onDestroy; each result method checks it for null
     * before use.
     */
    private ISubscriptionFragment view;

    private ISubscriptionInteractor interactor;


    public SubscriptionPresenter(ISubscriptionFragment view) {
        this.view = view;
        // One interactor per presenter, and the fragment builds a new presenter on each attach.
        interactor = new SubscriptionInteractor();
    }

    @Override
    public void onError(String msnError) {
        if(view != null){
            view.onError(msnError);
        }
    }

    @Override
    public void onSuccess() {
        if(view != null){
            view.onSuccess();
        }
    }

    @Override
    public void onSuccess(String token, String payment_type, String promoCode) {
        if(view != null){
            view.onSuccess(token, payment_type, promoCode);
        }
    }

    @Override
    public void onSuccessRenewal() {
        if(view != null){
            view.onSuccessRenewal();
        }
    }

    @Override
    public void onErrorRenewal(String msnError) {
        if(view != null){
            view.onErrorRenewal(msnError);
        }
    }

    @Override
    public void subscriptionCanceled() {
        if(view != null){
            view.subscriptionCanceled();
        }
    }

    @Override
    public void subscriptionCanceledError(String msnError) {
        if(view != null){
            view.subscriptionCanceledError(msnError);
        }
    }

    @Override
    public void subscribeUser(final Activity context, String cardNumber, String cardName, String expirationMonth,
                              String expirationYear, String cardCVV, boolean renewal, String promoCode) {
        Log.e("SubscriptionPresenter", "Suscribirse");
        // Passes this as the callback so the interactor can report its outcome through the
        // IPresenterInteractor methods above.
        interactor.subscribeUser(context, cardNumber, cardName, expirationMonth, expirationYear, cardCVV, renewal, promoCode, this);
    }

    @Override
    public void updateRenewal(boolean renewal) {
        interactor.updateRenewal(renewal, this);
    }

    @Override
    public void cancelSubscription() {
        interactor.cancelSubscription(this);
    }

    @Override
    public void tryAgain() {
        interactor.tryAgain(this);
    }

    /**
     * The view has left; results that arrive later are dropped by the null checks above.
     */
    @Override
    public void onDestroy() {
        view = null;
    }
}

/*
 * Callbacks through which the subscription work reports back the success or failure of
 * subscribing, of changing renewal and of cancelling.
 */
package co.dorvora.presentation.subscriptionmodule.presenter;

public interface IPresenterInteractor {

    void onError(String msnError);

    void onSuccess();

    void onSuccess(String token, String payment_type, String promoCode);

    void onSuccessRenewal();

    void onErrorRenewal(String msnError);

    void subscriptionCanceled();

    void subscriptionCanceledError(String msnError);
}

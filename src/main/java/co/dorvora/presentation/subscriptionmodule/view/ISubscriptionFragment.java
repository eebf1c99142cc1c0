/*
 * Results a screen receives from its presenter: success or failure of subscribing, of the renewal
 * change and of cancelling.
 */
package co.dorvora.presentation.subscriptionmodule.view;

public interface ISubscriptionFragment {

    void onSuccess();

    void onSuccess(String token, String payment_type, String promoCode);

    void onSuccessRenewal();

    void onError(String msnError);

    void onErrorRenewal(String msnError);

    void subscriptionCanceled();

    void subscriptionCanceledError(String msnError);
}

/*
 * Callbacks through which sign-up reports either an error message or the accepted phone details.
 */
package co.dorvora.presentation.signupmodule.presenter;

public interface IPresenterInteractor {

    void onError(String errorMessage);

    void onSuccess(String phoneNumber, String countryCode, String countryCodeISO);
}

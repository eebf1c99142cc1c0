/*
 * Entry point the sign-up screen calls to begin sign-up with the entered phone details.
 */
package co.dorvora.presentation.signupmodule.presenter;

public interface IPresenterView {

    void doSignup(String phoneNumber, String countryCode, String countryCodeISO);

}

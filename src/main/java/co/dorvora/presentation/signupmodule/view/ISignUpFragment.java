/*
 * Screen operations the sign-up presenter drives: progress display, error display, and
 * navigateToFAK after success.
 */
package co.dorvora.presentation.signupmodule.view;

public interface ISignUpFragment {

    void navigateToFAK(String phoneNum, String countryCode, String countryCodeISO);

    void showError(String message);

    void showProgress();

    void hideProgress();
}

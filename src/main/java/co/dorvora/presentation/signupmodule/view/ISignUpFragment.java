package co.dorvora.presentation.signupmodule.view;

public interface ISignUpFragment {

    void navigateToFAK(String phoneNum, String countryCode, String countryCodeISO);

    /**
     * The parameter holds the message text to display, not a phone number.
     */
    void showError(String phoneNumber);

    void showProgress();

    void hideProgress();
}

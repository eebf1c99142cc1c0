/*
 * Mediates sign-up between the screen and the interactor. A request shows progress on the screen
 * and is forwarded with the presenter itself as the callback. The interactor's reply hides the
 * progress and then either shows the error or navigates onward. The screen reference may be null,
 * so every call to the screen is guarded.
 */
package co.dorvora.presentation.signupmodule.presenter;

import co.dorvora.presentation.signupmodule.interactor.ISignUpInteractor;
import co.dorvora.presentation.signupmodule.interactor.SignUpInteractor;
import co.dorvora.presentation.signupmodule.view.ISignUpFragment;

public class SignUpPresenter implements IPresenterView, IPresenterInteractor {

    private ISignUpFragment view;
    private ISignUpInteractor interactor;

    /**
     * Builds its own interactor, so each presenter holds a private SignUpInteractor instance.
     */
    public SignUpPresenter(ISignUpFragment view) {
        this.view = view;
        interactor = new SignUpInteractor();
    }

    @Override
    public void doSignup(String phoneNumber, String countryCode, String countryCodeISO) {
        if (view != null) {
            view.showProgress();
        }
        // Passing this lets the interactor answer through onError or onSuccess, and both of those
        // hide the progress shown above.
        interactor.doSignup(phoneNumber, countryCode, countryCodeISO, this);
    }

    @Override
    public void onError(String errorMessage) {
        if (view != null) {
            view.hideProgress();
            view.showError(errorMessage);
        }
    }

    @Override
    public void onSuccess(String phoneNum, String countryCode, String countryCodeISO) {
        if (view != null) {
            view.hideProgress();
            view.navigateToFAK(phoneNum, countryCode, countryCodeISO);
        }
    }


}

/*
 * Contract for starting sign-up from a phone number and country codes, with the outcome reported
 * back through a presenter callback.
 */
package co.dorvora.presentation.signupmodule.interactor;

import co.dorvora.presentation.signupmodule.presenter.IPresenterInteractor;

public interface ISignUpInteractor {

    void doSignup(String phoneNumber, String countryCode, String countryNameCode, IPresenterInteractor iPresenterInteractor);

}

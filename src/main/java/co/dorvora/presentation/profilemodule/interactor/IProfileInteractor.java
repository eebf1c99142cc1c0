/*
 * Contract for saving the edited profile: the implementation sends the fields and reports success,
 * or an error message, through the given IPresenterInteractor.
 */
package co.dorvora.presentation.profilemodule.interactor;

import co.dorvora.presentation.profilemodule.presenter.IPresenterInteractor;

public interface IProfileInteractor {

    void updateUser(String name, String lastname, String email, String userHeight, String userWeight,
                    String userBlood, String userAllergies, String userChronicCiseases, String userGender,
                    String userKeyword, IPresenterInteractor listener);
}

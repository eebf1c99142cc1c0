/*
 * Relays a profile save from the view to an interactor, and the interactor's outcome back to the
 * view. saveProfile passes all ten form strings, with the presenter itself as the callback, to
 * updateUser. The interactor then calls onSuccess or onError, which forward to the fragment as
 * onProfileUpdated or onError. Each presenter creates and owns its own ProfileInteractor.
 */
package co.dorvora.presentation.profilemodule.presenter;

import co.dorvora.presentation.profilemodule.interactor.IProfileInteractor;
import co.dorvora.presentation.profilemodule.interactor.ProfileInteractor;
import co.dorvora.presentation.profilemodule.view.IProfileFragment;

public class ProfilePresenter implements IPresenterView, IPresenterInteractor {

    private IProfileInteractor interactor;
    private IProfileFragment view;

    public ProfilePresenter(IProfileFragment view) {
        this.view = view;
        this.interactor = new ProfileInteractor();
    }

    /**
     * Obtiene los datos y el objeto a enviar por el servicio
     */
    @Override
    public void saveProfile(String name, String lastname, String email, String userHeight, String userWeight,
                            String userBlood, String userAllergies, String userChronicCiseases, String userGender, String userKeyword) {
        interactor.updateUser(name, lastname, email, userHeight, userWeight, userBlood,
                userAllergies, userChronicCiseases, userGender, userKeyword, this);
    }

    @Override
    public void onSuccess() {

        // view is assigned only in the constructor, so this check covers a null fragment passed
        // in; in that case the outcome is dropped without notice.
        if (view != null)
            view.onProfileUpdated();

    }

    @Override
    public void onError(String error) {

        if (view != null)
            view.onError(error);

    }
}

/*
 * Sits between the splash screen and its interactor. Screen requests arrive through IPresenterView
 * and are passed on to a SplashInteractor together with this object, which the interactor later
 * calls back through IPresenterInteractor. Each callback checks that a view is set, then either
 * hides progress and navigates or reports, or forwards the result to the screen method of the same
 * name. The presenter keeps no state of its own beyond these two references.
 */
package co.dorvora.presentation.splasmodule.presenter;

import co.dorvora.presentation.splasmodule.interactor.ISplashInteractor;
import co.dorvora.presentation.splasmodule.interactor.SplashInteractor;
import co.dorvora.presentation.splasmodule.view.ISplashActivity;

import com.google.gson.JsonObject;

public class SplashPresenter implements IPresenterView, IPresenterInteractor {

    /**
     * The screen that receives every result; each callback skips its work when this is null.
     */
    private ISplashActivity view;

    private ISplashInteractor interactor;

    public SplashPresenter(ISplashActivity view) {
        this.view = view;
        // The interactor is created here rather than passed in, so a presenter always talks to a
        // SplashInteractor.
        interactor = new SplashInteractor();
    }

    @Override
    public void checkUserToken() {
        interactor.checkUserToken(this);
    }

    @Override
    public void validateCodeFAK(String code) {
        // Progress is shown before the code goes out; the callbacks from userTokenExist through
        // onSuccessRegister each hide it again.
        if (view != null) {
            view.showProgress();
        }

        interactor.validateCodeFAK(code, this);
    }

    @Override
    public void sendNewAvatar(String url) {
        interactor.sendNewAvatar(url, this);
    }

    @Override
    public void updateUser(final JsonObject data, final String value) {
        interactor.updateUser(data, value, this);
    }

    @Override
    public void updateUserPin(JsonObject data, String lang) {
        interactor.updateUserPin(data, lang, this);
    }

    @Override
    public void addContact(JsonObject data) {
        interactor.addContact(data, this);
    }

    @Override
    public void addContactProfile(final JsonObject data) {
        interactor.addContactProfile(data, this);
    }

    @Override
    public void updateContact(final String idContact, final JsonObject data) {
        interactor.updateContact(idContact, data,this);
    }

    @Override
    public void getUserData() {
        interactor.getUserData(this);
    }

    /**
     * A known token leads home, which in the screen means the permission check for the main flow.
     */
    @Override
    public void userTokenExist() {
        if (view != null) {
            view.hideProgress();
            view.navigateToHome();
        }
    }

    /**
     * No token leads to sign-up, which in the screen runs the permission check for sign-up.
     */
    @Override
    public void userTokenDontExist() {
        if (view != null) {
            view.hideProgress();
            view.navigateToSignUp();
        }
    }

    @Override
    public void onError(String message) {
        if (view != null) {
            view.hideProgress();
            view.showError(message);
        }
    }

    /**
     * Ends in the same place as userTokenExist.
     */
    @Override
    public void onSuccess() {
        if (view != null) {
            view.hideProgress();
            view.navigateToHome();
        }
    }

    /**
     * The screen clears stored preferences and closes itself.
     */
    @Override
    public void cleanApp() {
        if (view != null) {
            view.hideProgress();
            view.cleanApp();
        }
    }

    @Override
    public void onSuccessRegister() {
        if (view != null) {
            view.hideProgress();
            view.navigateToRegister();
        }
    }


    /**
     * From here on the callbacks only forward to the screen method of the same name; hiding
     * progress is left to the screen.
     */
    @Override
    public void fileAvatarSended() {
        if (view != null) {
            view.fileAvatarSended();
        }
    }

    @Override
    public void sendAvatarError(String message) {
        if (view != null) {
            view.sendAvatarError(message);
        }
    }

    @Override
    public void contactSended() {
        if (view != null) {
            view.contactSended();
        }
    }

    @Override
    public void sendContactError(String message) {
        if (view != null) {
            view.sendContactError(message);
        }
    }

    @Override
    public void userSended() {
        if (view != null) {
            view.userSended();
        }
    }

    @Override
    public void sendUserError(String message) {
        if (view != null) {
            view.sendUserError(message);
        }
    }

    @Override
    public void userDataSuccess() {
        if (view != null) {
            view.userDataSuccess();
        }
    }

    @Override
    public void userDataError(String message) {
        if (view != null) {
            view.userDataError(message);
        }
    }

    @Override
    public void contactUpdated() {
        if (view != null) {
            view.contactUpdated();
        }
    }

    @Override
    public void contactUpdatedError(String message) {
        if (view != null) {
            view.contactUpdatedError(message);
        }
    }

    @Override
    public void userSendedPin() {
        if (view != null) {
            view.userSendedPin();
        }
    }


}

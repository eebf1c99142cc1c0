/*
 * Callback pair through which an interactor reports whether an operation succeeded or failed, with
 * an error message on failure.
 */
package co.dorvora.presentation.profilemodule.presenter;

public interface IPresenterInteractor {

    void onSuccess();

    void onError(String error);

}

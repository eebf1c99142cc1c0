/*
 * Callbacks the profile screen receives when an update finishes: success, or an error message.
 */
package co.dorvora.presentation.profilemodule.view;

public interface IProfileFragment {

    void onProfileUpdated();

    void onError(String error);

}

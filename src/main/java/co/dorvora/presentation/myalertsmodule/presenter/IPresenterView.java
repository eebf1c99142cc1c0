/*
 * Requests the view makes of the presenter, one for each alert category to load.
 */
package co.dorvora.presentation.myalertsmodule.presenter;

public interface IPresenterView {

    void getMyAlertsData();

    void getFriendsAlertsData();

    void getHelperAlertsData();
}

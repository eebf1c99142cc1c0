/*
 * Defines the three alert lists that an interactor fetches and reports back through a presenter
 * listener.
 */
package co.dorvora.presentation.myalertsmodule.interactor;

import co.dorvora.presentation.myalertsmodule.presenter.IPresenterInteractor;

public interface IMyAlertsInteractor {

    void getMyAlertsData(IPresenterInteractor listener);
    void getFriendsAlertsData(IPresenterInteractor listener);
    void getHelperAlertsData(IPresenterInteractor listener);

}

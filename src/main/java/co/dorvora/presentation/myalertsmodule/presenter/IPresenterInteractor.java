/*
 * Callbacks the interactor uses to return an error, a loaded alert list, or a clean-app request.
 */
package co.dorvora.presentation.myalertsmodule.presenter;

import co.dorvora.domain.entities.MyAlert;

import java.util.List;

public interface IPresenterInteractor {

    void onError(String error);

    void alertsData(List<MyAlert> myAlerts);

    void cleanApp();
}

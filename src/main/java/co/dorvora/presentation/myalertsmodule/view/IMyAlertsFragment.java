/*
 * Operations the presenter calls to show alerts, show an error, or clean the app.
 */
package co.dorvora.presentation.myalertsmodule.view;

import co.dorvora.domain.entities.MyAlert;

import java.util.List;

public interface IMyAlertsFragment {
    void showDataAlerts(List<MyAlert> myAlerts);

    void showError(String error);

    void cleanApp();
}

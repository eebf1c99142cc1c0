/*
 * Sits between the alerts fragment and the interactor. Each of the three load requests goes to the
 * interactor with this presenter passed as the callback, and each callback (error, data,
 * clean-app) is relayed to the matching fragment method. The interactor is built in the
 * constructor, so every presenter owns its own. Callbacks are ignored whenever the view reference
 * is null.
 */
package co.dorvora.presentation.myalertsmodule.presenter;

import co.dorvora.domain.entities.MyAlert;
import co.dorvora.presentation.myalertsmodule.interactor.IMyAlertsInteractor;
import co.dorvora.presentation.myalertsmodule.interactor.MyAlertsInteractor;
import co.dorvora.presentation.myalertsmodule.view.IMyAlertsFragment;

import java.util.List;

public class MyAlertsPresenter implements IPresenterView, IPresenterInteractor {


    private IMyAlertsFragment view;
    private IMyAlertsInteractor interactor;

    public MyAlertsPresenter(IMyAlertsFragment view) {
        this.view = view;
        this.interactor = new MyAlertsInteractor();
    }

    @Override
    public void getMyAlertsData() {
        interactor.getMyAlertsData(this);
    }

    @Override
    public void getFriendsAlertsData() {
        interactor.getFriendsAlertsData(this);
    }

    @Override
    public void getHelperAlertsData() {
        interactor.getHelperAlertsData(this);
    }

    @Override
    public void onError(String error) {
        if(view != null) {
            view.showError(error);
        }
    }

    @Override
    public void alertsData(List<MyAlert> myAlerts) {
        if(view != null) {
            view.showDataAlerts(myAlerts);
        }
    }

    @Override
    public void cleanApp() {
        if(view != null) {
            view.cleanApp();
        }
    }
}

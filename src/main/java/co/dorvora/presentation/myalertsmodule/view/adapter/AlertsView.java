package co.dorvora.presentation.myalertsmodule.view.adapter;

import co.dorvora.domain.entities.MyAlert;

/**
 * The screen that shows the alert list. A tap on a row comes back through
 * onListFragmentInteraction.
 */
public interface AlertsView {

    void disabledTouchViewPager();

    void enabledTouchViewPager();

    void openSubAlertActivity();

    void openDeviceActivity();

    void onListFragmentInteraction(MyAlert mItem);
}

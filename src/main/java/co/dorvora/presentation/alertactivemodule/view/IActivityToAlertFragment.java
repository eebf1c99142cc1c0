/*
 * Callbacks an activity uses to pass alert state changes, incoming chat messages and file-send
 * results, as JSON, to the alert fragment. It also covers showing the sub-alert view and a
 * back-press call that returns a boolean.
 */
package co.dorvora.presentation.alertactivemodule.view;

import org.json.JSONObject;

public interface IActivityToAlertFragment {

    void alertAssigned(JSONObject alert);

    void alertCanceled(JSONObject alert);

    void alertArchived(JSONObject alert);

    void alertOpened(JSONObject alert);

    void onNewMessage(JSONObject arguments);

    void fileSended(JSONObject arguments);

    void showSubAlertFragment();

    boolean onBackPressed();

}

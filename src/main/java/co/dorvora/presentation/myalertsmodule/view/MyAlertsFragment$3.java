package co.dorvora.presentation.myalertsmodule.view;

import android.content.DialogInterface;
import android.util.Log;

import java.util.Objects;

/**
 * Dialog button handler that logs the click and then posts MyAlertsFragment$3$1 to the UI thread.
 * It throws if the fragment is no longer attached to an activity.
 */
class MyAlertsFragment$3 implements DialogInterface.OnClickListener {
    final MyAlertsFragment fragment;

    MyAlertsFragment$3(MyAlertsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        Log.e("asdasd", "aceptando alerta");
        Objects.requireNonNull(this.fragment.getActivity()).runOnUiThread(new MyAlertsFragment$3$1(this));

    }
}

package co.dorvora.presentation.myalertsmodule.view;

import android.content.DialogInterface;

/**
 * Dialog button handler holding its fragment; clicking it changes nothing.
 */
class MyAlertsFragment$2 implements DialogInterface.OnClickListener {
    final MyAlertsFragment fragment;

    MyAlertsFragment$2(MyAlertsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}

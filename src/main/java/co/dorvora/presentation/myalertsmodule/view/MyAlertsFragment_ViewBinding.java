/*
 * Connects MyAlertsFragment to its inflated layout. The constructor looks up each annotated view
 * by id, casts it to the field's type and stores it, then wires the three tab buttons to the
 * fragment's click methods. The button views are also kept in their own fields so unbind can
 * detach their listeners. unbind clears every field and may run only once; a second call throws
 * IllegalStateException.
 */
package co.dorvora.presentation.myalertsmodule.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.dorvora.R;

public class MyAlertsFragment_ViewBinding implements Unbinder {
    private MyAlertsFragment target;

    private View view2131296773;
    private View view2131296700;
    private View view2131296709;

    @UiThread
    public MyAlertsFragment_ViewBinding(final MyAlertsFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or the view has another type; the description string names
        // the field in that error.
        target.loadAlerts = Utils.findRequiredViewAsType(source, R.id.charge_contacts, "field 'loadAlerts'", TextView.class);
        target.listAlerts = Utils.findRequiredViewAsType(source, R.id.list, "field 'listAlerts'", RecyclerView.class);
        target.emptyList = Utils.findRequiredViewAsType(source, R.id.error_progress, "field 'emptyList'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.my_alerts, "field 'myAlertsOp' and method 'myAlertsOp'");
        target.myAlertsOp = Utils.castView(view, R.id.my_alerts, "field 'myAlertsOp'", Button.class);
        view2131296773 = view;
        // The debouncing listener drops further clicks until the current one has been handled, so
        // a double tap sends one tab request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.myAlertsOp();
            }
        });
        view = Utils.findRequiredView(source, R.id.friends_alerts, "field 'friendsAlertsOp' and method 'friendsAlertsOp'");
        target.friendsAlertsOp = Utils.castView(view, R.id.friends_alerts, "field 'friendsAlertsOp'", Button.class);
        view2131296700 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.friendsAlertsOp();
            }
        });
        view = Utils.findRequiredView(source, R.id.helper_alerts, "field 'helperAlerts' and method 'helperAlerts'");
        target.helperAlerts = Utils.castView(view, R.id.helper_alerts, "field 'helperAlerts'", Button.class);
        view2131296709 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.helperAlerts();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Setting this.target to null below is what makes a second unbind fail the null check.
        MyAlertsFragment target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.loadAlerts = null;
        target.listAlerts = null;
        target.emptyList = null;
        target.myAlertsOp = null;
        target.friendsAlertsOp = null;
        target.helperAlerts = null;

        // Removing the click listeners stops them from calling into the fragment after its view
        // fields are cleared.
        view2131296773.setOnClickListener(null);
        view2131296773 = null;
        view2131296700.setOnClickListener(null);
        view2131296700 = null;
        view2131296709.setOnClickListener(null);
        view2131296709 = null;
    }
}

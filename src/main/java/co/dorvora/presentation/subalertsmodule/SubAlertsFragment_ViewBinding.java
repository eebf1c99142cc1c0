/*
 * Butter Knife binding for SubAlertsFragment: it finds the countdown text and the four alert
 * buttons in the inflated view, assigns the text to the fragment, and points each button's click
 * at its matching send method. Each button is kept in its own field so unbind can detach the
 * listener; unbind may run only once and then clears the fragment reference.
 */
package co.dorvora.presentation.subalertsmodule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.dorvora.R;

public class SubAlertsFragment_ViewBinding implements Unbinder {
  private SubAlertsFragment target;

  /**
   * These four fields hold, in order, the assault, medical, fire and traffic buttons, as assigned
   * in the constructor.
   */
  private View view2131296352;

  private View view2131296359;

  private View view2131296357;

  private View view2131296362;

  @UiThread
  public SubAlertsFragment_ViewBinding(final SubAlertsFragment target, View source) {
    this.target = target;

    View view;
    // Required: a layout without time_to_send throws here, naming the field in the message.
    target.timeToSend = Utils.findRequiredViewAsType(source, R.id.time_to_send, "field 'timeToSend'", TextView.class);
    view = Utils.findRequiredView(source, R.id.alert_assault, "method 'sendAlertAssault'");
    view2131296352 = view;
    // Debounced, so a rapid double tap does not send two assault alerts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendAlertAssault();
      }
    });
    view = Utils.findRequiredView(source, R.id.alert_medical, "method 'sendAlertMedical'");
    view2131296359 = view;
    // Same pattern for the medical button; its method gets no field, only the click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendAlertMedical();
      }
    });
    view = Utils.findRequiredView(source, R.id.alert_fire, "method 'sendAlertFire'");
    view2131296357 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendAlertFire();
      }
    });
    view = Utils.findRequiredView(source, R.id.alert_traffic, "method 'sendAlertTraffic'");
    view2131296362 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendAlertTraffic();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SubAlertsFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of touching views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fragment's view field so it no longer points into the destroyed view tree.
    target.timeToSend = null;

    // Each button drops its listener, which held the fragment through the captured target.
    view2131296352.setOnClickListener(null);
    view2131296352 = null;
    view2131296359.setOnClickListener(null);
    view2131296359 = null;
    view2131296357.setOnClickListener(null);
    view2131296357 = null;
    view2131296362.setOnClickListener(null);
    view2131296362 = null;
  }
}

/*
 * Wires DorvoraActivity's fields to views found by id under a root view, and casts those declared
 * with a concrete widget type. The constructor fills every field and registers one debounced click
 * handler. After that, unbind is the only way to release them. Each lookup is required, so a
 * layout that lacks any of these ids makes construction fail with an exception that names the
 * field.
 */
package co.dorvora.presentation.wehelpmodule.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.dorvora.R;
import co.dorvora.presentation.wehelpmodule.view.viewpager.CustomViewPager;

/**
 * Binds DorvoraActivity's views and its close-alert click handler through ButterKnife. unbind
 * reverses every assignment made in the constructor.
 */
public class DorvoraActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses that to reject a second call.
   */
  private DorvoraActivity target;

  /**
   * Held here, not on the activity, so unbind can detach the click listener it installed.
   */
  private View closeAlertDetailView;

  @UiThread
  public DorvoraActivity_ViewBinding(DorvoraActivity target) {
    // The window's decor view is the search root, so the activity's content view must already be
    // set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DorvoraActivity_ViewBinding(final DorvoraActivity target, View source) {
    this.target = target;

    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", BottomNavigationView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", CustomViewPager.class);
    // progressBar, rateLayout, layooutProfile and alertDetailLayout are bound as plain View with
    // no cast.
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.rateLayout = Utils.findRequiredView(source, R.id.rate_layout, "field 'rateLayout'");
    target.layooutProfile = Utils.findRequiredView(source, R.id.layoout_profile, "field 'layooutProfile'");
    target.alertDetailLayout = Utils.findRequiredView(source, R.id.alert_detail, "field 'alertDetailLayout'");
    target.alertIcon = Utils.findRequiredViewAsType(source, R.id.alert_icon, "field 'alertIcon'", ImageView.class);
    target.alertName = Utils.findRequiredViewAsType(source, R.id.alert_name, "field 'alertName'", TextView.class);
    target.alertDate = Utils.findRequiredViewAsType(source, R.id.alert_date, "field 'alertDate'", TextView.class);
    target.folio = Utils.findRequiredViewAsType(source, R.id.folio, "field 'folio'", TextView.class);
    target.alertState = Utils.findRequiredViewAsType(source, R.id.alert_state, "field 'alertState'", TextView.class);
    target.atentionCenter = Utils.findRequiredViewAsType(source, R.id.atention_center, "field 'atentionCenter'", TextView.class);
    target.operator = Utils.findRequiredViewAsType(source, R.id.operator, "field 'operator'", TextView.class);
    target.internetStatus = Utils.findRequiredViewAsType(source, R.id.internet_status, "field 'internetStatus'", TextView.class);
    target.aceptarAlerta = Utils.findRequiredViewAsType(source, R.id.aceptar_alerta, "field 'aceptarAlerta'", Button.class);
    View view;
    view = Utils.findRequiredView(source, R.id.close_alert_detail, "method 'closeAlertDetail'");
    closeAlertDetailView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not run
    // closeAlertDetail twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeAlertDetail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DorvoraActivity target = this.target;
    // Clearing target before touching fields makes unbind single-use, so a second call throws
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigation = null;
    target.viewPager = null;
    target.progressBar = null;
    target.rateLayout = null;
    target.layooutProfile = null;
    target.alertDetailLayout = null;
    target.alertIcon = null;
    target.alertName = null;
    target.alertDate = null;
    target.folio = null;
    target.alertState = null;
    target.atentionCenter = null;
    target.operator = null;
    target.internetStatus = null;
    target.aceptarAlerta = null;

    // Removing the listener drops the anonymous class's reference to the activity, so the view can
    // no longer call back into it.
    closeAlertDetailView.setOnClickListener(null);
    closeAlertDetailView = null;
  }
}

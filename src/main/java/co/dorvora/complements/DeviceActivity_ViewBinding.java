/*
 * Connects DeviceActivity's annotated fields to views in its layout and routes clicks on five of
 * those views to the activity's handler methods. Every lookup goes through the given root view, so
 * the activity's content view must already be set. unbind reverses this work: it nulls the fields
 * and detaches the click listeners, and a second call throws.
 */
package co.dorvora.complements;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.dorvora.R;

public class DeviceActivity_ViewBinding implements Unbinder {
  private DeviceActivity target;

  private View turnOnBleView;
  private View newScanView;
  private View disconnectView;
  private View updateAlertView;
  private View backView;

  @UiThread
  public DeviceActivity_ViewBinding(DeviceActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceActivity_ViewBinding(final DeviceActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with a message naming the field if the id is missing from the
    // layout or the view has another type.
    target.textInstruc = Utils.findRequiredViewAsType(source, R.id.text_instruct, "field 'textInstruc'", TextView.class);
    target.imageBleStatus = Utils.findRequiredViewAsType(source, R.id.image_ble_status, "field 'imageBleStatus'", ImageView.class);
    // Views that also carry a click method are looked up once, cast into the field and kept in a
    // member so unbind can detach their listener.
    view = Utils.findRequiredView(source, R.id.turnon_ble, "field 'turnOnBle' and method 'setTurnOnBle'");
    target.turnOnBle = Utils.castView(view, R.id.turnon_ble, "field 'turnOnBle'", Button.class);
    turnOnBleView = view;
    // The debouncing listener filters rapid repeated clicks, so a quick double tap does not run
    // setTurnOnBle twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTurnOnBle();
      }
    });
    view = Utils.findRequiredView(source, R.id.new_scann, "field 'newScan' and method 'setNewScan'");
    target.newScan = Utils.castView(view, R.id.new_scann, "field 'newScan'", Button.class);
    newScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setNewScan();
      }
    });
    view = Utils.findRequiredView(source, R.id.disconnect, "field 'desconectar' and method 'disconnect'");
    target.desconectar = Utils.castView(view, R.id.disconnect, "field 'desconectar'", Button.class);
    disconnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.disconnect();
      }
    });
    target.textInstruct2 = Utils.findRequiredViewAsType(source, R.id.text_instruct2, "field 'textInstruct2'", TextView.class);
    target.agregarDevice = Utils.findRequiredViewAsType(source, R.id.devices_found, "field 'agregarDevice'", LinearLayout.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", TextView.class);
    target.not_found = Utils.findRequiredViewAsType(source, R.id.not_found, "field 'not_found'", TextView.class);
    target.denuncia_alerta_selec = Utils.findRequiredViewAsType(source, R.id.denuncia_alerta_selec, "field 'denuncia_alerta_selec'", Spinner.class);
    // The resend_code id fills the titleDevices field.
    target.titleDevices = Utils.findRequiredViewAsType(source, R.id.resend_code, "field 'titleDevices'", TextView.class);
    target.operation_ind = Utils.findRequiredViewAsType(source, R.id.operation_ind, "field 'operation_ind'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.update_alert, "field 'changeAlert' and method 'updateAlert'");
    target.changeAlert = Utils.castView(view, R.id.update_alert, "field 'changeAlert'", TextView.class);
    updateAlertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateAlert();
      }
    });
    // back_view has no field, only a click route to closeActivity, so just its view reference is
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.back_view, "method 'closeActivity'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind throw instead of touching the fields again.
    DeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textInstruc = null;
    target.imageBleStatus = null;
    target.turnOnBle = null;
    target.newScan = null;
    target.desconectar = null;
    target.textInstruct2 = null;
    target.agregarDevice = null;
    target.search = null;
    target.not_found = null;
    target.denuncia_alerta_selec = null;
    target.titleDevices = null;
    target.operation_ind = null;
    target.changeAlert = null;

    turnOnBleView.setOnClickListener(null);
    turnOnBleView = null;
    newScanView.setOnClickListener(null);
    newScanView = null;
    disconnectView.setOnClickListener(null);
    disconnectView = null;
    updateAlertView.setOnClickListener(null);
    updateAlertView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}

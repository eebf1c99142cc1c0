/*
 * Connects a ConfigurationFragment to its layout. Three switches are stored on the fragment and
 * forward their new checked state to the matching preference handler, and three buttons call the
 * register, terms and privacy handlers. unbind clears the switch fields and every listener, and
 * may be called only once per binding.
 */
package co.dorvora.presentation.registermodule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.dorvora.R;

public class ConfigurationFragment_ViewBinding implements Unbinder {
  private ConfigurationFragment target;

  /**
   * These views are saved so unbind can remove their listeners; the three button views are not
   * fields on the fragment.
   */
  private View enableMinuteView;
  private View showMinuteSilenceView;
  private View helperStatusView;
  private View doRegisterView;
  private View termsView;
  private View privacyView;

  @UiThread
  public ConfigurationFragment_ViewBinding(final ConfigurationFragment target, View source) {
    this.target = target;

    View view;
    // The switch is found as a View and cast to CompoundButton for the listener; that same object
    // is stored in enableMinute and enableMinuteView.
    view = Utils.findRequiredView(source, R.id.enable_minute, "field 'enableMinute' and method 'minuteSilenceSwitch'");
    target.enableMinute = Utils.castView(view, R.id.enable_minute, "field 'enableMinute'", SwitchCompat.class);
    enableMinuteView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Checked-change listeners are not debounced and pass only the new state p1, so every
      // toggle, including setChecked calls from code, reaches the handler and writes a preference.
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.minuteSilenceSwitch(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.show_minute_silence, "field 'showMinuteSilence' and method 'showMinuteSilenceSwitch'");
    target.showMinuteSilence = Utils.castView(view, R.id.show_minute_silence, "field 'showMinuteSilence'", SwitchCompat.class);
    showMinuteSilenceView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.showMinuteSilenceSwitch(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.helper_status, "field 'helperStatus' and method 'isHelperUser'");
    target.helperStatus = Utils.castView(view, R.id.helper_status, "field 'helperStatus'", SwitchCompat.class);
    helperStatusView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.isHelperUser(p1);
      }
    });
    // Buttons use the debouncing listener, so quick repeat taps on register, terms or privacy run
    // the handler once until the main thread re-enables clicks.
    view = Utils.findRequiredView(source, R.id.do_register, "method 'onClick'");
    doRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.terms, "method 'terms'");
    termsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.terms();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy, "method 'privacy'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.privacy();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfigurationFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fragment fields, then detaches each listener, since every listener captures the
    // fragment, before dropping the saved views.
    target.enableMinute = null;
    target.showMinuteSilence = null;
    target.helperStatus = null;

    ((CompoundButton) enableMinuteView).setOnCheckedChangeListener(null);
    enableMinuteView = null;
    ((CompoundButton) showMinuteSilenceView).setOnCheckedChangeListener(null);
    showMinuteSilenceView = null;
    ((CompoundButton) helperStatusView).setOnCheckedChangeListener(null);
    helperStatusView = null;
    doRegisterView.setOnClickListener(null);
    doRegisterView = null;
    termsView.setOnClickListener(null);
    termsView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
  }
}

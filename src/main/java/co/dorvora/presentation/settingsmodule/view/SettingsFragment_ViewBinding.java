/*
 * Connects SettingsFragment's layout to its fields and handlers, and undoes both in unbind. Three
 * switches get checked-change listeners that pass the new state to the fragment. The
 * connect-device row fills a field and forwards clicks, four views only fill fields, and seven
 * rows only forward clicks. Every lookup is required, so a missing id fails construction, and each
 * view given a listener is also kept here so unbind can remove that listener, which may happen
 * only once.
 */
package co.dorvora.presentation.settingsmodule.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.dorvora.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  /**
   * Views that got a listener, held only so unbind can remove it; the click-only rows exist solely
   * here, with no field on the fragment.
   */
  private View view2131296768;

  private View view2131296710;

  private View view2131296886;

  private View view2131296999;

  private View view2131296572;

  private View view2131296998;

  private View view2131297000;

  private View view2131296505;

  private View view2131296995;

  private View view2131296917;

  private View view2131296990;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.minute_silence, "field 'minuteSilence' and method 'minuteSilenceSwitch'");
    target.minuteSilence = Utils.castView(view, R.id.minute_silence, "field 'minuteSilence'", SwitchCompat.class);
    view2131296768 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.minuteSilenceSwitch(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.show_minute_silence, "field 'showMinuteSilence' and method 'showMinuteSilenceSwitch'");
    target.showMinuteSilence = Utils.castView(view, R.id.show_minute_silence, "field 'showMinuteSilence'", SwitchCompat.class);
    view2131296886 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.showMinuteSilenceSwitch(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.helper_status, "field 'helperStatus' and method 'isHelper'");
    target.helperStatus = Utils.castView(view, R.id.helper_status, "field 'helperStatus'", SwitchCompat.class);
    view2131296710 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.isHelper(p1);
      }
    });
    // These views get no listener, so no private field keeps them for unbind.
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", CircleImageView.class);
    target.profileText = Utils.findRequiredViewAsType(source, R.id.profile_text, "field 'profileText'", TextView.class);
    target.statusDevice = Utils.findRequiredViewAsType(source, R.id.status_device, "field 'statusDevice'", TextView.class);
    target.textSupport = Utils.findRequiredViewAsType(source, R.id.text_support, "field 'textSupport'", TextView.class);
    view = Utils.findRequiredView(source, R.id.connect_device_activity, "field 'connectDeviceActivity' and method 'connectDeviceActivity'");
    target.connectDeviceActivity = Utils.castView(view, R.id.connect_device_activity, "field 'connectDeviceActivity'", LinearLayout.class);
    view2131296572 = view;
    // The debouncing listener drops a repeat tap that arrives before the first has been handled,
    // so a fast double tap does not open two activities or dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connectDeviceActivity();
      }
    });
    // Click-only row: it is kept in view2131296999 but never assigned to a field on the fragment.
    view = Utils.findRequiredView(source, R.id.user_profile, "method 'userProfile'");
    view2131296999 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userProfile();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_privacy, "method 'userPrivacy'");
    view2131296998 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userPrivacy();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_terms, "method 'userTerms'");
    view2131297000 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userTerms();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_password, "method 'changePassword'");
    view2131296505 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_logout, "method 'userLogout'");
    view2131296995 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.support, "method 'support'");
    view2131296917 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.support();
      }
    });
    // The last binding; user_delete opens the password dialog that leads to account deletion.
    view = Utils.findRequiredView(source, R.id.user_delete, "method 'userDelete'");
    view2131296990 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userDelete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // Guards against a second unbind, since the view fields below are nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the teardown, so a repeat call fails at the guard.
    this.target = null;

    target.minuteSilence = null;
    target.showMinuteSilence = null;
    target.helperStatus = null;
    target.profileImage = null;
    target.profileText = null;
    target.statusDevice = null;
    target.textSupport = null;
    target.connectDeviceActivity = null;

    ((CompoundButton) view2131296768).setOnCheckedChangeListener(null);
    view2131296768 = null;
    ((CompoundButton) view2131296886).setOnCheckedChangeListener(null);
    view2131296886 = null;
    ((CompoundButton) view2131296710).setOnCheckedChangeListener(null);
    view2131296710 = null;
    // Click listeners are removed so the rows no longer call into a fragment whose fields have
    // been nulled.
    view2131296572.setOnClickListener(null);
    view2131296572 = null;
    view2131296999.setOnClickListener(null);
    view2131296999 = null;
    view2131296998.setOnClickListener(null);
    view2131296998 = null;
    view2131297000.setOnClickListener(null);
    view2131297000 = null;
    view2131296505.setOnClickListener(null);
    view2131296505 = null;
    view2131296995.setOnClickListener(null);
    view2131296995 = null;
    view2131296917.setOnClickListener(null);
    view2131296917 = null;
    view2131296990.setOnClickListener(null);
    view2131296990 = null;
  }
}

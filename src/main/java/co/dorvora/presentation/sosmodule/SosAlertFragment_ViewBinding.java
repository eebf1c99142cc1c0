/*
 * Binds SosAlertFragment's welcome text, ripple background and circular progress bar from its
 * inflated layout, and fails if any of these ids is absent. Unbind nulls those fields and releases
 * the fragment.
 */
package co.dorvora.presentation.sosmodule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.dorvora.R;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.skyfishjy.library.RippleBackground;

public class SosAlertFragment_ViewBinding implements Unbinder {
  private SosAlertFragment target;

  @UiThread
  public SosAlertFragment_ViewBinding(SosAlertFragment target, View source) {
    this.target = target;

    target.welcomeMessage = Utils.findRequiredViewAsType(source, R.id.welcome_message, "field 'welcomeMessage'", TextView.class);
    target.rippleSos = Utils.findRequiredViewAsType(source, R.id.ripple_sos, "field 'rippleSos'", RippleBackground.class);
    target.progressSub = Utils.findRequiredViewAsType(source, R.id.progress_sub, "field 'progressSub'", CircularProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SosAlertFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the check above.
    this.target = null;

    target.welcomeMessage = null;
    target.rippleSos = null;
    target.progressSub = null;
  }
}

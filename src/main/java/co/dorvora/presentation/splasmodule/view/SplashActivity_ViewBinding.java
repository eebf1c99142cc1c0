/*
 * Binds SplashActivity's three views into its fields when constructed and clears them in unbind,
 * which throws if called a second time.
 */
package co.dorvora.presentation.splasmodule.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.dorvora.R;

/**
 * Binds SplashActivity's contact dialog overlay, progress bar and offline banner. There are no
 * click handlers.
 */
public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // With no source view given, the whole window's decor view is searched, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing. internetStatus is also cast to TextView, which
    // fails on a view of another type.
    target.dialogContact = Utils.findRequiredView(source, R.id.contact_dialog, "field 'dialogContact'");
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.internetStatus = Utils.findRequiredViewAsType(source, R.id.internet_status, "field 'internetStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogContact = null;
    target.progressBar = null;
    target.internetStatus = null;
  }
}

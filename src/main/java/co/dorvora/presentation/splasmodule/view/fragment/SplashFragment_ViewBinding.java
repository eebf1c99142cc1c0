/*
 * Butter Knife binding for SplashFragment: it looks up each annotated view in the inflated root,
 * assigns it to the fragment's field, and routes clicks on the start text to onButtonPressed.
 * unbind reverses this exactly once, clearing the fields and the listener so the views no longer
 * reference the fragment.
 */
package co.dorvora.presentation.splasmodule.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.dorvora.R;

public class SplashFragment_ViewBinding implements Unbinder {
  private SplashFragment target;

  /**
   * Keeps the clickable start text so unbind can remove its listener later.
   */
  private View view2131296903;

  @UiThread
  public SplashFragment_ViewBinding(final SplashFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.start_text, "field 'startText' and method 'onButtonPressed'");
    target.startText = Utils.castView(view, R.id.start_text, "field 'startText'", TextView.class);
    view2131296903 = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so
    // onButtonPressed is not run twice for one tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonPressed();
      }
    });
    target.dorvoraLogo = Utils.findRequiredViewAsType(source, R.id.dorvora_logo, "field 'dorvoraLogo'", ImageView.class);
    target.tutorialPager = Utils.findRequiredViewAsType(source, R.id.tutorial_pager, "field 'tutorialPager'", ViewPager.class);
    target.splashContent = Utils.findRequiredViewAsType(source, R.id.splash_content, "field 'splashContent'", LinearLayout.class);
    target.tutorialContent = Utils.findRequiredViewAsType(source, R.id.tutorial_content, "field 'tutorialContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashFragment target = this.target;
    // A second unbind fails here, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startText = null;
    target.dorvoraLogo = null;
    target.tutorialPager = null;
    target.splashContent = null;
    target.tutorialContent = null;

    // Removing the listener drops the anonymous class's hold on the fragment.
    view2131296903.setOnClickListener(null);
    view2131296903 = null;
  }
}

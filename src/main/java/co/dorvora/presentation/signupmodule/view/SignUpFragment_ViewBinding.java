/*
 * Wires a SignUpFragment to its inflated layout. The constructor fills the fragment's three view
 * fields and puts a click listener on the verify_phone view that calls signUp, and unbind reverses
 * all of this. Every lookup is required, so a layout missing any of these ids fails at
 * construction.
 */
package co.dorvora.presentation.signupmodule.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.dorvora.R;

import com.hbb20.CountryCodePicker;

public class SignUpFragment_ViewBinding implements Unbinder {
  private SignUpFragment target;

  /**
   * The verify_phone view is kept so that unbind can remove the click listener installed on it.
   */
  private View view2131297002;

  @UiThread
  public SignUpFragment_ViewBinding(final SignUpFragment target, View source) {
    this.target = target;

    View view;
    target.countryCodePicker = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'countryCodePicker'", CountryCodePicker.class);
    target.phoneEnter = Utils.findRequiredViewAsType(source, R.id.phone_enter, "field 'phoneEnter'", EditText.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    view = Utils.findRequiredView(source, R.id.verify_phone, "method 'signUp'");
    view2131297002 = view;
    // The debouncing listener ignores repeat clicks until the main thread's next pass, so rapid
    // taps start only one sign-up.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signUp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpFragment target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryCodePicker = null;
    target.phoneEnter = null;
    target.progressBar = null;

    view2131297002.setOnClickListener(null);
    view2131297002 = null;
  }
}

/*
 * Connects a PersonalInfoFragment's layout to that fragment's fields and click handlers, and
 * undoes both in unbind. The constructor finds each view in the source view, casts it to the
 * field's type and stores it on the target. For views that get a click listener, it also keeps the
 * view in a private field so unbind can detach the listener later. unbind may run only once per
 * binding; a second call throws IllegalStateException.
 */
package co.dorvora.presentation.registermodule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.dorvora.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonalInfoFragment_ViewBinding implements Unbinder {
  private PersonalInfoFragment target;

  /**
   * Views that got a click listener, held only so unbind can remove it; none of them is read
   * anywhere else.
   */
  private View view2131296826;

  private View view2131296592;

  private View view2131296702;

  private View view2131296701;

  private View view2131296705;

  @UiThread
  public PersonalInfoFragment_ViewBinding(final PersonalInfoFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.profile_image, "field 'photoProfile'");
    target.photoProfile = Utils.castView(view, R.id.profile_image, "field 'photoProfile'", CircleImageView.class);
    view2131296826 = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a double tap on the photo opens one picker, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The photo, the date picker row and go_next all forward to the same target.onClick, which
        // gets the clicked view and must tell them apart by it.
        target.onClick(p0);
      }
    });
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", EditText.class);
    target.userLastname = Utils.findRequiredViewAsType(source, R.id.user_lastname, "field 'userLastname'", EditText.class);
    view = Utils.findRequiredView(source, R.id.datepicker, "field 'datePicker'");
    target.datePicker = Utils.castView(view, R.id.datepicker, "field 'datePicker'", LinearLayout.class);
    view2131296592 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.setBirthDate = Utils.findRequiredViewAsType(source, R.id.birthdate, "field 'setBirthDate'", TextView.class);
    target.userEmail = Utils.findRequiredViewAsType(source, R.id.user_email, "field 'userEmail'", EditText.class);
    target.scroll_personal_info = Utils.findRequiredViewAsType(source, R.id.scroll_personal_info, "field 'scroll_personal_info'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.gender_male, "field 'genderMale' and method 'genderMale'");
    target.genderMale = Utils.castView(view, R.id.gender_male, "field 'genderMale'", RadioButton.class);
    view2131296702 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Each gender button calls its own method on the fragment instead of the shared onClick.
        target.genderMale();
      }
    });
    view = Utils.findRequiredView(source, R.id.gender_female, "field 'genderFemale' and method 'genderFemale'");
    target.genderFemale = Utils.castView(view, R.id.gender_female, "field 'genderFemale'", RadioButton.class);
    view2131296701 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.genderFemale();
      }
    });
    target.user_gender = Utils.findRequiredViewAsType(source, R.id.user_gender, "field 'user_gender'", RadioGroup.class);
    // go_next is optional: plain findViewById returns null when the layout lacks it, and then no
    // listener is set and view2131296705 stays null.
    view = source.findViewById(R.id.go_next);
    if (view != null) {
      view2131296705 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalInfoFragment target = this.target;
    // Guards against a second unbind, which would otherwise reach the view fields that were nulled
    // on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second call hits the guard above even if a later step throws.
    this.target = null;

    target.photoProfile = null;
    target.userName = null;
    target.userLastname = null;
    target.datePicker = null;
    target.setBirthDate = null;
    target.userEmail = null;
    target.scroll_personal_info = null;
    target.genderMale = null;
    target.genderFemale = null;
    target.user_gender = null;

    // Removing the listeners stops the views from calling back into a fragment whose fields have
    // been nulled.
    view2131296826.setOnClickListener(null);
    view2131296826 = null;
    view2131296592.setOnClickListener(null);
    view2131296592 = null;
    view2131296702.setOnClickListener(null);
    view2131296702 = null;
    view2131296701.setOnClickListener(null);
    view2131296701 = null;
    // Mirrors the optional lookup in the constructor, because go_next may never have been bound.
    if (view2131296705 != null) {
      view2131296705.setOnClickListener(null);
      view2131296705 = null;
    }
  }
}

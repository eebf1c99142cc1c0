/*
 * Connects a ProfileFragment to its inflated layout. The constructor looks up each view by id,
 * stores the form fields on the fragment, and attaches click listeners that call the fragment's
 * handler methods. unbind reverses this: it clears the fragment's fields and every listener, so
 * the views no longer reference the fragment. The constructor must run after the layout exists,
 * and unbind may run only once per binding.
 */
package co.dorvora.presentation.profilemodule.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.dorvora.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  /**
   * These views are kept only so unbind can detach their listeners; the fragment's own fields are
   * cleared separately.
   */
  private View profileImageView;
  private View genderMaleView;
  private View genderFemaleView;
  private View closeProfileView;
  private View saveProfileView;
  private View userContactsView;

  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view is not an EditText;
    // the quoted text names the field in that error message.
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", EditText.class);
    target.userLastName = Utils.findRequiredViewAsType(source, R.id.user_lastname, "field 'userLastName'", EditText.class);
    target.userEmail = Utils.findRequiredViewAsType(source, R.id.user_email, "field 'userEmail'", EditText.class);
    target.userPhone = Utils.findRequiredViewAsType(source, R.id.user_phone, "field 'userPhone'", EditText.class);
    target.userHeight = Utils.findRequiredViewAsType(source, R.id.user_height, "field 'userHeight'", EditText.class);
    target.userWeight = Utils.findRequiredViewAsType(source, R.id.user_weight, "field 'userWeight'", EditText.class);
    target.userBlood = Utils.findRequiredViewAsType(source, R.id.user_blood, "field 'userBlood'", EditText.class);
    target.userAllergies = Utils.findRequiredViewAsType(source, R.id.user_allergies, "field 'userAllergies'", EditText.class);
    target.userChronicCiseases = Utils.findRequiredViewAsType(source, R.id.user_chronic_diseases, "field 'userChronicCiseases'", EditText.class);
    // Views that are both a field and a click target are looked up once as a plain View and then
    // cast, so one instance gets the listener, the fragment field and the saved reference for
    // unbind.
    view = Utils.findRequiredView(source, R.id.profile_image, "field 'profileImage' and method 'profileImage'");
    target.profileImage = Utils.castView(view, R.id.profile_image, "field 'profileImage'", CircleImageView.class);
    profileImageView = view;
    // The debouncing listener ignores taps that arrive before the main thread re-enables clicking,
    // and that flag is shared across all debouncing listeners, so a quick double tap runs
    // profileImage once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.profileImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.gender_male, "field 'genderMale' and method 'genderMale'");
    target.genderMale = Utils.castView(view, R.id.gender_male, "field 'genderMale'", RadioButton.class);
    genderMaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.genderMale();
      }
    });
    view = Utils.findRequiredView(source, R.id.gender_female, "field 'genderFemale' and method 'genderFemale'");
    target.genderFemale = Utils.castView(view, R.id.gender_female, "field 'genderFemale'", RadioButton.class);
    genderFemaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.genderFemale();
      }
    });
    // close_profile, save_profile and user_contacts are click targets only; no fragment field
    // receives them.
    view = Utils.findRequiredView(source, R.id.close_profile, "method 'closeProfile'");
    closeProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeProfile();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_profile, "method 'saveProfile'");
    saveProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveProfile();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_contacts, "method 'userContacts'");
    userContactsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userContacts();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // target is nulled first, so a second unbind call fails here instead of touching views that
    // were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference the constructor placed on the fragment, so the fragment holds no
    // views after unbind.
    target.userName = null;
    target.userLastName = null;
    target.userEmail = null;
    target.userPhone = null;
    target.userHeight = null;
    target.userWeight = null;
    target.userBlood = null;
    target.userAllergies = null;
    target.userChronicCiseases = null;
    target.profileImage = null;
    target.genderMale = null;
    target.genderFemale = null;

    // Each anonymous listener captures target, so removing the listeners breaks the link from the
    // views back to the fragment.
    profileImageView.setOnClickListener(null);
    profileImageView = null;
    genderMaleView.setOnClickListener(null);
    genderMaleView = null;
    genderFemaleView.setOnClickListener(null);
    genderFemaleView = null;
    closeProfileView.setOnClickListener(null);
    closeProfileView = null;
    saveProfileView.setOnClickListener(null);
    saveProfileView = null;
    userContactsView.setOnClickListener(null);
    userContactsView = null;
  }
}

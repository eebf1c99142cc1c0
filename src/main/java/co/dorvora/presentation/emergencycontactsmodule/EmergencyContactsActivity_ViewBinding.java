/*
 * Binds EmergencyContactsActivity's annotated fields and click handlers to views found under a
 * root view, and undoes that in unbind. The constructor assigns the required views and fails if
 * one is absent, while go_finish and cancel are looked up with findViewById and wired only when
 * present. Each click goes through a DebouncingOnClickListener to the activity's onClick or
 * closeEmergency. Each wired view is kept in a field so unbind can detach its listener.
 */
package co.dorvora.presentation.emergencycontactsmodule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.dorvora.R;

import com.hbb20.CountryCodePicker;

public class EmergencyContactsActivity_ViewBinding implements Unbinder {
  private EmergencyContactsActivity target;

  private View view2131296345;

  private View view2131296704;

  private View view2131296493;

  private View view2131296518;

  @UiThread
  public EmergencyContactsActivity_ViewBinding(EmergencyContactsActivity target) {
    // Uses the window's decor view as the root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmergencyContactsActivity_ViewBinding(final EmergencyContactsActivity target, View source
      ) {
    this.target = target;

    View view;
    // Required lookups fail with a message naming the field or method when the id is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.add_contacts, "field 'addContacts'");
    target.addContacts = Utils.castView(view, R.id.add_contacts, "field 'addContacts'", LinearLayout.class);
    view2131296345 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.contactContainer = Utils.findRequiredViewAsType(source, R.id.contact_container, "field 'contactContainer'", LinearLayout.class);
    target.dialogContact = Utils.findRequiredView(source, R.id.contact_dialog, "field 'dialogContact'");
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.ladaContactRed = Utils.findRequiredViewAsType(source, R.id.lada_contact_red, "field 'ladaContactRed'", CountryCodePicker.class);
    // Optional lookup: when go_finish is absent, no listener is set and its field stays null.
    view = source.findViewById(R.id.go_finish);
    if (view != null) {
      view2131296704 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.cancel);
    if (view != null) {
      view2131296493 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = Utils.findRequiredView(source, R.id.close_emergency, "method 'closeEmergency'");
    view2131296518 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeEmergency();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EmergencyContactsActivity target = this.target;
    // Calling unbind a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addContacts = null;
    target.contactContainer = null;
    target.dialogContact = null;
    target.progressBar = null;
    target.ladaContactRed = null;

    // The add_contacts and close_emergency views are always set by the constructor, so they need
    // no null check, unlike the two optional ones below.
    view2131296345.setOnClickListener(null);
    view2131296345 = null;
    if (view2131296704 != null) {
      view2131296704.setOnClickListener(null);
      view2131296704 = null;
    }
    if (view2131296493 != null) {
      view2131296493.setOnClickListener(null);
      view2131296493 = null;
    }
    view2131296518.setOnClickListener(null);
    view2131296518 = null;
  }
}

/*
 * Finds EmergencyContactFragment's views in the given source view, stores two of them in the
 * fragment's fields and sends clicks from up to three views to the fragment's onClick, which
 * receives the clicked view. The constructor binds. unbind clears the fields and listeners, and
 * throws if run again because it nulls target first.
 */
package co.dorvora.presentation.registermodule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.dorvora.R;

/**
 * Binds EmergencyContactFragment's add button and contact list. go_finish and
 * relation_contact_layout are optional: the second lives in the activity's contact dialog, not in
 * this layout, and the fragment wires it by hand.
 */
public class EmergencyContactFragment_ViewBinding implements Unbinder {
  private EmergencyContactFragment target;

  private View addContactsView;
  private View goFinishView;
  private View relationContactLayoutView;

  @UiThread
  public EmergencyContactFragment_ViewBinding(final EmergencyContactFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, so a layout without add_contacts fails at
    // bind time rather than on the first click.
    view = Utils.findRequiredView(source, R.id.add_contacts, "field 'addContacts' and method 'onClick'");
    target.addContacts = Utils.castView(view, R.id.add_contacts, "field 'addContacts'", LinearLayout.class);
    addContactsView = view;
    // DebouncingOnClickListener lets one click through and then ignores further clicks, through a
    // flag shared by every such listener, until a reset posted to the main thread runs. A double
    // tap therefore calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.contactContainer = Utils.findRequiredViewAsType(source, R.id.contact_container, "field 'contactContainer'", LinearLayout.class);
    // Plain findViewById returns null for an id missing from this layout, so these two listeners
    // are set only when their view is found.
    view = source.findViewById(R.id.go_finish);
    if (view != null) {
      goFinishView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.relation_contact_layout);
    if (view != null) {
      relationContactLayoutView = view;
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
    EmergencyContactFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addContacts = null;
    target.contactContainer = null;

    addContactsView.setOnClickListener(null);
    addContactsView = null;
    if (goFinishView != null) {
      goFinishView.setOnClickListener(null);
      goFinishView = null;
    }
    if (relationContactLayoutView != null) {
      relationContactLayoutView.setOnClickListener(null);
      relationContactLayoutView = null;
    }
  }
}

/*
 * Connects SubscriptionFragment's annotated fields and click methods to the views in its layout.
 * The constructor looks up each id in source and stores the view in the matching fragment field.
 * For the four clickable ids it also sets a listener that calls the fragment's handler. The
 * clickable views are kept here so unbind can remove their listeners; unbind then clears every
 * fragment field and may run only once.
 */
package co.dorvora.presentation.subscriptionmodule.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.dorvora.R;

public class SubscriptionFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses it to detect a second call.
   */
  private SubscriptionFragment target;

  /**
   * Kept only so unbind can detach the listeners set on them.
   */
  private View subscribeView;
  private View unsubscribeView;
  private View automaticRenewal1View;
  private View closeSubscriptionView;

  @UiThread
  public SubscriptionFragment_ViewBinding(final SubscriptionFragment target, View source) {
    this.target = target;

    // A missing id or a view of another type throws here, so the layout must contain every bound
    // id.
    target.subscribeLayout = Utils.findRequiredViewAsType(source, R.id.subscribe_layout, "field 'subscribeLayout'", LinearLayout.class);
    target.unsubscribeLayout = Utils.findRequiredViewAsType(source, R.id.unsubscribe_layout, "field 'unsubscribeLayout'", LinearLayout.class);
    View view;
    // One lookup serves both the subscribe field and its click handler.
    view = Utils.findRequiredView(source, R.id.subscribe, "field 'subscribe' and method 'subscribe'");
    target.subscribe = Utils.castView(view, R.id.subscribe, "field 'subscribe'", Button.class);
    subscribeView = view;
    // DebouncingOnClickListener filters out repeat clicks that arrive before the main thread has
    // handled the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subscribe();
      }
    });
    view = Utils.findRequiredView(source, R.id.unsubscribe, "field 'unsubscribe' and method 'unsubscribe'");
    target.unsubscribe = Utils.castView(view, R.id.unsubscribe, "field 'unsubscribe'", Button.class);
    unsubscribeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unsubscribe();
      }
    });
    target.cardNumber = Utils.findRequiredViewAsType(source, R.id.card_number, "field 'cardNumber'", EditText.class);
    target.cardName = Utils.findRequiredViewAsType(source, R.id.card_name, "field 'cardName'", EditText.class);
    target.expirationMonth = Utils.findRequiredViewAsType(source, R.id.expiration_month, "field 'expirationMonth'", EditText.class);
    target.expirationYear = Utils.findRequiredViewAsType(source, R.id.expiration_year, "field 'expirationYear'", EditText.class);
    target.cardCVV = Utils.findRequiredViewAsType(source, R.id.card_cvv, "field 'cardCVV'", EditText.class);
    target.promoCode = Utils.findRequiredViewAsType(source, R.id.promo_code, "field 'promoCode'", EditText.class);
    target.automaticRenewal = Utils.findRequiredViewAsType(source, R.id.automatic_renewal, "field 'automaticRenewal'", SwitchCompat.class);
    target.subscriptionStart = Utils.findRequiredViewAsType(source, R.id.subscription_start, "field 'subscriptionStart'", TextView.class);
    target.subscriptionEnds = Utils.findRequiredViewAsType(source, R.id.subscription_ends, "field 'subscriptionEnds'", TextView.class);
    target.numberCard = Utils.findRequiredViewAsType(source, R.id.number_card, "field 'numberCard'", TextView.class);
    // Clicking toggles the switch before this listener calls automatic_renewal1.
    view = Utils.findRequiredView(source, R.id.automatic_renewal1, "field 'automaticRenewal1' and method 'automatic_renewal1'");
    target.automaticRenewal1 = Utils.castView(view, R.id.automatic_renewal1, "field 'automaticRenewal1'", SwitchCompat.class);
    automaticRenewal1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.automatic_renewal1();
      }
    });
    // Only a handler is bound here, so no fragment field is set.
    view = Utils.findRequiredView(source, R.id.close_subscription, "method 'closeSubscription'");
    closeSubscriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeSubscription();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionFragment target = this.target;
    // A second unbind fails rather than running on cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the fragment drop its references to the old views; using any of
    // them afterwards gives a NullPointerException.
    target.subscribeLayout = null;
    target.unsubscribeLayout = null;
    target.subscribe = null;
    target.unsubscribe = null;
    target.cardNumber = null;
    target.cardName = null;
    target.expirationMonth = null;
    target.expirationYear = null;
    target.cardCVV = null;
    target.promoCode = null;
    target.automaticRenewal = null;
    target.subscriptionStart = null;
    target.subscriptionEnds = null;
    target.numberCard = null;
    target.automaticRenewal1 = null;

    // Removing the listeners stops clicks from reaching the fragment through views that outlive
    // the unbind.
    subscribeView.setOnClickListener(null);
    subscribeView = null;
    unsubscribeView.setOnClickListener(null);
    unsubscribeView = null;
    automaticRenewal1View.setOnClickListener(null);
    automaticRenewal1View = null;
    closeSubscriptionView.setOnClickListener(null);
    closeSubscriptionView = null;
  }
}

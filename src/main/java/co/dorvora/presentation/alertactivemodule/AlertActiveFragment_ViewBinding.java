/*
 * Connects an AlertActiveFragment to its inflated layout. The constructor looks up each required
 * view in the source hierarchy, stores the typed ones in the fragment's fields, and attaches
 * debounced click listeners that call the fragment's handler methods. Each clickable view is also
 * kept in a field of this binding so that unbind can later detach its listener. unbind must be
 * called once after construction: it clears the fragment's view fields and every listener, and a
 * second call fails. Construction is marked for the UI thread.
 */
package co.dorvora.presentation.alertactivemodule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.dorvora.R;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public class AlertActiveFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private AlertActiveFragment target;

  /**
   * Clickable view kept only so unbind can remove its listener. Each following field of this style
   * plays the same role for one view.
   */
  private View view2131296372;

  private View view2131296373;

  private View view2131296356;

  private View view2131296353;

  private View view2131296519;

  private View view2131296490;

  private View view2131296921;

  private View view2131296922;

  private View view2131296352;

  private View view2131296359;

  private View view2131296357;

  private View view2131296362;

  /**
   * Every lookup here is required. If an id is absent from source, the Utils call throws and names
   * the field or method from its description string, so the layout must contain all these ids.
   */
  @UiThread
  public AlertActiveFragment_ViewBinding(final AlertActiveFragment target, View source) {
    this.target = target;

    View view;
    target.messagesLayout = Utils.findRequiredViewAsType(source, R.id.messages_layout, "field 'messagesLayout'", LinearLayout.class);
    target.messagesList = Utils.findRequiredViewAsType(source, R.id.list_mensajes, "field 'messagesList'", ListView.class);
    target.messageToSend = Utils.findRequiredViewAsType(source, R.id.message_to_send, "field 'messageToSend'", EditText.class);
    target.timerText = Utils.findRequiredViewAsType(source, R.id.timer_text, "field 'timerText'", TextView.class);
    target.timerProgress = Utils.findRequiredViewAsType(source, R.id.timer_progress, "field 'timerProgress'", CircularProgressBar.class);
    target.minuteSilenceIndicator = Utils.findRequiredViewAsType(source, R.id.minute_silence_indicator, "field 'minuteSilenceIndicator'", LinearLayout.class);
    // audio is both a field and a click target. The raw view is fetched once, then cast for the
    // field and reused for the listener; audioSend below follows the same pattern.
    view = Utils.findRequiredView(source, R.id.audio, "field 'audio' and method 'takeAudio'");
    target.audio = Utils.castView(view, R.id.audio, "field 'audio'", LinearLayout.class);
    view2131296372 = view;
    // The debounced listener drops rapid repeat clicks, so a double tap runs the handler once. The
    // anonymous class holds a reference to target until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takeAudio();
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_send, "field 'audioSend' and method 'audioSend'");
    target.audioSend = Utils.castView(view, R.id.audio_send, "field 'audioSend'", LinearLayout.class);
    view2131296373 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.audioSend();
      }
    });
    target.folio = Utils.findRequiredViewAsType(source, R.id.folio, "field 'folio'", TextView.class);
    target.atentionCenter = Utils.findRequiredViewAsType(source, R.id.atention_center, "field 'atentionCenter'", TextView.class);
    target.operator = Utils.findRequiredViewAsType(source, R.id.operator, "field 'operator'", TextView.class);
    target.subalertsLayout = Utils.findRequiredViewAsType(source, R.id.subalerts_layout, "field 'subalertsLayout'", LinearLayout.class);
    target.timeToSend = Utils.findRequiredViewAsType(source, R.id.time_to_send, "field 'timeToSend'", TextView.class);
    // From here on the views only trigger handlers. The fragment gets no field for them, so only
    // this binding holds their references.
    view = Utils.findRequiredView(source, R.id.alert_finish, "method 'alertFinish'");
    view2131296356 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.alertFinish();
      }
    });
    view = Utils.findRequiredView(source, R.id.alert_cancel, "method 'alertCancel'");
    view2131296353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.alertCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_messages, "method 'closeChat'");
    view2131296519 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_send, "method 'sendMessage'");
    view2131296490 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.take_photo, "method 'takePhoto'");
    view2131296921 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takePhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.take_video, "method 'takeVideo'");
    view2131296922 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takeVideo();
      }
    });
    // Each of the four alert-type buttons calls its own fragment method rather than a shared
    // handler with a type argument.
    view = Utils.findRequiredView(source, R.id.alert_assault, "method 'sendAlertAssault'");
    view2131296352 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendAlertAssault();
      }
    });
    view = Utils.findRequiredView(source, R.id.alert_medical, "method 'sendAlertMedical'");
    view2131296359 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendAlertMedical();
      }
    });
    view = Utils.findRequiredView(source, R.id.alert_fire, "method 'sendAlertFire'");
    view2131296357 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendAlertFire();
      }
    });
    view = Utils.findRequiredView(source, R.id.alert_traffic, "method 'sendAlertTraffic'");
    view2131296362 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendAlertTraffic();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertActiveFragment target = this.target;
    // Because target is nulled before anything else is cleared, a second call stops at this check
    // instead of failing on already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's view references so the fragment does not keep the destroyed hierarchy
    // alive. Only the fields set in the constructor are cleared.
    target.messagesLayout = null;
    target.messagesList = null;
    target.messageToSend = null;
    target.timerText = null;
    target.timerProgress = null;
    target.minuteSilenceIndicator = null;
    target.audio = null;
    target.audioSend = null;
    target.folio = null;
    target.atentionCenter = null;
    target.operator = null;
    target.subalertsLayout = null;
    target.timeToSend = null;

    // Removing each listener breaks the link from view to fragment that the anonymous listeners
    // hold, and nulling the field releases the view itself.
    view2131296372.setOnClickListener(null);
    view2131296372 = null;
    view2131296373.setOnClickListener(null);
    view2131296373 = null;
    view2131296356.setOnClickListener(null);
    view2131296356 = null;
    view2131296353.setOnClickListener(null);
    view2131296353 = null;
    view2131296519.setOnClickListener(null);
    view2131296519 = null;
    view2131296490.setOnClickListener(null);
    view2131296490 = null;
    view2131296921.setOnClickListener(null);
    view2131296921 = null;
    view2131296922.setOnClickListener(null);
    view2131296922 = null;
    view2131296352.setOnClickListener(null);
    view2131296352 = null;
    view2131296359.setOnClickListener(null);
    view2131296359 = null;
    view2131296357.setOnClickListener(null);
    view2131296357 = null;
    view2131296362.setOnClickListener(null);
    view2131296362 = null;
  }
}

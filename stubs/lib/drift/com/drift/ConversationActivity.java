/*
 * Stand-in for the Drift SDK's conversation screen: a plain screen that says which user is
 * registered. No chat service is reached.
 */
package drift.com.drift;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(Drift.sUserId == null ? "Soporte: sin usuario registrado"
                : "Soporte: usuario " + Drift.sUserId + " (" + Drift.sEmail + ")");
        setContentView(text);
    }
}

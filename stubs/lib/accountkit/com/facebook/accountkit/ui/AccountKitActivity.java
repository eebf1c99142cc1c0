/*
 * Stand-in for Account Kit's login screen, a sign-in service that is not rebuilt. It shows the
 * phone number it was given; "Continuar" returns a login result whose authorization code is that
 * number's digits (country code included), which the backend checks; "Cancelar" or back returns
 * a cancelled result. Started without a phone number it returns an error.
 */
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;

public class AccountKitActivity extends Activity {

    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";
    private static final String RESULT_KEY = "account_kit_log_in_result";

    public enum ResponseType {
        CODE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountKitConfiguration configuration = getIntent().getParcelableExtra(ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        final PhoneNumber phone = configuration == null ? null : configuration.getInitialPhoneNumber();
        if (phone == null) {
            finishWith(RESULT_CANCELED, new AccountKitLoginResult(null, false,
                    new AccountKitError(AccountKitError.Type.ARGUMENT_ERROR)));
            return;
        }
        final String number = phone.getCountryCode() + " " + phone.getPhoneNumber();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText("Verificar el número " + number);
        layout.addView(text);
        Button confirm = new Button(this);
        confirm.setText("Continuar");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWith(RESULT_OK, new AccountKitLoginResult(number.replaceAll("[^0-9]", ""), false, null));
            }
        });
        layout.addView(confirm);
        Button cancel = new Button(this);
        cancel.setText("Cancelar");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        layout.addView(cancel);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        finishWith(RESULT_CANCELED, new AccountKitLoginResult(null, true, null));
    }

    private void finishWith(int resultCode, AccountKitLoginResult result) {
        setResult(resultCode, new Intent().putExtra(RESULT_KEY, result));
        finish();
    }
}

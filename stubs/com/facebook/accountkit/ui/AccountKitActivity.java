package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;

/**
 * Part of the Account Kit stand-in (see com.facebook.accountkit.AccountKit): the phone sign-in
 * screen. Signing in keeps the number as the account; backing out returns a cancelled result.
 */
public class AccountKitActivity extends Activity {

    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";
    static final String RESULT_KEY = "account_kit_log_in_result";

    public enum ResponseType {
        TOKEN
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText phone = new EditText(this);
        phone.setId(android.R.id.edit);
        phone.setHint("Phone number");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        Button signIn = new Button(this);
        signIn.setId(android.R.id.button1);
        signIn.setText("Sign in");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty number signs in at once, with no confirmation code, unlike Account
                // Kit, which confirms the number by SMS first.
                if (phone.length() > 0) {
                    AccountKit.logIn(phone.getText().toString());
                    setResult(RESULT_OK, new Intent().putExtra(RESULT_KEY, new AccountKitLoginResult(false)));
                    finish();
                }
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(phone);
        layout.addView(signIn);
        setContentView(layout);
        setResult(RESULT_CANCELED, new Intent().putExtra(RESULT_KEY, new AccountKitLoginResult(true)));
    }
}

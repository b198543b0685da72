package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The billing stand-in's buy flow (see IInAppBillingService): nothing is ever paid here, so it
 * ends at once as cancelled by the user.
 */
public class BuyActivity extends Activity {

    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED));
        finish();
    }
}

/*
 * Drives RemovalActivity through the two ways to hide ads: buying the pro licence from the store,
 * and a coupon obtained after a phone sign-in. setUp starts the server, signs out of AccountKit,
 * opens the screen and waits until the store's price is shown. click idles the main looper after
 * each press. deliverResultOf hands a finished activity's result code and intent back through
 * onActivityResult. Only a paid result may make PromoManager.canHideAd true; a cancelled purchase,
 * a refused coupon and a cancelled sign-in all leave ads shown.
 */
package com.teltelio.findip.views.removal;

import static com.teltelio.findip.TestSupport.snackbarText;
import static com.teltelio.findip.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.BuyActivity;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.teltelio.findip.R;
import com.teltelio.findip.TestSupport;
import com.teltelio.findip.managers.AppPreferences;
import com.teltelio.findip.managers.BillingManager;
import com.teltelio.findip.managers.PromoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemovalActivityTest {

    RemovalActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // AccountKit keeps its token in a static field, so without logOut a phone sign-in from an
        // earlier test would carry over.
        AccountKit.logOut();
        activity = Robolectric.setupActivity(RemovalActivity.class);
        // The price arrives asynchronously; waiting for tvPrice to be non-empty keeps the price
        // test from racing it.
        waitFor(() -> ((TextView) activity.findViewById(R.id.tvPrice)).length() > 0);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The result the activity would hand back to this screen.
    void deliverResultOf(Activity finished, int requestCode) {
        shadowOf(activity).callOnActivityResult(requestCode,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    @Test
    public void showsTheProLicencePriceFromTheStore() {
        // "$1.99" is the price the billing Store gives for every product.
        assertEquals("$1.99", ((TextView) activity.findViewById(R.id.tvPrice)).getText().toString());
    }

    @Test
    public void buyingStartsTheStoreFlowAndOnlyAPaidResultHidesAds() {
        click(R.id.btnPurchase);
        // The purchase is launched as an IntentSender whose request code is INTENT_IAP_PURCHASE.
        assertEquals(BillingManager.INTENT_IAP_PURCHASE, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // BuyActivity finishes at once with RESULT_CANCELED, so delivering its result must show
        // the generic error and keep ads.
        deliverResultOf(Robolectric.setupActivity(BuyActivity.class), BillingManager.INTENT_IAP_PURCHASE);
        assertEquals("Unknown error! Try again later!", ShadowToast.getTextOfLatestToast());
        assertFalse(PromoManager.canHideAd());

        // A RESULT_OK carrying INAPP_PURCHASE_DATA for iap_pro_license is built by hand, since the
        // buy flow never pays.
        Intent paid = new Intent().putExtra("INAPP_PURCHASE_DATA",
                "{\"productId\":\"iap_pro_license\",\"orderId\":\"GPA.1\",\"purchaseToken\":\"token\"}");
        shadowOf(activity).callOnActivityResult(BillingManager.INTENT_IAP_PURCHASE, Activity.RESULT_OK, paid);
        assertEquals("Thank you. Pro License purchased successfully!", ShadowToast.getTextOfLatestToast());
        // The stored licence joins orderId and purchaseToken with "=|=", so "GPA.1" and "token"
        // give "GPA.1=|=token".
        assertEquals("GPA.1=|=token", AppPreferences.proLicense().get());
        assertTrue(PromoManager.canHideAd());
    }

    @Test
    public void couponByPhoneIsRefusedByThePromoServerOrCancelled() throws Exception {
        click(R.id.btnCoupon);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The coupon button starts the phone sign-in for a result under ACCOUNT_KIT_REQUEST_CODE.
        // The test builds that activity from the same intent and signs in with a number.
        assertEquals(PromoManager.ACCOUNT_KIT_REQUEST_CODE, signIn.requestCode);
        AccountKitActivity phone = Robolectric.buildActivity(AccountKitActivity.class, signIn.intent).setup().get();
        ((EditText) phone.findViewById(android.R.id.edit)).setText("+33612345678");
        phone.findViewById(android.R.id.button1).performClick();
        deliverResultOf(phone, signIn.requestCode);
        // The promo server refuses this phone with "Integrity check failed."
        waitFor(() -> "Integrity check failed.".equals(snackbarText(activity)));
        // After the refusal the phone account is signed out again, and ads stay.
        assertNull(AccountKit.getCurrentAccessToken());
        assertFalse(PromoManager.canHideAd());

        click(R.id.btnCoupon);
        signIn = shadowOf(activity).getNextStartedActivityForResult();
        phone = Robolectric.buildActivity(AccountKitActivity.class, signIn.intent).setup().get();
        // Backing out of the phone screen gives a cancelled result, which the screen reports as
        // "Login Cancelled".
        phone.onBackPressed();
        deliverResultOf(phone, signIn.requestCode);
        waitFor(() -> "Login Cancelled".equals(snackbarText(activity)));
    }
}

/*
 * Tests PromoManager's coupon check. Every malformed coupon and every coupon whose hash was made
 * under another salt must fail checkHash. The same refusal has to hold when init scans the
 * external app folder at start: a bad coupon there must leave no stored coupon, and ads must stay
 * shown.
 */
package com.teltelio.findip.managers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.hashids.Hashids;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PromoManagerTest {

    @Test
    public void onlyACouponWhoseHashDecodesToItsNumberCounts() {
        String otherSaltHash = new Hashids("another salt").encode(20261215);
        // The cases are null, empty, a bare number, an empty hash, three parts, a non-numeric
        // number, and a right number paired with a hash from another salt.
        for (String coupon : new String[]{null, "", "20261215", "20261215-", "1-2-3", "x-" + otherSaltHash, "20261215-" + otherSaltHash}) {
            // The coupon is the assertion message, so a failure names the case that passed.
            assertFalse(coupon, PromoManager.checkHash(coupon));
        }

        // A coupon file under the external folder that fails the check is not taken at start.
        File dir = new File(Environment.getExternalStorageDirectory(), PromoManager.EXTERNAL_APP_DIR);
        // mkdirs returns false if the entry could not be made, so this guard keeps the later
        // checks from passing merely because nothing was there.
        assertTrue(new File(dir, "20261215-" + otherSaltHash).mkdirs());
        PromoManager.init(RuntimeEnvironment.getApplication());
        assertNull(AppPreferences.coupon().get());
        assertFalse(PromoManager.canHideAd());
    }
}

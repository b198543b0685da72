/*
 * Starts the app under Robolectric and checks its start state. The application is App,
 * PromoManager's private SALT equals the banner ad unit id string, and ads cannot be hidden yet.
 * The dark theme preference reads true, and the launcher opens LoginActivity with its sign-in
 * button visible.
 */
package com.teltelio.findip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.teltelio.findip.managers.AppPreferences;
import com.teltelio.findip.managers.PromoManager;
import com.teltelio.findip.views.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startSetsUpThePromoManagerAndOpensTheSignInScreen() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        assertEquals(app.getString(R.string.banner_ad_unit_id), ReflectionHelpers.getStaticField(PromoManager.class, "SALT"));
        assertFalse(PromoManager.canHideAd());
        // True because no value is stored and the default applies; this also needs
        // AppPreferences.init to have run during start.
        assertTrue(AppPreferences.darkTheme().get());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(activity.findViewById(R.id.btnSignIn).isShown());
    }
}

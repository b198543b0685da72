/*
 * Drives LoginActivity against the server that TestSupport.startServer returns. signIn types an ID
 * and password into the form and presses sign in, and each test then waits for the asynchronous
 * outcome. A good account must open DeviceActivity as a fresh task with a session. A wrong
 * password must stay on this screen with a message and no session.
 */
package com.teltelio.findip.views.login;

import static com.teltelio.findip.TestSupport.snackbarText;
import static com.teltelio.findip.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.teltelio.findip.AppConfig;
import com.teltelio.findip.R;
import com.teltelio.findip.TestSupport;
import com.teltelio.findip.managers.AppleServiceManager;
import com.teltelio.findip.views.devices.DeviceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // The server is started first so the screen's requests during the tests have something to
        // reach.
        activity = Robolectric.setupActivity(LoginActivity.class);
    }

    void signIn(String appleId, String password) {
        ((EditText) activity.findViewById(R.id.txtAppleId)).setText(appleId);
        ((EditText) activity.findViewById(R.id.txtPassword)).setText(password);
        // The sign-in runs off the main thread, so callers must wait for its effects instead of
        // asserting at once.
        activity.findViewById(R.id.btnSignIn).performClick();
    }

    @Test
    public void validAccountOpensTheDeviceScreen() throws Exception {
        signIn(TestSupport.APPLE_ID, TestSupport.PASSWORD);
        // peek leaves the intent queued, so getNextStartedActivity below can still read it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppConfig.FLAG_FRESH, next.getFlags());
        // The session kept after sign-in reports device finding as enabled for this account.
        assertTrue(AppleServiceManager.authResponse.isFindMeEnabled());
    }

    @Test
    public void wrongPasswordIsRefusedOnTheSignInScreen() throws Exception {
        signIn(TestSupport.APPLE_ID, "wrong");
        // Waits for any snackbar before comparing its exact text, so a wrong message fails with a
        // readable diff instead of a timeout.
        waitFor(() -> snackbarText(activity) != null);
        assertEquals("Your Apple ID or password is incorrect.", snackbarText(activity));
        // A refused sign-in starts nothing and leaves no session behind.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(AppleServiceManager.authResponse);
    }
}

/*
 * Drives DeviceActivity under Robolectric against the server that TestSupport.startServer returns,
 * signing in through AppleServiceManager first. Each test follows the same steps: open the screen
 * with open, read rows by binding them with row, press buttons with click and answer
 * MaterialDialogs located by dialog. It then checks the views, the intents the screen started and
 * the device records the server holds. setUp swaps RxJava's computation scheduler for clock and
 * tearDown restores it, so timed work moves only when a test advances clock. tearDown needs
 * controller, so every test must call open first.
 */
package com.teltelio.findip.views.devices;

import static com.teltelio.findip.TestSupport.APPLE_ID;
import static com.teltelio.findip.TestSupport.PASSWORD;
import static com.teltelio.findip.TestSupport.snackbarText;
import static com.teltelio.findip.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.goodiebag.pinview.Pinview;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.teltelio.findip.AppConfig;
import com.teltelio.findip.R;
import com.teltelio.findip.TestSupport;
import com.teltelio.findip.managers.AppPreferences;
import com.teltelio.findip.managers.AppleServiceManager;
import com.teltelio.findip.views.login.LoginActivity;
import com.teltelio.findip.views.removal.RemovalActivity;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import standin.ICloudServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {

    /**
     * Tests edit its device records to make the app see a change, and read them back to see what
     * the app sent.
     */
    ICloudServer server;
    // The refresh timer runs on this clock, so it fires only when a test moves it.
    TestScheduler clock = new TestScheduler();
    ActivityController<DeviceActivity> controller;
    /**
     * Replaced after the theme switch recreates the screen; tests then read controller.get()
     * again.
     */
    DeviceActivity activity;
    /**
     * Filled in by the getMapAsync callback in open and null until it runs, which is why
     * openAnnasDevices waits on its markers and not just on the list.
     */
    GoogleMap map;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Every user of Schedulers.computation(), such as the refresh timer and the keyboard
        // delay, now gets clock instead.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // Restores the default schedulers so the next test does not inherit this test's clock.
        RxJavaHooks.reset();
    }

    // Signs in as the sign-in screen does, then opens the device screen.
    void open(String appleId, String password) {
        // A null appleId skips sign-in, so the screen opens with no session, which is what the
        // Session Expired test needs.
        if (appleId != null) {
            // toBlocking().first() waits until sign-in has finished, so the session exists before
            // the screen is built.
            AppleServiceManager.login(appleId, password).toBlocking().first();
        }
        // setup() runs the activity through create, start, postCreate, resume and visible, so the
        // screen is live and fetching when this returns.
        controller = Robolectric.buildActivity(DeviceActivity.class).setup();
        activity = controller.get();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(googleMap -> map = googleMap);
    }

    void openAnnasDevices() throws Exception {
        open(APPLE_ID, PASSWORD);
        // Four devices but three markers: the fourth row is the offline device, which has no
        // location to draw.
        waitFor(() -> activity.devices.size() == 4 && map.markers.size() == 3);
    }

    DeviceAdapter.ViewHolder row(int position) {
        // Binds a fresh ViewHolder at the position instead of finding a laid-out child, so any row
        // can be read whatever is on screen. The tests rely on clicks on its itemView still
        // selecting that device.
        DeviceAdapter.ViewHolder holder = activity.deviceAdapter.onCreateViewHolder(activity.rcvListDevices, 0);
        activity.deviceAdapter.onBindViewHolder(holder, position);
        return holder;
    }

    // ButterKnife takes one click a frame: the looper runs after each.
    void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The dialog on screen whose title or content is the given text.
    static MaterialDialog dialog(String text) throws Exception {
        // Polls until the newest dialog is showing and matches, so a dialog opened late by async
        // work is still found. Only the latest dialog is checked, so one hidden under it never
        // matches.
        waitFor(() -> {
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            // The title is compared first. String.valueOf turns null content text into "null"
            // instead of throwing, so a title-only dialog can still match by its title.
            return dialog != null && dialog.isShowing() && (text.equals(dialog.getTitleView().getText().toString())
                    || text.equals(String.valueOf(dialog.getContentView().getText())));
        });
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Every route to sign-in must leave the same state: LoginActivity started with exactly
     * FLAG_FRESH as its flags, and the session cleared.
     */
    void assertSignInOpened() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppConfig.FLAG_FRESH, next.getFlags());
        assertNull(AppleServiceManager.authResponse);
    }

    @Test
    public void listShowsEachDeviceOnTheListAndMapAndKeepsRefreshing() throws Exception {
        openAnnasDevices();
        assertEquals(4, activity.deviceAdapter.getItemCount());
        assertEquals("Anna's iPhone", row(0).name.getText().toString());
        assertEquals("5 minutes ago (88% - Charging)", row(0).status.getText().toString());
        assertEquals("Offline", row(3).status.getText().toString());
        // The empty view stays hidden while devices exist.
        assertEquals(View.GONE, activity.viewEmptyDevices.getVisibility());

        // The rename on the server alone changes nothing on screen until the next refresh fetches
        // it.
        server.device("dev-phone").addProperty("name", "Anna's new iPhone");
        // Moving the test clock by REFRESH_INTERVAL seconds reaches the timer's next tick, so the
        // list must show the new name afterwards.
        clock.advanceTimeBy(DevicePresenter.REFRESH_INTERVAL, TimeUnit.SECONDS);
        waitFor(() -> "Anna's new iPhone".equals(activity.devices.get(0).getName()));
    }

    @Test
    public void emptyAccountShowsTheEmptyView() throws Exception {
        // This account has no devices, so the empty view must appear and the adapter must stay
        // empty.
        open("empty@example.com", "no-devices-1");
        waitFor(() -> activity.viewEmptyDevices.getVisibility() == View.VISIBLE);
        assertEquals(0, activity.deviceAdapter.getItemCount());
    }

    @Test
    public void withoutASessionTheExpiredDialogLeadsToSignIn() throws Exception {
        // Without sign-in the first fetch has no session, and the screen answers with the Session
        // Expired dialog.
        open(null, null);
        dialog("Session Expired").getActionButton(DialogAction.POSITIVE).performClick();
        assertSignInOpened();
    }

    @Test
    public void withDeviceFindingOffTheUnknownErrorDialogLeadsToSignIn() throws Exception {
        // This account has device finding off. The screen reports it as Unknown Error and still
        // routes to sign-in.
        open("off@example.com", "find-me-off-1");
        dialog("Unknown Error").getActionButton(DialogAction.POSITIVE).performClick();
        assertSignInOpened();
    }

    @Test
    public void selectFromListOrMarkerThenBackToTheListAndTwiceToExit() throws Exception {
        openAnnasDevices();
        row(0).itemView.performClick();
        // Child 1 of vfDevices is the detail pane, and child 0 is the list.
        assertEquals(1, activity.vfDevices.getDisplayedChild());
        assertEquals("Anna's iPhone", activity.tvCurrentDeviceName.getText().toString());
        assertEquals("5 minutes ago (88% - Charging)", activity.tvCurrentDeviceStatus.getText().toString());
        assertEquals(View.GONE, activity.tvCurrentDeviceLostMode.getVisibility());
        assertEquals(View.GONE, activity.viewDeviceOffline.getVisibility());
        // The detail view adds a circle and shows two markers, one fewer than the list view's
        // three.
        waitFor(() -> map.circles.size() == 1 && map.markers.size() == 2);

        // android.R.id.home is the toolbar's up arrow; it leads back to the list and all three
        // markers.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(0, activity.vfDevices.getDisplayedChild());
        waitFor(() -> map.markers.size() == 3);
        Marker ipad = null;
        for (Marker marker : map.markers) {
            // Picks the ipad marker by its exact latitude, which is the only thing the test knows
            // about it.
            if (marker.getPosition().latitude == 48.8606) {
                ipad = marker;
            }
        }
        // No location permission is granted: the map shows no own location, and markers still answer.
        assertFalse(map.myLocationEnabled);
        // Calls the listener the screen set, as a tap would; this must select that device.
        map.onMarkerClickListener.onMarkerClick(ipad);
        assertEquals("Anna's iPad", activity.tvCurrentDeviceName.getText().toString());

        // Back from the detail returns to the list instead of leaving, so a new row can be picked.
        activity.onBackPressed();
        row(3).itemView.performClick();
        // dev-watch, in row 3, is offline, so its detail shows the offline view.
        assertEquals(View.VISIBLE, activity.viewDeviceOffline.getVisibility());
        activity.onBackPressed();
        assertEquals(0, activity.vfDevices.getDisplayedChild());

        // On the list, the first back only shows a toast, and a second back within a short window
        // exits.
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Idling 2100 ms lets that window run out. The next back therefore counts as a first press
        // again and does not finish; only the one after does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playSoundReachesTheDevice() throws Exception {
        openAnnasDevices();
        row(0).itemView.performClick();
        click(R.id.btnPlaySound);
        waitFor(() -> "Playing a sound on Anna's iPhone".equals(snackbarText(activity)));
        // The server records the play-sound request as a snd entry on the device.
        assertTrue(server.device("dev-phone").has("snd"));
    }

    @Test
    public void lostModeTakesPasscodeOwnerInfoAndConfirmation() throws Exception {
        openAnnasDevices();
        row(0).itemView.performClick();
        click(R.id.btnLostMode);
        MaterialDialog passcode = dialog("Enter passcode");
        // Confirm stays disabled until a full passcode is typed.
        assertFalse(passcode.getActionButton(DialogAction.POSITIVE).isEnabled());
        // The keyboard's delay ends on a computation thread; the keyboard opens on the main thread.
        Thread delay = new Thread(() -> clock.advanceTimeBy(300, TimeUnit.MILLISECONDS));
        delay.start();
        // join makes sure the clock advance has finished before the keyboard is checked.
        delay.join();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        // The keyboard stays hidden until this idle runs the task that the delay posted to the
        // main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        ((Pinview) passcode.getCustomView().findViewById(R.id.passcodeView)).setText("1234");
        // Typing four digits completes dev-phone's passcode and moves on to the info dialog
        // without a press on confirm.
        MaterialDialog info = dialog("Your info");
        // The number field shows here; for dev-mac below, which is not lost-mode capable, it is
        // hidden.
        assertEquals(View.VISIBLE, info.getCustomView().findViewById(R.id.view_info_number).getVisibility());
        ((EditText) info.getCustomView().findViewById(R.id.txtNumber)).setText("+33 6 12 34 56 78");
        ((EditText) info.getCustomView().findViewById(R.id.txtMessage)).setText("Please call me");
        info.getActionButton(DialogAction.POSITIVE).performClick();
        dialog("Confirm lost mode").getActionButton(DialogAction.POSITIVE).performClick();

        waitFor(() -> activity.tvCurrentDeviceLostMode.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.btnStopLostMode.getVisibility());
        // The server keeps what the app sent under lostDevice: the passcode, the owner number as
        // ownerNbr and the message as text.
        JsonObject request = server.device("dev-phone").getAsJsonObject("lostDevice");
        assertEquals("1234", request.get("passcode").getAsString());
        assertEquals("+33 6 12 34 56 78", request.get("ownerNbr").getAsString());
        assertEquals("Please call me", request.get("text").getAsString());
        assertTrue(server.device("dev-phone").get("lostModeEnabled").getAsBoolean());

        click(R.id.btnLostMode);
        // A second press is refused with a toast once the device reports lost mode.
        assertEquals("Your device is already in lost mode", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lostModeStepsFollowTheDeviceAndCancelSendsNothing() throws Exception {
        openAnnasDevices();
        // iPad: six digits, and four are not enough to go on; cancel.
        row(1).itemView.performClick();
        click(R.id.btnLostMode);
        MaterialDialog passcode = dialog("Enter passcode");
        ((Pinview) passcode.getCustomView().findViewById(R.id.passcodeView)).setText("1234");
        // Four digits are not a full passcode for dev-ipad, so confirm stays disabled.
        assertFalse(passcode.getActionButton(DialogAction.POSITIVE).isEnabled());
        passcode.getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After cancel and idle, the passcode dialog is still the latest, which shows that
        // cancelling opened no further step.
        assertSame(passcode, ShadowDialog.getLatestDialog());

        // Watch: lost mode capable without a key, so no passcode step; cancel the owner info.
        activity.onBackPressed();
        row(3).itemView.performClick();
        click(R.id.btnLostMode);
        // dev-watch skips the passcode step and goes straight to the owner info.
        dialog("Your info").getActionButton(DialogAction.NEGATIVE).performClick();

        // Mac: not lost mode capable, so the number is hidden; cancel the confirmation.
        activity.onBackPressed();
        row(2).itemView.performClick();
        click(R.id.btnLostMode);
        ((Pinview) dialog("Enter passcode").getCustomView().findViewById(R.id.passcodeView)).setText("123456");
        // Six digits complete dev-mac's passcode.
        MaterialDialog info = dialog("Your info");
        assertEquals(View.GONE, info.getCustomView().findViewById(R.id.view_info_number).getVisibility());
        info.getActionButton(DialogAction.POSITIVE).performClick();
        dialog("Confirm lost mode").getActionButton(DialogAction.NEGATIVE).performClick();

        // Idling runs anything the cancels posted. Cancelling at any step, from passcode to
        // confirmation, must leave every device without a lostDevice request.
        shadowOf(Looper.getMainLooper()).idle();
        for (String id : new String[]{"dev-ipad", "dev-watch", "dev-mac"}) {
            assertFalse(server.device(id).has("lostDevice"));
        }
    }

    @Test
    public void stopLostModeAfterConfirmation() throws Exception {
        // Lost mode is set on the server before opening, so the detail shows it from the first
        // fetch.
        server.device("dev-phone").addProperty("lostModeEnabled", true);
        openAnnasDevices();
        row(0).itemView.performClick();
        assertEquals(View.VISIBLE, activity.tvCurrentDeviceLostMode.getVisibility());
        click(R.id.btnStopLostMode);
        dialog("This device is in LOST mode.\nSTOP lost mode now?").getActionButton(DialogAction.POSITIVE).performClick();

        waitFor(() -> activity.tvCurrentDeviceLostMode.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.btnStopLostMode.getVisibility());
        // The stop request must reach the server, not only change the screen.
        assertFalse(server.device("dev-phone").get("lostModeEnabled").getAsBoolean());
        waitFor(() -> "Successfully stop Lost Mode on Anna's iPhone".equals(snackbarText(activity)));
    }

    @Test
    public void directionsOpenAMapAppOrSayWhyNot() throws Exception {
        openAnnasDevices();
        row(0).itemView.performClick();
        click(R.id.btnNavigate);
        Intent geo = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The geo URI carries the device's coordinates and uses its name as the label, with the
        // space percent-encoded as %20.
        assertEquals("geo:0,0?q=48.8584,2.2945 (Anna's%20iPhone)", geo.getDataString());

        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // no installed activity handles. The next press therefore finds no map app, and the screen
        // must explain why.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(R.id.btnNavigate);
        waitFor(() -> "In order to get direrection to your device, you must install an Map app.".equals(snackbarText(activity)));

        activity.onBackPressed();
        row(3).itemView.performClick();
        click(R.id.btnNavigate);
        // The offline device has no location, so directions are refused with a message instead of
        // an intent.
        waitFor(() -> "Can not locate the device!\nTry again later!".equals(snackbarText(activity)));
    }

    @Test
    public void menuSharesOpensRemovalRefreshesSwitchesThemeAndSignsOut() throws Exception {
        openAnnasDevices();
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Share goes through a chooser, and the text it wraps must contain the app's package name.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));

        shadowOf(activity).clickMenuItem(R.id.action_coupon);
        assertEquals(RemovalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        row(0).itemView.performClick();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // Refresh from the detail view drops the selection and returns to the list.
        assertNull(activity.currentDevice);
        assertEquals(0, activity.vfDevices.getDisplayedChild());

        shadowOf(activity).clickMenuItem(R.id.action_theme);
        // After the click, darkTheme reads false.
        assertFalse(AppPreferences.darkTheme().get());
        DeviceActivity before = activity;
        // The theme switch recreates the screen; idle runs the recreation, and controller.get()
        // then returns the new instance.
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        assertTrue(activity != before);

        shadowOf(activity).clickMenuItem(R.id.action_signout);
        assertSignInOpened();
    }

    @Test
    public void refusedSessionLeadsToSignInAndOtherErrorsShowAMessage() throws Exception {
        openAnnasDevices();
        row(0).itemView.performClick();
        // Changing the device's id on the server makes the app's next request name a device the
        // server no longer has; that failure shows as Unknown error.
        server.device("dev-phone").addProperty("id", "dev-gone");
        click(R.id.btnPlaySound);
        waitFor(() -> "Unknown error".equals(snackbarText(activity)));

        ((Map<?, ?>) ReflectionHelpers.getStaticField(AppleServiceManager.class, "cookies")).clear();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // peek leaves the intent queued, so assertSignInOpened can still take it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertSignInOpened();
    }
}

/*
 * Shows the signed-in account's devices as a list and as map markers, with a second mode focused
 * on one selected device. The field currentDevice picks the mode: null means all devices, non-null
 * means one device. onResume checks the shared authResponse and then starts the presenter, which
 * pushes each new device list into updateDeviceList. A device chosen elsewhere arrives as an
 * EventBus event in setCurrentDevice. Lost-mode start and stop are built as chains of dialog
 * Observables that end in presenter calls, and each success updates the selected device's panel
 * and marker.
 */
package com.teltelio.findip.views.devices;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.goodiebag.pinview.Pinview;
import com.google.android.gms.maps.SupportMapFragment;
import com.teltelio.findip.R;
import com.teltelio.findip.entities.AppleDevice;
import com.teltelio.findip.io.ApiSubscriber;
import com.teltelio.findip.io.responses.DefaultResponse;
import com.teltelio.findip.managers.AppPreferences;
import com.teltelio.findip.managers.AppleServiceManager;
import com.teltelio.findip.utils.ShareUtils;
import com.teltelio.findip.utils.SnackUtils;
import com.teltelio.findip.views.abstracts.BaseActivity;
import com.teltelio.findip.views.custom.LostModeDialogResult;
import com.teltelio.findip.views.custom.MapWidget;
import com.teltelio.findip.views.removal.RemovalActivity;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DeviceActivity extends BaseActivity<DeviceContract.Presenter> implements DeviceContract.View {

    @BindView(R.id.tvCurrentDeviceName)
    TextView tvCurrentDeviceName;
    @BindView(R.id.tvCurrentDeviceStatus)
    TextView tvCurrentDeviceStatus;
    @BindView(R.id.tvCurrentDeviceLostMode)
    TextView tvCurrentDeviceLostMode;
    @BindView(R.id.rcvListDevices)
    RecyclerView rcvListDevices;
    @BindView(R.id.viewEmptyDevices)
    View viewEmptyDevices;
    @BindView(R.id.btnStopLostMode)
    Button btnStopLostMode;
    @BindView(R.id.vfDevices)
    ViewFlipper vfDevices;
    @BindView(R.id.viewDeviceOffline)
    View viewDeviceOffline;
    /**
     * Holds the last list handed in by the presenter, swapped whole on each update. It starts
     * empty, so going back or tapping home before the first load draws no markers.
     */
    List<AppleDevice> devices = new ArrayList<>();
    /**
     * When null, the screen is in all-devices mode; when set, it is in single-device mode. This
     * value decides the ViewFlipper child, the offline banner, the up arrow and what back does.
     */
    AppleDevice currentDevice;
    DeviceAdapter deviceAdapter;
    protected SupportMapFragment mMapFragment;
    MapWidget mapWidget;

    /**
     * Set by the first back press and cleared by a delayed handler 2000 ms later.
     */
    boolean doubleBackToExitPressedOnce = false;

    public int getLayoutId() {
        return R.layout.activity_device;
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    protected void initializePresenter() {
        presenter = new DevicePresenter();
        // Links the presenter back to this activity, so its callbacks such as updateDeviceList and
        // handleHttpException reach this screen.
        presenter.setView(this);
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_activity_device;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map fragment and the bound RecyclerView both come from the layout, so this setup
        // runs after super.onCreate.
        mapWidget = new MapWidget(this);
        mMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapWidget.setUpMapIfNeeded(mMapFragment);

        deviceAdapter = new DeviceAdapter(this);
        rcvListDevices.setAdapter(deviceAdapter);
        rcvListDevices.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this).build());
        rcvListDevices.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs every time the screen comes back, so the session check repeats then too.
        // Both dialogs below are not cancelable and both lead only to presenter.askForLogin.
        if (AppleServiceManager.authResponse == null) {
            new MaterialDialog.Builder(this)
                    .title("Session Expired")
                    .content("Your session is expired. Please login again!")
                    .cancelable(false)
                    .positiveText("OK")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            presenter.askForLogin();
                        }
                    })
                    .show();
        } else if (!AppleServiceManager.authResponse.isFindMeEnabled()) {
            new MaterialDialog.Builder(this)
                    .title("Unknown Error")
                    .content("Oops. Something went wrong here. If you're sure \"Find my iPhone\" is enable on your Apple Devices, you can click on \"TRY AGAIN\"!\n\nNotice: If your account needs 2-steps Authorization, this app may not work. So please try another app!")
                    .cancelable(false)
                    .positiveText("TRY AGAIN")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            presenter.askForLogin();
                        }
                    })
                    .show();
        } else {
            // The map client is connected before the presenter starts loading devices, because
            // each loaded list is drawn on the map.
            mapWidget.connectClient();
            presenter.initClient();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu_devices, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                ShareUtils.shareAppViaIntent(this);
                break;
            case R.id.action_refresh:
                // Refresh first leaves single-device mode, so the list that comes back is drawn as
                // all devices.
                toggleCurrentDeviceMode(false);
                presenter.initClient();
                break;
            case R.id.action_coupon:
                RemovalActivity.start(this);
                break;
            case R.id.action_theme:
                // Flips the stored theme flag, then recreates the activity so the rebuilt screen
                // picks up the new theme.
                boolean darkTheme = AppPreferences.darkTheme().get();
                AppPreferences.darkTheme().put(!darkTheme);
                this.recreate();
                break;
            case R.id.action_signout:
                presenter.askForLogin();
                break;
            // The up arrow is shown only in single-device mode; it returns to all devices and
            // returns true without calling super.
            case android.R.id.home:
                toggleCurrentDeviceMode(false);
                showAllDevicesOnMaps(devices);
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves single-device mode; only in all-devices mode does it go through the
        // double-press exit check.
        if (currentDevice != null) {
            toggleCurrentDeviceMode(false);
            showAllDevicesOnMaps(devices);
        } else if (canExitWithDoubleBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns true only for a second press within 2000 ms of the first. Example: a press at 0 s
     * shows the toast and returns false, and a press at 1.5 s returns true; if the second press
     * comes at 2.5 s instead, the flag has already been reset, so that press starts a new window.
     */
    private boolean canExitWithDoubleBack() {
        if (doubleBackToExitPressedOnce) {
            return true;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // The Handler is created on the main thread, so the reset runs on the same thread that
        // reads the flag.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
        return false;
    }

    @Override
    public void handleHttpException(Throwable throwable) {
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            int status = httpException.code();
            // Statuses 450 and 400 send the user back to login; any other HTTP status, like any
            // other error such as a lost connection, only shows a snackbar.
            if (status == 450 || status == 400) {
                presenter.askForLogin();
            } else {
                SnackUtils.showError(this, "Unknown error");
            }
        } else {
            SnackUtils.showError(this, "Unknown error");
        }
    }

    @Override
    public void updateDeviceList(List<AppleDevice> devices, boolean moveCamera) {
        // The new list is stored and the view refreshed before any lookup, so the adapter and the
        // empty view always show the latest list.
        this.devices = devices;
        refreshView();
        if (currentDevice != null) {
            // get the updated version of current Device
            for (AppleDevice device : devices) {
                // Matching is done by id because each update brings new device objects. If no id
                // matches, the old object stays selected.
                if (device.getId().equals(currentDevice.getId())) {
                    currentDevice = device;
                    break;
                }
            }
            updateCurrentDeviceStatusAndMarker();
        } else {
            // In all-devices mode the camera moves only when the caller asks for it; markers are
            // redrawn every time.
            mapWidget.clearBackgroundJob();
            if (moveCamera) mapWidget.moveCamera(devices);
            showAllDevicesOnMaps(devices);
        }
        // Each list update asks the presenter for the next refresh, so updates keep coming in a
        // loop whose timing the presenter controls.
        presenter.sendRequestRefreshClient();
    }

    @OnClick(R.id.btnPlaySound)
    public void playSound() {
        // Does nothing in all-devices mode.
        if (currentDevice != null) {
            presenter.playSound(currentDevice);
        }
    }

    @OnClick(R.id.btnLostMode)
    public void lostMode() {
        // The dialog chain starts only when the selected device is not yet in lost mode; otherwise
        // a toast is shown.
        if (currentDevice.isLostModeEnabled()) {
            Toast.makeText(DeviceActivity.this, "Your device is already in lost mode", Toast.LENGTH_LONG).show();
        } else beginLostMode();
    }

    @OnClick(R.id.btnNavigate)
    public void navigate() {
        if (currentDevice != null) {
            if (!currentDevice.hasLocation()) {
                SnackUtils.showError(this, "Can not locate the device!\nTry again later!");
            } else {
                // Builds a geo URI that searches the device's coordinates and puts the URL-encoded
                // name as the label. Example: a device named "My Phone" gives q=<lat>,<lng>
                // (My%20Phone).
                String uri = String.format(Locale.ENGLISH, "geo:0,0?q=%s,%s (%s)", currentDevice.getLatitude(), currentDevice.getLongitude(), Uri.encode(currentDevice.getName()));
                try {
                    // Opens whatever installed app handles geo URIs; if none does,
                    // ActivityNotFoundException is caught and a snackbar is shown.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                } catch (ActivityNotFoundException ex) {
                    SnackUtils.showError(this, "In order to get direrection to your device, you must install an Map app.");
                }
            }
        }
    }

    @OnClick(R.id.btnStopLostMode)
    public void stopLostModeClicked() {
        // The stop button is visible only while lost mode is on, and this check repeats that
        // condition before showing the confirm dialog.
        if (currentDevice.isLostModeEnabled()) {
            stopLostMode();
        }
    }

    /**
     * EventBus calls this on the main thread for each posted AppleDevice. It fills the panel and
     * marker first, then switches the flipper and action bar to single-device mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCurrentDevice(AppleDevice device) {
        currentDevice = device;
        updateCurrentDeviceStatusAndMarker();
        toggleCurrentDeviceMode(true);
    }

    /**
     * Flipper child 0 is used in all-devices mode and child 1 when a device is selected. The
     * offline banner shows only when a device is selected and has no location.
     */
    private void refreshView() {
        vfDevices.setVisibility(View.VISIBLE);
        vfDevices.setDisplayedChild(currentDevice == null ? 0 : 1);
        deviceAdapter.setDevices(devices);
        deviceAdapter.notifyDataSetChanged();
        viewEmptyDevices.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
        viewDeviceOffline.setVisibility(currentDevice == null || currentDevice.hasLocation() ? View.GONE : View.VISIBLE);
    }

    /**
     * Posts to the UI thread, then draws a small marker for each device that has a location;
     * devices without one get no marker.
     */
    private void showAllDevicesOnMaps(final List<AppleDevice> devices) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (final AppleDevice device : devices) {
                    if (device.hasLocation()) {
                        // subscribeOn(newThread) runs each marker call on its own new thread, one
                        // per located device, so this loop returns without waiting for them.
                        Observable.just(true).subscribeOn(Schedulers.newThread()).subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                mapWidget.showMarkerSmall(device);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Needs currentDevice to be set. The lost-mode label and the stop button both follow
     * isLostModeEnabled, and the map is cleared before the large marker is drawn.
     */
    private void updateCurrentDeviceStatusAndMarker() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvCurrentDeviceName.setText(currentDevice.getName());
                tvCurrentDeviceStatus.setText(currentDevice.getStatus());
                tvCurrentDeviceLostMode.setVisibility(currentDevice.isLostModeEnabled() ? View.VISIBLE : View.GONE);
                btnStopLostMode.setVisibility(currentDevice.isLostModeEnabled() ? View.VISIBLE : View.GONE);
                mapWidget.clearMap(false);
                if (currentDevice.hasLocation()) {
                    viewDeviceOffline.setVisibility(View.GONE);
                    // The large marker is drawn on a new thread, and it reads currentDevice's
                    // fields when that thread runs.
                    Observable.just(true).subscribeOn(Schedulers.newThread()).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            mapWidget.showMarkerLarge(currentDevice.getLatitude(), currentDevice.getLongitude(), currentDevice.getRadius(), currentDevice.getDeviceImageUrl());
                        }
                    });
                } else {
                    viewDeviceOffline.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Enabling only shows the up arrow. Disabling also clears currentDevice and the map, but only
     * when an action bar exists. refreshView always runs afterwards, so the flipper follows the
     * current value of currentDevice.
     */
    private void toggleCurrentDeviceMode(boolean enable) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enable);
            if (!enable) {
                currentDevice = null;
                mapWidget.clearMap(true);
            }
        }
        refreshView();
    }

    /**
     * The confirm dialog emits only on STOP NOW, so the presenter call runs only after the user
     * agrees. On NO nothing is emitted and the chain ends. On success the local flag is cleared
     * right away and the panel redrawn, without waiting for the next list.
     */
    private void stopLostMode() {
        showConfirmStopLostModeDialog()
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Void, Observable<DefaultResponse>>() {
                    @Override
                    public Observable<DefaultResponse> call(Void aVoid) {
                        // The request goes through the presenter with the device selected when the
                        // user confirmed.
                        return presenter.stopLostModeObservable(currentDevice);
                    }
                })
                .subscribe(new ApiSubscriber<DefaultResponse>() {
                    @Override
                    public void onNext(DefaultResponse defaultResponse) {
                        SnackUtils.showSuccess(DeviceActivity.this, "Successfully stop Lost Mode on " + currentDevice.getName());
                        currentDevice.setLostModeEnabled(false);
                        updateCurrentDeviceStatusAndMarker();
                    }
                });
    }

    /**
     * Runs three dialogs in order, passcode then contact info then confirm, and ends with the
     * presenter's start call. Each dialog emits only on OK, so cancelling any of them stops the
     * later steps. The passcode prompt appears when the device can set a key or is not lost-mode
     * capable. Example: canSetKey false and capable true skips the prompt and emits a null
     * passcode. Results and errors are handled on the main thread, and the error handler sends
     * status 400 or 450 to login.
     */
    private void beginLostMode() {
        showPasscodeDialog(currentDevice.canSetKey() || !currentDevice.isLostModeCapable())
                .flatMap(new Func1<LostModeDialogResult, Observable<LostModeDialogResult>>() {
                    @Override
                    public Observable<LostModeDialogResult> call(LostModeDialogResult lostModeDialogResult) {
                        return showOwnerContactInfoDialog(lostModeDialogResult);
                    }
                })
                .flatMap(new Func1<LostModeDialogResult, Observable<LostModeDialogResult>>() {
                    @Override
                    public Observable<LostModeDialogResult> call(LostModeDialogResult lostModeDialogResult) {
                        return showConfirmLostModeDialog(lostModeDialogResult);
                    }
                })
                .flatMap(new Func1<LostModeDialogResult, Observable<DefaultResponse>>() {
                    @Override
                    public Observable<DefaultResponse> call(LostModeDialogResult result) {
                        // Receives the passcode, number and message gathered by the earlier
                        // dialogs.
                        return presenter.startLostModeObservable(currentDevice, result);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DefaultResponse>() {
                    @Override
                    public void onNext(DefaultResponse defaultResponse) {
                        // The local flag is set at once so the lost-mode label and stop button
                        // show before the next refresh.
                        currentDevice.setLostModeEnabled(true);
                        updateCurrentDeviceStatusAndMarker();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        handleHttpException(throwable);
                    }
                });
    }

    /**
     * Each subscription shows a new dialog. STOP NOW emits a single null and completes; NO emits
     * nothing.
     */
    private Observable<Void> showConfirmStopLostModeDialog() {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                new MaterialDialog.Builder(DeviceActivity.this)
                        .content("This device is in LOST mode.\nSTOP lost mode now?")
                        .positiveText("STOP NOW")
                        .negativeText("NO")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }
                        }).show();
            }
        });
    }

    /**
     * When no key can be set, it emits a result with a null passcode and empty number and message
     * at once, with no dialog.
     */
    private Observable<LostModeDialogResult> showPasscodeDialog(final boolean canSetKey) {
        return Observable.create(new Observable.OnSubscribe<LostModeDialogResult>() {
            @Override
            public void call(final Subscriber<? super LostModeDialogResult> subscriber) {
                if (!canSetKey) {
                    subscriber.onNext(new LostModeDialogResult(null, "", ""));
                    subscriber.onCompleted();
                } else {
                    // A passcode length of exactly 4 picks the 4-digit layout; any other length,
                    // such as 6 or 0, picks the 6-digit layout.
                    int layout = currentDevice.getPasscodeLength() == 4 ? R.layout.layout_passcode_dialog_4_digits : R.layout.layout_passcode_dialog_6_digits;
                    MaterialDialog dialog = new MaterialDialog.Builder(DeviceActivity.this)
                            .title("Enter passcode")
                            .customView(layout, true)
                            .positiveText("OK")
                            .negativeText("Cancel")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                    Pinview pinview = materialDialog.getCustomView().findViewById(R.id.passcodeView);
                                    subscriber.onNext(new LostModeDialogResult(pinview.getValue(), "", ""));
                                    subscriber.onCompleted();
                                    hideKeyboard();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Cancel unsubscribes and emits no result, so the later
                                    // dialogs and the start call never run.
                                    subscriber.unsubscribe();
                                    subscriber.onCompleted();
                                    hideKeyboard();
                                }
                            })
                            .build();
                    // OK stays disabled until the pin view reports a full entry. Then
                    // onDataEntered enables it and clicks it in code, so entering the last digit
                    // submits the passcode.
                    final MDButton okButton = dialog.getActionButton(DialogAction.POSITIVE);
                    okButton.setEnabled(false);
                    final Pinview pinview = dialog.getCustomView().findViewById(R.id.passcodeView);
                    pinview.setPinViewEventListener(new Pinview.PinViewEventListener() {
                        @Override
                        public void onDataEntered(Pinview pinview, boolean fromUser) {
                            okButton.setEnabled(true);
                            okButton.performClick();
                        }
                    });
                    // The keyboard opens on the pin view when the dialog shows. It is hidden on
                    // dismiss as well as in the button handlers, so it closes however the dialog
                    // ends.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            showKeyboard(pinview);
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            hideKeyboard();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Writes the typed number and message into the result object it was given and emits that same
     * object, keeping the passcode from the step before.
     */
    private Observable<LostModeDialogResult> showOwnerContactInfoDialog(final LostModeDialogResult result) {
        return Observable.create(new Observable.OnSubscribe<LostModeDialogResult>() {
            @Override
            public void call(final Subscriber<? super LostModeDialogResult> subscriber) {
                final MaterialDialog dialog = new MaterialDialog.Builder(DeviceActivity.this)
                        .title("Your info")
                        .customView(R.layout.layout_owner_contact_info, true)
                        .positiveText("OK")
                        .negativeText("Cancel")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                EditText txtNumber = materialDialog.getCustomView().findViewById(R.id.txtNumber);
                                EditText txtMessage = materialDialog.getCustomView().findViewById(R.id.txtMessage);
                                result.number = txtNumber.getText().toString();
                                result.message = txtMessage.getText().toString();
                                subscriber.onNext(result);
                                subscriber.onCompleted();
                                hideKeyboard();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                subscriber.unsubscribe();
                                subscriber.onCompleted();
                                hideKeyboard();
                            }
                        }).build();
                // For devices that are not lost-mode capable the number row is hidden, but the OK
                // handler still reads txtNumber's text.
                if (!currentDevice.isLostModeCapable()) {
                    dialog.getCustomView().findViewById(R.id.view_info_number).setVisibility(View.GONE);
                }
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        hideKeyboard();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Passes the result on unchanged when confirmed. The message names the device, for example
     * "Are you sure to put My Phone on Lost Mode".
     */
    private Observable<LostModeDialogResult> showConfirmLostModeDialog(final LostModeDialogResult result) {
        return Observable.create(new Observable.OnSubscribe<LostModeDialogResult>() {
            @Override
            public void call(final Subscriber<? super LostModeDialogResult> subscriber) {
                new MaterialDialog.Builder(DeviceActivity.this)
                        .title("Confirm lost mode")
                        .content(String.format("Are you sure to put %s on Lost Mode", currentDevice.getName()))
                        .positiveText("TURN ON LOST MODE")
                        .negativeText("NO")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                subscriber.onNext(result);
                                subscriber.onCompleted();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // No result is emitted, so the presenter's start call is never
                                // made.
                                subscriber.unsubscribe();
                                subscriber.onCompleted();
                            }
                        })
                        .show();
            }
        });
    }
}

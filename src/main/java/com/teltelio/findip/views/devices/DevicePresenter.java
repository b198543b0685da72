/*
 * Presenter for the device screen. initClient loads the list once with a progress indicator and
 * moves the camera; sendRequestRefreshClient schedules one later refresh that leaves the camera
 * alone. Both go through loadDevices, which delivers results and errors to the view on the main
 * thread. Every method here calls AppleServiceManager directly, so each assumes a signed-in
 * account and a view set through setView.
 */
package com.teltelio.findip.views.devices;

import android.content.Intent;
import android.os.Bundle;

import com.teltelio.findip.AppConfig;
import com.teltelio.findip.entities.AppleDevice;
import com.teltelio.findip.io.ApiSubscriber;
import com.teltelio.findip.io.responses.DefaultResponse;
import com.teltelio.findip.managers.AppleServiceManager;
import com.teltelio.findip.utils.SnackUtils;
import com.teltelio.findip.views.custom.LostModeDialogResult;
import com.teltelio.findip.views.login.LoginActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class DevicePresenter implements DeviceContract.Presenter {

    // Seconds between two device list refreshes while the screen is shown.
    static final int REFRESH_INTERVAL = 10;

    DeviceContract.View view;
    /**
     * Holds the pending refresh so a new request can cancel it; null before the first refresh.
     */
    Subscription refreshSubscription;

    @Override
    public void initialize(Bundle bundle) {
    }

    @Override
    public void start() {
    }

    @Override
    public void finalizeView() {
    }

    @Override
    public void setView(DeviceContract.View view) {
        this.view = view;
    }

    @Override
    public void askForLogin() {
        // The account and cookies are cleared before LoginActivity opens, so sign-in starts with
        // nothing left over.
        AppleServiceManager.logout();
        Intent intent = new Intent(view.context(), LoginActivity.class);
        intent.setFlags(AppConfig.FLAG_FRESH);
        view.context().startActivity(intent);
    }

    @Override
    public void initClient() {
        view.showProgress();
        loadDevices(AppleServiceManager.initClient(), true);
    }

    @Override
    public void sendRequestRefreshClient() {
        // Only one refresh is pending at a time.
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
        // The timer waits ten seconds and then runs a single refreshClient call. Nothing repeats
        // by itself, so each further refresh needs another call to this method. With moveCamera
        // false, the map stays where the user left it.
        refreshSubscription = loadDevices(Observable.timer(REFRESH_INTERVAL, TimeUnit.SECONDS)
                .flatMap(new Func1<Long, Observable<List<AppleDevice>>>() {
                    @Override
                    public Observable<List<AppleDevice>> call(Long tick) {
                        return AppleServiceManager.refreshClient();
                    }
                }), false);
    }

    // Bound to the view's lifecycle, so loading and refreshing stop with the screen.
    private Subscription loadDevices(Observable<List<AppleDevice>> request, final boolean moveCamera) {
        return request
                .compose(view.<List<AppleDevice>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<List<AppleDevice>>() {
                    @Override
                    public void onNext(List<AppleDevice> devices) {
                        view.dismissProgress();
                        view.updateDeviceList(devices, moveCamera);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Overriding onError skips ApiSubscriber's logging and EventBus post, and
                        // the view handles the failure itself. Progress is dismissed on both
                        // paths, so the indicator does not stay up after either outcome.
                        view.dismissProgress();
                        view.handleHttpException(throwable);
                    }
                });
    }

    @Override
    public void playSound(final AppleDevice device) {
        // Unlike loadDevices, this call is not bound to the view's lifecycle. On success, a
        // snackbar names the device.
        AppleServiceManager.playSound(device)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DefaultResponse>() {
                    @Override
                    public void onNext(DefaultResponse response) {
                        SnackUtils.showSuccess(view.activity(), "Playing a sound on " + device.getName());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.handleHttpException(throwable);
                    }
                });
    }

    @Override
    public Observable<DefaultResponse> startLostModeObservable(AppleDevice device, LostModeDialogResult result) {
        // Returns without subscribing, so nothing is sent until the caller subscribes. The
        // dialog's passcode, number and message are passed in unchanged.
        return AppleServiceManager.lostMode(device, true, result.passcode, result.number, result.message);
    }

    @Override
    public Observable<DefaultResponse> stopLostModeObservable(AppleDevice device) {
        // Stopping sends false for both flags and null for passcode, number and message, so
        // userText is also false.
        return AppleServiceManager.lostMode(device, false, null, null, null);
    }
}

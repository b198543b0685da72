/*
 * Pairs the device screen's view and presenter: the presenter loads devices and sends actions, and
 * the view shows progress, errors and the list. moveCamera tells the view whether to move the map
 * to the new list. The lost-mode methods return unsubscribed Observables for the caller to run.
 */
package com.teltelio.findip.views.devices;

import com.teltelio.findip.entities.AppleDevice;
import com.teltelio.findip.io.responses.DefaultResponse;
import com.teltelio.findip.views.abstracts.BaseView;
import com.teltelio.findip.views.abstracts.IPresenter;
import com.teltelio.findip.views.custom.LostModeDialogResult;

import java.util.List;

import rx.Observable;

public interface DeviceContract {

    interface View extends BaseView {
        void handleHttpException(Throwable throwable);

        void updateDeviceList(List<AppleDevice> devices, boolean moveCamera);
    }

    interface Presenter extends IPresenter<View> {
        void askForLogin();

        void initClient();

        void sendRequestRefreshClient();

        void playSound(AppleDevice device);

        Observable<DefaultResponse> startLostModeObservable(AppleDevice device, LostModeDialogResult result);

        Observable<DefaultResponse> stopLostModeObservable(AppleDevice device);
    }
}

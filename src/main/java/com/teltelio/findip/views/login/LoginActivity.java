/*
 * Sign-in screen. The button hides the keyboard, shows progress and sends the typed Apple ID and
 * password through AppleServiceManager.login. Success opens the device screen with
 * AppConfig.FLAG_FRESH flags; failure shows a snackbar, which names wrong credentials only for a
 * 401 answer. The request is bound to the activity's lifecycle, so a result that arrives after the
 * activity is destroyed is dropped.
 */
package com.teltelio.findip.views.login;

import android.content.Intent;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelio.findip.AppConfig;
import com.teltelio.findip.R;
import com.teltelio.findip.io.ApiSubscriber;
import com.teltelio.findip.io.responses.AuthResponse;
import com.teltelio.findip.managers.AppleServiceManager;
import com.teltelio.findip.utils.SnackUtils;
import com.teltelio.findip.views.abstracts.BaseActivity;
import com.teltelio.findip.views.abstracts.IPresenter;
import com.teltelio.findip.views.devices.DeviceActivity;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;

public class LoginActivity extends BaseActivity<IPresenter> {

    @BindView(R.id.txtAppleId)
    EditText txtAppleId;
    @BindView(R.id.txtPassword)
    EditText txtPassword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    protected void initializePresenter() {
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_name;
    }

    @OnClick(R.id.btnSignIn)
    public void signIn() {
        hideKeyboard();
        showProgress();
        // Fields are sent exactly as typed, empty ones too; nothing is checked before the request.
        AppleServiceManager.login(txtAppleId.getText().toString(), txtPassword.getText().toString())
                .compose(this.<AuthResponse>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<AuthResponse>() {
                    @Override
                    public void onNext(AuthResponse authResponse) {
                        dismissProgress();
                        Intent intent = new Intent(LoginActivity.this, DeviceActivity.class);
                        intent.setFlags(AppConfig.FLAG_FRESH);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dismissProgress();
                        // The 401 comes from the HttpException that login raises for a refused
                        // sign-in. Any other failure, such as a network error, shows its own
                        // message. Overriding onError also skips ApiSubscriber's EventBus post.
                        boolean refused = throwable instanceof HttpException && ((HttpException) throwable).code() == 401;
                        SnackUtils.showError(LoginActivity.this, refused
                                ? "Your Apple ID or password is incorrect."
                                : "Can not sign in: " + throwable.getMessage());
                    }
                });
    }
}

package com.teltelio.findip.views.abstracts;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.teltelio.findip.R;
import com.teltelio.findip.events.HttpExceptionEvent;
import com.teltelio.findip.io.ApiSubscriber;
import com.teltelio.findip.managers.AppPreferences;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Base for presenter-driven activities: it themes itself, inflates the subclass layout, binds
 * views and ties an optional presenter to the activity lifecycle. onCreate sets the theme from the
 * dark-theme preference before super.onCreate, builds the progress dialog, sets the content and
 * binds views. It then has the subclass create the presenter, sets up the toolbar and passes the
 * intent extras to presenter.initialize. onStart and onStop register and unregister with EventBus
 * and call presenter.start and presenter.finalizeView in matching pairs. The progress and keyboard
 * helpers move their work onto the main thread, so presenters can call them from background work
 * through BaseView.
 */
public abstract class BaseActivity<T extends IPresenter> extends RxAppCompatActivity implements BaseView, ToolbarView {
    /**
     * Assigned by the subclass in initializePresenter. It may stay null, and every use below
     * checks it.
     */
    protected T presenter;
    /**
     * Built in onCreate before the layout is set, and shared by showProgress and dismissProgress.
     */
    MaterialDialog progressDialog;
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    /**
     * Runs after ButterKnife.bind, so bound views are ready. It must set presenter before
     * presenter.initialize is reached.
     */
    abstract protected void initializePresenter();

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate and setContentView for the inflated
        // views to use it.
        setTheme(AppPreferences.darkTheme().get() ? R.style.AppTheme : R.style.AppThemeLight);
        super.onCreate(savedInstanceState);
        setupProgressDialog();
        setContentView(getLayoutId());
        // Binding must follow setContentView because it looks up views in the inflated layout.
        ButterKnife.bind(this);
        initializePresenter();
        initializeToolbar();
        if (null != presenter) {
            // getExtras returns null when the activity was started without extras, so the
            // presenter must accept a null bundle.
            presenter.initialize(getIntent().getExtras());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus rejects a registered object that has no @Subscribe method, which
        // onHttpException supplies. Registering in onStart and unregistering in onStop keeps the
        // two calls balanced.
        EventBus.getDefault().register(this);
        if (null != presenter) {
            presenter.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        if (null != presenter) {
            presenter.finalizeView();
        }
    }

    protected void initializeToolbar() {
        if (null != toolbar) {
            setSupportActionBar(toolbar);
            // Uses the int overload with the subclass's title resource, which defaults to an empty
            // label.
            setTitle(getTitleResId());
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // canGoBack comes from ToolbarView and is left to the concrete subclass to
                // implement.
                actionBar.setDisplayHomeAsUpEnabled(canGoBack());
            }
        }
    }

    @StringRes
    protected int getTitleResId() {
        return R.string.label_empty;
    }

    @Override
    public void setUpIconVisibility(boolean visibility) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(visibility);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up button closes this activity. The item is still handed to super,
                // and its return value is passed back.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setupProgressDialog() {
        progressDialog = new MaterialDialog.Builder(this)
                .progress(true, 0)
                .theme(AppPreferences.darkTheme().get() ? Theme.DARK : Theme.LIGHT)
                .build();
    }

    public String getLoadingMessage() {
        // A fixed default that subclasses can override to change the text shown by showProgress().
        return "Loading...";
    }

    @Override
    public void showProgress() {
        showProgress(getLoadingMessage());
    }

    @Override
    public void showProgress(final String message) {
        // runOnUiThread runs the block at once on the UI thread, or posts it there from other
        // threads.
        runOnUiThread(new Runnable() {
            public void run() {
                progressDialog.setContent(message);
                progressDialog.show();
            }
        });
    }

    @Override
    public void dismissProgress() {
        runOnUiThread(new Runnable() {
            public void run() {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void hideKeyboard() {
        // The delay emits on a background scheduler, so observeOn moves onNext back to the main
        // thread before it touches the input method manager.
        Observable.just(true)
                .delay(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        View view = getCurrentFocus();
                        if (view == null) {
                            // When nothing has focus, the decor view still supplies a window token
                            // for hideSoftInputFromWindow.
                            view = getWindow().getDecorView();
                        }
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                });

    }

    public void showKeyboard(final View view) {
        // Waits 300 ms, then shows the soft keyboard for the given view on the main thread and
        // moves focus to it.
        Observable.just(true)
                .delay(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                        view.requestFocus();
                    }
                });
    }

    /**
     * An empty handler by default. Subclasses override it to react to HTTP failures posted on
     * EventBus.
     */
    @Subscribe
    public void onHttpException(HttpExceptionEvent event) {
    }

    @Override
    public Context context() {
        // context and activity return this activity, so presenters reach Android services through
        // BaseView.
        return this;
    }

    @Override
    public Activity activity() {
        return this;
    }
}

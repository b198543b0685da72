package com.teltelio.findip.views.abstracts;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.teltelio.findip.io.ApiSubscriber;
import com.teltelio.findip.managers.AppPreferences;
import com.trello.rxlifecycle.components.RxFragment;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Fragment version of BaseActivity for presenter-driven screens. The presenter is created in
 * onCreate, but initialize waits until onCreateView, after the layout is inflated and bound, and
 * receives the fragment arguments. presenter.start and presenter.finalizeView follow onStart and
 * onStop. View bindings are released in onDestroyView through the stored Unbinder. The progress
 * and keyboard helpers go through the host activity, so they need the fragment to be attached.
 */
public abstract class BaseFragment<T extends IPresenter> extends RxFragment implements BaseView {

    private View view;
    protected T presenter;
    /**
     * Set in onCreateView and used in onDestroyView to release the ButterKnife bindings.
     */
    private Unbinder unbinder;
    /**
     * The host activity's framework FragmentManager, not a child manager of this fragment.
     */
    protected FragmentManager fragmentManager;
    MaterialDialog progressDialog;

    public abstract int getLayoutId();

    abstract protected void initializePresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupProgressDialog();
        fragmentManager = getActivity().getFragmentManager();
        initializePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        if (null != presenter) {
            // getArguments returns null when no arguments were set, so the presenter must accept a
            // null bundle.
            presenter.initialize(getArguments());
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != presenter) {
            presenter.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != presenter) {
            presenter.finalizeView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view references once the view is gone. The fragment can outlive its
        // view and may create a new one later.
        unbinder.unbind();
    }

    public void setupProgressDialog() {
        // Needs the host activity, which is available in onCreate where this is called.
        progressDialog = new MaterialDialog.Builder(getActivity())
                .progress(true, 0)
                .theme(AppPreferences.darkTheme().get() ? Theme.DARK : Theme.LIGHT)
                .build();
    }

    public String getLoadingMessage() {
        return "Loading...";
    }

    @Override
    public void showProgress() {
        showProgress(getLoadingMessage());
    }

    @Override
    public void showProgress(final String message) {
        // getActivity is null once the fragment is detached, so this and dismissProgress need an
        // attached fragment.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                progressDialog.setContent(message);
                progressDialog.show();
            }
        });
    }

    @Override
    public void dismissProgress() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void hideKeyboard() {
        Observable.just(true)
                .delay(100, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Uses the window token of the host's decor view instead of the focused
                        // view.
                        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                    }
                });

    }

    @Override
    public Context context() {
        // Both return the host activity, or null while the fragment is not attached.
        return getActivity();
    }

    @Override
    public Activity activity() {
        return getActivity();
    }
}

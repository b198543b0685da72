package com.teltelio.findip.views.abstracts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import rx.Observable;

/**
 * Operations a presenter can ask of its screen: a lifecycle-bound Rx transformer, starting
 * activities for results, reaching the context and activity, and showing progress or hiding the
 * keyboard.
 */
public interface BaseView {
    <T> Observable.Transformer<T, T> bindToLifecycle();

    void startActivityForResult(Intent intent, int requestCode);

    Context context();

    Activity activity();

    void showProgress();

    void showProgress(final String message);

    void dismissProgress();

    void hideKeyboard();

}

/*
 * Shows coloured Snackbars in an activity's activityContainer view. The showError and showSuccess
 * overloads resolve the message text and pick a background colour, then go through the short show
 * into the full show. The full show does its work in runOnUiThread, so callers on any thread can
 * use it. When no action text is given, the action slot carries a close icon.
 */
package com.teltelio.findip.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.teltelio.findip.R;

public class SnackUtils {
    // Show error Snackbar
    public static void showError(final Activity activity, int resId) {
        showError(activity, activity.getString(resId));
    }

    public static void showError(final Activity activity, String msg) {
        // The two colour arguments are colour resource ids, resolved later with
        // ContextCompat.getColor, not ARGB values.
        show(activity, msg, R.color.colorRed, R.color.white);
    }

    // Show success Snackbar
    public static void showSuccess(final Activity activity, int resId) {
        showSuccess(activity, activity.getString(resId));
    }

    public static void showSuccess(final Activity activity, String msg) {
        show(activity, msg, R.color.colorAccent, R.color.white);
    }

    static void show(final Activity activity,
                     final String msg,
                     final int backgroundColor,
                     final int actionTextColor) {
        // A null actionText makes the full show add the close icon. The Snackbar library shows the
        // action only when the listener is non-null, so this empty listener keeps the action
        // visible, and tapping it dismisses the Snackbar.
        show(activity, msg, null, backgroundColor, actionTextColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    static void show(final Activity activity,
                     final String msg,
                     final String actionText,
                     final int backgroundColor,
                     final int actionTextColor,
                     final View.OnClickListener onClick) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The action label is a single space, so the close icon is what appears in the
                // action slot. actionText only decides whether that icon is added. The layout of
                // the activity must contain R.id.activityContainer for Snackbar.make to find a
                // parent.
                Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.activityContainer), msg, Snackbar.LENGTH_LONG).setAction(" ", onClick);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, backgroundColor));
                snackbar.setActionTextColor(ContextCompat.getColor(activity, actionTextColor));
                if (actionText == null) {
                    setCloseIcon(snackbar);
                }
                snackbar.show();
            }
        });
    }

    /**
     * Puts ic_close_round to the right of the Snackbar's action TextView at a fixed size taken
     * from ic_close_size.
     */
    static void setCloseIcon(Snackbar snackbar) {
        View sbView = snackbar.getView();
        Context context = sbView.getContext();
        TextView textView = sbView.findViewById(R.id.snackbar_action);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_close_round);
        int size = context.getResources().getDimensionPixelSize(R.dimen.ic_close_size);
        // setCompoundDrawables draws with the drawable's current bounds, which are empty until
        // set, so without this line no icon would appear.
        drawable.setBounds(0, 0, size, size);
        textView.setCompoundDrawables(null, null, drawable, null);
    }
}

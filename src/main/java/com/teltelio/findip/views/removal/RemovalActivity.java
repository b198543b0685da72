/*
 * Screen for buying the pro license or requesting a coupon. The billing service is bound in
 * onCreate and unbound in onDestroy, and the price is fetched asynchronously into tvPrice.
 * Purchase and coupon requests leave the activity, and their answers come back through
 * onActivityResult to both managers.
 */
package com.teltelio.findip.views.removal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelio.findip.R;
import com.teltelio.findip.managers.BillingManager;
import com.teltelio.findip.managers.PromoManager;
import com.teltelio.findip.utils.SnackUtils;
import com.teltelio.findip.views.abstracts.BaseActivity;
import com.teltelio.findip.views.abstracts.IPresenter;

import rx.functions.Action1;

public class RemovalActivity extends BaseActivity<IPresenter> {

    @BindView(R.id.tvPrice)
    TextView tvPrice;
    BillingManager billingManager = new BillingManager();

    /**
     * Static helper so callers need not build the intent; no extras are passed.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, RemovalActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_removal;
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    @Override
    protected void initializePresenter() {
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_activity_removal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingManager.bindService(this);
        // tvPrice changes only when this callback runs; until then it keeps its layout text.
        billingManager.getProLicensePriceAsync(this, new Action1<String>() {
            @Override
            public void call(String price) {
                tvPrice.setText(price);
            }
        });
    }

    @Override
    protected void onDestroy() {
        billingManager.unbindService(this);
        super.onDestroy();
    }

    @OnClick(R.id.btnPurchase)
    public void purchase() {
        try {
            billingManager.purchaseProLicense(this);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            // RemoteException and SendIntentException both end up as an error snackbar;
            // String.valueOf shows "null" when the exception has no message.
            SnackUtils.showError(this, String.valueOf(e.getMessage()));
        }
    }

    @OnClick(R.id.btnCoupon)
    public void requestCoupon() {
        PromoManager.requestCouponViaAccountKit(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to PromoManager first and then to the billing manager, whatever its
        // request code.
        PromoManager.onActivityResult(this, requestCode, resultCode, data);
        billingManager.onActivityResult(this, requestCode, resultCode, data);
    }
}

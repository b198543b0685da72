/*
 * Wraps the Play in-app billing v3 service to look up the pro license price, start its purchase
 * and detect whether it is already owned. bindService must run first: the ServiceConnection stores
 * the binder in mService and emits on subject, which lets getProLicensePriceAsync defer its lookup
 * until the connection exists. getProLicensePrice, purchaseProLicense and hasProLicensed call
 * mService directly, so they need a connected service. Ownership found by query or by a purchase
 * result in onActivityResult is handed to PromoManager.setProLicense through validateOrder.
 */
package com.teltelio.findip.managers;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.teltelio.findip.views.abstracts.BaseView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class BillingManager {

	/**
	 * SKU sent in every request and compared against productId and the owned-SKU list.
	 */
	public static final String IAP_PRO_LICENSE = "iap_pro_license";
	public static final int API_VERSION = 3;
	/**
	 * Request code given to startIntentSenderForResult; onActivityResult ignores results carrying
	 * any other code.
	 */
	public static final int INTENT_IAP_PURCHASE = 9001;
	/**
	 * Null until onServiceConnected and again after a disconnect; the synchronous methods
	 * dereference it without checking.
	 */
	IInAppBillingService mService;
	/**
	 * Emits once per connection; subscribers added while disconnected run when it fires.
	 */
	PublishSubject<Void> subject = PublishSubject.create();

	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name,
									   IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
			// Wakes any price lookups that were queued while the service was disconnected.
			subject.onNext(null);
		}
	};

	public void bindService(Activity activity) {
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Restricting the intent to the store package makes it explicit, which bindService
		// requires on newer Android versions.
		serviceIntent.setPackage("com.android.vending");
		activity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	public void unbindService(Activity activity) {
		// Unbinds only while connected; once onServiceDisconnected has cleared mService the unbind
		// is skipped.
		if (mService != null)
			activity.unbindService(mServiceConn);
	}

	public void getProLicensePriceAsync(BaseView view, Action1<String> listener) {
		if (mService != null) {
			updatePrice(view, listener);
		} else {
			// wait until the billing service is connected
			subject.subscribe(new Action1<Void>() {
				@Override
				public void call(Void aVoid) {
					updatePrice(view, listener);
				}
			});
		}
	}

	/**
	 * Remote or JSON failures are printed and swallowed, so the listener is not called at all; a
	 * non-zero response code still calls it with "ERROR".
	 */
	private void updatePrice(BaseView view, Action1<String> listener) {
		try {
			String price = getProLicensePrice(view);
			if (listener != null)
				listener.call(price);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getProLicensePrice(BaseView view) throws RemoteException, JSONException {
		// Returned unchanged when the response code is non-zero or no detail entry has a matching
		// productId.
		String price = "ERROR";
		Activity activity = view.activity();
		ArrayList<String> skuList = new ArrayList<>();
		skuList.add(IAP_PRO_LICENSE);
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
		Bundle skuDetails = mService.getSkuDetails(API_VERSION,
				activity.getPackageName(), "inapp", querySkus);

		// A response code of 0 is the billing API's success result.
		int response = skuDetails.getInt("RESPONSE_CODE");
		if (response == 0) {
			ArrayList<String> responseList
					= skuDetails.getStringArrayList("DETAILS_LIST");
			if (responseList != null)
				for (String thisResponse : responseList) {
					JSONObject object = new JSONObject(thisResponse);
					// getString throws JSONException when a key is missing, which ends the whole
					// lookup.
					if (object.getString("productId").equals(IAP_PRO_LICENSE)) {
						price = object.getString("price");
						break;
					}
				}
		}
		return price;
	}

	public void purchaseProLicense(BaseView view) throws RemoteException, IntentSender.SendIntentException {
		// Does a synchronous getPurchases round trip first, so an owned license never starts a
		// second purchase flow.
		if (hasProLicensed(view)) {
			Toast.makeText(view.context(), "You have already purchased Pro License", Toast.LENGTH_LONG).show();
		} else {
			Activity activity = view.activity();
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, activity.getPackageName(),
					IAP_PRO_LICENSE, "inapp", String.valueOf(System.currentTimeMillis()));
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// The result reaches the activity with INTENT_IAP_PURCHASE and must be forwarded to
			// onActivityResult below.
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
					INTENT_IAP_PURCHASE, new Intent(), 0, 0, 0);
		}
	}

	public boolean hasProLicensed(BaseView view) throws RemoteException {
		// A null continuation token fetches only the first page of owned items.
		Bundle ownedItems = mService.getPurchases(API_VERSION, view.activity().getPackageName(), "inapp", null);

		int response = ownedItems.getInt("RESPONSE_CODE");
		if (response == 0) {
			ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

			if (ownedSkus != null && purchaseDataList != null) {
				// The two lists are parallel: the SKU at index i belongs to the purchase data at
				// index i.
				for (int i = 0; i < purchaseDataList.size(); ++i) {
					if (ownedSkus.get(i).equals(IAP_PRO_LICENSE)) {
						String purchaseData = purchaseDataList.get(i);
						try {
							JSONObject jo = new JSONObject(purchaseData);
							validateOrder(jo);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reports ownership even when the purchase data fails to parse and the
						// license was therefore not stored.
						return true;
					}
				}
			}
		}
		return false;
	}

	private void validateOrder(JSONObject jo) throws JSONException {
		// Orders without an orderId are recorded with the literal "TEST".
		String s = jo.has("orderId") ? jo.getString("orderId") : "TEST";
		// A missing purchaseToken throws, so the license is not saved.
		String purchaseToken = jo.getString("purchaseToken");
		PromoManager.setProLicense(s, purchaseToken);
	}

	public void onActivityResult(BaseView view, int requestCode, int resultCode, Intent data) {
		if (requestCode == INTENT_IAP_PURCHASE) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

			// Only RESULT_OK with a parseable pro-license payload counts; cancellation, another
			// SKU or bad JSON all fall through to the error toast.
			if (resultCode == Activity.RESULT_OK) {
				try {
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");
					if (sku.equals(IAP_PRO_LICENSE)) {
						validateOrder(jo);
						Toast.makeText(view.context(), "Thank you. Pro License purchased successfully!",
								Toast.LENGTH_LONG).show();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Toast.makeText(view.context(), "Unknown error! Try again later!", Toast.LENGTH_LONG).show();
		}
	}
}

package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain stand-in for the Play Store's in-app billing service, a billing service that is not
 * rebuilt: it prices each product, owns no purchase, and its buy flow (BuyActivity) ends unpaid.
 */
public interface IInAppBillingService {

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    abstract class Stub {
        // The store is not reached through the binder: the stand-in answers in-process.
        public static IInAppBillingService asInterface(IBinder binder) {
            return new Store();
        }
    }

    class Store implements IInAppBillingService {
        static final String PRICE = "$1.99";

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                try {
                    // Every SKU gets the same fixed price and no title or description, whereas the
                    // Play Store returns each product's own details.
                    details.add(new JSONObject().put("productId", sku).put("type", type).put("price", PRICE).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putStringArrayList("DETAILS_LIST", details);
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Application application = ActivityThread.currentApplication();
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            // Opens BuyActivity in this app instead of the Play Store's purchase screen.
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(application, 0,
                    new Intent(application, BuyActivity.class), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            // Always empty, and no INAPP_DATA_SIGNATURE_LIST is given, which the Play Store
            // includes.
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            return bundle;
        }
    }
}

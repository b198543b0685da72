/*
 * Decides whether ads are hidden, from either a valid coupon or a stored pro license, and caches
 * the answer in the static isHideAd. init must run first: it builds the Hashids decoder, restores
 * a coupon from directory names under an external app folder, recomputes isHideAd and, if a login
 * token exists, asks the promo server for a coupon. requestCouponViaAccountKit either queries the
 * server with the Account Kit id or launches phone login; the login result comes back through
 * onActivityResult, which retries. Valid coupons go to preferences and are mirrored as an empty
 * directory named after the coupon, and every outcome posts a sticky AdviewUpdateEvent.
 */
package com.teltelio.findip.managers;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.teltelio.findip.R;
import com.teltelio.findip.events.AdviewUpdateEvent;
import com.teltelio.findip.io.responses.CouponResponse;
import com.teltelio.findip.utils.Logger;
import com.teltelio.findip.utils.SnackUtils;
import com.teltelio.findip.views.abstracts.BaseView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.hashids.Hashids;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class PromoManager {

	/**
	 * Separator between the number and the hash in a coupon.
	 */
	public static final String DELIMETER = "-";

	/**
	 * Cached result; changes only through canHideAd(true) or setProLicense.
	 */
	static boolean isHideAd;
	/**
	 * Null until init; checkHash then fails inside its catch and returns false.
	 */
	static Hashids hashids;
	static String SALT;
	public static int ACCOUNT_KIT_REQUEST_CODE = 99;
	public static final String EXTERNAL_APP_DIR = ".findip";
	private static boolean isRequesting;
	public static final int COST_TO_REMOVE_AD = 1;
	static Context context;
	public static PublishSubject<Boolean> tapjoyConnected = PublishSubject.create();

	public static void init(Context context) {
		PromoManager.context = context;
		// Coupons only decode under the same salt, so changing this resource string invalidates
		// every issued coupon.
		SALT = context.getString(R.string.banner_ad_unit_id);
		hashids = new Hashids(SALT);

		// The coupon is restored before refreshHideAd so it counts, and checkIdAsync runs last so
		// it reads the fresh isHideAd.
		copyCouponToSharedPreferences();
		refreshHideAd();
		checkIdAsync();
	}

	public static boolean canHideAd() {
		return canHideAd(false);
	}

	public static boolean canHideAd(boolean forceRefresh) {
		if (forceRefresh) {
			// The coupon is checked first; the pro license is consulted only when no valid coupon
			// is stored.
			isHideAd = checkCoupon() || checkProLicense();
		}
		return isHideAd;
	}

	public static boolean refreshHideAd() {
		return canHideAd(true);
	}

	static void checkIdAsync() {
		// The background check runs only while ads are still shown and a login token exists; the
		// null view means no UI feedback.
		if (!isHideAd && AccountKit.getCurrentAccessToken() != null)
			checkCouponViaAccountKit(null);
	}

	// coupon format: "<number>-<hash>", where the hash must decode back to the number
	public static boolean checkHash(String clearText) {
		// For "12345-xyz", block is {"12345","xyz"}, and the result is true only when decoding
		// "xyz" yields an array starting with 12345; "1-2-3" splits into three blocks and fails.
		boolean isCorrect = false;
		try {
			if (!TextUtils.isEmpty(clearText)) {
				String[] block = clearText.split(DELIMETER);
				if (block.length == 2) {
					try {
						long dateNumber = Long.parseLong(block[0]);
						String hash = block[1];
						long[] ids = hashids.decode(hash);
						// An empty decode result means the hash is not valid under this salt.
						isCorrect = ids.length != 0 && dateNumber == ids[0];
					} catch (NumberFormatException ignore) {
						//wrong characters
					}
				}
			}
		} catch (Exception e) {
			// Any other failure, including a null hashids before init, is logged and yields false.
			e.printStackTrace();
			Log.e("HASH", clearText);
		}
		return isCorrect;
	}

	private static File createAppDirectoryIfNeeded() {
		try {
			// The folder sits in the external storage root; its leading dot hides it from normal
			// listings.
			File file = new File(Environment.getExternalStorageDirectory(), EXTERNAL_APP_DIR);
			if (file.exists())
				return file;
			if (file.mkdirs())
				return file;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when creating the directory fails or throws.
		return null;
	}

	private static void copyCouponToSharedPreferences() {
		try {
			// Restores only when preferences hold no valid coupon, so a stored one is never
			// overwritten.
			if (!checkCoupon()) {
				File appDir = createAppDirectoryIfNeeded();
				if (appDir != null) {
					File[] files = appDir.listFiles();
					if (files != null) {
						for (File file : files) {
							String coupon = file.getName();
							// The first directory entry whose name passes checkHash wins; the rest
							// are ignored.
							if (checkHash(coupon)) {
								AppPreferences.coupon().put(coupon);
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when the coupon passes checkHash and storing it does not throw.
	 */
	private static boolean saveCouponInfo(String coupon) {
		boolean success = false;
		if (checkHash(coupon)) {
			try {
				AppPreferences.coupon().put(coupon);
				File appDir = createAppDirectoryIfNeeded();
				if (appDir != null) {
					File file = new File(appDir, coupon);
					if (!file.exists()) {
						// The marker is an empty directory named after the coupon, and its name is
						// what copyCouponToSharedPreferences reads back.
						file.mkdir();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The event is posted on every path so listeners refresh the ad view whatever the
				// outcome.
				EventBus.getDefault().postSticky(new AdviewUpdateEvent());
				return success;
			}

			// isHideAd is recomputed before the event is posted, so subscribers read the new
			// value.
			refreshHideAd();

			EventBus.getDefault().postSticky(new AdviewUpdateEvent());
			success = true;
		} else {
			Logger.i("Failed or empty code");
			EventBus.getDefault().postSticky(new AdviewUpdateEvent());
		}
		return success;
	}

	private static boolean checkCoupon() {
		String coupon = AppPreferences.coupon().get();
		return PromoManager.checkHash(coupon);
	}

	private static boolean checkProLicense() {
		String proLicense = AppPreferences.proLicense().get();
		// Any non-empty stored value counts; its content is not checked.
		return !TextUtils.isEmpty(proLicense);
	}

	public static void setProLicense(String orderId, String token) {
		// Stored as orderId, "=|=", token; readers only test it for emptiness.
		AppPreferences.proLicense().put(orderId + "=|=" + token);
		// Set directly rather than recomputed, so the change takes effect at once.
		isHideAd = true;
		EventBus.getDefault().postSticky(new AdviewUpdateEvent());
	}

	public static void setTapjoyBalance(int balance) {
		AppPreferences.tapjoyBalance().put(String.valueOf(balance));
	}

	public static void requestCouponViaAccountKit(BaseView view) {
		// Does nothing when a valid coupon is already stored.
		if (!checkCoupon()) {
			AccessToken accessToken = AccountKit.getCurrentAccessToken();

			if (accessToken != null) {
				checkCouponViaAccountKit(view);
			} else {
				performLoginViaPhone(view);
			}
		}
	}

	public static void performLoginViaPhone(BaseView view) {
		// With a null view, as in the background check, login cannot be launched.
		if (view != null) {
			final Intent intent = new Intent(view.context(), AccountKitActivity.class);
			AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
					new AccountKitConfiguration.AccountKitConfigurationBuilder(
							LoginType.PHONE,
							AccountKitActivity.ResponseType.TOKEN);
			intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build());
			// The result arrives with ACCOUNT_KIT_REQUEST_CODE and must be forwarded to
			// onActivityResult below.
			view.startActivityForResult(intent, ACCOUNT_KIT_REQUEST_CODE);
		}
	}

	public static void onActivityResult(BaseView view, int requestCode, int resultCode, Intent data) {
		if (requestCode == ACCOUNT_KIT_REQUEST_CODE) {
			AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
			String toastMessage = null;
			if (loginResult.getError() != null) {
				toastMessage = "Error: " + loginResult.getError().getErrorType().getMessage();
			} else if (loginResult.wasCancelled()) {
				toastMessage = "Login Cancelled";
			} else {
				// After a successful login a token exists, so the recursive call takes the server
				// branch, whose callbacks dismiss the progress.
				view.showProgress();
				requestCouponViaAccountKit(view);
			}
			if (!TextUtils.isEmpty(toastMessage)) {
				SnackUtils.showError(view.activity(), toastMessage);
			}
		}
	}

	private static PromoService getService() {
		// Builds a new Retrofit instance on each call; the RxJava adapter lets getCoupon return an
		// Observable.
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("http://promo.example/")
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.addConverterFactory(GsonConverterFactory.create())
				.build();
		return retrofit.create(PromoService.class);
	}

	private static void checkCouponViaAccountKit(final BaseView view) {
		AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
			@Override
			public void onSuccess(final Account account) {
				final String accountKitId = account.getId();
				Logger.i("Account Kit id: " + accountKitId);
				// The request runs on the io scheduler, and callbacks move to the main thread
				// because they touch views.
				getService().getCoupon(accountKitId)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<CouponResponse>() {
							@Override
							public void call(CouponResponse couponResponse) {
								Logger.i("Code: " + couponResponse.code);
								// saveCouponInfo runs even with a null view, so background checks
								// still store the coupon silently.
								if (saveCouponInfo(couponResponse.code) && view != null) {
									view.dismissProgress();
									Logger.i("Ad removed successfully.");
									SnackUtils.showSuccess(view.activity(), "Ad removed successfully.");
								} else if (view != null) {
									view.dismissProgress();
									Logger.i("Integrity check failed.");
									SnackUtils.showError(view.activity(), "Integrity check failed.");
									// Logging out clears the token, so checkIdAsync skips the
									// server and the next request goes through phone login again.
									AccountKit.logOut();
								}
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								Logger.e(throwable.getMessage());
								if (view != null) {
									view.dismissProgress();
									String error = throwable.getMessage();
									SnackUtils.showError(view.activity(), error);
								}
							}
						});
			}

			@Override
			public void onError(final AccountKitError error) {
				if (view != null) {
					view.dismissProgress();
					String msg = "Error: " + error.getErrorType().getMessage();
					SnackUtils.showError(view.activity(), msg);
				}
			}
		});
	}
}

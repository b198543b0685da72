/*
 * Retrofit interface to the promo server: a GET of findip.php with account_id, emitting a
 * CouponResponse as an RxJava Observable.
 */
package com.teltelio.findip.managers;

import com.teltelio.findip.io.responses.CouponResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface PromoService {

	String ROOT_URL = "http://promo.example/";
	@GET("findip.php")
	Observable<CouponResponse> getCoupon(@Query("account_id") String accountKitId);
}

/*
 * Retrofit interface for the three iCloud calls; AppleServiceManager builds one per base URL, and
 * each relative path below is resolved against that URL. Because signIn returns Response<Void>,
 * non-2xx answers arrive as values, so the caller can read the status and headers itself. The
 * other two calls emit HttpException on failure.
 */
package com.teltelio.findip.managers;

import com.teltelio.findip.io.responses.AuthResponse;
import com.teltelio.findip.io.responses.DefaultResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface AppleService {

	// At AppConfig.iCloudLoginBaseUrl: answers the session token in the X-Apple-Session-Token header.
	@POST("signin")
	Observable<Response<Void>> signIn(@Body Map<String, Object> body);

	// At AppConfig.iCloudTokenLoginBaseUrl.
	@POST("accountLogin")
	Observable<AuthResponse> accountLogin(@Body Map<String, Object> body);

	// At the device-finding service's own URL, from the account login.
	@POST("fmipservice/client/web/{action}")
	Observable<DefaultResponse> fmip(@Path("action") String action, @Query("dsid") String dsid, @Body Map<String, Object> body);
}

/*
 * Talks to iCloud over one shared OkHttp client. login signs in, exchanges the session token for
 * the account record and keeps it in authResponse; the device calls then reuse its dsid and its
 * find-me service URL. All calls share the cookies map through the client's cookie jar, so cookies
 * set during sign-in go along with later requests to any matching host. login must have emitted
 * before initClient, refreshClient, playSound or lostMode are even called, since fmip reads
 * authResponse when it builds the Observable, not when it is subscribed. logout clears both the
 * account and the cookies.
 */
package com.teltelio.findip.managers;

import com.teltelio.findip.AppConfig;
import com.teltelio.findip.entities.AppleDevice;
import com.teltelio.findip.io.responses.AuthResponse;
import com.teltelio.findip.io.responses.DefaultResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AppleServiceManager {

    /**
     * Set: "http://host:port/" replaces the scheme and host of both AppConfig base URLs.
     */
    public static final String HOST_PROPERTY = "findip.icloud.url";

    // The signed-in account; null until a sign-in succeeds and after logout.
    public static AuthResponse authResponse;

    // iCloud keeps the session in cookies, latest value by name.
    static final Map<String, Cookie> cookies = new HashMap<>();

    /**
     * One client serves every Retrofit instance, so the cookie jar and connection pool are shared
     * across base URLs.
     */
    static final OkHttpClient client = new OkHttpClient.Builder()
            .cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> received) {
                    for (Cookie cookie : received) {
                        // Keyed by name alone: a later cookie with the same name replaces the
                        // earlier one, whatever its domain or path.
                        cookies.put(cookie.name(), cookie);
                    }
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    List<Cookie> matching = new ArrayList<>();
                    for (Cookie cookie : cookies.values()) {
                        // Cookie.matches checks domain, path and the secure flag against the
                        // request URL, so only cookies for that host are sent.
                        if (cookie.matches(url)) {
                            matching.add(cookie);
                        }
                    }
                    return matching;
                }
            })
            .build();

    /**
     * Builds a new Retrofit instance on every call; all state lives in the shared client, so
     * nothing is lost between instances.
     */
    static AppleService getService(String baseUrl) {
        String host = System.getProperty(HOST_PROPERTY);
        if (host != null) {
            baseUrl = baseUrl.replaceFirst("^https://[^/]+/", host);
        }
        // Retrofit rejects a base URL without a trailing slash, so one is added; requests run on
        // the io scheduler.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(AppleService.class);
    }

    public static Observable<AuthResponse> login(String appleId, String password) {
        Map<String, Object> body = new HashMap<>();
        body.put("accountName", appleId);
        body.put("password", password);
        body.put("rememberMe", false);
        return getService(AppConfig.iCloudLoginBaseUrl).signIn(body)
                .flatMap(new Func1<Response<Void>, Observable<AuthResponse>>() {
                    @Override
                    public Observable<AuthResponse> call(Response<Void> response) {
                        // signIn delivers error statuses as values, so they are turned into an
                        // HttpException here; LoginActivity reads its code, such as 401.
                        if (!response.isSuccessful()) {
                            return Observable.error(new HttpException(response));
                        }
                        // The session token arrives only in this header and is sent on as
                        // dsWebAuthToken to the token login service.
                        String token = response.headers().get("X-Apple-Session-Token");
                        return getService(AppConfig.iCloudTokenLoginBaseUrl)
                                .accountLogin(Collections.<String, Object>singletonMap("dsWebAuthToken", token));
                    }
                })
                .doOnNext(new Action1<AuthResponse>() {
                    @Override
                    public void call(AuthResponse response) {
                        // doOnNext runs before the subscriber's onNext, so authResponse is already
                        // set when LoginActivity opens DeviceActivity.
                        authResponse = response;
                    }
                });
    }

    public static void logout() {
        authResponse = null;
        // Clearing the cookies as well means the next login starts with no session left over.
        cookies.clear();
    }

    static Observable<DefaultResponse> fmip(String action, Map<String, Object> body) {
        // Throws NullPointerException if no login has succeeded or the account has no findme
        // service. The dsid goes in the query string and the body is sent as JSON.
        return getService(authResponse.findMe().url).fmip(action, authResponse.dsInfo.dsid, body);
    }

    static Observable<List<AppleDevice>> devices(String action) {
        Map<String, Object> clientContext = new HashMap<>();
        clientContext.put("fmly", true);
        clientContext.put("shouldLocate", true);
        // Both flags go inside clientContext. The answer's content list is emitted as it is, so it
        // may be null.
        return fmip(action, Collections.<String, Object>singletonMap("clientContext", clientContext))
                .map(new Func1<DefaultResponse, List<AppleDevice>>() {
                    @Override
                    public List<AppleDevice> call(DefaultResponse response) {
                        return response.content;
                    }
                });
    }

    public static Observable<List<AppleDevice>> initClient() {
        return devices("initClient");
    }

    public static Observable<List<AppleDevice>> refreshClient() {
        return devices("refreshClient");
    }

    public static Observable<DefaultResponse> playSound(AppleDevice device) {
        Map<String, Object> body = new HashMap<>();
        body.put("device", device.getId());
        body.put("subject", "Find My iPhone Alert");
        return fmip("playSound", body);
    }

    public static Observable<DefaultResponse> lostMode(AppleDevice device, boolean enabled, String passcode, String number, String message) {
        Map<String, Object> body = new HashMap<>();
        body.put("device", device.getId());
        // enabled sets lost mode and tracking together. userText is true only for a non-empty
        // message, so a null or empty message sends false.
        body.put("lostModeEnabled", enabled);
        body.put("trackingEnabled", enabled);
        body.put("passcode", passcode);
        body.put("ownerNbr", number);
        body.put("text", message);
        body.put("userText", message != null && !message.isEmpty());
        return fmip("lostDevice", body);
    }
}

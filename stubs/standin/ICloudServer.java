package standin;

import android.app.ActivityThread;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.teltelio.findip.managers.AppleServiceManager;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in on this machine for iCloud's web services (sign-in, account login, device finding) and
 * for the promo server's findip.php, which always refuses. Accounts and devices come from
 * stubs/standin/accounts.json; play sound and lost mode change the devices it holds. It also plays
 * iCloud's device-image host, answering every device-image path with stubs/standin/device.png.
 * start() points the app at it: AppleServiceManager.HOST_PROPERTY for iCloud, http.proxyHost and
 * http.proxyPort for the promo server's address, and Picasso's default instance for the images.
 */
public class ICloudServer {

    static final String DATA = "stubs/standin/accounts.json";
    static final String IMAGE = "stubs/standin/device.png";

    private static boolean imagesPointed;

    private final HttpServer server;
    private final JsonArray accounts;
    private final byte[] image;
    private final Map<String, JsonObject> signInTokens = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();

    private ICloudServer() throws IOException {
        try (FileReader reader = new FileReader(DATA)) {
            accounts = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("accounts");
        }
        image = Files.readAllBytes(Paths.get(IMAGE));
        // Fixes are stored by age, so that the devices' statuses read as the data file says.
        for (JsonElement account : accounts) {
            for (JsonElement device : account.getAsJsonObject().getAsJsonArray("devices")) {
                JsonElement location = device.getAsJsonObject().get("location");
                if (location.isJsonObject()) {
                    JsonObject fix = location.getAsJsonObject();
                    fix.addProperty("timeStamp", System.currentTimeMillis() - fix.remove("minutesAgo").getAsLong() * 60000);
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/appleauth/auth/signin", handler(new Route() {
            @Override
            public int handle(HttpExchange exchange, JsonObject body, JsonObject answer) {
                JsonObject account = find(accounts, "appleId", body.get("accountName"));
                // A matching password alone signs in here; iCloud also asks accounts with
                // two-factor authentication for a code.
                if (account == null || !account.get("password").equals(body.get("password"))) {
                    return 401;
                }
                String token = UUID.randomUUID().toString();
                signInTokens.put(token, account);
                exchange.getResponseHeaders().add("X-Apple-Session-Token", token);
                return 200;
            }
        }));
        server.createContext("/setup/ws/1/accountLogin", handler(new Route() {
            @Override
            public int handle(HttpExchange exchange, JsonObject body, JsonObject answer) {
                JsonObject account = signInTokens.remove(body.get("dsWebAuthToken").getAsString());
                if (account == null) {
                    return 450;
                }
                String session = UUID.randomUUID().toString();
                sessions.put(session, account);
                // The session lasts as long as this server here, whereas iCloud's web-auth token
                // expires.
                exchange.getResponseHeaders().add("Set-Cookie", "X-APPLE-WEBAUTH-TOKEN=" + session + "; Path=/");
                JsonObject findMe = new JsonObject();
                // Find My requests come back to this same server, where iCloud names a separate
                // host for the findme service.
                findMe.addProperty("url", "http://" + exchange.getRequestHeaders().getFirst("Host"));
                findMe.addProperty("status", account.get("findMe").getAsBoolean() ? "active" : "inactive");
                JsonObject webServices = new JsonObject();
                webServices.add("findme", findMe);
                JsonObject dsInfo = new JsonObject();
                dsInfo.add("dsid", account.get("dsid"));
                answer.add("dsInfo", dsInfo);
                answer.add("webservices", webServices);
                return 200;
            }
        }));
        server.createContext("/fmipservice/client/web/", handler(new Route() {
            @Override
            public int handle(HttpExchange exchange, JsonObject body, JsonObject answer) {
                String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
                JsonObject account = sessions.get(cookie.replaceFirst(".*X-APPLE-WEBAUTH-TOKEN=([^;]*).*", "$1"));
                if (account == null) {
                    return 450;
                }
                String path = exchange.getRequestURI().getPath();
                String action = path.substring(path.lastIndexOf('/') + 1);
                JsonArray devices = account.getAsJsonArray("devices");
                if (action.equals("playSound") || action.equals("lostDevice")) {
                    JsonObject device = find(devices, "id", body.get("device"));
                    if (device == null) {
                        return 404;
                    }
                    if (action.equals("playSound")) {
                        JsonObject sound = new JsonObject();
                        sound.addProperty("statusCode", "200");
                        sound.addProperty("createTimestamp", System.currentTimeMillis());
                        // Only records the request on the stored device; iCloud makes the device
                        // itself play a sound.
                        device.add("snd", sound);
                    } else {
                        // Only changes the stored device; iCloud locks the device itself.
                        device.add("lostModeEnabled", body.get("lostModeEnabled"));
                        device.add("lostDevice", body);
                    }
                } else if (!action.equals("initClient") && !action.equals("refreshClient")) {
                    return 404;
                }
                answer.addProperty("statusCode", "200");
                answer.add("content", devices);
                return 200;
            }
        }));
        server.createContext("/findip.php", handler(new Route() {
            @Override
            public int handle(HttpExchange exchange, JsonObject body, JsonObject answer) {
                answer.addProperty("code", "");
                return 200;
            }
        }));
        server.createContext("/fmipmobile/deviceImages-4.0/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, 200, "image/png", image);
            }
        });
        server.start();
    }

    public static ICloudServer start() throws IOException {
        ICloudServer standIn = new ICloudServer();
        int port = standIn.server.getAddress().getPort();
        System.setProperty(AppleServiceManager.HOST_PROPERTY, "http://127.0.0.1:" + port + "/");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        if (!imagesPointed) {
            // Picasso's default instance, set up once: each image's path is asked of the stand-in
            // at the address that the latest start() has set.
            Picasso.setSingletonInstance(new Picasso.Builder(ActivityThread.currentApplication()).downloader(new Downloader() {
                @Override
                public Response load(Uri uri, int networkPolicy) throws IOException {
                    URL image = new URL(System.getProperty(AppleServiceManager.HOST_PROPERTY) + uri.getPath().substring(1));
                    return new Response(image.openStream(), false, -1);
                }

                @Override
                public void shutdown() {
                }
            }).build());
            imagesPointed = true;
        }
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized JsonObject device(String id) {
        for (JsonElement account : accounts) {
            JsonObject device = find(account.getAsJsonObject().getAsJsonArray("devices"), "id", new JsonPrimitive(id));
            if (device != null) {
                return device;
            }
        }
        return null;
    }

    static JsonObject find(JsonArray items, String key, JsonElement value) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(key).equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    interface Route {
        // Fills the answer and returns the HTTP status.
        int handle(HttpExchange exchange, JsonObject body, JsonObject answer);
    }

    private HttpHandler handler(final Route route) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
                JsonObject answer = new JsonObject();
                int status;
                synchronized (ICloudServer.this) {
                    status = route.handle(exchange, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(), answer);
                }
                send(exchange, status, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

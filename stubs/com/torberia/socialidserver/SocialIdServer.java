// Stands in for the SocialId web API server: an HTTP server in this process on 127.0.0.1 that
// answers the OAuth token grants, the current user and the push device calls the SocialId client
// sends, from the users, tokens and devices it keeps in memory.
package com.torberia.socialidserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public final class SocialIdServer {

    /** A SocialId user as the server holds it. */
    public static final class Account {
        public final int id;
        public final String email;
        public final String name;
        final String password;
        final String publicToken = UUID.randomUUID().toString();
        final Date signedUpAt = new Date();
        Date signedInAt;

        Account(int id, String email, String name, String password) {
            this.id = id;
            this.email = email;
            this.name = name;
            this.password = password;
        }
    }

    private static final class Grant {
        final Account account; // null for a login app token
        long expiresAt;

        Grant(Account account, long expiresAt) {
            this.account = account;
            this.expiresAt = expiresAt;
        }
    }

    private static final class Failure extends RuntimeException {
        final int status;
        final String challenge;

        Failure(int status, String challenge) {
            this.status = status;
            this.challenge = challenge;
        }
    }

    private static final long TOKEN_LIFETIME_S = 7200;
    private static final String PROVIDERS = "facebook gplus twitter linkedin";
    // The e-mail of the one test identity the Facebook and Google+ stand-ins sign in (stubs/com/facebook,
    // stubs/com/google/android/gms): job-board users, the first with its social account linked, the second not.
    private static final Map<String, String> PROVIDER_EMAILS = new HashMap<>();
    static {
        PROVIDER_EMAILS.put("facebook", "ana.souza@exemplo.com.br");
        PROVIDER_EMAILS.put("gplus", "bruno.lima@exemplo.com.br");
    }

    private static HttpServer sServer;
    private static final Map<String, String> sClients = new HashMap<>();        // app id -> client secret
    private static final List<Account> sAccounts = new ArrayList<>();
    private static final Map<String, Account> sProviderLogins = new HashMap<>(); // provider:token[:secret]
    private static final Map<String, Grant> sAccessTokens = new HashMap<>();
    private static final Map<String, Account> sRefreshTokens = new HashMap<>();
    private static final Map<String, String> sDevices = new HashMap<>();        // device id -> push token
    private static final Map<String, Integer> sDeviceUsers = new HashMap<>();   // device id -> user id

    private SocialIdServer() {}

    /**
     * Starts the server once per class loader, accepts the client credentials given and points
     * SocialIdApi at it through the socialid.* system properties. Returns the port.
     */
    public static synchronized int start(String loginAppId, String loginAppClientSecret) throws IOException {
        if (sServer == null) {
            sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            sServer.createContext("/", SocialIdServer::handle);
            sServer.start();
        }
        sClients.put(loginAppId, loginAppClientSecret);
        int port = sServer.getAddress().getPort();
        System.setProperty("socialid.protocol", "http");
        System.setProperty("socialid.host", "127.0.0.1");
        System.setProperty("socialid.port", String.valueOf(port));
        return port;
    }

    /** Adds a user who signs in with the password grant (by email address). Returns the user id. */
    public static synchronized int addUser(String email, String password, String name) {
        return newAccount(email, name, password).id;
    }

    /** The user an unexpired login user access token belongs to, or null. */
    public static synchronized Account userForToken(String accessToken) {
        Grant grant = sAccessTokens.get(accessToken);
        return grant != null && grant.expiresAt > System.currentTimeMillis() ? grant.account : null;
    }

    /** The id of the user a device was linked to, or null. */
    public static synchronized Integer deviceUser(String deviceId) {
        return sDeviceUsers.get(deviceId);
    }

    /** Ends the lifetime of every access token issued so far; refresh tokens stay valid. */
    public static synchronized void expireAccessTokens() {
        for (Grant grant : sAccessTokens.values()) {
            grant.expiresAt = 0;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = null;
        int status = 200;
        try {
            synchronized (SocialIdServer.class) {
                String body = read(exchange.getRequestBody());
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                switch (exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()) {
                    case "POST /v2/marketing/oauth/token.json":
                        answer = token(auth, params(body));
                        break;
                    case "GET /v2/marketing/login/users/me.json":
                        answer = userJson(bearer(auth, true), params(exchange.getRequestURI().getRawQuery()).get("fields"));
                        break;
                    case "POST /v2/marketing/push_notifications/devices.json":
                        bearer(auth, false);
                        answer = createDevice(new JSONObject(body).getJSONObject("device"));
                        status = 201;
                        break;
                    case "POST /v2/marketing/push_notifications/devices/link_to.json":
                        String deviceId = new JSONObject(body).getJSONObject("device_link").optString("device_id");
                        Account account = bearer(auth, true);
                        if (!sDevices.containsKey(deviceId)) {
                            throw new Failure(404, null);
                        }
                        sDeviceUsers.put(deviceId, account.id);
                        status = 204;
                        break;
                    default:
                        throw new Failure(404, null);
                }
            }
        } catch (Failure failure) {
            // A failure answers with its status and, for 401, a challenge header, but never with a
            // body; OAuth 2.0 token errors carry a JSON body that names the error, such as
            // invalid_grant or invalid_client.
            status = failure.status;
            if (failure.challenge != null) {
                exchange.getResponseHeaders().add("WWW-Authenticate", failure.challenge);
            }
        } catch (Exception malformed) {
            status = 400;
        }
        byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        if (answer != null) {
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject token(String auth, Map<String, String> form) throws Exception {
        String[] client = auth != null && auth.startsWith("Basic ")
                ? new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2)
                : new String[0];
        if (client.length != 2 || !client[1].equals(sClients.get(client[0]))) {
            throw new Failure(401, "Basic realm=\"SocialId\"");
        }
        String grantType = String.valueOf(form.get("grant_type"));
        Account account;
        switch (grantType) {
            case "client_credentials":
                return issue(null);
            case "password":
                account = null;
                for (Account candidate : sAccounts) {
                    if (candidate.email.equals(form.get("email_address")) || candidate.email.equals(form.get("username"))) {
                        account = candidate;
                    }
                }
                if (account == null || account.password == null || !account.password.equals(form.get("password"))) {
                    throw new Failure(400, null);
                }
                break;
            case "refresh_token":
                account = sRefreshTokens.remove(form.get("refresh_token"));
                if (account == null) {
                    throw new Failure(400, null);
                }
                break;
            case "provider_credentials":
                String provider = form.get("provider");
                String providerToken = form.get("access_token");
                if (provider == null || !PROVIDERS.contains(provider) || providerToken == null || providerToken.isEmpty()) {
                    throw new Failure(422, null);
                }
                String key = provider + ":" + providerToken + ":" + form.get("access_secret");
                account = sProviderLogins.get(key);
                if (account == null) {
                    int id = sAccounts.size() + 1;
                    account = newAccount(PROVIDER_EMAILS.getOrDefault(provider, "usuario" + id + "." + provider + "@example.com"), "Usuário " + id, null);
                    sProviderLogins.put(key, account);
                }
                break;
            default:
                throw new Failure(422, null);
        }
        account.signedInAt = new Date();
        return issue(account);
    }

    private static JSONObject issue(Account account) throws Exception {
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        sAccessTokens.put(accessToken, new Grant(account, System.currentTimeMillis() + TOKEN_LIFETIME_S * 1000));
        JSONObject json = new JSONObject().put("access_token", accessToken).put("token_type", "bearer")
                .put("expires_in", TOKEN_LIFETIME_S);
        if (account != null) {
            String refreshToken = UUID.randomUUID().toString().replace("-", "");
            sRefreshTokens.put(refreshToken, account);
            json.put("refresh_token", refreshToken);
        }
        return json;
    }

    /** The account of a valid Bearer token: a login user token if user, else a login app token. */
    private static Account bearer(String auth, boolean user) {
        Grant grant = auth != null && auth.startsWith("Bearer ") ? sAccessTokens.get(auth.substring(7)) : null;
        if (grant == null || (grant.account != null) != user) {
            throw new Failure(401, "Bearer error=\"invalid_token\", error_description=\"the access token is invalid\"");
        }
        if (grant.expiresAt <= System.currentTimeMillis()) {
            throw new Failure(401, "Bearer error=\"invalid_token\", error_description=\"the access token is expired\"");
        }
        return grant.account;
    }

    private static JSONObject userJson(Account account, String fields) throws Exception {
        String[][] values = {{"display_name", account.name}, {"picture_url", ""}, {"current_location", ""},
                {"verified_email", account.email}};
        JSONObject profile = new JSONObject();
        for (String[] field : values) {
            if (fields == null || Arrays.asList(fields.split(",")).contains(field[0])) {
                profile.put(field[0], field[1]);
            }
        }
        return new JSONObject().put("id", account.id).put("token", account.publicToken)
                .put("signed_up_at", date(account.signedUpAt)).put("signed_in_at", date(account.signedInAt))
                .put("profile", profile);
    }

    private static JSONObject createDevice(JSONObject device) throws Exception {
        String pushToken = device.optString("token");
        if (pushToken.isEmpty()) {
            throw new Failure(422, null);
        }
        String id = null;
        for (Map.Entry<String, String> known : sDevices.entrySet()) {
            if (known.getValue().equals(pushToken)) {
                id = known.getKey();
            }
        }
        if (id == null) {
            id = String.valueOf(sDevices.size() + 1);
            sDevices.put(id, pushToken);
        }
        return new JSONObject().put("id", id);
    }

    private static Account newAccount(String email, String name, String password) {
        Account account = new Account(sAccounts.size() + 1, email, name, password);
        sAccounts.add(account);
        return account;
    }

    private static String date(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return date == null ? null : format.format(date);
    }

    private static Map<String, String> params(String encoded) throws Exception {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}

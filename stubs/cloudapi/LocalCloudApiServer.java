package cloudapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's own cloud API (the sync backend the Retrofit interface
 * SyncRestInterface talks to), which can't be had. A small HTTP server on this machine's
 * loopback, all in memory: accounts (sign-up, login, logout, profile, password and e-mail change, 2FA with
 * TOTP, a minimal app version answered with 490), the devices logged in (their keys), personal
 * and team key sets, the bulk sync store of every vault type, teams (trial creation, invites,
 * members, trial extension, checkout page, invite link, deactivation) and the records shared with
 * them. It also answers the
 * password-breach range API as a plain stand-in that knows no breached passwords.
 * It stores what the app sends and returns it. Paths are the ones SyncRestInterface names.
 *
 * Start: {@code LocalCloudApiServer server = LocalCloudApiServer.start();} then point the app at
 * it with the system property {@code sync.api.base.url} = {@code server.baseUrl()} (RetrofitHelper
 * reads it). {@code java cloudapi.LocalCloudApiServer [port]} runs it on its own.
 */
public final class LocalCloudApiServer {

    public static final String BASE_URL_PROPERTY = "sync.api.base.url";
    private static final String PREFIX = "/api/v1/";

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    /** email -> account */
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    /** device token -> device record {id, user_id, name, platform, app_version, token} */
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private int nextDeviceId = 1;
    /** The X-DEVICE-PLATFORM values of desktop apps; the app sends "Google". */
    private static final List<String> DESKTOP_PLATFORMS = java.util.Arrays.asList("Windows", "macOS", "Linux");
    /** owner ("user:<id>" or "team:<id>") -> type -> id -> item */
    private final Map<String, Map<String, Map<Long, JsonObject>>> vaults = new LinkedHashMap<>();
    /** team id -> team record */
    private final Map<Integer, JsonObject> teams = new LinkedHashMap<>();
    private int nextUserId = 1;
    private int nextTeamId = 1;
    private long nextItemId = 1;
    /** Lowest X-DEVICE-APP-VERSION served; older clients get 490. Null serves every version. */
    private volatile String minimalAppVersion;

    private LocalCloudApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static LocalCloudApiServer start() throws IOException {
        return start(0);
    }

    public static LocalCloudApiServer start(int port) throws IOException {
        LocalCloudApiServer s = new LocalCloudApiServer(port);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        LocalCloudApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(s.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public void setMinimalAppVersion(String version) {
        minimalAppVersion = version;
    }

    /**
     * Ends the trial of the account's team now, as its fourteen days would (the run that checks the
     * expiry sets it); an account without a team gets its Pro trial ended.
     */
    public synchronized void endTrialOf(String email) {
        JsonObject team = teamOf(accounts.get(email));
        (team != null ? team : accounts.get(email)).addProperty("trial_until", Instant.now().minusSeconds(60).toString());
    }

    /** The settings the account's devices sent last (null when none): read by the run that checks it. */
    public synchronized JsonObject settingsOf(String email) {
        JsonObject account = accounts.get(email);
        return account == null || !account.has("settings") ? null : account.getAsJsonObject("settings");
    }

    /** How many times the account asked for the desktop app's link by mail: read by the run that checks it. */
    public synchronized int quickImportMailsOf(String email) {
        JsonObject account = accounts.get(email);
        return account == null || !account.has("quick_import_mails") ? 0 : account.get("quick_import_mails").getAsInt();
    }

    /** The survey answers the account sent since it was last offered (null when never offered): read by the run that checks it. */
    public synchronized JsonArray surveyOf(String email) {
        JsonObject account = accounts.get(email);
        return account == null || !account.has("customer_survey") ? null : account.getAsJsonArray("customer_survey");
    }

    /** What the server holds for an account (null when unknown): read by the run that checks it. */
    public synchronized JsonObject vaultOf(String email) {
        JsonObject account = accounts.get(email);
        if (account == null) return null;
        return gson.toJsonTree(vault("user:" + account.get("user_id").getAsInt())).getAsJsonObject();
    }

    /** The emails of the account's team, invited ones included: read by the run that checks it. */
    public synchronized java.util.List<String> teamMembersOf(String email) {
        java.util.List<String> emails = new java.util.ArrayList<>();
        JsonObject team = teamOf(accounts.get(email));
        if (team != null) for (JsonElement m : team.getAsJsonArray("members")) emails.add(m.getAsJsonObject().get("email").getAsString());
        return emails;
    }

    /** What the server holds for the account's team (null when it has none): read by the run that checks it. */
    public synchronized JsonObject teamVaultOf(String email) {
        JsonObject team = teamOf(accounts.get(email));
        return team == null ? null : gson.toJsonTree(vault("team:" + team.get("id").getAsInt())).getAsJsonObject();
    }

    // ---------------------------------------------------------------------------------------

    private static final class Reply {
        final int code;
        final String body;
        /** Seconds for a Retry-After header, or null. */
        Integer retryAfter;
        /** A Location header (a redirect), or null. */
        String location;

        Reply(int code, Object body) {
            this.code = code;
            this.body = body == null ? "" : body instanceof String ? (String) body : new Gson().toJson(body);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String body = readBody(exchange.getRequestBody());
            synchronized (this) {
                reply = route(exchange, body);
            }
        } catch (RuntimeException e) {
            reply = new Reply(400, error(String.valueOf(e.getMessage())));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        if (reply.retryAfter != null) exchange.getResponseHeaders().add("Retry-After", String.valueOf(reply.retryAfter));
        if (reply.location != null) exchange.getResponseHeaders().add("Location", reply.location);
        exchange.sendResponseHeaders(reply.code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private Reply route(HttpExchange exchange, String body) {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        // plain stand-in of the password-breach range API (pwned.api.base.url): no breached hashes known
        if (path.startsWith("/range/") && method.equals("GET")) return new Reply(200, "");
        if (!path.startsWith(PREFIX)) return new Reply(404, detail("Not found."));
        path = path.substring(PREFIX.length());
        if (!path.endsWith("/")) path = path + "/";
        String version = exchange.getRequestHeaders().getFirst("X-DEVICE-APP-VERSION");
        if (minimalAppVersion != null && compareVersions(version, minimalAppVersion) < 0) {
            JsonObject o = new JsonObject();
            o.addProperty("minimal_version", minimalAppVersion);
            o.addProperty("detail", "Please update the application.");
            return new Reply(490, o);
        }
        JsonObject in = body.isEmpty() ? new JsonObject() : parse(body);

        // calls without a device token
        if (path.equals("account/register/") && method.equals("POST")) return register(in);
        if (path.equals("account/register/srp/") && method.equals("POST")) return register(in);
        // a Google/Apple sign-in token (or an enterprise one) names the account in place of its e-mail
        if (path.startsWith("account/login/") && str(in, "username").isEmpty()) in.addProperty("username", str(in, "firebase_token").isEmpty() ? ssoDomainTokens.getOrDefault(str(in, "sso_token"), "") : ssoTokenEmail(str(in, "firebase_token")));
        if (path.equals("account/login/") && method.equals("POST")) return login(in, exchange, null);
        if (path.equals("account/login/srp/challenge/") && method.equals("POST")) return srpChallenge(accounts.get(str(in, "username")));
        if (path.equals("account/login/srp/proof/") && method.equals("POST")) return srpProof(in, exchange);
        // plain stand-in of an enterprise identity provider's sign-in page (featureflags.ApiClient):
        // it signs the e-mail in at once and hands the app a one-time token for it
        if (path.equals("sso/idp/") && method.equals("GET")) {
            String query = exchange.getRequestURI().getQuery();
            String email = query == null || !query.startsWith("email=") ? "" : java.net.URLDecoder.decode(query.substring(6), StandardCharsets.UTF_8);
            String oneToken = newToken();
            ssoOneTokens.put(oneToken, email);
            Reply reply = new Reply(302, null);
            reply.location = "ssoclient://signed-in?one_token=" + oneToken;
            return reply;
        }
        if (path.equals("account/sso/detect/") && method.equals("POST")) return ssoDetect(in);
        // the enterprise exchange: the page's one-time token for the account's single sign-on token
        if (path.equals("sso/token/") && method.equals("POST")) {
            String email = ssoOneTokens.remove(str(in, "one_token"));
            if (email == null) return new Reply(400, detail("Invalid sign-in token."));
            if (!accounts.containsKey(email)) return new Reply(404, detail("No account with this email."));
            JsonObject out = new JsonObject();
            out.addProperty("token", newToken());
            ssoDomainTokens.put(out.get("token").getAsString(), email);
            return new Reply(200, out);
        }
        // no mail is sent: the reset is only accepted for an existing account
        if (path.equals("account/reset-password/") && method.equals("POST")) {
            return accounts.containsKey(str(in, "email")) ? new Reply(200, new JsonObject()) : new Reply(400, error("No account with this email."));
        }

        JsonObject device = deviceOf(exchange);
        if (device == null) return new Reply(401, detail("Invalid token."));
        JsonObject account = accountById(device.get("user_id").getAsInt());
        if (account == null) return new Reply(401, detail("Invalid token."));
        String query = exchange.getRequestURI().getQuery();
        // a team that requires two-factor authentication syncs only with members who have it on
        JsonObject ownTeam = teamOf(account);
        if (path.startsWith("sync/") && ownTeam != null && ownTeam.get("require_two_factor_auth").getAsBoolean()
                && !account.get("two_factor").getAsBoolean()) {
            return new Reply(487, detail("Two factor auth should be set up before sync."));
        }

        switch (method + " " + path) {
            case "POST account/logout/":
                devices.remove(device.get("token").getAsString());
                return new Reply(204, null);
            case "GET account/":
                return new Reply(200, bulkAccount(account));
            case "POST account/customer-survey/":
                // the rate-us survey was offered: its answers follow
                account.add("customer_survey", new JsonArray());
                return new Reply(204, null);
            case "POST account/customer-survey/interactions/":
                if (!account.has("customer_survey")) return new Reply(400, error("No survey was offered."));
                account.getAsJsonArray("customer_survey").add(in);
                return new Reply(201, null);
            case "POST account/quick-import-promo-email/":
                // no mail goes out here: the request is counted for the account
                account.addProperty("quick_import_mails", quickImportMailsOf(account.get("email").getAsString()) + 1);
                return new Reply(204, null);
            case "POST account/verify-email/":
                // no mail goes out here: the request is kept, the address stays unconfirmed
                account.addProperty("verification_email_requested", true);
                return new Reply(204, null);
            case "PUT account/settings/":
                account.add("settings", in);
                return new Reply(200, in);
            case "PUT account/password/":
                return changePassword(account, in);
            case "POST account/2fa/totp/":
                return registerTotp(account);
            case "POST account/2fa/enable/":
                return enableTwoFactor(account, in);
            case "POST account/2fa/disable/":
                return disableTwoFactor(account, in);
            case "POST account/2fa/authy/":
                account.addProperty("phone", in.has("phone") ? in.get("phone").getAsString() : "");
                return new Reply(200, new JsonObject());
            case "GET account/keyset/":
                return account.has("keyset") ? new Reply(200, account.get("keyset")) : new Reply(404, detail("Not found."));
            case "POST account/keyset/":
                if (account.has("keyset")) return new Reply(400, error("Key set already exists."));
                account.add("keyset", in);
                return new Reply(201, in);
            case "POST account/public-key/":
                // the sending device's key for its team's multi-key
                device.addProperty("public_key", str(in, "public_key"));
                device.addProperty("public_key_generated_at", now());
                return new Reply(201, in);
            case "DELETE account/history/":
                vault(ownerOf(account)).remove("history");
                return new Reply(204, null);
            case "GET account/centrifugo-token/":
                JsonObject token = new JsonObject();
                token.addProperty("token", newToken());
                return new Reply(200, token);
            case "GET sync/bulk/":
                return new Reply(200, bulkGet(account, query));
            case "POST sync/bulk/":
                return new Reply(200, bulkPost(account, in));
            case "POST team/trial/":
                return createTeam(account, in);
            case "GET team/key/":
                return teamKey(account);
            case "POST team/key/":
                return postTeamKey(account, in);
            case "GET team/members/keys/":
                return new Reply(200, memberKeys(account, null));
            case "GET team/members/online/":
                return onlineMembers(account);
            case "GET team/members/devices/public-keys/":
                return teamPublicKeys(account);
            case "GET team/members/":
                return teamOf(account) == null ? new Reply(404, detail("No team.")) : new Reply(200, teamOf(account).get("members"));
            case "POST team/invites/":
                return invite(account, in);
            case "POST team/trial/extension/":
                return extendTrial(account);
            case "POST account/trial/extension/":
                return extendProTrial(account);
            case "PUT team/2fa/":
                return teamTwoFactor(account, in);
            case "POST team/checkout-url/":
                return checkout(account);
            case "GET account/srp/salt/":
                return srpSalt(account);
            case "POST account/security-token/":
                return securityToken(account, in, null);
            case "POST account/security-token/srp/challenge/":
                return srpChallenge(account);
            case "POST account/security-token/srp/proof/":
                return srpSecurityToken(account, in);
            case "POST account/migrate-to-new-crypto/":
                return migrateToNewCrypto(account, in);
            case "POST account/crypto/regenerate/":
                return cryptoRegenerate(account);
            case "POST account/password/recovery/":
                return recoverPassword(account, device, in);
            case "GET account/devices/":
                return new Reply(200, devicesOf(account, device));
            case "GET account/devices/not-updated/":
                return notUpdatedDevices(account, device, query);
            case "GET team/members/not-updated/":
                return notUpdatedMembers(account, device, query);
            default:
                break;
        }
        if (method.equals("GET") && path.matches("team/members/\\d+/keys/")) {
            return new Reply(200, memberKeys(account, Integer.valueOf(path.split("/")[2])));
        }
        if (method.equals("POST") && path.matches("team/members/\\d+/key/")) {
            return postMemberKey(account, Integer.valueOf(path.split("/")[2]), in);
        }
        if (method.equals("GET") && path.matches("team/members/\\d+/avatar/")) {
            return new Reply(404, detail("Not found."));
        }
        if (method.equals("DELETE") && path.matches("account/devices/\\d+/")) {
            int id = Integer.parseInt(path.split("/")[2]);
            boolean removed = devices.values().removeIf(d -> d.get("id").getAsInt() == id && d.get("user_id").equals(account.get("user_id")));
            return removed ? new Reply(204, null) : new Reply(404, detail("Not found."));
        }
        if (method.equals("PUT") && path.equals("account/email/")) return changeEmail(account, in);
        Reply teamData = teamDataRoute(method + " " + path, account, in);
        if (teamData != null) return teamData;
        return new Reply(404, detail("Not found."));
    }

    // --- team data: invite link, shared records, deactivation -------------------------------

    /** Vault type (the table name a bulk sync posts) -> its name in the full-data answers. */
    private static final String[][] FULL_DATA_NAMES = {
            {"ssh_config", "ssh_configs"}, {"telnet_config", "telnet_configs"}, {"identity", "identities"},
            {"ssh_key", "ssh_keys"}, {"proxy", "proxies"}, {"snippet", "snippets"}, {"tag", "tags"},
            {"package", "packages"}};

    private static String fullDataName(String type) {
        for (String[] n : FULL_DATA_NAMES) if (n[0].equals(type)) return n[1];
        return type;
    }

    private static String vaultType(String fullDataName) {
        for (String[] n : FULL_DATA_NAMES) if (n[1].equals(fullDataName)) return n[0];
        return fullDataName;
    }

    private Reply teamDataRoute(String call, JsonObject account, JsonObject in) {
        JsonObject team = teamOf(account);
        switch (call) {
            case "POST team/invite-link/": {
                if (team == null) return new Reply(400, detail("No team."));
                JsonObject out = new JsonObject();
                out.addProperty("url", baseUrl() + "invite/" + team.get("id").getAsInt() + "/" + newToken());
                return new Reply(200, out);
            }
            case "GET team/shared-data/": {
                if (team == null) return new Reply(403, detail("No team."));
                JsonObject out = new JsonObject();
                for (Map.Entry<String, Map<Long, JsonObject>> type : vault("team:" + team.get("id").getAsInt()).entrySet()) {
                    JsonArray items = new JsonArray();
                    for (JsonObject item : type.getValue().values()) if (!item.has("deleted")) items.add(item);
                    out.add(fullDataName(type.getKey()), items);
                }
                return new Reply(200, out);
            }
            case "POST team/deactivate/": {
                if (team == null) return new Reply(400, error("No team."));
                if (!team.get("owner_id").equals(account.get("user_id"))) return new Reply(403, detail("Only the owner can deactivate the team."));
                JsonObject objects = in.has("terminal_objects") ? in.getAsJsonObject("terminal_objects") : new JsonObject();
                for (Map.Entry<String, JsonElement> e : objects.entrySet()) {
                    if (!e.getValue().isJsonArray()) continue;
                    for (JsonElement el : e.getValue().getAsJsonArray()) {
                        JsonObject item = el.getAsJsonObject().deepCopy();
                        long id = nextItemId++;
                        item.addProperty("id", id);
                        item.addProperty("is_shared", false);
                        item.addProperty("updated_at", now());
                        vault(ownerOf(account)).computeIfAbsent(vaultType(e.getKey()), k -> new LinkedHashMap<>()).put(id, item);
                    }
                }
                vaults.remove("team:" + team.get("id").getAsInt());
                teams.values().remove(team);
                return new Reply(200, bulkAccount(account));
            }
            default:
                return null;
        }
    }

    // --- accounts -------------------------------------------------------------------------

    private Reply register(JsonObject in) {
        String email = str(in, "email");
        String password = str(in, "password");
        boolean srp = in.has("verifier");
        if (email.isEmpty() || (password.isEmpty() && !srp)) return new Reply(400, error("Email and password are required."));
        if (accounts.containsKey(email)) return new Reply(400, error("User with this email already exists."));
        JsonObject account = new JsonObject();
        account.addProperty("user_id", nextUserId++);
        account.addProperty("email", email);
        if (srp) {
            // an SRP sign-up keeps the salt and verifier; the REST login's hash is checked against them
            account.addProperty("srp_salt", str(in, "salt"));
            account.addProperty("srp_identifier", email);
            account.addProperty("verifier", str(in, "verifier"));
        } else {
            account.addProperty("password", password);
        }
        account.addProperty("salt", randomBase64(16));
        account.addProperty("hmac_salt", randomBase64(16));
        account.addProperty("plan_type", "Free");
        account.addProperty("two_factor", false);
        accounts.put(email, account);
        return new Reply(201, bulkAccount(account));
    }

    /** Wrong passwords in a row, per e-mail: the fifth blocks that e-mail's logins for a minute. */
    private static final int MAX_FAILED_LOGINS = 5;
    private static final int LOGIN_BLOCK_SECONDS = 60;
    private final Map<String, Integer> failedLogins = new HashMap<>();
    private final Map<String, Long> blockedUntil = new HashMap<>();

    private static Reply blocked(int seconds) {
        Reply reply = new Reply(429, detail("Too many attempts. Try again later."));
        reply.retryAfter = seconds;
        return reply;
    }

    /** The REST login (srpProof null: the password hash is checked) or the end of an SRP login (whether the client's proof held). */
    private Reply login(JsonObject in, HttpExchange exchange, Boolean srpProof) {
        String email = str(in, "username");
        long blockedFor = blockedUntil.getOrDefault(email, 0L) - System.currentTimeMillis();
        if (blockedFor > 0) return blocked((int) ((blockedFor + 999) / 1000));
        JsonObject account = accounts.get(email);
        if (account == null || !(srpProof != null ? srpProof : passwordMatches(account, str(in, "password")))) {
            if (failedLogins.merge(email, 1, Integer::sum) < MAX_FAILED_LOGINS) {
                return new Reply(401, detail("Email or password is incorrect."));
            }
            failedLogins.remove(email);
            blockedUntil.put(email, System.currentTimeMillis() + LOGIN_BLOCK_SECONDS * 1000L);
            return blocked(LOGIN_BLOCK_SECONDS);
        }
        failedLogins.remove(email);
        if (account.get("two_factor").getAsBoolean()) {
            String otp = str(in, "otp");
            if (otp.isEmpty()) {
                JsonObject o = new JsonObject();
                JsonArray messages = new JsonArray();
                messages.add("OTP is required.");
                o.add("otp", messages);
                return new Reply(401, o);
            }
            if (!Totp.verify(account.get("totp_secret").getAsString(), otp, System.currentTimeMillis())) {
                JsonObject o = new JsonObject();
                JsonArray messages = new JsonArray();
                messages.add("Invalid OTP token.");
                o.add("otp", messages);
                return new Reply(401, o);
            }
        }
        String token = newToken();
        JsonObject device = new JsonObject();
        device.addProperty("id", nextDeviceId++);
        device.addProperty("token", token);
        device.addProperty("user_id", account.get("user_id").getAsInt());
        device.addProperty("name", str(in, "device_name"));
        String platform = exchange.getRequestHeaders().getFirst("X-DEVICE-PLATFORM");
        device.addProperty("platform", platform == null ? "" : platform);
        String version = exchange.getRequestHeaders().getFirst("X-DEVICE-APP-VERSION");
        device.addProperty("app_version", version == null ? "" : version);
        device.addProperty("created_at", Instant.now().toString());
        devices.put(token, device);
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        out.addProperty("salt", account.get("salt").getAsString());
        out.addProperty("hmac_salt", account.get("hmac_salt").getAsString());
        if (account.has("keyset")) out.add("personal_keyset", account.get("keyset"));
        out.add("bulk_account", bulkAccount(account));
        return new Reply(200, out);
    }

    /**
     * The REST login sends the hex SHA-256 of the password; an SRP account's verifier is the one the
     * app's SRP client derives from those hash bytes under the account's salt and e-mail.
     */
    private static boolean passwordMatches(JsonObject account, String hash) {
        if (account.has("password")) return account.get("password").getAsString().equals(hash);
        if (hash.length() % 2 != 0) return false;
        byte[] raw = new byte[hash.length() / 2];
        for (int i = 0; i < raw.length; i++) raw[i] = (byte) Integer.parseInt(hash.substring(2 * i, 2 * i + 2), 16);
        com.valmenex.termius.libtermius.srp.ClientSession session = new com.valmenex.termius.libtermius.srp.ClientSession();
        boolean configured = session.configure(account.get("srp_identifier").getAsString(),
                new String(raw, StandardCharsets.UTF_8), Base64.getDecoder().decode(account.get("srp_salt").getAsString()), 1);
        boolean matches = configured && account.get("verifier").getAsString().equals(session.generateVerifier());
        session.dispose();
        return matches;
    }

    // --- the sign-in over SRP-6a (what the app's gRPC sign-in client asks, here over HTTP) --------

    /**
     * A Google/Apple sign-in token of the stand-in sign-in services (base64 of "provider|e-mail"):
     * an e-mail with an account is to sign in (with its password), a new one to sign up.
     */
    private Reply ssoDetect(JsonObject in) {
        String email = ssoTokenEmail(str(in, "token"));
        if (email.isEmpty()) return new Reply(400, detail("Invalid sign-in token."));
        JsonObject out = new JsonObject();
        out.addProperty("action", accounts.containsKey(email) ? "sign_in" : "sign_up");
        out.addProperty("email", email);
        out.addProperty("has_password", accounts.containsKey(email));
        return new Reply(200, out);
    }

    /** The e-mail a Google/Apple sign-in token of the stand-ins names, or "" for none. */
    private static String ssoTokenEmail(String token) {
        try {
            String[] parts = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8).split("\\|", 2);
            return parts.length == 2 ? parts[1] : "";
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** one-time token of the identity-provider page -> the e-mail it signed in */
    private final Map<String, String> ssoOneTokens = new HashMap<>();

    /** enterprise single sign-on token -> the e-mail of its account */
    private final Map<String, String> ssoDomainTokens = new HashMap<>();

    /** email -> the server side of its SRP login in progress */
    private final Map<String, org.bouncycastle.crypto.agreement.srp.SRP6Server> srpLogins = new HashMap<>();

    /** The server's public value from the account's verifier; an account without one (REST sign-up) is told to use the REST login (409). */
    private Reply srpChallenge(JsonObject account) {
        if (account == null) return new Reply(401, detail("Email or password is incorrect."));
        if (!account.has("verifier")) return new Reply(409, detail("Use the REST login."));
        org.bouncycastle.crypto.agreement.srp.SRP6Server srp = new org.bouncycastle.crypto.agreement.srp.SRP6Server();
        srp.init(org.bouncycastle.crypto.agreement.srp.SRP6StandardGroups.rfc5054_2048,
                new java.math.BigInteger(account.get("verifier").getAsString(), 16), new org.bouncycastle.crypto.digests.SHA256Digest(), random);
        JsonObject out = new JsonObject();
        out.addProperty("public_data", srp.generateServerCredentials().toString(16));
        out.add("salt", account.get("srp_salt"));
        out.add("identifier", account.get("srp_identifier"));
        srpLogins.put(account.get("email").getAsString(), srp);
        return new Reply(200, out);
    }

    /**
     * Checks the client's proof (counted as a login, wrong ones as wrong passwords), then answers the
     * server's proof and the device's API key sealed with AES-256-GCM under HMAC-SHA256(session salt,
     * session key), with the account in the sign-in reply's form.
     */
    private Reply srpProof(JsonObject in, HttpExchange exchange) {
        org.bouncycastle.crypto.agreement.srp.SRP6Server srp = srpLogins.get(str(in, "username"));
        java.math.BigInteger serverProof = srpServerProof(str(in, "username"), in);
        Reply reply = login(in, exchange, serverProof != null);
        if (reply.code != 200) return reply;
        JsonObject session = parse(reply.body);
        try {
            byte[] sessionSalt = new byte[16];
            random.nextBytes(sessionSalt);
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(sessionSalt, "HmacSHA256"));
            byte[] key = mac.doFinal(srp.calculateSessionKey().toByteArray());
            byte[] nonce = new byte[12];
            random.nextBytes(nonce);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"), new javax.crypto.spec.GCMParameterSpec(128, nonce));
            byte[] sealed = cipher.doFinal(session.get("token").getAsString().getBytes(StandardCharsets.UTF_8));
            byte[] apiKey = new byte[nonce.length + sealed.length];
            System.arraycopy(nonce, 0, apiKey, 0, nonce.length);
            System.arraycopy(sealed, 0, apiKey, nonce.length, sealed.length);
            JsonObject out = new JsonObject();
            out.addProperty("server_proof", serverProof.toString(16));
            out.addProperty("encrypted_api_key", Base64.getEncoder().encodeToString(apiKey));
            out.add("salt", session.get("salt"));
            out.add("hmac_salt", session.get("hmac_salt"));
            out.addProperty("session_salt", Base64.getEncoder().encodeToString(sessionSalt));
            out.add("bulk_account", signInAccount(accounts.get(str(in, "username")), session.getAsJsonObject("bulk_account")));
            return new Reply(200, out);
        } catch (java.security.GeneralSecurityException | org.bouncycastle.crypto.CryptoException e) {
            return new Reply(500, detail(String.valueOf(e.getMessage())));
        }
    }

    /** The server's proof when the client's proof for the e-mail's SRP exchange holds, else null; the exchange ends. */
    private java.math.BigInteger srpServerProof(String email, JsonObject in) {
        org.bouncycastle.crypto.agreement.srp.SRP6Server srp = srpLogins.remove(email);
        try {
            srp.calculateSecret(new java.math.BigInteger(str(in, "public_value"), 16));
            return srp.verifyClientEvidenceMessage(new java.math.BigInteger(str(in, "client_proof"), 16)) ? srp.calculateServerEvidenceMessage() : null;
        } catch (org.bouncycastle.crypto.CryptoException | RuntimeException e) {
            return null;
        }
    }

    /** The security token of the route below for an SRP proof of the password (what the gRPC security-token client asks). */
    private Reply srpSecurityToken(JsonObject account, JsonObject in) {
        java.math.BigInteger serverProof = srpServerProof(account.get("email").getAsString(), in);
        Reply reply = securityToken(account, in, serverProof != null);
        if (reply.code != 200) return reply;
        JsonObject out = parse(reply.body);
        out.addProperty("server_proof", serverProof.toString(16));
        return new Reply(200, out);
    }

    /** The account endpoint's answer in the sign-in reply's form (app.auth.models.BulkAccount). */
    private static JsonObject signInAccount(JsonObject account, JsonObject bulk) {
        JsonObject user = bulk.getAsJsonObject("account");
        JsonObject period = user.has("current_period") ? user.getAsJsonObject("current_period") : null;
        JsonObject a = new JsonObject();
        a.add("id", user.get("user_id"));
        a.add("level", user.get("plan_type"));
        a.add("username", user.get("email"));
        a.addProperty("isActive", true);
        a.add("isOtpEnabled", user.get("two_factor_auth"));
        JsonObject toggles = new JsonObject();
        toggles.add("flags", new JsonArray());
        a.add("featureToggles", toggles);
        if (period != null) {
            JsonObject p = new JsonObject();
            p.add("startDate", period.get("from"));
            p.add("endDate", period.get("until"));
            a.add("currentPeriod", p);
        }
        JsonObject out = new JsonObject();
        out.add("account", a);
        if (!bulk.has("team") && account.has("trial_until")) {
            JsonObject trial = new JsonObject();
            trial.add("endDate", account.get("trial_until"));
            out.add("trial", trial);
        }
        if (bulk.has("team")) {
            JsonObject team = bulk.getAsJsonObject("team");
            JsonObject t = new JsonObject();
            t.add("id", team.get("id"));
            t.add("name", team.get("name"));
            t.add("createdAt", team.get("created_at"));
            t.add("memberCount", team.get("slots_count"));
            t.add("ownerId", team.get("owner_id"));
            t.add("role", team.get("role"));
            out.add("team", t);
        }
        return out;
    }

    private Reply changePassword(JsonObject account, JsonObject in) {
        if (!passwordMatches(account, str(in, "old_password"))) {
            return new Reply(400, error("Current password is incorrect."));
        }
        if (account.get("two_factor").getAsBoolean()
                && !Totp.verify(account.get("totp_secret").getAsString(), str(in, "otp"), System.currentTimeMillis())) {
            JsonObject o = new JsonObject();
            JsonArray messages = new JsonArray();
            messages.add("Invalid OTP token.");
            o.add("otp", messages);
            return new Reply(401, o);
        }
        account.remove("verifier");
        account.addProperty("password", str(in, "new_password"));
        // other devices have to log in again with the new password
        devices.values().removeIf(d -> d.get("user_id").equals(account.get("user_id")) && !d.get("token").getAsString().equals(str(in, "keep_token")));
        return new Reply(200, new JsonObject());
    }

    /** A new sign-in e-mail, confirmed with the password and, with 2FA on, its code. */
    private Reply changeEmail(JsonObject account, JsonObject in) {
        if (!securityTokenValid(account, str(in, "security_token"))) {
            JsonObject o = new JsonObject();
            JsonArray messages = new JsonArray();
            messages.add("The security token is invalid or expired.");
            o.add("security_token", messages);
            return new Reply(400, o);
        }
        if (account.get("two_factor").getAsBoolean()
                && !Totp.verify(account.get("totp_secret").getAsString(), str(in, "otp"), System.currentTimeMillis())) {
            JsonObject o = new JsonObject();
            JsonArray messages = new JsonArray();
            messages.add("Invalid OTP token.");
            o.add("otp", messages);
            return new Reply(401, o);
        }
        String email = str(in, "email");
        if (email.isEmpty() || accounts.containsKey(email)) {
            JsonObject o = new JsonObject();
            JsonArray messages = new JsonArray();
            messages.add("This e-mail can not be used.");
            o.add("email", messages);
            return new Reply(400, o);
        }
        accounts.remove(account.get("email").getAsString());
        account.addProperty("email", email);
        accounts.put(email, account);
        account.remove("security_token");
        return new Reply(200, new JsonObject());
    }

    /** First step of turning 2FA on: a new secret the user puts in the authenticator app. */
    private Reply registerTotp(JsonObject account) {
        if (account.get("two_factor").getAsBoolean()) return new Reply(400, error("2FA is already enabled."));
        String secret = Totp.newSecret(random);
        account.addProperty("pending_totp_secret", secret);
        JsonObject out = new JsonObject();
        out.addProperty("secret", secret);
        out.addProperty("link", "otpauth://totp/" + account.get("email").getAsString() + "?secret=" + secret);
        out.addProperty("code", secret);
        return new Reply(200, out);
    }

    /** Second step: a code from the authenticator proves it holds the secret. */
    private Reply enableTwoFactor(JsonObject account, JsonObject in) {
        if (!account.has("pending_totp_secret")) return new Reply(400, error("No 2FA setup in progress."));
        String secret = account.get("pending_totp_secret").getAsString();
        if (!Totp.verify(secret, str(in, "otp"), System.currentTimeMillis())) return new Reply(400, error("Invalid OTP token."));
        account.remove("pending_totp_secret");
        account.addProperty("totp_secret", secret);
        account.addProperty("two_factor", true);
        return new Reply(200, bulkAccount(account));
    }

    private Reply disableTwoFactor(JsonObject account, JsonObject in) {
        if (!account.get("two_factor").getAsBoolean()) return new Reply(400, error("2FA is not enabled."));
        if (!Totp.verify(account.get("totp_secret").getAsString(), str(in, "otp"), System.currentTimeMillis())) {
            return new Reply(400, error("Invalid OTP token."));
        }
        account.addProperty("two_factor", false);
        account.remove("totp_secret");
        return new Reply(200, bulkAccount(account));
    }

    private JsonObject bulkAccount(JsonObject account) {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", account.get("user_id").getAsInt());
        user.addProperty("email", account.get("email").getAsString());
        user.addProperty("plan_type", account.get("plan_type").getAsString());
        user.addProperty("now", Instant.now().toString());
        user.addProperty("two_factor_auth", account.get("two_factor").getAsBoolean());
        JsonObject team = teamOf(account);
        // a team is on its trial (no payment is taken here); the owner sees the trial, members
        // the team, and an account without a team the free plan
        boolean owner = team != null && team.get("owner_id").equals(account.get("user_id"));
        // an account without a team whose Pro trial ran ends on the free plan, shown the Pro-trial expiry screens
        boolean proTrial = team == null && account.has("trial_until");
        user.addProperty("user_type", team == null ? (proTrial ? "Trial" : "Free") : owner ? "Trial" : "Team member");
        if (proTrial) {
            JsonObject period = new JsonObject();
            period.add("until", account.get("trial_until"));
            user.add("current_period", period);
            if (Instant.parse(account.get("trial_until").getAsString()).isBefore(Instant.now())) {
                user.addProperty("expired_screen_type", "TRIAL");
            }
        }
        if (team != null) {
            JsonObject period = new JsonObject();
            period.add("from", team.get("created_at"));
            period.add("until", team.get("trial_until"));
            user.add("current_period", period);
            // an ended trial: the owner is shown the team-trial expiry screens, members the team's
            if (Instant.parse(team.get("trial_until").getAsString()).isBefore(Instant.now())) {
                user.addProperty("expired_screen_type", owner ? "TRIAL_TEAM_OWNER" : "TEAM_MEMBER");
            }
        }
        user.addProperty("team", team != null);
        // the account's feature toggles: one on the old encryption is offered the move to the new one
        JsonObject toggles = new JsonObject();
        JsonArray flags = new JsonArray();
        if (!account.has("verifier")) flags.add("new_crypto_migration_available");
        toggles.add("flags", flags);
        user.add("feature_toggles", toggles);
        JsonObject promotions = new JsonObject();
        promotions.addProperty("has_desktop_device", devices.values().stream().anyMatch(d -> d.get("user_id").equals(account.get("user_id"))
                && DESKTOP_PLATFORMS.contains(d.get("platform").getAsString())));
        user.add("promotions", promotions);
        // Pro features are on while the team's trial, or the account's own Pro trial, runs
        JsonElement trialUntil = team != null ? team.get("trial_until") : account.get("trial_until");
        user.addProperty("pro_mode", trialUntil != null && Instant.parse(trialUntil.getAsString()).isAfter(Instant.now()));
        JsonObject out = new JsonObject();
        out.add("account", user);
        if (team != null) {
            JsonObject t = new JsonObject();
            for (String k : new String[]{"id", "name", "owner_id", "owner_email", "require_two_factor_auth", "created_at", "trial_until", "slots_count"}) {
                if (team.has(k)) t.add(k, team.get(k));
            }
            t.addProperty("is_owner", owner);
            t.addProperty("role", roleOf(team, account));
            out.add("team", t);
        }
        return out;
    }

    // --- bulk sync --------------------------------------------------------------------------

    private Map<String, Map<Long, JsonObject>> vault(String owner) {
        return vaults.computeIfAbsent(owner, k -> new LinkedHashMap<>());
    }

    private String ownerOf(JsonObject account) {
        return "user:" + account.get("user_id").getAsInt();
    }

    /** Items changed after ?last_synced=... (all when absent), of the user and of the team. */
    private JsonObject bulkGet(JsonObject account, String query) {
        String since = null;
        if (query != null) {
            for (String p : query.split("&")) if (p.startsWith("last_synced=")) since = p.substring(12);
        }
        JsonObject out = new JsonObject();
        List<String> owners = new ArrayList<>();
        owners.add(ownerOf(account));
        JsonObject team = teamOf(account);
        if (team != null) owners.add("team:" + team.get("id").getAsInt());
        JsonObject deleted = new JsonObject();
        for (String owner : owners) {
            for (Map.Entry<String, Map<Long, JsonObject>> type : vault(owner).entrySet()) {
                JsonArray items = out.has(type.getKey()) ? out.getAsJsonArray(type.getKey()) : new JsonArray();
                JsonArray gone = deleted.has(type.getKey()) ? deleted.getAsJsonArray(type.getKey()) : new JsonArray();
                for (JsonObject item : type.getValue().values()) {
                    if (since != null && item.get("updated_at").getAsString().compareTo(since) <= 0) continue;
                    if (item.has("deleted")) gone.add(item.get("id"));
                    else items.add(item);
                }
                out.add(type.getKey(), items);
                deleted.add(type.getKey(), gone);
            }
        }
        out.add("deleted_sets", deleted);
        out.addProperty("now", now());
        return out;
    }

    /**
     * Body: {"<type>": [item...], "delete_sets": {"<type>": [id...]}}. An item without "id" is new;
     * a shared item (is_shared) goes to the team vault. Answers the stored items with their ids.
     */
    private JsonObject bulkPost(JsonObject account, JsonObject in) {
        JsonObject out = new JsonObject();
        JsonObject team = teamOf(account);
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            JsonArray stored = new JsonArray();
            for (JsonElement el : e.getValue().getAsJsonArray()) {
                JsonObject item = el.getAsJsonObject().deepCopy();
                boolean shared = item.has("is_shared") && item.get("is_shared").getAsBoolean() && team != null;
                String owner = shared ? "team:" + team.get("id").getAsInt() : ownerOf(account);
                Long id = item.has("id") && !item.get("id").isJsonNull() && item.get("id").getAsLong() > 0 ? item.get("id").getAsLong() : null;
                if (id == null) {
                    id = nextItemId++;
                } else {
                    // an item that moves between the personal and the team vault
                    for (String o : new String[]{ownerOf(account), team == null ? "" : "team:" + team.get("id").getAsInt()}) {
                        if (!o.equals(owner) && vaults.containsKey(o) && vault(o).containsKey(e.getKey())) vault(o).get(e.getKey()).remove(id);
                    }
                }
                item.addProperty("id", id);
                item.addProperty("updated_at", now());
                JsonElement localId = item.remove("local_id");
                vault(owner).computeIfAbsent(e.getKey(), k -> new LinkedHashMap<>()).put(id, item);
                JsonObject answer = item.deepCopy();
                if (localId != null) answer.add("local_id", localId);
                stored.add(answer);
            }
            out.add(e.getKey(), stored);
        }
        if (in.has("delete_sets")) {
            for (Map.Entry<String, JsonElement> e : in.getAsJsonObject("delete_sets").entrySet()) {
                for (JsonElement id : e.getValue().getAsJsonArray()) {
                    for (Map<String, Map<Long, JsonObject>> v : vaults.values()) {
                        JsonObject item = v.getOrDefault(e.getKey(), new LinkedHashMap<>()).get(id.getAsLong());
                        if (item != null) {
                            item.addProperty("deleted", true);
                            item.addProperty("updated_at", now());
                        }
                    }
                }
            }
        }
        out.addProperty("now", now());
        return out;
    }

    // --- teams ------------------------------------------------------------------------------

    private JsonObject teamOf(JsonObject account) {
        for (JsonObject team : teams.values()) {
            for (JsonElement m : team.getAsJsonArray("members")) {
                JsonObject member = m.getAsJsonObject();
                if (member.get("email").getAsString().equals(account.get("email").getAsString())
                        && member.get("status").getAsString().equals("accepted")) {
                    return team;
                }
            }
        }
        return null;
    }

    private String roleOf(JsonObject team, JsonObject account) {
        for (JsonElement m : team.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("email").getAsString().equals(account.get("email").getAsString())) {
                return m.getAsJsonObject().get("role").getAsString();
            }
        }
        return "";
    }

    private Reply createTeam(JsonObject account, JsonObject in) {
        if (teamOf(account) != null) return new Reply(400, error("You are already in a team."));
        JsonObject team = new JsonObject();
        int id = nextTeamId++;
        team.addProperty("id", id);
        team.addProperty("name", str(in, "name"));
        team.addProperty("owner_id", account.get("user_id").getAsInt());
        team.addProperty("owner_email", account.get("email").getAsString());
        team.addProperty("require_two_factor_auth", false);
        team.addProperty("created_at", Instant.now().toString());
        team.addProperty("trial_until", Instant.now().plusSeconds(14L * 24 * 3600).toString());
        // the seats a trial team has
        team.addProperty("slots_count", 10);
        JsonArray members = new JsonArray();
        members.add(member(account.get("email").getAsString(), "Owner", "accepted", account.get("user_id").getAsInt()));
        team.add("members", members);
        teams.put(id, team);
        if (in.has("members")) {
            for (JsonElement m : in.getAsJsonArray("members")) addInvite(team, str(m.getAsJsonObject(), "email"), "Member");
        }
        return new Reply(201, bulkAccount(account));
    }

    private JsonObject member(String email, String role, String status, Integer userId) {
        JsonObject m = new JsonObject();
        m.addProperty("email", email);
        m.addProperty("role", role);
        m.addProperty("status", status);
        if (userId != null) m.addProperty("user_id", userId);
        return m;
    }

    private void addInvite(JsonObject team, String email, String role) {
        JsonObject invitee = accounts.get(email);
        // a registered user joins at once; an unknown email stays invited
        team.getAsJsonArray("members").add(member(email, role, invitee != null && teamOf(invitee) == null ? "accepted" : "invited",
                invitee == null ? null : invitee.get("user_id").getAsInt()));
    }

    private Reply invite(JsonObject account, JsonObject in) {
        JsonObject team = teamOf(account);
        if (team == null) return new Reply(404, detail("No team."));
        if (!team.get("owner_id").equals(account.get("user_id"))) return new Reply(403, detail("Only the owner can invite."));
        String email = str(in, "email");
        for (JsonElement m : team.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("email").getAsString().equals(email)) {
                // the app reads the first message under "email"
                JsonObject o = new JsonObject();
                JsonArray messages = new JsonArray();
                messages.add(email + " is already in the team.");
                o.add("email", messages);
                return new Reply(400, o);
            }
        }
        addInvite(team, email, in.has("role") ? str(in, "role") : "Member");
        return new Reply(201, team.get("members"));
    }

    /** The owner may extend the trial once, by a week. */
    private Reply extendTrial(JsonObject account) {
        JsonObject team = teamOf(account);
        if (team == null) return new Reply(404, detail("No team."));
        if (!team.get("owner_id").equals(account.get("user_id"))) return new Reply(403, detail("Only the owner can do this."));
        if (team.has("trial_extended")) return new Reply(400, error("The trial was already extended."));
        team.addProperty("trial_extended", true);
        team.addProperty("trial_until", Instant.parse(team.get("trial_until").getAsString()).plusSeconds(7L * 24 * 3600).toString());
        JsonObject out = new JsonObject();
        out.addProperty("valid_until", team.get("trial_until").getAsString());
        out.addProperty("days", 7);
        return new Reply(200, out);
    }

    /** An ended Pro trial may be extended once, by a week from now. */
    private Reply extendProTrial(JsonObject account) {
        if (!account.has("trial_until")) return new Reply(404, detail("No Pro trial."));
        if (account.has("trial_extended")) return new Reply(400, error("The trial was already extended."));
        account.addProperty("trial_extended", true);
        account.addProperty("trial_until", Instant.now().plusSeconds(7L * 24 * 3600).toString());
        JsonObject out = new JsonObject();
        out.addProperty("valid_until", account.get("trial_until").getAsString());
        out.addProperty("days", 7);
        return new Reply(200, out);
    }

    private Reply teamTwoFactor(JsonObject account, JsonObject in) {
        JsonObject team = teamOf(account);
        if (team == null) return new Reply(404, detail("No team."));
        if (!team.get("owner_id").equals(account.get("user_id"))) return new Reply(403, detail("Only the owner can do this."));
        team.addProperty("require_two_factor_auth", in.has("require_two_factor_auth") && in.get("require_two_factor_auth").getAsBoolean());
        return new Reply(200, bulkAccount(account));
    }

    private Reply teamKey(JsonObject account) {
        JsonObject team = teamOf(account);
        if (team == null || !team.has("keys") || !team.getAsJsonObject("keys").has(account.get("user_id").getAsString())) {
            return new Reply(404, detail("Not found."));
        }
        return new Reply(200, team.getAsJsonObject("keys").get(account.get("user_id").getAsString()));
    }

    private Reply postTeamKey(JsonObject account, JsonObject in) {
        JsonObject team = teamOf(account);
        if (team == null) return new Reply(404, detail("No team."));
        if (!team.has("keys")) team.add("keys", new JsonObject());
        JsonObject key = new JsonObject();
        key.addProperty("encrypted_key", str(in, "encrypted_key"));
        JsonObject with = new JsonObject();
        with.addProperty("public_key", account.has("keyset") ? str(account.getAsJsonObject("keyset"), "public_key") : "");
        key.add("encrypted_with", with);
        team.getAsJsonObject("keys").add(account.get("user_id").getAsString(), key);
        return new Reply(201, key);
    }

    /** The team key sealed by the owner for one member: that member's GET team/key/ returns it. */
    private Reply postMemberKey(JsonObject account, int memberId, JsonObject in) {
        JsonObject team = teamOf(account);
        if (team == null) return new Reply(404, detail("No team."));
        if (!team.has("keys")) team.add("keys", new JsonObject());
        JsonObject key = new JsonObject();
        key.addProperty("encrypted_key", str(in, "encrypted_key"));
        JsonObject with = new JsonObject();
        with.addProperty("public_key", account.has("keyset") ? str(account.getAsJsonObject("keyset"), "public_key") : "");
        key.add("encrypted_with", with);
        team.getAsJsonObject("keys").add(String.valueOf(memberId), key);
        return new Reply(201, key);
    }

    private JsonObject memberKeys(JsonObject account, Integer memberId) {
        JsonArray objects = new JsonArray();
        JsonObject team = teamOf(account);
        if (team != null) {
            for (JsonElement m : team.getAsJsonArray("members")) {
                JsonObject member = m.getAsJsonObject();
                if (!member.has("user_id") || (memberId != null && memberId != member.get("user_id").getAsInt())) continue;
                JsonObject other = accountById(member.get("user_id").getAsInt());
                if (other == null || !other.has("keyset")) continue;
                JsonObject o = new JsonObject();
                o.addProperty("user_id", member.get("user_id").getAsInt());
                o.addProperty("email", member.get("email").getAsString());
                o.addProperty("public_key", str(other.getAsJsonObject("keyset"), "public_key"));
                objects.add(o);
            }
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("total_count", objects.size());
        JsonObject out = new JsonObject();
        out.add("objects", objects);
        out.add("meta", meta);
        return out;
    }

    private Reply checkout(JsonObject account) {
        JsonObject team = teamOf(account);
        if (team == null) return new Reply(400, error("No team to pay for."));
        if (!team.get("owner_id").equals(account.get("user_id"))) return new Reply(403, detail("Only the owner can buy."));
        // the purchase page itself is not served: payment stays out of reach
        JsonObject out = new JsonObject();
        out.addProperty("url", baseUrl() + "checkout/" + team.get("id").getAsInt());
        return new Reply(200, out);
    }

    // --- helpers ----------------------------------------------------------------------------

    private JsonObject deviceOf(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("DeviceToken ")) return null;
        return devices.get(auth.substring("DeviceToken ".length()));
    }

    private JsonObject accountById(int id) {
        for (JsonObject a : accounts.values()) if (a.get("user_id").getAsInt() == id) return a;
        return null;
    }

    /** Compares dotted versions number by number; a missing version is the lowest. */
    static int compareVersions(String a, String b) {
        if (a == null || a.isEmpty()) return -1;
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private long clock;
    private static final DateTimeFormatter TIME_FORMAT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** Server time, strictly increasing so that last_synced never skips an item. */
    private String now() {
        long t = Math.max(System.currentTimeMillis(), clock + 1);
        clock = t;
        // a fixed width, so that times compare as strings
        return TIME_FORMAT.format(Instant.ofEpochMilli(t));
    }

    private String newToken() {
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private String randomBase64(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return Base64.getEncoder().encodeToString(b);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject parse(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static JsonObject detail(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("detail", text);
        return o;
    }

    private static JsonObject error(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("error", text);
        return o;
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    // --- the move to the new encryption ------------------------------------------------------
    // An account signed up through the REST sign-up keeps the hash of its password: it is on the
    // old encryption. One signed up over SRP (or moved) keeps a salt and verifier instead.

    private static final long SECURITY_TOKEN_SECONDS = 300;

    /** The salt and identifier of the account's verifier; an account on the old encryption gets a new salt for its move. */
    private Reply srpSalt(JsonObject account) {
        if (!account.has("verifier") && !account.has("pending_srp_salt")) account.addProperty("pending_srp_salt", randomBase64(16));
        JsonObject out = new JsonObject();
        out.add("salt", account.get(account.has("verifier") ? "srp_salt" : "pending_srp_salt"));
        out.addProperty("identifier", account.has("verifier") ? account.get("srp_identifier").getAsString() : account.get("email").getAsString());
        return new Reply(200, out);
    }

    /** A short-lived token for the password the login would send (srpProof null) or an SRP proof of it; none while the e-mail's logins are blocked. */
    private Reply securityToken(JsonObject account, JsonObject in, Boolean srpProof) {
        long blockedFor = blockedUntil.getOrDefault(account.get("email").getAsString(), 0L) - System.currentTimeMillis();
        if (blockedFor > 0) return blocked((int) ((blockedFor + 999) / 1000));
        if (!(srpProof != null ? srpProof : passwordMatches(account, str(in, "password")))) return new Reply(400, error("Password is incorrect."));
        String token = newToken();
        account.addProperty("security_token", token);
        account.addProperty("security_token_until", System.currentTimeMillis() + SECURITY_TOKEN_SECONDS * 1000L);
        JsonObject out = new JsonObject();
        out.addProperty("security_token", token);
        return new Reply(200, out);
    }

    /** Keeps the verifier made under the salt handed out, in place of the password hash; 403 once moved. */
    private Reply migrateToNewCrypto(JsonObject account, JsonObject in) {
        if (account.has("verifier")) return new Reply(403, detail("The account already uses the new encryption."));
        boolean tokenValid = account.has("security_token") && account.get("security_token").getAsString().equals(str(in, "security_token"))
                && account.get("security_token_until").getAsLong() > System.currentTimeMillis();
        String salt = Base64.getEncoder().encodeToString(Base64.getMimeDecoder().decode(str(in, "salt")));
        if (!tokenValid || !account.has("pending_srp_salt") || !account.get("pending_srp_salt").getAsString().equals(salt)
                || str(in, "verifier").isEmpty()) {
            JsonObject o = new JsonObject();
            JsonArray messages = new JsonArray();
            messages.add("Invalid security token.");
            o.add("security_token", messages);
            return new Reply(400, o);
        }
        account.remove("security_token");
        account.remove("security_token_until");
        account.remove("pending_srp_salt");
        account.remove("password");
        account.addProperty("srp_salt", salt);
        account.addProperty("srp_identifier", account.get("email").getAsString());
        account.addProperty("verifier", str(in, "verifier"));
        return new Reply(200, new JsonObject());
    }

    private static final long RECOVERY_CODE_SECONDS = 600;

    /**
     * The code the account's recovery mail would carry: six digits, valid ten minutes, the last
     * one asked for. No route sends that mail here (the app names none): the run that checks it
     * reads the code here, as the user would read the mail.
     */
    public synchronized String recoveryCodeFor(String email) {
        JsonObject account = accounts.get(email);
        String code = String.format("%06d", random.nextInt(1_000_000));
        account.addProperty("recovery_code", code);
        account.addProperty("recovery_code_until", System.currentTimeMillis() + RECOVERY_CODE_SECONDS * 1000L);
        return code;
    }

    /** New salts for a password recovery; they become the account's when the recovery is accepted. */
    private Reply cryptoRegenerate(JsonObject account) {
        account.addProperty("pending_salt", randomBase64(16));
        account.addProperty("pending_hmac_salt", randomBase64(16));
        JsonObject out = new JsonObject();
        out.add("salt", account.get("pending_salt"));
        out.add("hmac_salt", account.get("pending_hmac_salt"));
        return new Reply(200, out);
    }

    /**
     * A new password (its hash, as the login sends it) proven by the recovery code, under the salts
     * crypto regeneration handed out, with the account's key set sealed again under it (personal_keyset,
     * kept when it carries its sealed private key). The account's other devices sign in again; this
     * one gets a new token.
     */
    private Reply recoverPassword(JsonObject account, JsonObject device, JsonObject in) {
        JsonObject refused = new JsonObject();
        if (!account.has("recovery_code") || !account.get("recovery_code").getAsString().equals(str(in, "code"))) {
            refused.addProperty("code", "invalid");
            return new Reply(400, refused);
        }
        if (account.get("recovery_code_until").getAsLong() < System.currentTimeMillis()) {
            refused.addProperty("code", "expired");
            return new Reply(400, refused);
        }
        if (!account.has("pending_salt") || !account.get("pending_salt").getAsString().equals(str(in, "salt"))
                || !account.get("pending_hmac_salt").getAsString().equals(str(in, "hmac_salt"))) {
            return new Reply(400, error("Ask for new salts first."));
        }
        if (str(in, "password").isEmpty()) {
            JsonArray messages = new JsonArray();
            messages.add("This field is required.");
            refused.add("password", messages);
            return new Reply(400, refused);
        }
        for (String key : new String[]{"recovery_code", "recovery_code_until", "verifier", "srp_salt", "srp_identifier"}) account.remove(key);
        account.addProperty("password", str(in, "password"));
        account.add("salt", account.remove("pending_salt"));
        account.add("hmac_salt", account.remove("pending_hmac_salt"));
        JsonObject keySet = in.has("personal_keyset") ? in.getAsJsonObject("personal_keyset").deepCopy() : new JsonObject();
        keySet.remove("user_id");
        if (!str(keySet, "encrypted_private_key").isEmpty()) account.add("keyset", keySet);
        devices.values().removeIf(d -> d.get("user_id").equals(account.get("user_id")));
        JsonObject renewed = device.deepCopy();
        renewed.addProperty("token", newToken());
        devices.put(renewed.get("token").getAsString(), renewed);
        JsonObject out = new JsonObject();
        out.add("token", renewed.get("token"));
        out.add("salt", account.get("salt"));
        out.add("hmac_salt", account.get("hmac_salt"));
        return new Reply(200, out);
    }

    /** The account's signed-in devices, the asking one marked current. */
    private JsonArray devicesOf(JsonObject account, JsonObject asking) {
        JsonArray out = new JsonArray();
        for (JsonObject d : devices.values()) {
            if (!d.get("user_id").equals(account.get("user_id"))) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "name", "platform", "app_version", "created_at"}) o.add(k, d.get(k));
            o.addProperty("current", d == asking);
            out.add(o);
        }
        return out;
    }

    /** The user's devices on an app older than the asking device's. */
    private List<JsonObject> olderDevices(int userId, JsonObject asking) {
        List<JsonObject> older = new ArrayList<>();
        for (JsonObject d : devices.values()) {
            if (d.get("user_id").getAsInt() == userId && compareVersions(d.get("app_version").getAsString(), asking.get("app_version").getAsString()) < 0) older.add(d);
        }
        return older;
    }

    private Reply notUpdatedDevices(JsonObject account, JsonObject asking, String query) {
        JsonArray objects = new JsonArray();
        for (JsonObject d : olderDevices(account.get("user_id").getAsInt(), asking)) {
            JsonObject o = new JsonObject();
            o.add("name", d.get("name"));
            o.add("latest_activity", d.get("created_at"));
            objects.add(o);
        }
        return new Reply(200, page(objects, query));
    }

    /** The other members of the owner's team who still use an older app on some device. */
    private Reply notUpdatedMembers(JsonObject account, JsonObject asking, String query) {
        JsonObject team = teamOf(account);
        if (team == null || !team.get("owner_id").equals(account.get("user_id"))) return new Reply(403, detail("Only the team owner may list them."));
        JsonArray objects = new JsonArray();
        for (JsonElement m : team.getAsJsonArray("members")) {
            JsonObject member = accounts.get(m.getAsJsonObject().get("email").getAsString());
            if (member != null && member != account && !olderDevices(member.get("user_id").getAsInt(), asking).isEmpty()) {
                JsonObject o = new JsonObject();
                o.add("email", member.get("email"));
                objects.add(o);
            }
        }
        return new Reply(200, page(objects, query));
    }

    /** ?offset=..&limit=.. of a list, with its whole count. */
    private static JsonObject page(JsonArray objects, String query) {
        int offset = 0;
        int limit = objects.size();
        for (String p : query == null ? new String[0] : query.split("&")) {
            if (p.startsWith("offset=")) offset = Integer.parseInt(p.substring(7));
            if (p.startsWith("limit=")) limit = Integer.parseInt(p.substring(6));
        }
        JsonArray slice = new JsonArray();
        for (int i = offset; i < Math.min(objects.size(), offset + limit); i++) slice.add(objects.get(i));
        JsonObject meta = new JsonObject();
        meta.addProperty("total_count", objects.size());
        JsonObject out = new JsonObject();
        out.add("meta", meta);
        out.add("objects", slice);
        return out;
    }

    /** Whether the account is on the new encryption (an SRP verifier): read by the run that checks it. */
    public synchronized boolean usesNewEncryption(String email) {
        JsonObject account = accounts.get(email);
        return account != null && account.has("verifier");
    }

    /** Whether token is the account's security token (POST account/security-token/) and still valid. */
    private static boolean securityTokenValid(JsonObject account, String token) {
        return account.has("security_token") && account.get("security_token").getAsString().equals(token)
                && account.get("security_token_until").getAsLong() > System.currentTimeMillis();
    }

    /** The team's members, their signed-in devices and the key each device sent (none yet: pending). */
    private Reply teamPublicKeys(JsonObject account) {
        JsonObject team = teamOf(account);
        if (team == null) return new Reply(404, detail("No team."));
        JsonArray users = new JsonArray();
        JsonArray memberDevices = new JsonArray();
        JsonArray keys = new JsonArray();
        for (JsonElement m : team.getAsJsonArray("members")) {
            JsonObject member = m.getAsJsonObject();
            if (!member.has("user_id") || !member.get("status").getAsString().equals("accepted")) continue;
            JsonObject user = new JsonObject();
            user.add("id", member.get("user_id"));
            user.add("email", member.get("email"));
            users.add(user);
            for (JsonObject device : devices.values()) {
                if (!device.get("user_id").equals(member.get("user_id"))) continue;
                JsonObject d = new JsonObject();
                for (String k : new String[]{"id", "user_id", "name"}) d.add(k, device.get(k));
                memberDevices.add(d);
                JsonObject key = new JsonObject();
                key.add("device_id", device.get("id"));
                key.add("public_key", device.get("public_key"));
                key.add("generated_at", device.get("public_key_generated_at"));
                keys.add(key);
            }
        }
        JsonObject out = new JsonObject();
        out.add("users", users);
        out.add("devices", memberDevices);
        out.add("public_keys", keys);
        return new Reply(200, out);
    }

    /** The team's members with a device signed in now, as the realtime presence would list them. */
    private Reply onlineMembers(JsonObject account) {
        JsonObject team = teamOf(account);
        if (team == null) return new Reply(404, detail("No team."));
        JsonArray online = new JsonArray();
        for (JsonElement m : team.getAsJsonArray("members")) {
            JsonObject member = m.getAsJsonObject();
            if (!member.has("user_id") || !member.get("status").getAsString().equals("accepted")) continue;
            for (JsonObject device : devices.values()) {
                if (device.get("user_id").equals(member.get("user_id"))) {
                    JsonObject o = new JsonObject();
                    o.add("user_id", member.get("user_id"));
                    o.add("email", member.get("email"));
                    online.add(o);
                    break;
                }
            }
        }
        return new Reply(200, online);
    }
}

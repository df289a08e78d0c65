// Stand-in for the operator's REST API: a small working replacement on the loopback address, state kept in memory per instance.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import stubs.server.Schedule.Prog;

/**
 * Serves every request of the app (all GET, query parameters, JSON bodies shaped like the app's
 * Gson models) from the shipped data file "stubs/server/api-data.json". Usage:
 * {@code ApiStandIn server = new ApiStandIn().start(); server.baseUrl(); server.stop();}
 * Session: home/init issues a pretoken; every other request carries x-token = md5 hex (lower case)
 * of pretoken + dsid, or is answered with HTTP 403. Business errors are HTTP 200 with
 * success=false, errorCode, errorMessage and userSide=true. Billing (vod/purchase,
 * home/purchaseDevice) is refused unless {@link #paymentAccepted(String)} says otherwise.
 */
public class ApiStandIn {

    private static final Gson GSON = new Gson();
    private static final long HOUR = 60 * Schedule.MINUTE;

    private final JsonObject mData;
    private final JsonObject mConfig;
    private final Schedule mSchedule;
    private final Map<String, JsonObject> mUsers = new LinkedHashMap<>();
    private final Map<Long, JsonObject> mAssets = new LinkedHashMap<>();
    private final Map<String, Session> mByToken = new HashMap<>();
    private final Map<String, Session> mBySecret = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();
    private long mNextId = 1000;
    private HttpServer mServer;
    private ExecutorService mExecutor;
    private String mBaseUrl;

    private static final class Session {
        String id;
        String dsid;
        String deviceName;
        String culture;
        String pretoken;
        String xToken;
        String secret;
        long expiresAt;
        JsonObject user;
    }

    private static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message, null, false, false);
            this.status = status;
            this.code = code;
        }
    }

    public ApiStandIn() {
        try (Reader reader = new InputStreamReader(ApiStandIn.class.getResourceAsStream("/stubs/server/api-data.json"),
                StandardCharsets.UTF_8)) {
            mData = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        mConfig = mData.getAsJsonObject("config");
        mSchedule = new Schedule(mData.getAsJsonArray("channels"), mConfig.get("epgDays").getAsInt());
        long now = System.currentTimeMillis();
        for (JsonElement e : mData.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            for (JsonElement p : user.getAsJsonArray("purchases")) {
                long from = now - p.getAsJsonObject().remove("hoursAgo").getAsLong() * HOUR;
                p.getAsJsonObject().addProperty("from", from);
                p.getAsJsonObject().addProperty("to", from + mConfig.get("rentHours").getAsLong() * HOUR);
            }
            user.add("recordings", new JsonArray());
            mUsers.put(key(str(user, "username")), user);
        }
        for (JsonElement e : mData.getAsJsonObject("vod").getAsJsonArray("assets")) {
            mAssets.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
    }

    /** Starts serving on the loopback address on a free port; returns this. */
    public synchronized ApiStandIn start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        mServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        mServer.createContext("/", this::handle);
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mExecutor);
        mServer.start();
        String host = loopback instanceof Inet6Address ? "[" + loopback.getHostAddress() + "]" : loopback.getHostAddress();
        mBaseUrl = "http://" + host + ":" + mServer.getAddress().getPort() + "/";
        return this;
    }

    /** "http://<loopback address>:<port>/"; the app appends paths such as "home/init". */
    public String baseUrl() {
        return mBaseUrl;
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mExecutor.shutdownNow();
            mServer = null;
        }
    }

    /** Billing: whether the user's payment goes through. The stand-in never takes a payment. */
    protected boolean paymentAccepted(String username) {
        return false;
    }

    /** The lowest app version the config lets run; an older app must update. */
    protected int minAppVersion() {
        return mConfig.get("minAppVersion").getAsInt();
    }

    /** How long a pretoken stays valid before requests with it are answered 403. */
    protected long tokenLifetimeMillis() {
        return mConfig.get("tokenLifetimeMinutes").getAsLong() * Schedule.MINUTE;
    }

    /** Whether a programme (its entry in the data file) may not be streamed: its "blackout" flag. */
    protected boolean blackedOut(JsonObject programme) {
        return flag(programme, "blackout");
    }

    public static void main(String[] args) throws Exception {
        ApiStandIn server = new ApiStandIn().start();
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/stream/") && path.endsWith(".m3u8")) {
                send(ex, 200, "application/vnd.apple.mpegurl", playlist(path.substring(8, path.length() - 5)));
            } else if (mData.getAsJsonObject("pages").has(path.substring(1))) {
                send(ex, 200, "text/html; charset=utf-8", str(mData.getAsJsonObject("pages"), path.substring(1)).getBytes(StandardCharsets.UTF_8));
            } else {
                int status = 200;
                JsonObject body;
                synchronized (this) {
                    try {
                        body = api(path.substring(1), query(ex.getRequestURI().getRawQuery()), ex.getRequestHeaders().getFirst("x-token"));
                    } catch (ApiError e) {
                        status = e.status;
                        body = error(e);
                    } catch (NumberFormatException | java.time.DateTimeException e) {
                        status = 400;
                        body = error(new ApiError(400, "INVALID_PARAMETER", "Invalid parameter: " + e.getMessage()));
                    }
                }
                send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8",
                    GSON.toJson(error(new ApiError(500, "SERVER_ERROR", e.toString()))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private JsonObject api(String path, Map<String, String> q, String xToken) {
        if (path.equals("home/init")) {
            return ok(init(q));
        } else if (path.equals("home/refreshToken")) {
            return ok(refreshToken(q, xToken));
        }
        Session s = xToken == null ? null : mByToken.get(xToken);
        if (s == null) {
            throw new ApiError(403, "INVALID_TOKEN", "Unknown token");
        } else if (System.currentTimeMillis() >= s.expiresAt) {
            throw new ApiError(403, "TOKEN_EXPIRED", "Token expired");
        }
        return ok(switch (path) {
            case "auth/login" -> login(s, q);
            case "auth/logout" -> logout(s);
            case "auth/register" -> register(q);
            case "auth/reset" -> reset(q);
            case "auth/profile" -> profile(s, q);
            case "auth/sendPersonalRecoConsent" -> consent(s, q);
            case "auth/setParentalLocking" -> setParentalLocking(s, q);
            case "auth/setParentalPin" -> changePin(user(s), "parentalPin", q);
            case "auth/setPurchasePin" -> changePin(user(s), "purchasePin", q);
            case "home/getConfig" -> config(s);
            case "home/getStrings" -> strings(q);
            case "home/setCulture" -> setCulture(s, q);
            case "home/listDevices" -> listDevices(s);
            case "home/deleteDevice" -> deleteDevice(s, q);
            case "home/purchaseDevice" -> purchaseDevice(s, q);
            case "home/registerDevice" -> registerDevice(s, q);
            case "home/promo" -> promo(s, q);
            case "television/channels" -> paged(channels(s, q.get("list")), q, ch -> channelItem(ch, s));
            case "television/channelsBrief" -> paged(channels(s, q.get("list")), q, this::channel);
            case "television/epg" -> epg(s, q);
            case "television/detail" -> detail(s, q);
            case "television/getStreamURL" -> streamUrl(s, q);
            case "television/getChannelViewLocks" -> viewLocks(s, q);
            case "television/Categories" -> o("categories", urls(mData.get("tvCategories")));
            case "television/listCustomChMaps" -> listMaps(s);
            case "television/getCustomChMap" -> o("data", ids(order(map(user(s), str(q, "id")))));
            case "television/saveCustomChMap" -> saveMap(s, q);
            case "television/copyCustomChMap" -> copyMap(s, q);
            case "television/deleteCustomChMap" -> deleteMaps(s, q);
            case "television/addProgramRecording" -> addProgramRecording(s, q);
            case "television/addManualRecording" -> addManualRecording(s, q);
            case "television/deleteRecording" -> deleteRecording(s, q);
            case "television/listRecordings" -> listRecordings(s, q);
            case "search/search" -> search(s, q);
            case "vod/home" -> vodHome(s);
            case "vod/categories" -> o("items", List.of(o("id", 200, "name", "VOD", "title", "VOD",
                    "subCategories", urls(mData.getAsJsonObject("vod").get("genres")))));
            case "vod/getAssetsByCategory" -> paged(assetsOf(lng(q, "categoryId")), q, a -> asset(a, s.user));
            case "vod/detail" -> fullAsset(asset(lng(q, "assetId")), s.user);
            case "vod/search" -> paged(searchAssets(str(q, "searchText")), q, a -> asset(a, s.user));
            case "vod/myHistory" -> paged(purchased(user(s), false), q, a -> asset(a, s.user));
            case "vod/myPurchased" -> paged(purchased(user(s), true), q, a -> asset(a, s.user));
            case "vod/myWishlist" -> paged(wishlist(user(s)), q, a -> asset(a, s.user));
            case "vod/addToWishlist" -> wishlistChange(s, q, true);
            case "vod/removeFromWishlist" -> wishlistChange(s, q, false);
            case "vod/purchase" -> purchase(s, q);
            default -> throw new ApiError(404, "NOT_FOUND", "Unknown request " + path);
        });
    }

    // ------------------------------------------------------------------------------------ session

    private JsonObject init(Map<String, String> q) {
        Session s = new Session();
        s.id = UUID.randomUUID().toString();
        s.dsid = str(q, "dsid");
        s.deviceName = q.getOrDefault("deviceName", "Android");
        s.culture = q.getOrDefault("culture", "sk-SK");
        issueToken(s);
        return o("pretoken", s.pretoken, "sessionId", s.id, "tokenExpiration", Instant.ofEpochMilli(s.expiresAt).toString(),
                "tokenRefreshSecret", s.secret);
    }

    private JsonObject refreshToken(Map<String, String> q, String xToken) {
        Session s = mBySecret.get(q.get("tokenRefreshSecret"));
        if (s == null || !s.xToken.equals(xToken)) {
            throw new ApiError(401, "INVALID_TOKEN_REFRESH", "Unknown refresh secret or token");
        }
        issueToken(s);
        return o("pretoken", s.pretoken, "pretokenExpiration", Instant.ofEpochMilli(s.expiresAt).toString(),
                "tokenRefreshSecret", s.secret);
    }

    private void issueToken(Session s) {
        endSession(s);
        s.pretoken = randomHex();
        s.secret = randomHex();
        s.xToken = md5(s.pretoken + s.dsid);
        s.expiresAt = System.currentTimeMillis() + tokenLifetimeMillis();
        mByToken.put(s.xToken, s);
        mBySecret.put(s.secret, s);
    }

    private void endSession(Session s) {
        if (s.xToken != null) {
            mByToken.remove(s.xToken);
            mBySecret.remove(s.secret);
        }
    }

    private JsonObject user(Session s) {
        if (s.user == null) {
            throw fail("LOGIN_REQUIRED", "Please log in first");
        }
        return s.user;
    }

    // --------------------------------------------------------------------------------------- auth

    private JsonObject login(Session s, Map<String, String> q) {
        String name = str(q, "username");
        JsonObject user = mUsers.get(key(name));
        if (user == null) {
            user = mUsers.values().stream().filter(u -> str(u, "email").equalsIgnoreCase(name)).findFirst().orElse(null);
        }
        if (user == null || !str(user, "password").equals(q.get("password"))) {
            throw fail("INVALID_CREDENTIALS", "Wrong user name or password");
        }
        s.user = user;
        if (user.has("culture")) {
            s.culture = str(user, "culture");
        }
        return o("email", str(user, "email"), "atoken", randomHex(), "config", config(s));
    }

    private JsonObject logout(Session s) {
        endSession(s);
        return o();
    }

    private JsonObject register(Map<String, String> q) {
        String name = str(q, "username");
        String email = str(q, "email");
        if (mUsers.containsKey(key(name)) || mUsers.values().stream().anyMatch(u -> str(u, "email").equalsIgnoreCase(email))) {
            throw fail("USER_EXISTS", "An account with this user name or e-mail already exists");
        }
        JsonObject user = mData.getAsJsonObject("newUserDefaults").deepCopy();
        user.addProperty("username", name);
        user.addProperty("email", email);
        user.addProperty("password", str(q, "password"));
        user.addProperty("code", q.get("code"));
        user.add("recordings", new JsonArray());
        for (JsonElement map : user.getAsJsonArray("channelMaps")) {
            map.getAsJsonObject().addProperty("id", "map-" + mNextId++);
        }
        mUsers.put(key(name), user);
        return o();
    }

    private JsonObject reset(Map<String, String> q) {
        String email = str(q, "email");
        if (mUsers.values().stream().noneMatch(u -> str(u, "email").equalsIgnoreCase(email))) {
            throw fail("UNKNOWN_EMAIL", "No account uses this e-mail address");
        }
        return o();
    }

    private JsonObject profile(Session s, Map<String, String> q) {
        JsonObject user = user(s);
        if (!str(user, "password").equals(q.get("oldPassword"))) {
            throw fail("INVALID_CREDENTIALS", "The current password is wrong");
        } else if (str(q, "password").length() < mConfig.get("minPasswordLength").getAsInt()) {
            throw fail("INVALID_FORMAT", "The new password must have at least " + mConfig.get("minPasswordLength") + " characters");
        }
        user.addProperty("password", str(q, "password"));
        return o();
    }

    private JsonObject consent(Session s, Map<String, String> q) {
        user(s).addProperty("consent", bool(q, "consent"));
        return o();
    }

    private JsonObject setParentalLocking(Session s, Map<String, String> q) {
        JsonObject parental = user(s).getAsJsonObject("parental");
        parental.addProperty("enabled", bool(q, "enabled"));
        parental.addProperty("rating", Integer.parseInt(str(q, "rating")));
        parental.addProperty("unrated", bool(q, "unrated"));
        return o();
    }

    private JsonObject changePin(JsonObject user, String field, Map<String, String> q) {
        checkPin(user, field, q.get("oldPin"));
        String pin = str(q, "newPin");
        if (!pin.matches("\\d+")) {
            throw fail("INVALID_FORMAT", "A PIN consists of digits");
        }
        user.addProperty(field, pin);
        return o();
    }

    private static void checkPin(JsonObject user, String field, String pin) {
        if (!str(user, field).equals(pin)) {
            throw fail("INVALID_PIN", "Wrong PIN");
        }
    }

    // --------------------------------------------------------------------------------------- home

    private JsonObject config(Session s) {
        JsonObject user = s.user;
        JsonObject parental = user != null ? user.getAsJsonObject("parental") : null;
        JsonArray modifications = new JsonArray();
        for (Map.Entry<String, JsonElement> e : mData.getAsJsonObject("strings").entrySet()) {
            modifications.add(o("language", e.getKey(), "version", e.getValue().getAsJsonObject().get("version")));
        }
        Boolean consent = user != null && user.has("consent") ? user.get("consent").getAsBoolean() : null;
        return o("parentalSettings", o(
                        "PIH", user != null ? md5(str(user, "parentalPin")) : null,
                        "rating", parental != null ? parental.get("rating") : mConfig.get("anonymousRating"),
                        "unrated", parental != null && flag(parental, "unrated"),
                        "enabled", parental != null && flag(parental, "enabled"),
                        "dsid", s.dsid),
                "allRatings", mConfig.get("allRatings"),
                "stringModifications", modifications,
                "currentCulture", s.culture,
                "profiles", mConfig.get("profiles"),
                "platforms", user != null ? user.get("platforms") : List.of("go"),
                "hideVod", mConfig.get("hideVod"),
                "minAppVersion", minAppVersion(),
                "recordValidUntil", mConfig.get("recordValidUntil"),
                "reco", o("canPersonalize", Boolean.TRUE.equals(consent), "askForPersonalConsent", user != null && consent == null),
                "uefaSeason", mConfig.get("uefaSeason"),
                "aboutUrl", url(str(mConfig, "aboutUrl")), "featuresUrl", url(str(mConfig, "featuresUrl")));
    }

    private JsonObject strings(Map<String, String> q) {
        JsonArray items = new JsonArray();
        JsonObject language = mData.getAsJsonObject("strings").getAsJsonObject(str(q, "language"));
        if (language != null) {
            for (Map.Entry<String, JsonElement> e : language.getAsJsonObject("items").entrySet()) {
                items.add(o("id", e.getKey(), "value", e.getValue()));
            }
        }
        return o("data", items);
    }

    private JsonObject setCulture(Session s, Map<String, String> q) {
        s.culture = str(q, "culture");
        if (s.user != null) {
            s.user.addProperty("culture", s.culture);
        }
        return o();
    }

    private JsonObject listDevices(Session s) {
        JsonObject user = user(s);
        JsonArray items = new JsonArray();
        JsonObject thisDevice = null;
        for (JsonElement d : user.getAsJsonArray("devices")) {
            if (str(d.getAsJsonObject(), "ecid").equals(s.dsid)) {
                thisDevice = d.getAsJsonObject();
            } else {
                items.add(d);
            }
        }
        int remaining = user.get("maxDevices").getAsInt() - user.getAsJsonArray("devices").size();
        return o("items", items, "remainingCount", Math.max(0, remaining), "thisDevice", thisDevice);
    }

    private JsonObject deleteDevice(Session s, Map<String, String> q) {
        JsonObject user = user(s);
        long id = lng(q, "id");
        JsonObject device = find(user.getAsJsonArray("devices"), d -> d.get("id").getAsLong() == id);
        if (device == null) {
            throw fail("NOT_FOUND", "Unknown device");
        }
        user.getAsJsonArray("devices").remove(device);
        user.getAsJsonArray("channelMaps").remove(deviceMap(user, str(device, "ecid")));
        return o();
    }

    private JsonObject registerDevice(Session s, Map<String, String> q) {
        JsonObject user = user(s);
        String ecid = str(q, "ecid");
        String name = q.getOrDefault("name", s.deviceName);
        JsonArray devices = user.getAsJsonArray("devices");
        JsonObject device = find(devices, d -> str(d, "ecid").equals(ecid));
        if (device != null) {
            device.addProperty("name", name);
        } else if (devices.size() >= user.get("maxDevices").getAsInt()) {
            throw fail("DEVICE_MAX_LIMIT", "You have reached the maximum number of devices. Remove a device or buy another one.");
        } else {
            long id = mNextId++;
            devices.add(o("id", id, "ecid", ecid, "name", name));
            JsonObject map = deviceMap(user, ecid);
            if (map != null) {
                map.addProperty("deviceGoId", id);
                map.getAsJsonObject("ottDevice").addProperty("id", Long.toString(id));
            }
        }
        return o();
    }

    private JsonObject purchaseDevice(Session s, Map<String, String> q) {
        JsonObject user = user(s);
        checkPin(user, "purchasePin", q.get("purchasePin"));
        if (!paymentAccepted(str(user, "username"))) {
            throw fail("PAYMENT_REFUSED", "The payment was refused. Nothing was charged.");
        }
        user.addProperty("maxDevices", user.get("maxDevices").getAsInt() + 1);
        return o();
    }

    private JsonObject promo(Session s, Map<String, String> q) {
        int limit = bool(q, "full") ? Integer.MAX_VALUE : 6;
        long now = System.currentTimeMillis();
        JsonArray nowOnTv = new JsonArray();
        List<Prog> playing = new ArrayList<>();
        List<Prog> soon = new ArrayList<>();
        List<Prog> archive = new ArrayList<>();
        for (JsonObject ch : mSchedule.channels()) {
            Prog current = mSchedule.at(ch, now);
            if (flag(ch, "hasLive") && current != null) {
                nowOnTv.add(channelItem(ch, s));
                playing.add(current);
                Prog next = mSchedule.at(ch, current.end);
                if (next != null && next.start < now + 3 * HOUR) {
                    soon.add(next);
                }
            }
            List<Prog> past = mSchedule.between(ch, now - Schedule.DAY, now);
            past.removeIf(p -> !archived(p, now));
            archive.addAll(past.subList(Math.max(0, past.size() - 2), past.size()));
        }
        List<JsonObject> vod = new ArrayList<>(mAssets.values());
        vod.sort(Comparator.comparingInt((JsonObject a) -> a.get("imdbRating").getAsInt()).reversed());
        return o("banners", o("index", 0, "items", urls(mData.get("banners"))),
                "nowOnTv", o("index", 1, "items", nowOnTv),
                "vodTips", o("index", 2, "items", map(vod.subList(0, Math.min(limit, vod.size())), a -> asset(a, s.user))),
                "tvTips", o("index", 3, "items", tips(soon, limit)),
                "tvReco", o("now", o("index", 0, "items", tips(playing, limit)),
                        "soon", o("index", 1, "items", tips(soon, limit)),
                        "archive", o("index", 3, "items", tips(archive, limit))));
    }

    private JsonArray tips(List<Prog> programs, int limit) {
        return map(programs.subList(0, Math.min(limit, programs.size())), p -> o("id", p.id, "channelId", p.ch.get("channelId"),
                "channelName", p.ch.get("name"), "logoUrl", url(str(p.ch, "logoUrl")), "title", p.title(), "detail", p.tpl.get("description"),
                "img", image(p), "start", p.start, "end", p.end, "parentalRating", p.tpl.get("rating")));
    }

    // --------------------------------------------------------------------------------- television

    private List<JsonObject> channels(Session s, String list) {
        List<JsonObject> all = mSchedule.channels();
        if (list == null || list.equals("all")) {
            return all;
        } else if (list.equals("live")) {
            all.removeIf(ch -> !flag(ch, "hasLive"));
            return all;
        } else if (list.equals("archive")) {
            all.removeIf(ch -> !flag(ch, "hasArchive"));
            return all;
        }
        List<JsonObject> favourites = channelList(s.user == null ? defaultOrder() : order(deviceMap(s.user, s.dsid, s)));
        if (list.equals("favorites_live")) {
            favourites.removeIf(ch -> !flag(ch, "hasLive"));
        }
        return favourites;
    }

    private JsonObject channel(JsonObject ch) {
        return o("channelId", ch.get("channelId"), "name", ch.get("name"), "logoUrl", url(str(ch, "logoUrl")),
                "hasLive", ch.get("hasLive"), "hasArchive", ch.get("hasArchive"), "recordable", ch.get("recordable"),
                "hasTimeshift", ch.get("hasTimeshift"), "protectedPin", ch.get("protectedPin"));
    }

    private JsonObject channelItem(JsonObject ch, Session s) {
        Prog live = mSchedule.at(ch, System.currentTimeMillis());
        Prog next = live == null ? null : mSchedule.at(ch, live.end);
        return o("channel", channel(ch), "live", live == null ? null : program(live, s), "next", next == null ? null : program(next, s));
    }

    /** A programme as the app's ProgramEpg (BaseProgram fields included). */
    private JsonObject program(Prog p, Session s) {
        JsonObject recordable = p.ch.getAsJsonObject("recordable");
        JsonObject r = o("id", p.id, "channelId", p.ch.get("channelId"), "name", p.title(), "start", p.start, "end", p.end,
                "live", p.ch.get("hasLive"), "parentalRating", p.tpl.get("rating"), "shortDescription", p.tpl.get("description"),
                "logoUrl", url(str(p.ch, "logoUrl")),
                "recordingEnabledUntil", o("go", flag(recordable, "go") ? p.end : null, "iptv", flag(recordable, "iptv") ? p.end : null));
        if (flag(p.tpl, "series")) {
            r.addProperty("seriesId", p.ch.get("channelId").getAsLong() + "-" + p.index);
        }
        if (flag(p.ch, "hasArchive")) {
            r.addProperty("archiveFrom", p.end);
            r.addProperty("archiveTo", archiveEnd(p));
        }
        if (s.user != null) {
            r.add("recordings", o("items", map(list(s.user.getAsJsonArray("recordings"),
                    rec -> rec.get("programId").getAsLong() == p.id), this::recording)));
        }
        return r;
    }

    private JsonObject programDetail(Prog p, Session s) {
        JsonObject r = program(p, s);
        r.add("channelName", p.ch.get("name"));
        r.addProperty("channelLogoUrl", url(str(p.ch, "logoUrl")));
        r.add("category", p.tpl.get("category"));
        r.addProperty("imageUrl", image(p));
        r.add("imageUrls", GSON.toJsonTree(List.of(image(p))));
        r.add("longDescription", p.tpl.get("description"));
        if (flag(p.ch, "hasTimeshift")) {
            r.addProperty("timeshift", p.ch.get("timeshiftMinutes").getAsLong() * Schedule.MINUTE);
        }
        for (String people : new String[] {"actors", "directors"}) {
            r.add(people, p.tpl.has(people) ? p.tpl.get(people) : new JsonArray());
        }
        return r;
    }

    private String image(Prog p) {
        return url("/img/program-" + p.ch.get("channelId").getAsLong() + "-" + p.index + ".png");
    }

    private long archiveEnd(Prog p) {
        return p.start + p.ch.get("archiveDays").getAsLong() * Schedule.DAY;
    }

    private boolean archived(Prog p, long now) {
        return flag(p.ch, "hasArchive") && now >= p.end && now <= archiveEnd(p);
    }

    private JsonObject epg(Session s, Map<String, String> q) {
        List<JsonObject> channels = q.get("channelIds") != null ? channelList(q.get("channelIds")) : channels(s, q.get("list"));
        long from = q.containsKey("from") ? lng(q, "from") : mSchedule.midnight(mSchedule.today());
        long to = q.containsKey("to") ? lng(q, "to") : from + Schedule.DAY;
        return paged(channels, q, ch -> o("channel", channel(ch), "programs",
                map(mSchedule.between(ch, from, to), p -> program(p, s))));
    }

    private JsonObject detail(Session s, Map<String, String> q) {
        if (q.get("recordingId") != null) {
            String id = q.get("recordingId");
            JsonObject rec = find(user(s).getAsJsonArray("recordings"), r -> str(r, "id").equals(id));
            if (rec == null) {
                throw fail("NOT_FOUND", "Unknown recording");
            }
            Prog p = mSchedule.byId(rec.get("programId").getAsLong());
            if (p != null) {
                return o("detail", programDetail(p, s));
            }
            return o("detail", o("id", 0, "channelId", rec.get("channelId"), "name", rec.get("title"), "start", rec.get("startTime"),
                    "end", rec.get("endTime"), "channelName", rec.get("channelName"), "channelLogoUrl", rec.get("channelLogo"),
                    "recordings", o("items", List.of(recording(rec)))));
        }
        Prog p = program(q);
        if (p == null) {
            throw fail("NOT_FOUND", "Unknown programme");
        }
        return o("detail", programDetail(p, s));
    }

    /** The programme named by programId, or the one playing now on channelId. */
    private Prog program(Map<String, String> q) {
        if (q.get("programId") != null && lng(q, "programId") > 0) {
            return mSchedule.byId(lng(q, "programId"));
        }
        JsonObject ch = mSchedule.channel(lng(q, "channelId"));
        return ch == null ? null : mSchedule.at(ch, System.currentTimeMillis());
    }

    private JsonObject streamUrl(Session s, Map<String, String> q) {
        JsonObject user = user(s);
        if (find(user.getAsJsonArray("devices"), d -> str(d, "ecid").equals(s.dsid)) == null) {
            throw fail("DEVICE_NOT_REGISTERED", "This device is not registered");
        }
        String service = q.getOrDefault("service", "LIVE");
        long now = System.currentTimeMillis();
        String name;
        JsonObject blackout = null;
        switch (service) {
            case "LIVE", "TIME_SHIFT" -> {
                Prog p = program(q);
                if (p == null || !flag(p.ch, "hasLive") || service.equals("TIME_SHIFT") && !flag(p.ch, "hasTimeshift")) {
                    throw fail("NOT_AVAILABLE", "The channel cannot be watched this way");
                }
                name = "live-" + p.ch.get("channelId").getAsLong() + (service.equals("TIME_SHIFT") ? "-shift" + q.get("timeOffset") : "");
                blackout = blackout(p, user);
            }
            case "ARCHIVE" -> {
                Prog p = program(q);
                if (p == null || !archived(p, now)) {
                    throw fail("NOT_AVAILABLE", "The programme is not in the archive");
                }
                name = "archive-" + p.id;
                blackout = blackout(p, user);
            }
            case "DVR" -> {
                String id = str(q, "id");
                JsonObject rec = find(user.getAsJsonArray("recordings"), r -> str(r, "id").equals(id) && str(r, "platform").equals("go"));
                if (rec == null || now < rec.get("endTime").getAsLong()) {
                    throw fail("NOT_AVAILABLE", "The recording is not ready");
                }
                name = "dvr-" + id;
                Prog p = mSchedule.byId(rec.get("programId").getAsLong());
                blackout = p == null ? null : blackout(p, user);
            }
            case "VOD", "VOD_TRAILER" -> {
                JsonObject asset = asset(lng(q, "id"));
                Long[] purchase = purchase(user, asset.get("id").getAsLong());
                if (service.equals("VOD") ? purchase == null || purchase[1] <= now : !flag(asset, "hasTrailer")) {
                    throw fail(service.equals("VOD") ? "NOT_PURCHASED" : "NOT_AVAILABLE", "The movie is not available to you");
                }
                name = (service.equals("VOD") ? "vod-" : "trailer-") + asset.get("id").getAsLong();
                blackout = o("programId", asset.get("id"), "from", 0, "to", 0, "isOut", false,
                        "parentalLock", locked(user, asset.get("parentalRating").getAsInt()));
            }
            default -> throw fail("INVALID_PARAMETER", "Unknown service " + service);
        }
        return o("url", mBaseUrl + "stream/" + name + ".m3u8?prof=" + q.getOrDefault("prof", "p0"), "offset", 0, "blackout", blackout);
    }

    /**
     * The HLS playlist of a stream named by streamUrl: 10-second segments as long as the programme,
     * the recording, the movie or its trailer (two minutes); a live stream has no end tag and lists
     * its last minute.
     */
    private synchronized byte[] playlist(String name) {
        String type = name.substring(0, name.indexOf('-'));
        String id = name.substring(type.length() + 1);
        long seconds = 60;
        if (type.equals("archive")) {
            Prog p = mSchedule.byId(Long.parseLong(id));
            seconds = (p.end - p.start) / 1000;
        } else if (type.equals("dvr")) {
            for (JsonObject user : mUsers.values()) {
                JsonObject rec = find(user.getAsJsonArray("recordings"), r -> str(r, "id").equals(id));
                if (rec != null) {
                    seconds = (rec.get("endTime").getAsLong() - rec.get("startTime").getAsLong()) / 1000;
                }
            }
        } else if (type.equals("vod")) {
            seconds = asset(Long.parseLong(id)).get("duration").getAsLong() * 60;
        } else if (type.equals("trailer")) {
            seconds = 120;
        }
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n");
        for (long s = 0; s < seconds; s += 10) {
            m3u8.append("#EXTINF:").append(Math.min(10, seconds - s)).append(".0,\n").append(name).append('-').append(s / 10).append(".ts\n");
        }
        if (!type.equals("live")) {
            m3u8.append("#EXT-X-ENDLIST\n");
        }
        return m3u8.toString().getBytes(StandardCharsets.UTF_8);
    }

    private JsonObject blackout(Prog p, JsonObject user) {
        return o("programId", p.id, "from", p.start, "to", p.end, "isOut", blackedOut(p.tpl),
                "parentalLock", locked(user, p.tpl.get("rating").getAsInt()));
    }

    /** The app's rule (BaseProgram.evaluateCanShowContent) seen from the server's stored settings. */
    private static boolean locked(JsonObject user, int rating) {
        if (user == null || !flag(user.getAsJsonObject("parental"), "enabled")) {
            return false;
        }
        JsonObject parental = user.getAsJsonObject("parental");
        return !(parental.get("rating").getAsInt() > rating && !(flag(parental, "unrated") && rating == 0));
    }

    private JsonObject viewLocks(Session s, Map<String, String> q) {
        JsonObject ch = mSchedule.channel(lng(q, "channelId"));
        if (ch == null) {
            throw fail("NOT_FOUND", "Unknown channel");
        }
        JsonArray items = new JsonArray();
        for (Prog p : mSchedule.between(ch, lng(q, "from"), lng(q, "to"))) {
            JsonObject b = blackout(p, s.user);
            if (flag(b, "isOut") || flag(b, "parentalLock")) {
                items.add(b);
            }
        }
        return o("items", items, "currentTime", System.currentTimeMillis());
    }

    // ------------------------------------------------------------------------------- channel maps

    private String defaultOrder() {
        StringBuilder order = new StringBuilder();
        for (JsonObject ch : mSchedule.channels()) {
            order.append(order.length() > 0 ? "," : "").append(ch.get("channelId").getAsLong());
        }
        return order.toString();
    }

    private String order(JsonObject map) {
        return map.has("orderStr") ? str(map, "orderStr") : defaultOrder();
    }

    private JsonObject deviceMap(JsonObject user, String dsid) {
        return find(user.getAsJsonArray("channelMaps"), m -> m.has("ottDevice") && str(m.getAsJsonObject("ottDevice"), "dsid").equals(dsid));
    }

    /** The map of a device of the user, made from the default map when the device has none yet. */
    private JsonObject deviceMap(JsonObject user, String dsid, Session s) {
        JsonObject map = deviceMap(user, dsid);
        if (map == null) {
            JsonObject device = find(user.getAsJsonArray("devices"), d -> str(d, "ecid").equals(dsid));
            JsonObject defaultMap = find(user.getAsJsonArray("channelMaps"), m -> flag(m, "isDefault"));
            map = o("id", "map-" + mNextId++, "name", device != null ? device.get("name") : s.deviceName, "isDefault", false,
                    "deviceGoId", device != null ? device.get("id") : null,
                    "ottDevice", o("id", device != null ? device.get("id").getAsString() : s.id, "dsid", dsid),
                    "orderStr", defaultMap != null ? order(defaultMap) : defaultOrder());
            user.getAsJsonArray("channelMaps").add(map);
        }
        return map;
    }

    private JsonObject map(JsonObject user, String id) {
        JsonObject map = find(user.getAsJsonArray("channelMaps"), m -> str(m, "id").equals(id));
        if (map == null) {
            throw fail("NOT_FOUND", "Unknown channel map");
        }
        return map;
    }

    private JsonObject listMaps(Session s) {
        JsonObject user = user(s);
        for (JsonElement d : user.getAsJsonArray("devices")) {
            deviceMap(user, str(d.getAsJsonObject(), "ecid"), s);
        }
        deviceMap(user, s.dsid, s);
        JsonArray data = new JsonArray();
        for (JsonElement m : user.getAsJsonArray("channelMaps")) {
            JsonObject map = m.getAsJsonObject().deepCopy();
            map.addProperty("orderStr", order(map));
            data.add(map);
        }
        return o("data", data);
    }

    private JsonObject saveMap(Session s, Map<String, String> q) {
        JsonObject map = map(user(s), str(q, "id"));
        if (bool(q, "toDefault")) {
            map.addProperty("orderStr", defaultOrder());
        } else {
            StringBuilder order = new StringBuilder();
            for (JsonObject ch : channelList(q.getOrDefault("order", ""))) {
                order.append(order.length() > 0 ? "," : "").append(ch.get("channelId").getAsLong());
            }
            if (order.length() > 0) {
                map.addProperty("orderStr", order.toString());
            } else {
                // no order (the app drops an emptied list) falls back to the default order; orderStr is never empty
                map.remove("orderStr");
            }
        }
        if (q.get("deviceGoId") != null) {
            map.addProperty("deviceGoId", lng(q, "deviceGoId"));
        }
        return o();
    }

    private JsonObject copyMap(Session s, Map<String, String> q) {
        JsonObject user = user(s);
        map(user, str(q, "newId")).addProperty("orderStr", order(map(user, str(q, "id"))));
        return o();
    }

    private JsonObject deleteMaps(Session s, Map<String, String> q) {
        JsonObject user = user(s);
        for (String id : str(q, "id").split("[,;]")) {
            user.getAsJsonArray("channelMaps").remove(map(user, id.trim()));
        }
        return o();
    }

    // --------------------------------------------------------------------------------- recordings

    private JsonObject recording(JsonObject rec) {
        JsonObject r = rec.deepCopy();
        r.addProperty("status", System.currentTimeMillis() < rec.get("endTime").getAsLong() ? "planned" : "done");
        return r;
    }

    private long usedSeconds(JsonObject user, String platform) {
        long used = 0;
        for (JsonObject rec : list(user.getAsJsonArray("recordings"), r -> str(r, "platform").equals(platform))) {
            used += (rec.get("endTime").getAsLong() - rec.get("startTime").getAsLong()) / 1000;
        }
        return used;
    }

    private long totalSeconds(JsonObject user, String platform) {
        JsonObject space = user.getAsJsonObject("recordingSpace");
        return space.has(platform) ? space.get(platform).getAsLong() : 0;
    }

    private void checkRecordable(JsonObject user, JsonObject ch, String platform, long from, long to) {
        if (!platform.equals("go") && !platform.equals("iptv")) {
            throw fail("INVALID_PARAMETER", "Unknown storage " + platform);
        } else if (!user.getAsJsonArray("platforms").contains(new JsonPrimitive(platform))) {
            throw fail("PLATFORM_NOT_AVAILABLE", "Recording on " + platform + " is not part of your subscription");
        } else if (!flag(ch.getAsJsonObject("recordable"), platform)) {
            throw fail("NOT_RECORDABLE", "This channel cannot be recorded on " + platform);
        } else if (usedSeconds(user, platform) + (to - from) / 1000 > totalSeconds(user, platform)) {
            throw fail("NO_SPACE", "Not enough space for recordings on " + platform);
        }
    }

    private String record(JsonObject user, Prog p, String platform, String type) {
        long now = System.currentTimeMillis();
        JsonObject existing = find(user.getAsJsonArray("recordings"),
                r -> r.get("programId").getAsLong() == p.id && str(r, "platform").equals(platform));
        if (existing != null) {
            return str(existing, "id");
        } else if (now >= p.end && !(platform.equals("go") && archived(p, now))) {
            throw fail("PROGRAM_ENDED", "The programme has already ended");
        }
        checkRecordable(user, p.ch, platform, p.start, p.end);
        return addRecording(user, p.ch, platform, type, p.id, p.title(), str(p.tpl, "description"), p.tpl.get("rating").getAsInt(), p.start, p.end);
    }

    private String addRecording(JsonObject user, JsonObject ch, String platform, String type, long programId, String title,
                                String description, int rating, long start, long end) {
        String id = "rec-" + mNextId++;
        user.getAsJsonArray("recordings").add(o("id", id, "programId", programId, "title", title, "type", type,
                "startTime", start, "startTimeModified", start, "endTime", end, "endtimeModified", end,
                "channelId", ch.get("channelId"), "channelName", ch.get("name"), "description", description,
                "channelLogo", url(str(ch, "logoUrl")), "platform", platform, "parentalRating", rating));
        return id;
    }

    private JsonObject addProgramRecording(Session s, Map<String, String> q) {
        JsonObject user = user(s);
        Prog p = mSchedule.byId(lng(q, "scheduleId"));
        String type = q.getOrDefault("type", "simple");
        JsonObject result = new JsonObject();
        for (String platform : str(q, "storage").split(",")) {
            try {
                if (p == null) {
                    throw fail("NOT_FOUND", "Unknown programme");
                }
                String id = record(user, p, platform, type);
                if (type.equals("series") && flag(p.tpl, "series")) {
                    for (LocalDate d = mSchedule.dateOf(p.start); mSchedule.inWindow(d); d = d.plusDays(1)) {
                        for (Prog episode : mSchedule.day(p.ch, d)) {
                            if (episode.index == p.index && episode.start > p.start) {
                                try {
                                    record(user, episode, platform, type);
                                } catch (ApiError full) {
                                    // episodes that do not fit are left out
                                }
                            }
                        }
                    }
                }
                result.add(platform, o("success", true, "recordingId", id));
            } catch (ApiError e) {
                result.add(platform, error(e));
            }
        }
        return result;
    }

    private JsonObject addManualRecording(Session s, Map<String, String> q) {
        JsonObject user = user(s);
        JsonObject ch = mSchedule.channel(lng(q, "channelId"));
        long from = lng(q, "from");
        long to = lng(q, "to");
        if (ch == null || to <= from) {
            throw fail("INVALID_PARAMETER", "Unknown channel or empty time window");
        } else if (to <= System.currentTimeMillis()) {
            throw fail("PROGRAM_ENDED", "The time window has already passed");
        }
        String[] platforms = str(q, "storage").split(",");
        for (String platform : platforms) {
            checkRecordable(user, ch, platform, from, to);
        }
        String title = str(ch, "name") + " " + DateTimeFormatter.ofPattern("d.M. HH:mm").format(Instant.ofEpochMilli(from).atZone(ZoneId.systemDefault()));
        for (String platform : platforms) {
            addRecording(user, ch, platform, "simple", 0, title, null, 0, from, to);
        }
        return o();
    }

    private JsonObject deleteRecording(Session s, Map<String, String> q) {
        JsonObject user = user(s);
        Set<String> ids = new LinkedHashSet<>(Arrays.asList(str(q, "recordingIds").split(",")));
        Set<String> platforms = new LinkedHashSet<>(Arrays.asList(q.getOrDefault("storage", "go,iptv").split(",")));
        List<JsonObject> doomed = list(user.getAsJsonArray("recordings"), r -> ids.contains(str(r, "id")) && platforms.contains(str(r, "platform")));
        if (doomed.isEmpty()) {
            throw fail("NOT_FOUND", "Unknown recording");
        }
        doomed.forEach(user.getAsJsonArray("recordings")::remove);
        return o();
    }

    private JsonObject listRecordings(Session s, Map<String, String> q) {
        JsonObject user = user(s);
        Set<String> platforms = new LinkedHashSet<>(Arrays.asList(q.getOrDefault("platform", "go,iptv").split(",")));
        boolean planned = bool(q, "planned");
        long now = System.currentTimeMillis();
        List<JsonObject> recordings = list(user.getAsJsonArray("recordings"),
                r -> platforms.contains(str(r, "platform")) && planned == now < r.get("endTime").getAsLong());
        Comparator<JsonObject> byStart = Comparator.comparingLong(r -> r.get("startTime").getAsLong());
        recordings.sort(planned ? byStart : byStart.reversed());
        JsonObject r = paged(recordings, q, this::recording);
        for (String platform : new String[] {"go", "iptv"}) {
            if (user.getAsJsonArray("platforms").contains(new JsonPrimitive(platform))) {
                r.add(platform, o("recordingTimeToUsed", usedSeconds(user, platform), "recordingTimeTotal", totalSeconds(user, platform)));
            }
        }
        return r;
    }

    // ------------------------------------------------------------------------------------- search

    private JsonObject search(Session s, Map<String, String> q) {
        String query = q.get("query");
        String category = q.get("categoryName");
        if ((query == null || query.isEmpty()) == (category == null || category.isEmpty())) {
            throw fail("INVALID_PARAMETER", "Give either query or categoryName");
        }
        List<LocalDate> days = new ArrayList<>();
        if (q.get("date") != null) {
            days.add(LocalDate.parse(q.get("date")));
        } else {
            for (LocalDate d = mSchedule.today().minusDays(mConfig.get("epgDays").getAsInt()); mSchedule.inWindow(d); d = d.plusDays(1)) {
                days.add(d);
            }
        }
        JsonArray result = new JsonArray();
        for (LocalDate d : days) {
            List<Prog> found = new ArrayList<>();
            for (JsonObject ch : mSchedule.channels()) {
                for (Prog p : mSchedule.day(ch, d)) {
                    if (query != null && !query.isEmpty() ? normalize(p.title()).contains(normalize(query))
                            : p.tpl.getAsJsonArray("categories").contains(new JsonPrimitive(category))) {
                        found.add(p);
                    }
                }
            }
            if (!found.isEmpty() || q.get("date") != null) {
                found.sort(Comparator.comparingLong(p -> p.start));
                JsonObject day = paged(found, q, p -> {
                    JsonObject item = program(p, s);
                    item.add("channelname", p.ch.get("name"));
                    item.addProperty("channelLogoUrl", url(str(p.ch, "logoUrl")));
                    JsonObject recordable = p.ch.getAsJsonObject("recordable");
                    item.addProperty("recordingEnabled", flag(recordable, "go") || flag(recordable, "iptv"));
                    return item;
                });
                day.addProperty("date", d.toString());
                result.add(day);
            }
        }
        return o("days", result, "offset", Integer.parseInt(q.getOrDefault("offset", "0")));
    }

    private static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    // ---------------------------------------------------------------------------------------- VOD

    private JsonObject asset(long id) {
        JsonObject asset = mAssets.get(id);
        if (asset == null) {
            throw fail("NOT_FOUND", "Unknown movie");
        }
        return asset;
    }

    /** [from, to] of the user's latest rental of the asset, or null. */
    private static Long[] purchase(JsonObject user, long assetId) {
        Long[] latest = null;
        if (user != null) {
            for (JsonObject p : list(user.getAsJsonArray("purchases"), p -> p.get("assetId").getAsLong() == assetId)) {
                if (latest == null || p.get("to").getAsLong() > latest[1]) {
                    latest = new Long[] {p.get("from").getAsLong(), p.get("to").getAsLong()};
                }
            }
        }
        return latest;
    }

    private JsonObject genre(long id) {
        return find(mData.getAsJsonObject("vod").getAsJsonArray("genres"), g -> g.get("id").getAsLong() == id);
    }

    /** The app's BaseVodEntity (PurchasedVodEntity has the same fields). */
    private JsonObject asset(JsonObject a, JsonObject user) {
        long id = a.get("id").getAsLong();
        Long[] purchase = purchase(user, id);
        JsonArray categories = new JsonArray();
        for (JsonElement g : a.getAsJsonArray("genres")) {
            categories.add(urls(genre(g.getAsLong())));
        }
        return o("id", id, "title", a.get("title"), "year", a.get("year"), "summary", a.get("summary"),
                "coverUrl", url("/img/vod-" + id + ".png"), "parentalRating", a.get("parentalRating"),
                "duration", a.get("duration").getAsLong() * Schedule.MINUTE, "categories", categories,
                "purchasedFrom", purchase == null ? null : purchase[0], "purchasedTo", purchase == null ? null : purchase[1]);
    }

    private JsonObject fullAsset(JsonObject a, JsonObject user) {
        JsonObject r = asset(a, user);
        JsonArray persons = new JsonArray();
        for (Map.Entry<String, JsonElement> e : a.getAsJsonObject("persons").entrySet()) {
            persons.add(o("Key", e.getKey(), "Value", map(values(e.getValue().getAsJsonArray(), JsonElement::getAsString), n -> o("name", n))));
        }
        r.add("csfdRating", a.get("csfdRating"));
        r.add("imdbRating", a.get("imdbRating"));
        r.add("hasTrailer", a.get("hasTrailer"));
        r.add("imgUrls", GSON.toJsonTree(List.of(url("/img/vod-" + a.get("id").getAsLong() + "-still.png"))));
        r.addProperty("length", a.get("duration").getAsLong() * 60);
        r.add("persons", persons);
        r.add("price", a.get("price"));
        r.addProperty("isWished", user != null && user.getAsJsonArray("wishlist").contains(a.get("id")));
        return o("data", r);
    }

    private List<JsonObject> assetsOf(long categoryId) {
        if (categoryId == 0) {
            return new ArrayList<>(mAssets.values()); // the catalogue's "all" tab
        }
        JsonObject home = find(mData.getAsJsonObject("vod").getAsJsonArray("home"), h -> h.get("id").getAsLong() == categoryId);
        List<JsonObject> result = new ArrayList<>();
        if (home != null && home.has("assetIds")) {
            for (JsonElement id : home.getAsJsonArray("assetIds")) {
                result.add(asset(id.getAsLong()));
            }
        } else if (home != null || genre(categoryId) != null) {
            JsonArray genres = home != null ? home.getAsJsonArray("genreIds") : GSON.toJsonTree(List.of(categoryId)).getAsJsonArray();
            for (JsonObject a : mAssets.values()) {
                for (JsonElement g : genres) {
                    if (a.getAsJsonArray("genres").contains(new JsonPrimitive(g.getAsLong())) && !result.contains(a)) {
                        result.add(a);
                    }
                }
            }
        } else {
            throw fail("NOT_FOUND", "Unknown category");
        }
        return result;
    }

    private JsonObject vodHome(Session s) {
        JsonArray items = new JsonArray();
        for (JsonElement e : mData.getAsJsonObject("vod").getAsJsonArray("home")) {
            JsonObject h = e.getAsJsonObject();
            JsonObject item = o("id", h.get("id"), "name", h.get("name"), "title", h.get("title"));
            if (h.has("assetIds")) {
                item.add("assets", map(assetsOf(h.get("id").getAsLong()), a -> asset(a, s.user)));
            } else {
                item.add("subCategories", map(values(h.getAsJsonArray("genreIds"), JsonElement::getAsLong), id -> {
                    JsonObject g = genre(id);
                    return o("id", id, "name", g.get("name"), "title", g.get("title"),
                            "assets", map(assetsOf(id), a -> asset(a, s.user)));
                }));
            }
            items.add(item);
        }
        return o("items", items);
    }

    private List<JsonObject> searchAssets(String text) {
        List<JsonObject> result = new ArrayList<>(mAssets.values());
        result.removeIf(a -> !normalize(str(a, "title") + " " + str(a, "summary")).contains(normalize(text)));
        return result;
    }

    private List<JsonObject> purchased(JsonObject user, boolean activeOnly) {
        long now = System.currentTimeMillis();
        List<JsonObject> purchases = list(user.getAsJsonArray("purchases"), p -> !activeOnly || p.get("to").getAsLong() > now);
        purchases.sort(Comparator.comparingLong((JsonObject p) -> p.get("from").getAsLong()).reversed());
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject p : purchases) {
            JsonObject a = asset(p.get("assetId").getAsLong());
            if (!result.contains(a)) {
                result.add(a);
            }
        }
        return result;
    }

    private List<JsonObject> wishlist(JsonObject user) {
        return values(user.getAsJsonArray("wishlist"), id -> asset(id.getAsLong()));
    }

    private JsonObject wishlistChange(Session s, Map<String, String> q, boolean add) {
        JsonArray wishlist = user(s).getAsJsonArray("wishlist");
        for (long id : ids(str(q, "assetIds"))) {
            JsonPrimitive assetId = new JsonPrimitive(asset(id).get("id").getAsLong());
            if (add && !wishlist.contains(assetId)) {
                wishlist.add(assetId);
            } else if (!add) {
                wishlist.remove(assetId);
            }
        }
        return o("data", true);
    }

    private JsonObject purchase(Session s, Map<String, String> q) {
        JsonObject user = user(s);
        JsonObject asset = asset(lng(q, "assetId"));
        long id = asset.get("id").getAsLong();
        checkPin(user, "purchasePin", q.get("purchasePin"));
        long now = System.currentTimeMillis();
        Long[] current = purchase(user, id);
        if (current == null || current[1] <= now) {
            if (!paymentAccepted(str(user, "username"))) {
                throw fail("PAYMENT_REFUSED", "The payment was refused. Nothing was charged.");
            }
            current = new Long[] {now, now + mConfig.get("rentHours").getAsLong() * HOUR};
            user.getAsJsonArray("purchases").add(o("assetId", id, "from", current[0], "to", current[1]));
        }
        return o("data", o("messageID", "PURCHASE_OK", "messageText", "Rented", "price", asset.get("price"),
                "purchasedUntil", current[1], "success", true));
    }

    // ------------------------------------------------------------------------------------ helpers

    private static ApiError fail(String code, String message) {
        return new ApiError(200, code, message);
    }

    private static JsonObject error(ApiError e) {
        return o("success", false, "errorCode", e.code, "errorMessage", e.getMessage(), "userSide", true);
    }

    private static JsonObject ok(JsonObject body) {
        JsonObject r = o("success", true);
        body.entrySet().forEach(e -> r.add(e.getKey(), e.getValue()));
        return r;
    }

    /** A JSON object from name/value pairs; null values are left out. */
    private static JsonObject o(Object... pairs) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v != null) {
                r.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
            }
        }
        return r;
    }

    /** Offset/limit paging as PagedResponseObject reads it; without offset every item is returned. */
    private static <T> JsonObject paged(List<T> all, Map<String, String> q, Function<T, JsonElement> f) {
        int offset = Math.min(Integer.parseInt(q.getOrDefault("offset", "0")), all.size());
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : all.size();
        return o("totalCount", all.size(), "offset", offset, "items", map(all.subList(offset, Math.min(all.size(), offset + limit)), f));
    }

    private static <T> JsonArray map(List<T> items, Function<T, ? extends JsonElement> f) {
        JsonArray r = new JsonArray();
        items.forEach(item -> r.add(f.apply(item)));
        return r;
    }

    private static List<JsonObject> list(JsonArray array, java.util.function.Predicate<JsonObject> filter) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : array) {
            if (filter == null || filter.test(e.getAsJsonObject())) {
                r.add(e.getAsJsonObject());
            }
        }
        return r;
    }

    private static <T> List<T> values(JsonArray array, Function<JsonElement, T> f) {
        List<T> r = new ArrayList<>();
        array.forEach(e -> r.add(f.apply(e)));
        return r;
    }

    private static JsonObject find(JsonArray array, java.util.function.Predicate<JsonObject> filter) {
        List<JsonObject> found = list(array, filter);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Ids from a list separated by commas or semicolons. */
    private static List<Long> ids(String text) {
        List<Long> r = new ArrayList<>();
        for (String id : text.split("[,;]")) {
            if (!id.trim().isEmpty()) {
                r.add(Long.parseLong(id.trim()));
            }
        }
        return r;
    }

    /** The channels named in a list of ids, in its order; unknown ids are dropped. */
    private List<JsonObject> channelList(String text) {
        List<JsonObject> r = new ArrayList<>();
        for (long id : ids(text)) {
            if (mSchedule.channel(id) != null && !r.contains(mSchedule.channel(id))) {
                r.add(mSchedule.channel(id));
            }
        }
        return r;
    }

    private String url(String path) {
        return path != null && path.startsWith("/") ? mBaseUrl + path.substring(1) : path;
    }

    /** A copy of data with every "/..." string turned into a URL on this server. */
    private JsonElement urls(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject r = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(x -> r.add(x.getKey(), urls(x.getValue())));
            return r;
        } else if (e.isJsonArray()) {
            JsonArray r = new JsonArray();
            e.getAsJsonArray().forEach(x -> r.add(urls(x)));
            return r;
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(url(e.getAsString()));
        }
        return e;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static boolean flag(JsonObject o, String name) {
        return o.has(name) && o.get(name).getAsBoolean();
    }

    private static String str(Map<String, String> q, String name) {
        String value = q.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(400, "MISSING_PARAMETER", "Missing parameter " + name);
        }
        return value;
    }

    private static long lng(Map<String, String> q, String name) {
        return Long.parseLong(str(q, name));
    }

    private static boolean bool(Map<String, String> q, String name) {
        return "true".equalsIgnoreCase(q.get(name));
    }

    private static String key(String name) {
        return name.toLowerCase(Locale.ROOT);
    }

    private String randomHex() {
        byte[] bytes = new byte[16];
        mRandom.nextBytes(bytes);
        return hex(bytes);
    }

    static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder r = new StringBuilder();
        for (byte b : bytes) {
            r.append(String.format("%02x", b));
        }
        return r.toString();
    }

    /** A small solid PNG whose colour follows from the path, for logos, covers and banners. */
    private static byte[] png(String path) throws IOException {
        int width = 64;
        int height = 36;
        int rgb = 0x303030 + (path.hashCode() & 0x9F9F9F);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < height; y++) {
                z.write(0);
                for (int x = 0; x < width; x++) {
                    z.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        new DataOutputStream(header).writeInt(width);
        new DataOutputStream(header).writeInt(height);
        header.write(new byte[] {8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}

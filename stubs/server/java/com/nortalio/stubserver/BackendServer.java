/*
 * Replacement for the app's own backend (stubs/server, see README): the real server can't be had,
 * so this small one keeps its state in memory and answers the calls the app makes, in the shapes
 * the app's parsers read. It runs on the JDK's built-in HTTP server.
 */
package com.nortalio.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Every map and record below is guarded by this object's monitor: handle runs route inside
 * synchronized(this), and the public accessors are synchronized on the same object.
 */
public class BackendServer {
    /** One account: signed up on the site, or found or created by a Facebook or Twitter sign-in. */
    public static class Account {
        public final int id;
        public final String email;
        public String password;
        public final String firstname;
        public final String lastname;
        /**
         * A random UUID without dashes, 32 hex characters; route reads it from the third path
         * segment to find the account for every call past the first switch.
         */
        public final String apiKey;
        /**
         * "facebook:" plus the Facebook id, or "twitter:" plus the user name; null for accounts
         * signed up on the site.
         */
        final String socialId;

        Account(int id, String email, String password, String firstname, String lastname, String socialId) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.firstname = firstname;
            this.lastname = lastname;
            this.socialId = socialId;
            this.apiKey = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /** One track of the catalog. */
    public static class Track {
        public final int id;
        public final String title;
        final int artistId;
        final int category;
        final long durationMs;
        final String createTime;
        /**
         * Raised by Tracks/play; home sorts its hot tracks by it.
         */
        public int countPlays;

        /**
         * A missing or mistyped key in a catalog song throws JSONException, which loadCatalog
         * turns into an IOException.
         */
        Track(JSONObject json) throws JSONException {
            id = json.getInt("id");
            title = json.getString("title");
            artistId = json.getInt("user_id");
            category = json.getInt("category");
            durationMs = json.getLong("duration");
            createTime = json.getString("create_time");
            countPlays = json.getInt("count_plays");
        }
    }

    /** One playlist: the catalog's, or one an account made. */
    public static class PlaylistRecord {
        public final int id;
        public final String title;
        final int ownerId;
        final int category;
        final boolean essential;
        final boolean featured;
        final String createTime;
        /**
         * Track ids in play order; addTrack does not check for duplicates, so the same id can
         * appear more than once.
         */
        public final List<Integer> tracks = new ArrayList<>();
        /**
         * Account ids; a set, so following twice counts once in count_followers.
         */
        public final Set<Integer> followers = new LinkedHashSet<>();

        PlaylistRecord(int id, String title, int ownerId, int category, boolean essential, boolean featured, String createTime) {
            this.id = id;
            this.title = title;
            this.ownerId = ownerId;
            this.category = category;
            this.essential = essential;
            this.featured = featured;
            this.createTime = createTime;
        }
    }

    /**
     * What handle writes back: the status code, the Content-Type header and the body bytes; the
     * String constructor sends the text as UTF-8 JSON.
     */
    static class Reply {
        final int code;
        final String contentType;
        final byte[] body;

        Reply(int code, String body) {
            this(code, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static final Reply SUCCESS = new Reply(200, "{\"status\":\"success\"}");

    private final HttpServer server;
    /**
     * Four indexes onto the same Account objects: addAccount fills the email, social and key maps,
     * while signUp and signIn point a device id at the account last signed up or in from it.
     */
    private final Map<String, Account> accountsByEmail = new LinkedHashMap<>();
    private final Map<String, Account> accountsBySocialId = new HashMap<>();
    private final Map<String, Account> accountsByApiKey = new HashMap<>();
    private final Map<String, Account> accountsByDevice = new HashMap<>();
    private final Map<Integer, String> artistNames = new HashMap<>();
    private final Map<Integer, Track> tracks = new LinkedHashMap<>();
    private final Map<Integer, PlaylistRecord> playlists = new LinkedHashMap<>();
    /**
     * Keyed by account id; favoritesOf creates a set on first use.
     */
    private final Map<Integer, Set<Integer>> favorites = new HashMap<>();
    /**
     * The whole parsed catalog stays here because home reads its categories, texts, config and
     * free_plan on every call.
     */
    private final JSONObject catalog;
    /**
     * Volatile because handle reads it before taking the monitor.
     */
    private volatile long mediaDelayMs;
    private int nextAccountId = 1000;
    private int nextPlaylistId = 1000;

    public BackendServer(int port) throws IOException {
        catalog = loadCatalog();
        // Bound to the loopback address, so only clients on the same machine reach it; a backlog
        // of 0 lets the system pick its default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        // Four threads, so one request sleeping for the media delay does not stop others from
        // being served.
        server.setExecutor(Executors.newFixedThreadPool(4));
    }

    /** Reads the catalog (catalog.json beside this file, on the class path) into memory. */
    private JSONObject loadCatalog() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/catalog.json")) {
            JSONObject json = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            JSONArray artists = json.getJSONArray("artists");
            for (int i = 0; i < artists.length(); i++) {
                // Artist names by id; userName looks here before it looks at accounts.
                artistNames.put(artists.getJSONObject(i).getInt("id"), artists.getJSONObject(i).getString("name"));
            }
            JSONArray songs = json.getJSONArray("songs");
            for (int i = 0; i < songs.length(); i++) {
                Track track = new Track(songs.getJSONObject(i));
                tracks.put(track.id, track);
            }
            JSONArray lists = json.getJSONArray("playlists");
            for (int i = 0; i < lists.length(); i++) {
                JSONObject list = lists.getJSONObject(i);
                PlaylistRecord record = new PlaylistRecord(list.getInt("id"), list.getString("title"), list.getInt("user_id"),
                        list.getInt("category"), list.getBoolean("essential"), list.getBoolean("featured"), "2026-01-01 10:00:00");
                JSONArray ids = list.getJSONArray("tracks");
                for (int t = 0; t < ids.length(); t++) {
                    record.tracks.add(ids.getInt(t));
                }
                playlists.put(record.id, record);
            }
            return json;
        } catch (JSONException e) {
            // Wrapped so that the constructor has only IOException to declare.
            throw new IOException("catalog.json: " + e.getMessage(), e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        // stop(0) returns without waiting for exchanges in progress; the cast holds because the
        // constructor set a fixed thread pool, which is then shut down so its threads end.
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** Changes a value of the plan that accounts get, such as "banner_ad" or "table_ad_frequency". */
    public synchronized void setPlanValue(String key, String value) throws JSONException {
        // home copies free_plan into each reply, so a change shows from the next Home/screen call
        // on.
        catalog.getJSONObject("free_plan").put(key, value);
    }

    /** Makes each track take this long to send, as a slow network would. */
    public void setMediaDelayMs(long mediaDelayMs) {
        this.mediaDelayMs = mediaDelayMs;
    }

    public synchronized Account accountByEmail(String email) {
        return accountsByEmail.get(email);
    }

    public synchronized Account accountByDevice(String deviceId) {
        return accountsByDevice.get(deviceId);
    }

    public synchronized Track track(int id) {
        return tracks.get(id);
    }

    public synchronized PlaylistRecord playlist(int id) {
        return playlists.get(id);
    }

    public synchronized PlaylistRecord playlistByTitle(String title) {
        // Catalog playlists come first in insertion order, then created ones, so the first match
        // by title wins.
        for (PlaylistRecord record : playlists.values()) {
            if (record.title.equals(title)) {
                return record;
            }
        }
        return null;
    }

    public synchronized Set<Integer> favorites(Account account) {
        // A copy, so callers cannot change the server's set; as favoritesOf is used, this also
        // stores an empty set for an account that had none.
        return new LinkedHashSet<>(favoritesOf(account));
    }

    private Set<Integer> favoritesOf(Account account) {
        Set<Integer> set = favorites.get(account.id);
        if (set == null) {
            set = new LinkedHashSet<>();
            favorites.put(account.id, set);
        }
        return set;
    }

    /** Makes a playlist of the account's, as POST /Playlists/create does. */
    public synchronized PlaylistRecord createPlaylist(Account account, String title) {
        // Category 0 and neither essential nor featured, so home lists it only if the catalog has
        // a category with id 0.
        PlaylistRecord record = new PlaylistRecord(nextPlaylistId++, title, account.id, 0, false, false, "2026-12-01 10:00:00");
        playlists.put(record.id, record);
        return record;
    }

    /** Signs up an account on the site, as POST /Users/signUp does; null when the email exists. */
    public synchronized Account signUp(String email, String password, String firstname, String lastname, String deviceId) {
        // An existing email gives null and leaves the maps as they were; a null deviceId links no
        // device.
        if (accountsByEmail.containsKey(email)) {
            return null;
        }
        Account account = addAccount(email, password, firstname, lastname, null);
        if (deviceId != null) {
            accountsByDevice.put(deviceId, account);
        }
        return account;
    }

    private Account addAccount(String email, String password, String firstname, String lastname, String socialId) {
        Account account = new Account(nextAccountId++, email, password, firstname, lastname, socialId);
        // Facebook accounts, and Twitter accounts whose email is already taken, have no email, so
        // only their social id and key find them.
        if (email != null) {
            accountsByEmail.put(email, account);
        }
        if (socialId != null) {
            accountsBySocialId.put(socialId, account);
        }
        accountsByApiKey.put(account.apiKey, account);
        return account;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getRawPath();
            // Leading and trailing slashes are stripped before splitting, so "/Users/signIn/"
            // gives ["Users", "signIn"]; segments are decoded after the split, so an encoded slash
            // (%2F) in a search term stays inside one segment.
            String[] parts = path.replaceAll("^/+|/+$", "").split("/");
            for (int i = 0; i < parts.length; i++) {
                parts[i] = URLDecoder.decode(parts[i], "UTF-8");
            }
            // The body is read for every request, whatever its method, and turned into a map even
            // when empty.
            Map<String, String> form = readForm(exchange);
            // The delay comes before the monitor is taken, so a slow track does not hold up calls
            // from other threads.
            if (path.startsWith("/media/track/") && mediaDelayMs > 0) {
                Thread.sleep(mediaDelayMs);
            }
            // Media URLs in replies are built from this, so they point back at the host and port
            // the client used.
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            synchronized (this) {
                reply = route(parts, form, host);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            reply = new Reply(503, "{}");
        } catch (JSONException | RuntimeException e) {
            // Bad input such as a non-numeric id (NumberFormatException) or too few path segments
            // (ArrayIndexOutOfBoundsException) ends here as a 500 with the exception text quoted
            // into JSON.
            reply = new Reply(500, "{\"status\":\"error\",\"message\":" + JSONObject.quote(String.valueOf(e)) + "}");
        }
        byte[] bytes = reply.body;
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Reads name=value pairs split on "&" and URL-decoded (so "+" becomes a space); a pair with no
     * "=" or an empty name is skipped, and a repeated name keeps its last value.
     */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(readAll(in), StandardCharsets.UTF_8);
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private Reply route(String[] p, Map<String, String> form, String host) throws JSONException {
        // The call is named by the first two segments; fewer than two give "", which reaches the
        // second switch and comes back as 404.
        String call = p.length >= 2 ? p[0] + "/" + p[1] : "";
        switch (call) {
            case "Users/device":
                // These calls need no key: "/Users/device/abc" looks up device id "abc".
                return device(p[2]);
            case "Users/signUp":
                return signUp(form);
            case "Users/signIn":
                return signIn(form);
            case "Users/forgotPassword":
                // Only the status tells the answer: 200 when the email has an account, 404 when
                // not, with "{}" either way.
                return new Reply(accountsByEmail.containsKey(form.get("email")) ? 200 : 404, "{}");
            case "media/track":
                // "/media/track/7.wav" gives tone(7).
                return new Reply(200, "audio/wav", tone(Integer.parseInt(p[2].replace(".wav", ""))));
            case "media/cover":
                // The kind is joined to the file name, so "/media/cover/song/7.png" hashes
                // "song7.png" and a song and a playlist with the same id get different colours.
                return new Reply(200, "image/png", cover(p[2] + p[3]));
            default:
                break;
        }
        // Past this point the third segment must be a known key; an unknown one gives 403.
        Account account = p.length >= 3 ? accountsByApiKey.get(p[2]) : null;
        if (account == null) {
            return new Reply(call.isEmpty() ? 404 : 403, "{\"status\":\"auth-error\"}");
        }
        switch (call) {
            case "Home/screen":
                // The fifth segment, when present, names the category; home falls back to the
                // default for "" or an unknown id.
                return new Reply(200, home(account, p.length > 4 ? p[4] : "", host).toString());
            case "Tracks/search":
                return new Reply(200, search(account, p[4], host, "tracks", "playlists").toString());
            case "Tracks/searchFull":
                // The sixth segment picks one kind: "track" searches tracks, any other value
                // playlists.
                return new Reply(200, search(account, p[4], host, p[5].equals("track") ? "tracks" : "playlists").toString());
            case "Tracks/play":
                // An id not in the catalog makes get return null, and the increment then throws,
                // giving a 500.
                tracks.get(Integer.parseInt(p[4])).countPlays++;
                return SUCCESS;
            case "Tracks/favorite":
                // A set, so favoriting a track twice keeps one entry, and unfavoriting one not
                // there changes nothing.
                favoritesOf(account).add(Integer.parseInt(p[4]));
                return SUCCESS;
            case "Tracks/unfavorite":
                favoritesOf(account).remove(Integer.parseInt(p[4]));
                return SUCCESS;
            case "Users/favorites":
                JSONArray songs = new JSONArray();
                for (int id : favoritesOf(account)) {
                    songs.put(song(tracks.get(id), host));
                }
                return new Reply(200, new JSONObject().put("tracks", songs).toString());
            case "Users/playlists":
                JSONArray lists = new JSONArray();
                // Lists playlists the account owns or follows, in insertion order.
                for (PlaylistRecord record : playlists.values()) {
                    if (record.ownerId == account.id || record.followers.contains(account.id)) {
                        lists.put(playlist(record, host));
                    }
                }
                return new Reply(200, new JSONObject().put("playlists", lists).toString());
            case "Playlists/create":
                // The title comes from the "name" form field, and the reply is the new playlist's
                // JSON with "status":"success" added.
                return new Reply(200, playlist(createPlaylist(account, form.get("name")), host).put("status", "success").toString());
            default:
                return playlistCall(account, call, p, host);
        }
    }

    /** The calls on one playlist: /Playlists/{call}/{apiKey}/{deviceId}/{playlistId}[/{trackId}]. */
    private Reply playlistCall(Account account, String call, String[] p, String host) throws JSONException {
        // A missing fifth segment or an unknown id gives 404; a non-numeric id throws and gives
        // 500.
        PlaylistRecord record = p.length > 4 ? playlists.get(Integer.parseInt(p[4])) : null;
        if (record == null) {
            return new Reply(404, "{\"status\":\"not-found\"}");
        }
        boolean own = record.ownerId == account.id;
        switch (call) {
            case "Playlists/details":
                return new Reply(200, playlist(record, host).toString());
            case "Playlists/tracks":
                JSONArray list = new JSONArray();
                for (int i = 0; i < record.tracks.size(); i++) {
                    // sort_order is the 1-based position, so the first track gets 1.
                    list.put(playlistTrack(tracks.get(record.tracks.get(i)), i + 1, host));
                }
                return new Reply(200, new JSONObject().put("tracks", list).toString());
            case "Playlists/follow":
                // Anyone may follow or unfollow any playlist, including their own.
                record.followers.add(account.id);
                return SUCCESS;
            case "Playlists/unfollow":
                record.followers.remove(account.id);
                return SUCCESS;
            case "Playlists/addTrack":
                // Only the owner may add, and only a track in the catalog; the same track may be
                // added again.
                if (!own || !tracks.containsKey(Integer.parseInt(p[5]))) {
                    return new Reply(403, "{\"status\":\"error\"}");
                }
                record.tracks.add(Integer.parseInt(p[5]));
                return SUCCESS;
            case "Playlists/removeTrack":
                if (!own) {
                    return new Reply(403, "{\"status\":\"error\"}");
                }
                // Integer.valueOf makes this List.remove(Object), which removes the first
                // occurrence of that track id rather than the element at that index.
                record.tracks.remove(Integer.valueOf(p[5]));
                return SUCCESS;
            case "Playlists/delete":
                if (!own) {
                    return new Reply(403, "{\"status\":\"error\"}");
                }
                // The record goes with its followers; favorites keep their tracks, as they hold
                // track ids, not playlists.
                playlists.remove(record.id);
                return SUCCESS;
            default:
                return new Reply(404, "{\"status\":\"not-found\"}");
        }
    }

    /**
     * Artist names win over accounts with the same id; accounts are found by a scan of the key
     * map, which holds each account once; no match gives "".
     */
    private String userName(int userId) {
        if (artistNames.containsKey(userId)) {
            return artistNames.get(userId);
        }
        for (Account account : accountsByApiKey.values()) {
            if (account.id == userId) {
                // A Twitter account has an empty last name, so the trim leaves just the user name.
                return (account.firstname + " " + account.lastname).trim();
            }
        }
        return "";
    }

    /**
     * user_id and duration go out as strings but id and count_plays as numbers, in the shapes the
     * app's parsers read.
     */
    private JSONObject song(Track track, String host) throws JSONException {
        return new JSONObject()
                .put("id", track.id)
                .put("title", track.title)
                .put("username", userName(track.artistId))
                .put("user_id", String.valueOf(track.artistId))
                .put("count_plays", track.countPlays)
                .put("filename", host + "/media/track/" + track.id + ".wav")
                .put("image_loc", host + "/media/cover/song/" + track.id + ".png")
                .put("duration", String.valueOf(track.durationMs))
                .put("create_time", track.createTime)
                .put("new_list_position", "0")
                .put("hot_track_position", "0");
    }

    private JSONObject playlistTrack(Track track, int sortOrder, String host) throws JSONException {
        return new JSONObject()
                .put("track_id", track.id)
                .put("sort_order", sortOrder)
                .put("count_downloads", 0)
                .put("downloadable", 1)
                .put("title", track.title)
                .put("username", userName(track.artistId))
                .put("user_id", String.valueOf(track.artistId))
                .put("count_plays", track.countPlays)
                .put("filename", host + "/media/track/" + track.id + ".wav")
                .put("image_loc", host + "/media/cover/song/" + track.id + ".png");
    }

    private JSONObject playlist(PlaylistRecord record, String host) throws JSONException {
        // One URL serves as image, image_art and image_loc.
        String image = host + "/media/cover/playlist/" + record.id + ".png";
        return new JSONObject()
                .put("id", record.id)
                .put("title", record.title)
                .put("user_id", String.valueOf(record.ownerId))
                .put("create_time", record.createTime)
                .put("update_time", record.createTime)
                .put("image", image)
                .put("description", "")
                .put("is_feature", record.featured ? "1" : "0")
                .put("sort_order", "0")
                .put("private", "0")
                .put("image_art", image)
                .put("trending", record.essential ? "1" : "0")
                .put("trending_position", 0)
                .put("trending_play", 0)
                .put("default", "0")
                .put("default_sort_order", 0)
                .put("meta_description", "")
                .put("meta_og_title", record.title)
                .put("username", userName(record.ownerId))
                .put("track_count", record.tracks.size())
                .put("image_loc", image)
                .put("count_followers", record.followers.size());
    }

    private JSONArray songs(List<Track> list, String host) throws JSONException {
        JSONArray array = new JSONArray();
        for (Track track : list) {
            array.put(song(track, host));
        }
        return array;
    }

    /** The home screen of one category; an unknown category gives the default one. */
    private JSONObject home(Account account, String categoryId, String host) throws JSONException {
        JSONArray categories = catalog.getJSONArray("categories");
        int category = catalog.getInt("default_category");
        for (int i = 0; i < categories.length(); i++) {
            if (String.valueOf(categories.getJSONObject(i).getInt("id")).equals(categoryId)) {
                category = categories.getJSONObject(i).getInt("id");
            }
        }
        JSONArray categoryList = new JSONArray();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            categoryList.put(new JSONObject().put("id", String.valueOf(c.getInt("id"))).put("name", c.getString("name")));
        }
        List<Track> inCategory = new ArrayList<>();
        for (Track track : tracks.values()) {
            if (track.category == category) {
                inCategory.add(track);
            }
        }
        JSONArray essentialLists = new JSONArray();
        JSONArray featuredLists = new JSONArray();
        for (PlaylistRecord record : playlists.values()) {
            if (record.category == category && record.essential) {
                essentialLists.put(playlist(record, host));
            }
            if (record.category == category && record.featured) {
                featuredLists.put(playlist(record, host));
            }
        }
        List<Track> newest = new ArrayList<>(inCategory);
        Collections.sort(newest, new Comparator<Track>() {
            @Override
            public int compare(Track a, Track b) {
                // Descending string order; this gives newest first as long as create times share
                // one zero-padded "yyyy-MM-dd HH:mm:ss" layout.
                return b.createTime.compareTo(a.createTime);
            }
        });
        List<Track> hottest = new ArrayList<>(inCategory);
        Collections.sort(hottest, new Comparator<Track>() {
            @Override
            public int compare(Track a, Track b) {
                // Descending by play count; Collections.sort is stable, so tracks with equal
                // counts keep catalog order.
                return b.countPlays - a.countPlays;
            }
        });
        JSONObject texts = catalog.getJSONObject("home");
        // Copied through toString so that adding default_category does not change the catalog's
        // own config; the featured, new_music, hot_tracks and subscription objects are copied the
        // same way.
        JSONObject config = new JSONObject(catalog.getJSONObject("config").toString())
                .put("default_category", String.valueOf(catalog.getInt("default_category")));
        return new JSONObject()
                .put("essentials", new JSONObject()
                        .put("detail", texts.getString("essentials_detail"))
                        .put("songs", songs(inCategory.subList(0, Math.min(4, inCategory.size())), host))
                        .put("playlists", essentialLists))
                .put("featured", new JSONObject(texts.getJSONObject("featured").toString())
                        .put("banner", host + "/media/cover/banner/featured.png")
                        .put("playlists", featuredLists))
                .put("new_music", new JSONObject(texts.getJSONObject("new_music").toString())
                        .put("banner", host + "/media/cover/banner/new.png")
                        .put("songs", songs(newest, host)))
                .put("hot_tracks", new JSONObject(texts.getJSONObject("hot_tracks").toString())
                        .put("banner", host + "/media/cover/banner/hot.png")
                        .put("songs", songs(hottest, host)))
                .put("categories", categoryList)
                .put("config", config)
                .put("subscription", new JSONObject(catalog.getJSONObject("free_plan").toString()));
    }

    /** Case-insensitive substring search over track titles, user names and playlist titles. */
    private JSONObject search(Account account, String term, String host, String... kinds) throws JSONException {
        // Both sides are lower-cased with Locale.ROOT, so results do not depend on the machine's
        // locale; the answer has one array per kind asked for, in the order given.
        String needle = term.toLowerCase(Locale.ROOT);
        JSONObject answer = new JSONObject();
        for (String kind : kinds) {
            JSONArray found = new JSONArray();
            if (kind.equals("tracks")) {
                for (Track track : tracks.values()) {
                    // A track also matches on its artist's name, and a playlist on its owner's.
                    if (track.title.toLowerCase(Locale.ROOT).contains(needle) || userName(track.artistId).toLowerCase(Locale.ROOT).contains(needle)) {
                        found.put(song(track, host));
                    }
                }
            } else {
                for (PlaylistRecord record : playlists.values()) {
                    if (record.title.toLowerCase(Locale.ROOT).contains(needle) || userName(record.ownerId).toLowerCase(Locale.ROOT).contains(needle)) {
                        found.put(playlist(record, host));
                    }
                }
            }
            answer.put(kind, found);
        }
        return answer;
    }

    /** A track: a one-second tone of its own pitch, as 8 kHz 8-bit mono WAV. */
    static byte[] tone(int trackId) {
        int rate = 8000;
        byte[] samples = new byte[rate];
        // Pitch repeats every 20 ids: id 7 gives 220 + 20 * 7 = 360 Hz, and so does id 27.
        double frequency = 220 + 20 * (trackId % 20);
        for (int i = 0; i < samples.length; i++) {
            // Unsigned 8-bit samples centred on 128 with amplitude 60, so values stay within 68 to
            // 188.
            samples[i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * frequency * i / rate));
        }
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(wav)) {
            out.writeBytes("RIFF");
            // WAV fields are little-endian while DataOutputStream writes big-endian, hence
            // reverseBytes; 36 + 8000 is the RIFF size, the file less its first 8 bytes, for 8044
            // bytes in all.
            out.writeInt(Integer.reverseBytes(36 + samples.length));
            out.writeBytes("WAVEfmt ");
            // A 16-byte fmt chunk: format 1 (PCM), 1 channel, the sample rate, a byte rate of rate
            // times 1 byte per sample, block align 1, and 8 bits per sample.
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 8));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples.length));
            out.write(samples);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return wav.toByteArray();
    }

    /** A cover: a 64x64 PNG of one solid colour taken from its name. */
    static byte[] cover(String name) {
        // Masking with 0x7F7F7F and setting 0x404040 keeps each channel between 0x40 and 0x7F (64
        // to 127).
        int rgb = name.hashCode() & 0x7F7F7F | 0x404040;
        int size = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            // Each PNG row starts with a filter-type byte, 0 for none, so the raw data is 64 × (1
            // + 64 × 3) = 12352 bytes.
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(png)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream headerOut = new DataOutputStream(header);
            headerOut.writeInt(size);
            headerOut.writeInt(size);
            // Bit depth 8, colour type 2 (RGB), then compression, filter and interlace methods all
            // 0.
            headerOut.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            // DeflaterOutputStream writes the zlib format that IDAT requires; closing it at the
            // end of this block flushes the stream before data is read.
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(data)) {
                deflater.write(raw.toByteArray());
            }
            chunk(out, "IDAT", data.toByteArray());
            chunk(out, "IEND", new byte[0]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    /**
     * Writes a PNG chunk: length, type, data, then a CRC-32 over type and data; the cast keeps the
     * low 32 bits, and writeInt writes them big-endian as PNG wants.
     */
    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    private Reply device(String deviceId) throws JSONException {
        Account account = accountsByDevice.get(deviceId);
        if (account == null) {
            // An unknown device still gets 200, with the bare JSON value false as the body.
            return new Reply(200, "false");
        }
        JSONObject answer = new JSONObject();
        // Social accounts without an email send JSON null here.
        answer.put("user_email", account.email == null ? JSONObject.NULL : account.email);
        answer.put("api", new JSONObject().put("apiKey", account.apiKey));
        return new Reply(200, answer.toString());
    }

    private Reply signUp(Map<String, String> form) throws JSONException {
        Account account = signUp(form.get("email"), form.get("password"), form.get("firstname"), form.get("lastname"), form.get("device_id"));
        if (account == null) {
            return new Reply(403, "{\"status\":\"user-exists\"}");
        }
        return success(account);
    }

    private Reply signIn(Map<String, String> form) throws JSONException {
        // String.valueOf turns a missing method into "null", which falls through to the 400 reply.
        String method = String.valueOf(form.get("method"));
        Account account;
        if (method.equals("onSite")) {
            account = accountsByEmail.get(form.get("email"));
            if (account == null) {
                // An unknown email gives 200 with auth-error, while a wrong password gives 403.
                return new Reply(200, "{\"status\":\"auth-error\"}");
            }
            if (!account.password.equals(form.get("password"))) {
                return new Reply(403, "{\"status\":\"auth-error\"}");
            }
        } else if (method.equals("facebook")) {
            account = accountsBySocialId.get("facebook:" + form.get("id"));
            if (account == null) {
                // The first Facebook sign-in with an id creates the account; later ones with the
                // same id find it.
                account = addAccount(null, null, form.get("firstname"), form.get("lastname"), "facebook:" + form.get("id"));
            }
        } else if (method.equals("twitter")) {
            account = accountsBySocialId.get("twitter:" + form.get("username"));
            if (account == null) {
                String email = form.get("email");
                // The email is kept only if no account holds it yet, so the existing account stays
                // in the email index.
                account = addAccount(accountsByEmail.containsKey(email) ? null : email, null, form.get("username"), "", "twitter:" + form.get("username"));
            }
        } else {
            return new Reply(400, "{\"status\":\"unknown-method\"}");
        }
        // Every successful sign-in points the device at this account, replacing any earlier one.
        if (form.get("device_id") != null) {
            accountsByDevice.put(form.get("device_id"), account);
        }
        return success(account);
    }

    private static Reply success(Account account) throws JSONException {
        return new Reply(200, new JSONObject().put("status", "success").put("apiKey", account.apiKey).toString());
    }

    /** Starts the server alone on the port given as the first argument (8089 if none). */
    public static void main(String[] args) throws IOException {
        // A non-numeric first argument throws NumberFormatException before the server is built.
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        backend.start();
        System.out.println("backend listening on http://localhost:" + (args.length > 0 ? args[0] : "8089"));
    }
}

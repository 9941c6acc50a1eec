// Stand-in for the app's server: the REST calls of Model/API and the live channel /v1/ws, state in memory.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The app's REST server and live channel, kept in memory on okhttp's MockWebServer; the countries,
 * regions and cities come from dictionary.json.
 */
public class AppServer extends Dispatcher {
    static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());
    static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    final Gson gson = new Gson();
    final String base;
    final JsonArray dict;
    final Map<Long, U> users = new LinkedHashMap<>();
    final Map<String, U> tokens = new HashMap<>();
    final List<Msg> msgs = new ArrayList<>();
    final List<byte[]> photos = new ArrayList<>();
    final Map<WebSocket, Long> sockets = new ConcurrentHashMap<>();
    long ids, msgIds;

    static class U {
        long id;
        Long gender, countryId, regionId, cityId;
        String token, email, password, name, about, photoSmall, photoLarge, fcm;
        boolean superPower;
        Set<Long> liked = new HashSet<>(), claimed = new HashSet<>(), reviewed = new HashSet<>(), served = new HashSet<>();
        Map<Long, Long> matches = new HashMap<>();
        List<JsonObject> purchases = new ArrayList<>();
    }

    static class Msg {
        long id, from, to, time;
        String text, image;
        transient boolean read;
    }

    static AppServer running;

    /** Starts the server on the host and port of baseUrl (the app's `domen`), once per class loader. */
    public static synchronized AppServer start(String baseUrl) throws IOException {
        if (running != null) return running;
        HttpUrl url = HttpUrl.parse(baseUrl);
        AppServer s = new AppServer(baseUrl.replaceAll("/$", ""));
        MockWebServer w = new MockWebServer();
        w.setDispatcher(s);
        w.start(InetAddress.getByName(url.host()), url.port());
        return running = s;
    }

    /** The push token kept for the user of an access token. */
    public static String pushToken(String token) {
        synchronized (running) {
            return running.tokens.containsKey(token) ? running.tokens.get(token).fcm : null;
        }
    }

    AppServer(String base) {
        this.base = base;
        LOG.setLevel(Level.WARNING);
        dict = new JsonParser().parse(new InputStreamReader(AppServer.class.getResourceAsStream("/dictionary.json"),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("countries");
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest r) {
        String path = HttpUrl.parse("http://h" + r.getPath()).encodedPath();
        String route = r.getMethod() + " " + path.replaceAll("/\\d+$", "/#");
        long id = route.endsWith("#") ? Long.parseLong(path.substring(path.lastIndexOf('/') + 1)) : 0;
        byte[] raw = r.getBody().readByteArray();
        String s = new String(raw, StandardCharsets.UTF_8).trim();
        JsonObject o = s.startsWith("{") ? new JsonParser().parse(s).getAsJsonObject() : new JsonObject();
        switch (route) {
            case "POST /v1/auth/validate":
                return json(valid(str(o, "email")));
            case "POST /v1/auth/signup":
                if (!valid(str(o, "email"))) return code(400);
                U n = new U();
                n.id = ++ids;
                n.token = UUID.randomUUID().toString();
                n.email = str(o, "email");
                n.password = str(o, "password");
                update(n, o);
                users.put(n.id, n);
                tokens.put(n.token, n);
                return json(map("token", n.token));
            case "POST /v1/auth/login":
                for (U u : users.values())
                    if (u.email.equals(str(o, "email")) && u.password.equals(str(o, "password")))
                        return json(map("token", u.token));
                return code(401);
            case "GET /v1/dict/countries":
                return json(names(dict));
            case "GET /v1/dict/regions/#":
                return json(names(kids(dict, id, "regions")));
            case "GET /v1/dict/cities/#":
                JsonArray cities = new JsonArray();
                for (JsonElement c : dict) cities.addAll(kids(c.getAsJsonObject().getAsJsonArray("regions"), id, "cities"));
                return json(names(cities));
            case "GET /photos/#":
                return id < photos.size() ? new MockResponse().setBody(new Buffer().write(photos.get((int) id))) : code(404);
        }
        U me = tokens.get(r.getHeader("X-Access-Token"));
        if (me == null) return code(401);
        U other = users.get(id);
        switch (route) {
            case "GET /v1/ws":
                return new MockResponse().withWebSocketUpgrade(live(me.id));
            case "GET /v1/profile": // loaded at each start and sign-in: the search batches begin again
                me.served.clear();
                return json(profile(me));
            case "POST /v1/profile":
                update(me, o);
                return json(profile(me));
            case "POST /v1/profile/photo":
                Map<String, byte[]> p = parts(r, raw);
                me.photoLarge = save(p.get("image"));
                me.photoSmall = save(p.get("thumbnail"));
                return json(profile(me));
            case "POST /v1/profile/delete":
                users.remove(me.id);
                tokens.remove(me.token);
                for (U u : users.values()) {
                    u.liked.remove(me.id);
                    u.matches.remove(me.id);
                }
                for (Msg m : new ArrayList<>(msgs)) if (m.from == me.id || m.to == me.id) msgs.remove(m);
                return ok();
            case "GET /v1/search": // newest first, five a batch, each user once a round; a new round
                List<Object> found = new ArrayList<>(); // begins when all are served or the profile reloads
                for (int round = 0; round < 2 && found.isEmpty(); round++) {
                    if (round == 1) me.served.clear();
                    for (U u : newest())
                        if (u != me && found.size() < 5 && !me.liked.contains(u.id) && !me.claimed.contains(u.id)
                                && !me.matches.containsKey(u.id) && me.served.add(u.id))
                            found.add(map("id", u.id, "name", u.name, "photoLarge", u.photoLarge, "country", place(u.countryId),
                                    "region", place(u.regionId), "city", place(u.cityId), "about", u.about,
                                    "isOnline", sockets.containsValue(u.id), "like", false, "matching", false));
                }
                return json(found);
            case "POST /v1/like/#":
            case "POST /v1/superlike/#":
                if (route.contains("super") && !me.superPower) return code(403).setBody("No super power");
                if (other == null) return code(404);
                me.liked.add(id);
                if (me.matches.containsKey(id)) return ok();
                if (route.contains("super") || other.liked.contains(me.id)) {
                    me.matches.put(id, System.currentTimeMillis());
                    other.matches.put(me.id, System.currentTimeMillis());
                    List<Object> both = new ArrayList<>();
                    both.add(contact(other, me));
                    both.add(contact(me, other));
                    send(me.id, "match", both);
                    send(id, "match", both);
                } else {
                    send(id, "like", like(me));
                }
                return ok();
            case "GET /v1/likes":
                List<Object> likes = new ArrayList<>();
                for (U u : likers(me)) likes.add(like(u));
                return json(likes);
            case "GET /v1/like/unreviewed":
                int fresh = 0;
                for (U u : likers(me)) if (!me.reviewed.contains(u.id)) fresh++;
                return json(fresh);
            case "POST /v1/like/review":
                for (U u : likers(me)) me.reviewed.add(u.id);
                return ok();
            case "POST /v1/like/delete/#":
                if (other != null) other.liked.remove(me.id);
                return ok();
            case "POST /v1/claim/#":
                me.claimed.add(id);
                return ok();
            case "GET /v1/chats":
                List<Object> chats = new ArrayList<>();
                for (U u : newest()) if (me.matches.containsKey(u.id)) chats.add(contact(u, me));
                return json(chats);
            case "GET /v1/chat/history/#":
                return json(between(me.id, id));
            case "POST /v1/chat/send/#":
                if (!me.matches.containsKey(id)) return code(403);
                Msg m = new Msg();
                m.id = ++msgIds;
                m.from = me.id;
                m.to = id;
                m.text = str(o, "text");
                m.image = str(o, "image");
                m.time = System.currentTimeMillis();
                msgs.add(m);
                send(id, "chat-message", m);
                return json(m.id);
            case "POST /v1/chat/read/#":
                for (Msg x : between(me.id, id)) if (x.to == me.id) x.read = true;
                return ok();
            case "GET /v1/chat/status/#":
                boolean read = false;
                for (Msg x : between(me.id, id)) if (x.from == me.id) read = x.read;
                return json(map("read", read));
            case "POST /v1/chat/delete/#":
                me.matches.remove(id);
                if (other != null) other.matches.remove(me.id);
                msgs.removeAll(between(me.id, id));
                send(id, "delete-chat", map("from", me.id, "to", id));
                return ok();
            case "GET /v1/chat/unreaded":
                int unread = 0;
                for (Msg x : msgs) if (x.to == me.id && !x.read) unread++;
                return json(unread);
            case "POST /v1/photo/upload":
                return json(save(parts(r, raw).get("image")));
            case "POST /v1/fcm/token":
                me.fcm = str(o, "token");
                return ok();
            case "POST /v1/purchase/android":
                me.purchases.add(o);
                if ("superpower".equals(str(o, "productId"))) me.superPower = true;
                return ok();
        }
        return code(404);
    }

    WebSocketListener live(final long user) {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                sockets.put(ws, user);
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                sockets.remove(ws);
                ws.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                sockets.remove(ws);
            }
        };
    }

    /** Sends a live frame {"event","payload"} (payload a JSON string) to every connection of a user. */
    void send(long to, String event, Object payload) {
        String frame = gson.toJson(map("event", event, "payload", gson.toJson(payload)));
        for (Map.Entry<WebSocket, Long> e : sockets.entrySet()) if (e.getValue() == to) e.getKey().send(frame);
    }

    boolean valid(String email) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return false;
        for (U u : users.values()) if (u.email.equalsIgnoreCase(email)) return false;
        return true;
    }

    void update(U u, JsonObject o) {
        if (o.has("name")) u.name = str(o, "name");
        if (o.has("about")) u.about = "".equals(str(o, "about")) ? null : str(o, "about"); // empty: none
        if (o.has("gender")) u.gender = lng(o, "gender");
        if (o.has("countryId")) u.countryId = lng(o, "countryId");
        if (o.has("regionId")) u.regionId = lng(o, "regionId");
        if (o.has("cityId")) u.cityId = lng(o, "cityId");
    }

    Map<String, Object> profile(U u) {
        return map("id", u.id, "gender", u.gender, "name", u.name, "email", u.email, "about", u.about,
                "countryId", u.countryId, "regionId", u.regionId, "cityId", u.cityId, "country", place(u.countryId),
                "region", place(u.regionId), "city", place(u.cityId), "photoSmall", u.photoSmall, "photoLarge", u.photoLarge);
    }

    /** The chat with `who` as `me` sees it. */
    Map<String, Object> contact(U who, U me) {
        List<Msg> chat = between(me.id, who.id);
        Msg last = chat.isEmpty() ? null : chat.get(chat.size() - 1);
        int unread = 0;
        for (Msg x : chat) if (x.to == me.id && !x.read) unread++;
        return map("id", who.id, "to", me.id, "name", who.name, "photoSmall", who.photoSmall, "photoLarge", who.photoLarge,
                "lastMessage", last == null ? null : last.text, "numMessageUnreaded", unread,
                "updatedAt", (last == null ? me.matches.get(who.id) : last.time) / 1000);
    }

    Map<String, Object> like(U u) {
        return map("id", u.id, "name", u.name, "photoSmall", u.photoSmall, "photoLarge", u.photoLarge);
    }

    List<U> newest() {
        List<U> all = new ArrayList<>(users.values());
        Collections.reverse(all);
        return all;
    }

    List<U> likers(U me) {
        List<U> out = new ArrayList<>();
        for (U u : newest()) if (u.liked.contains(me.id) && !me.matches.containsKey(u.id)) out.add(u);
        return out;
    }

    List<Msg> between(long a, long b) {
        List<Msg> out = new ArrayList<>();
        for (Msg m : msgs) if (m.from == a && m.to == b || m.from == b && m.to == a) out.add(m);
        return out;
    }

    String save(byte[] bytes) {
        if (bytes == null) return null;
        photos.add(bytes);
        return base + "/photos/" + (photos.size() - 1);
    }

    /** The parts of a multipart body by name. */
    static Map<String, byte[]> parts(RecordedRequest r, byte[] raw) {
        Map<String, byte[]> out = new HashMap<>();
        String type = r.getHeader("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher n = NAME.matcher(part);
            if (head > 0 && n.find() && n.start() < head)
                out.put(n.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        return out;
    }

    static JsonArray kids(JsonArray list, long id, String key) {
        for (JsonElement e : list)
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject().getAsJsonArray(key);
        return new JsonArray();
    }

    static List<Object> names(JsonArray list) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : list) out.add(map("id", e.getAsJsonObject().get("id").getAsLong(), "name", e.getAsJsonObject().get("name").getAsString()));
        return out;
    }

    /** The dictionary name of a country, region or city id (ids are unique across the file). */
    String place(Long id) {
        return id == null ? null : place(dict, id);
    }

    static String place(JsonArray list, long id) {
        for (JsonElement e : list) {
            JsonObject x = e.getAsJsonObject();
            if (x.get("id").getAsLong() == id) return x.get("name").getAsString();
            JsonArray sub = x.has("regions") ? x.getAsJsonArray("regions") : x.getAsJsonArray("cities");
            String found = sub == null ? null : place(sub, id);
            if (found != null) return found;
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Long lng(JsonObject o, String key) {
        String v = str(o, key);
        return v == null ? null : (long) Double.parseDouble(v);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body));
    }

    MockResponse ok() {
        return json(map());
    }

    static MockResponse code(int code) {
        return new MockResponse().setResponseCode(code);
    }
}

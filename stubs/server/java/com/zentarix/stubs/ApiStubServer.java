/*
 * Stand-in, not the real service: a plain local replacement for the service's cloud (the public
 * API and the streaming API that command cameras and video servers). It is not rebuilt; it only
 * answers the endpoints the app's services call, in the shapes its parsers read, from in-memory
 * data seeded by stub-seed.json (see StubData), and keeps what the app writes. It is also the
 * billing authority: every camera is on the free tariff without cloud archive, and only a test's
 * own call to markPaid changes that. Listens on 127.0.0.1 only.
 * Run: java -cp <test classpath> com.zentarix.stubs.ApiStubServer [port]
 */
package com.zentarix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zentarix.stubs.StubData.Account;
import com.zentarix.stubs.StubData.Camera;
import com.zentarix.stubs.StubData.Event;
import com.zentarix.stubs.StubData.Server;

public final class ApiStubServer implements HttpHandler {

    /** A finished answer: status, content type and body. Thrown to refuse a request early. */
    private static final class Reply extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            super(null, null, false, false);
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** The camera a streaming or plugin request names, with the caller's rights on it. */
    private static final class Access {
        String email;
        Server server;
        Camera camera;
        List<String> rights;

        boolean owner() {
            return server.owner.equals(email);
        }
    }

    private static final String[] EVENT_KINDS = {"motion", "online", "offline", "sound", "temperature"};
    private static final byte[] FLV_HEADER = {'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0};

    private final StubData data;
    private final int requestedPort;
    private HttpServer http;
    private ExecutorService pool;

    /** Port 0 picks a free port; see getPort() after start(). */
    public ApiStubServer(int port) throws Exception {
        requestedPort = port;
        InputStream in = ApiStubServer.class.getResourceAsStream("/stub-seed.json");
        if (in == null) {
            in = new java.io.FileInputStream("stubs/server/data/stub-seed.json");
        }
        try {
            data = new StubData(in);
        } finally {
            in.close();
        }
    }

    public ApiStubServer() throws Exception {
        this(0);
    }

    public synchronized void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "api-stub");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", this);
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    // ---- For tests only ----

    /** The last video stream and talk clip the app sent: "path {query}", and the clip's size. */
    private volatile String lastStream;
    private volatile int lastTalkBytes;

    public String getLastStream() {
        return lastStream;
    }

    public int getLastTalkBytes() {
        return lastTalkBytes;
    }

    /** Billing: moves the camera to the paid tariff with cloud archive. Nothing else sets it. */
    public void markPaid(String serverId, int cameraId) {
        synchronized (data) {
            Camera c = data.camera(serverId, cameraId);
            if (c == null) {
                throw new IllegalArgumentException("No camera " + serverId + "/" + cameraId);
            }
            c.tariff = data.seed.optString("paidTariff");
        }
    }

    /** Billing: the camera's service lapses unpaid, and the roster reports it disabled. */
    public void suspend(String serverId, int cameraId) {
        synchronized (data) {
            data.camera(serverId, cameraId).suspended = true;
        }
    }

    /** A video server of the user's own registers with the cloud; returns its id. */
    public String addServer(String email, String name) {
        synchronized (data) {
            if (!data.accounts.containsKey(email.toLowerCase())) {
                throw new IllegalArgumentException("No account " + email);
            }
            Server s = data.newServer(null, email, name);
            try {
                s.version.put("current", "1.0.0").put("available", "1.0.0");
                s.info.put("build_type", "nvr");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return s.id;
        }
    }

    /**
     * A camera registers for the user on the given server of theirs; with serverId null it comes
     * as a one-camera device named like the camera. Returns the camera id.
     */
    public int addCamera(String email, String serverId, String name) {
        synchronized (data) {
            Server s = data.servers.get(serverId == null ? addServer(email, name) : serverId);
            if (s == null || !s.owner.equals(email.toLowerCase())) {
                throw new IllegalArgumentException("No server " + serverId + " of " + email);
            }
            int id = 1;
            for (Integer c : s.cameras.keySet()) {
                id = Math.max(id, c + 1);
            }
            try {
                if (serverId == null) {
                    s.info.put("build_type", "camera");
                }
                Camera c = data.newCamera(s, id, name);
                c.width = 1280;
                c.height = 720;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return id;
        }
    }

    /** A camera reports an event now (type as the events list reads it); returns its id. */
    public long addEvent(String serverId, int cameraId, int type) {
        synchronized (data) {
            return data.addEvent(serverId, cameraId, type, System.currentTimeMillis()).id;
        }
    }

    /** The e-mail of the account with this user id; null when there is none. */
    public String accountEmail(long userId) {
        synchronized (data) {
            for (Account a : data.accounts.values()) {
                if (a.id == userId) {
                    return a.email;
                }
            }
            return null;
        }
    }

    /** Push registration ids the user's devices registered. */
    public Set<String> getDevices(String email) {
        synchronized (data) {
            Account a = data.accounts.get(email.toLowerCase());
            return a == null ? Collections.<String>emptySet() : new LinkedHashSet<String>(a.devices);
        }
    }

    public static void main(String[] args) throws Exception {
        ApiStubServer server = new ApiStubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.start();
        System.out.println("API stand-in listening on http://127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Map<String, String> p = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, "UTF-8"), p);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            synchronized (data) {
                reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), p, body,
                        host != null ? host : "127.0.0.1:" + getPort());
            }
        } catch (Reply r) {
            reply = r;
        } catch (Exception e) {
            System.err.println("API stand-in: " + ex.getRequestURI() + ": " + e);
            reply = status(400);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private Reply route(String m, String path, Map<String, String> p, byte[] body, String host) throws Exception {
        String[] s = path.substring(1).split("/");
        int n = s.length;
        if (path.equals("/public/sessions")) {
            return need(m, "POST", login(p));
        } else if (n == 3 && path.startsWith("/public/sessions/")) {
            return need(m, "DELETE", logout(s[2]));
        } else if (path.equals("/public/registration")) {
            return need(m, "POST", signUp(p));
        } else if (path.equals("/public/password/request")) {
            need(m, "POST", null);
            return data.accounts.containsKey(lower(p.get("login"))) ? ok(new JSONObject()) : fail(10004);
        } else if (path.equals("/public/roster")) {
            return need(m, "GET", ok(roster(session(p, "sessionId"))));
        } else if (path.equals("/public/roster/remove")) {
            return need(m, "POST", remove(session(p, "sessionId"), new JSONObject(new String(body, "UTF-8"))));
        } else if (path.equals("/public/roster/share")) {
            String email = session(p, "sessionId");
            return m.equals("GET") ? sharedUsers(email, p) : need(m, "POST", share(email, new String(body, "UTF-8")));
        } else if ((n == 4 || n == 5) && s[0].equals("public") && s[1].equals("roster") && s[n - 1].equals("name")) {
            need(m, "POST", null);
            return rename(session(p, "sessionId"), s[2], n == 5 ? Integer.valueOf(s[3]) : null, p.get("name"));
        } else if (n == 6 && path.startsWith("/public/servers/") && s[5].equals("rotation")) {
            need(m, "POST", null);
            Access a = access(session(p, "sessionId"), s[2], s[4], true);
            int degrees = Integer.parseInt(p.get("degrees"));
            if (degrees % 90 != 0 || degrees < 0 || degrees > 270) {
                throw status(400);
            }
            a.camera.rotation = degrees;
            return ok(new JSONObject());
        } else if (path.equals("/public/user")) {
            return need(m, "GET", user(session(p, "sessionId")));
        } else if (path.equals("/public/user/events")) {
            return need(m, "GET", events(session(p, "sessionId"), p, host));
        } else if (path.equals("/public/user/devices/mobile")) {
            Account a = data.accounts.get(session(p, "sessionId"));
            String id = p.get("id");
            if (m.equals("PUT")) {
                if (id == null || id.length() == 0) {
                    throw status(400);
                }
                a.devices.add(id);
            } else {
                need(m, "DELETE", null);
                a.devices.remove(id);
            }
            return ok(new JSONObject());
        } else if (s[0].equals("servers") && n >= 5 && s[2].equals("cameras")) {
            boolean notify = n == 6 && s[4].equals("services") && s[5].equals("notify>status");
            Access a = access(sessionHttp(p.get(notify || s[4].equals("tariffs") ? "session" : "sessionId")),
                    s[1], s[3], notify || s[4].equals("tariffs"));
            if (notify) {
                need(m, "PUT", null);
                JSONObject channels = new JSONObject(new String(body, "UTF-8")).getJSONObject("channels");
                JSONObject stored = a.camera.settings.getJSONObject("notify>status");
                for (String key : StubData.copy(channels.keys())) {
                    stored.put(key, channels.getJSONObject(key));
                }
                return ok(new JSONObject());
            }
            need(m, "GET", null);
            if (n == 5 && s[4].equals("tariffs")) {
                return tariffs(a);
            } else if (n == 5 && (s[4].equals("timeline") || s[4].equals("calendar"))) {
                archiveAllowed(a);
                return s[4].equals("timeline") ? timeline(a, p) : calendar(a, p);
            }
        } else if (path.equals("/preview/live")) {
            need(m, "GET", null);
            streamable(stream(p));
            return new Reply(200, "image/png", png(0x404040 | (p.get("server").hashCode() * 31 + p.get("camera").hashCode()) & 0x7f7f7f));
        } else if (path.equals("/flv/live") || path.equals("/flv/archive")) {
            need(m, "GET", null);
            Access a = stream(p);
            streamable(a);
            if (path.endsWith("archive")) {
                archiveAllowed(a);
            }
            lastStream = path + " " + new TreeMap<String, String>(p);
            return new Reply(200, "video/x-flv", FLV_HEADER);
        } else if (n == 2 && s[0].equals("plugin")) {
            return plugin(m, s[1], stream(p), p);
        } else if (path.equals("/talk")) {
            need(m, "POST", null);
            Access a = stream(p);
            plugged(a, "push_to_talk");
            if (!a.owner() || body.length == 0) {
                throw status(a.owner() ? 400 : 403);
            }
            lastTalkBytes = body.length;
            // The talk endpoint answers success without a "response" (PushToTalkRequestCallback).
            return json(new JSONObject().put("success", true));
        } else if (n == 2 && s[0].equals("event") && s[1].endsWith(".png")) {
            need(m, "GET", null);
            long id = Long.parseLong(s[1].substring(0, s[1].length() - 4));
            for (Event e : data.events) {
                if (e.id == id) {
                    return new Reply(200, "image/png", png(new int[] {0xc04040, 0x40a040, 0x808080, 0x4060c0, 0xc08020}[e.type % 5]));
                }
            }
        }
        throw status(404);
    }

    // ---- account ----

    private Reply login(Map<String, String> p) throws JSONException {
        Account a = data.accounts.get(lower(p.get("login")));
        if (a == null || !a.password.equals(p.get("password"))) {
            return fail(10001);
        }
        return ok(new JSONObject().put("session_id", data.newSession(a.email)).put("user_id", a.id));
    }

    private Reply logout(String sessionId) throws JSONException {
        if (data.sessions.remove(sessionId) == null) {
            return fail(data.closedSessions.contains(sessionId) ? 10017 : 10002);
        }
        data.closedSessions.add(sessionId);
        return ok(new JSONObject());
    }

    private Reply signUp(Map<String, String> p) throws JSONException {
        String login = p.get("login"), password = p.get("password");
        if (login == null || login.trim().length() == 0 || password == null || password.length() == 0) {
            throw status(400);
        }
        if (data.accounts.containsKey(login.toLowerCase())) {
            return fail(10005);
        }
        Account a = data.addAccount(login.trim(), password);
        return ok(new JSONObject().put("id", a.id).put("login", a.email));
    }

    private Reply user(String email) throws JSONException {
        Account a = data.accounts.get(email);
        int limit = data.tariffs.getJSONObject(data.seed.getString("freeTariff")).optInt("share");
        for (Server s : data.servers.values()) {
            for (Camera c : s.cameras.values()) {
                if (s.owner.equals(email) && data.tariff(c) != null) {
                    limit = Math.max(limit, data.tariff(c).optInt("share"));
                }
            }
        }
        JSONObject rights = new JSONObject().put("active", true).put("limit", limit).put("option", "");
        return ok(new JSONObject().put("id", a.id).put("login", a.email).put("billver", data.seed.optInt("billver"))
                .put("services", new JSONObject().put("rights", rights)).put("devices", new JSONArray(a.devices)));
    }

    // ---- roster ----

    private JSONObject roster(String email) throws JSONException {
        JSONObject result = new JSONObject();
        for (Server s : data.servers.values()) {
            boolean own = s.owner.equals(email), live = own, archive = own;
            JSONObject cams = new JSONObject();
            for (Camera c : s.cameras.values()) {
                List<String> rights = StubData.rights(s, c, email);
                if (rights != null) {
                    cams.put(String.valueOf(c.id), camera(s, c, rights));
                    live |= rights.contains("live");
                    archive |= rights.contains("archive");
                }
            }
            if (!own && cams.length() == 0) {
                continue;
            }
            String current = s.version.optString("current"), available = s.version.optString("available", current);
            JSONObject version = new JSONObject().put("current", current).put("available", available)
                    .put("update", current.equals(available) ? JSONObject.NULL : available);
            JSONObject info = new JSONObject(s.info.toString());
            if (!own) {
                info.remove("local_view");
            } else if (info.has("local_view")) {
                // The video server's local view is this stand-in too.
                info.getJSONObject("local_view").put("port", getPort());
            }
            result.put(s.id, new JSONObject().put("id", s.id).put("name", s.name).put("online", s.online)
                    .put("live", live).put("archive", archive).put("owner", own).put("version", version)
                    .put("info", info).put("cameras", cams));
        }
        return result;
    }

    private JSONObject camera(Server s, Camera c, List<String> rights) throws JSONException {
        JSONObject tariff = data.tariff(c);
        JSONObject services = new JSONObject()
                .put("enabled", new JSONObject().put("active", c.suspended ? (Object) "billing" : Boolean.TRUE))
                .put("archive", new JSONObject().put("active", data.hasCloudArchive(c)))
                .put("rights", new JSONObject().put("limit", tariff.optInt("share")).put("active", true))
                .put("notify>motion", new JSONObject().put("active", true).put("channels", c.settings.get("notify>motion")))
                .put("notify>status", new JSONObject().put("active", true).put("channels", c.settings.get("notify>status")));
        return new JSONObject().put("id", c.id).put("name", c.name).put("online", s.online && c.online)
                .put("rotation", c.rotation).put("rights", new JSONArray(rights))
                .put("width", c.width).put("height", c.height)
                .put("link_status", new JSONObject().put("q", c.height == 0 ? 1.0 : (double) c.width / c.height))
                .put("tariff", new JSONObject().put("id", c.tariff).put("cost", tariff.optDouble("cost", 0)))
                .put("services", services);
    }

    private Reply rename(String email, String serverId, Integer cameraId, String name) throws JSONException {
        if (name == null || name.trim().length() == 0) {
            throw status(400);
        }
        Server s = data.servers.get(serverId);
        if (s == null || (cameraId != null && !s.cameras.containsKey(cameraId))) {
            throw status(404);
        }
        if (!s.owner.equals(email)) {
            throw status(403);
        }
        if (cameraId == null) {
            s.name = name;
        } else {
            s.cameras.get(cameraId).name = name;
        }
        return ok(new JSONObject());
    }

    /** The owner removes servers or cameras; anyone else removes only what was shared to them. */
    private Reply remove(String email, JSONObject body) throws JSONException {
        JSONObject servers = body.getJSONObject("servers");
        boolean done = false;
        for (String sid : StubData.copy(servers.keys())) {
            Server s = data.servers.get(sid);
            JSONObject what = servers.getJSONObject(sid);
            if (s == null) {
                continue;
            }
            List<Integer> ids = new ArrayList<Integer>();
            if (what.optBoolean("remove")) {
                ids.addAll(s.cameras.keySet());
            } else if (what.optJSONObject("cameras") != null) {
                for (String cid : StubData.copy(what.getJSONObject("cameras").keys())) {
                    if (what.getJSONObject("cameras").getJSONObject(cid).optBoolean("remove")) {
                        ids.add(Integer.valueOf(cid));
                    }
                }
            }
            if (s.owner.equals(email)) {
                if (what.optBoolean("remove")) {
                    data.servers.remove(sid);
                    done = true;
                }
                for (Integer id : ids) {
                    done |= s.cameras.remove(id) != null;
                }
            } else {
                for (Integer id : ids) {
                    Camera c = s.cameras.get(id);
                    done |= c != null && c.shares.remove(email) != null;
                }
            }
        }
        return done ? ok(new JSONObject()) : fail(20001);
    }

    // ---- sharing ----

    private Reply sharedUsers(String email, Map<String, String> p) throws JSONException {
        Access a = access(email, p.get("server"), p.get("camera"), true);
        JSONArray list = new JSONArray();
        list.put(new JSONObject().put("email", a.server.owner).put("uid", data.accounts.get(a.server.owner).id)
                .put("rights", new JSONArray().put("owner").put("live").put("archive")));
        for (Map.Entry<String, List<String>> e : a.camera.shares.entrySet()) {
            list.put(new JSONObject().put("email", e.getKey()).put("uid", data.accounts.get(e.getKey()).id)
                    .put("rights", new JSONArray(e.getValue())));
        }
        return ok(list);
    }

    /** Empty rights revoke the share. Only registered users can be invited. */
    private Reply share(String email, String body) throws JSONException {
        JSONArray items = new JSONArray(body);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            Access a = access(email, item.getString("server"), item.getString("camera"), true);
            String to = lower(item.getString("email"));
            if (!data.accounts.containsKey(to)) {
                return fail(10004);
            }
            List<String> rights = new ArrayList<String>();
            for (String r : StubData.strings(item.optJSONArray("rights"))) {
                if ((r.equals("live") || r.equals("archive")) && !rights.contains(r)) {
                    rights.add(r);
                }
            }
            if (to.equals(a.server.owner)) {
                throw status(400);
            } else if (rights.isEmpty()) {
                a.camera.shares.remove(to);
            } else {
                a.camera.shares.put(to, rights);
            }
        }
        return ok(new JSONObject());
    }

    // ---- events ----

    private Reply events(String email, Map<String, String> p, String host) throws JSONException {
        Set<Integer> disabled = new LinkedHashSet<Integer>();
        String disable = p.get("disable");
        for (String kind : disable == null ? new String[0] : disable.split(";")) {
            for (int t = 0; t < EVENT_KINDS.length; t++) {
                if (EVENT_KINDS[t].equals(kind.trim())) {
                    disabled.add(t);
                }
            }
        }
        List<Event> found = new ArrayList<Event>();
        for (Event e : data.events) {
            Server s = data.servers.get(e.server);
            Camera c = data.camera(e.server, e.camera);
            if (c != null && StubData.rights(s, c, email) != null && !disabled.contains(e.type)
                    && (p.get("server") == null || p.get("server").equals(e.server))
                    && (p.get("camera") == null || p.get("camera").equals(String.valueOf(e.camera)))) {
                found.add(e);
            }
        }
        Collections.sort(found, new Comparator<Event>() {
            public int compare(Event a, Event b) {
                return a.time == b.time ? 0 : (a.time > b.time ? -1 : 1);
            }
        });
        int skip = p.get("skip") == null ? 0 : Integer.parseInt(p.get("skip"));
        int limit = p.get("limit") == null ? found.size() : Integer.parseInt(p.get("limit"));
        JSONArray list = new JSONArray();
        for (int i = Math.max(0, skip); i < found.size() && i < skip + limit; i++) {
            Event e = found.get(i);
            // The image address has no scheme: the app puts "http://" before it.
            list.put(new JSONObject().put("t", e.time).put("e", e.type).put("s", e.server)
                    .put("c", String.valueOf(e.camera))
                    .put("i", e.type == 0 || e.type == 3 ? host + "/event/" + e.id + ".png" : ""));
        }
        return ok(list);
    }

    // ---- archive, tariffs ----

    private Reply timeline(Access a, Map<String, String> p) throws JSONException {
        long from = Long.parseLong(p.get("startTime")) * 1000L, to = Long.parseLong(p.get("endTime")) * 1000L;
        JSONArray list = new JSONArray();
        for (long[] r : a.camera.records) {
            if (r[0] < to && r[0] + r[1] > from) {
                list.put(new JSONArray().put(r[0]).put(r[1]));
            }
        }
        return json(list);
    }

    private Reply calendar(Access a, Map<String, String> p) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String tz = p.get("tz") == null ? "+00:00" : p.get("tz").trim();
        day.setTimeZone(TimeZone.getTimeZone("GMT" + (tz.startsWith("-") || tz.startsWith("+") ? tz : "+" + tz)));
        String from = day.format(day.parse(p.get("startTime"))), to = day.format(day.parse(p.get("endTime")));
        TreeMap<String, Integer> days = new TreeMap<String, Integer>();
        for (long[] r : a.camera.records) {
            String d = day.format(new Date(r[0]));
            if (d.compareTo(from) >= 0 && d.compareTo(to) <= 0) {
                days.put(d, days.containsKey(d) ? days.get(d) + 1 : 1);
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> e : days.entrySet()) {
            list.put(new JSONArray().put(e.getKey()).put(e.getValue()));
        }
        return json(list);
    }

    private Reply tariffs(Access a) throws JSONException {
        JSONObject standard = new JSONObject();
        for (String id : StubData.copy(data.tariffs.keys())) {
            JSONObject t = data.tariffs.getJSONObject(id);
            String trial = t.optString("trial");
            standard.put(id, new JSONObject().put("group", t.optString("group")).put("name", t.optString("name"))
                    .put("trial", trial).put("tried", trial.length() > 0 && a.camera.trials.contains(id)));
        }
        return ok(new JSONObject().put("custom", new JSONObject()).put("standard", standard));
    }

    private void archiveAllowed(Access a) {
        if (!a.rights.contains("archive") || !data.hasCloudArchive(a.camera)) {
            throw status(403);
        }
    }

    // ---- streaming host: plugins, previews, video ----

    private Reply plugin(String m, String name, Access a, Map<String, String> p) throws JSONException {
        plugged(a, name);
        if (!m.equals("GET") && !a.owner()) {
            throw status(403);
        }
        JSONObject set = a.camera.settings;
        if (name.equals("firmware")) {
            need(m, "POST", null);
            String available = a.server.version.optString("available");
            if (!available.equals(p.get("version"))) {
                throw status(400);
            }
            a.server.version.put("current", available);
            return ok(new JSONObject());
        } else if (name.equals("ir_led")) {
            if (m.equals("POST")) {
                String state = p.get("state");
                if (!"on".equals(state) && !"off".equals(state) && !"auto".equals(state)) {
                    throw status(400);
                }
                set.put(name, state);
                return ok(new JSONObject());
            }
            need(m, "GET", null);
            return ok(set.getString(name));
        } else if (!set.has(name)) {
            throw status(404);
        }
        JSONObject cur = set.getJSONObject(name);
        JSONObject target = name.equals("sensors") ? cur.getJSONObject("alerts") : cur;
        String flag = name.equals("lullaby") ? "playing" : "enabled";
        if (m.equals("DELETE")) {
            target.put(flag, false);
            return ok(new JSONObject());
        }
        if (m.equals("POST")) {
            String[] keys = name.equals("motion_detector") ? new String[] {"x", "y", "width", "height", "sensitivity"}
                    : name.equals("sound_detector") ? new String[] {"sensitivity"}
                    : name.equals("lullaby") ? new String[] {"song", "volume"} : new String[] {"lower", "upper"};
            for (String k : keys) {
                String v = p.get(k);
                if (v == null) {
                    throw status(400);
                }
                target.put(k, k.equals("sensitivity") && name.startsWith("motion") ? v : Integer.valueOf(v));
            }
            target.put(flag, true);
            if (!name.equals("lullaby")) {
                return ok(new JSONObject());
            }
        } else {
            need(m, "GET", null);
        }
        if (name.equals("lullaby")) {
            JSONObject state = new JSONObject().put("playing", cur.getBoolean("playing"));
            if (cur.getBoolean("playing")) {
                JSONArray songs = data.seed.getJSONArray("songs");
                int song = cur.getInt("song");
                state.put("song", song).put("volume", cur.getInt("volume"))
                        .put("title", song >= 1 && song <= songs.length() ? songs.getString(song - 1) : "Song " + song);
            }
            cur = state;
        }
        // Plugin replies carry their object as a JSON string.
        return ok(cur.toString());
    }

    private void plugged(Access a, String name) {
        if (!a.server.hasPlugin(name)) {
            throw status(404);
        }
    }

    private void streamable(Access a) {
        if (!a.rights.contains("live")) {
            throw status(403);
        }
        if (!a.server.online || !a.camera.online) {
            throw status(404);
        }
    }

    /** Cloud session with server id, or the video server's local-view password with server=1. */
    private Access stream(Map<String, String> p) {
        String sessionId = p.get("sessionId"), serverId = p.get("server");
        if ("1".equals(serverId)) {
            for (Server s : data.servers.values()) {
                JSONObject local = s.info.optJSONObject("local_view");
                if (local != null && local.optString("password").equals(sessionId)) {
                    return access(s.owner, s.id, p.get("camera"), false);
                }
            }
        }
        return access(sessionHttp(sessionId), serverId, p.get("camera"), false);
    }

    private Access access(String email, String serverId, String cameraId, boolean ownerOnly) {
        Access a = new Access();
        a.email = email;
        a.server = data.servers.get(serverId);
        try {
            a.camera = a.server == null ? null : a.server.cameras.get(Integer.valueOf(cameraId));
        } catch (NumberFormatException e) {
            a.camera = null;
        }
        a.rights = a.camera == null ? null : StubData.rights(a.server, a.camera, email);
        if (a.rights == null) {
            throw status(404);
        }
        if (ownerOnly && !a.owner()) {
            throw status(403);
        }
        return a;
    }

    // ---- sessions, params, replies ----

    /** Envelope endpoints: unknown session 10002, a logged-out one 10017. */
    private String session(Map<String, String> p, String key) {
        String email = data.sessions.get(p.get(key));
        if (email == null) {
            throw fail(data.closedSessions.contains(p.get(key)) ? 10017 : 10002);
        }
        return email;
    }

    /** Binary, archive and streaming endpoints refuse an unknown session with HTTP 409. */
    private String sessionHttp(String sessionId) {
        String email = data.sessions.get(sessionId);
        if (email == null) {
            throw status(409);
        }
        return email;
    }

    private static Reply need(String method, String wanted, Reply reply) {
        if (!method.equals(wanted)) {
            throw status(405);
        }
        return reply;
    }

    private static String lower(String s) {
        return s == null ? null : s.trim().toLowerCase();
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.length() > 0) {
                into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Reply json(Object value) {
        try {
            return new Reply(200, "application/json; charset=utf-8", value.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply ok(Object response) {
        try {
            return json(new JSONObject().put("success", true).put("response", response));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply fail(int code) {
        try {
            return json(new JSONObject().put("success", false).put("response", new JSONObject().put("code", code)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply status(int code) {
        return new Reply(code, "text/plain", ("HTTP " + code).getBytes());
    }

    /** A small solid-colour RGB PNG, built by hand (signature, IHDR, IDAT, IEND). */
    static byte[] png(int rgb) {
        try {
            int w = 64, h = 48;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            new DataOutputStream(ihdr).writeInt(w);
            new DataOutputStream(ihdr).writeInt(h);
            ihdr.write(new byte[] {8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(body);
        d.writeInt(body.length);
        d.writeBytes(type);
        d.write(body);
        d.writeInt((int) crc.getValue());
    }
}

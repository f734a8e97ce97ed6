/*
 * Stand-in, not the real service: the in-memory data of the API stand-in server (ApiStubServer).
 * The service's cloud, which commands cameras and video servers, is not rebuilt; this holds just
 * enough state (accounts, sessions, video servers, cameras, plugin settings, shares, events,
 * archive records, billing) for the app's own code to run. Seeded from stub-seed.json.
 */
package com.zentarix.stubs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StubData {

    static final class Account {
        long id;
        String email, password;
        final Set<String> devices = new LinkedHashSet<String>();
    }

    static final class Server {
        String id, owner, name;
        boolean online = true;
        JSONObject version = new JSONObject(), info = new JSONObject();
        final Map<Integer, Camera> cameras = new LinkedHashMap<Integer, Camera>();

        boolean hasPlugin(String name) {
            JSONObject plugins = info.optJSONObject("plugins");
            return plugins != null && plugins.has(name);
        }
    }

    static final class Camera {
        int id, width, height, rotation;
        String name, tariff;
        boolean online = true;
        /** Service disabled for want of payment (ApiStubServer.suspend). */
        boolean suspended;
        /** Tariffs whose trial the camera has used, the current one while its trial runs. */
        List<String> trials = new ArrayList<String>();
        /** Plugin settings and notify channels, keyed as in the seed's "defaults". */
        JSONObject settings;
        /** Archive records: {start ms, length ms}. */
        final List<long[]> records = new ArrayList<long[]>();
        /** Shared users: email to rights ("live", "archive"). */
        final Map<String, List<String>> shares = new LinkedHashMap<String, List<String>>();
    }

    static final class Event {
        long id, time;
        int type, camera;
        String server;
    }

    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, Server> servers = new LinkedHashMap<String, Server>();
    /** Open sessions: id to account email. */
    final Map<String, String> sessions = new LinkedHashMap<String, String>();
    /** Sessions ended by a logout. */
    final Set<String> closedSessions = new LinkedHashSet<String>();
    final List<Event> events = new ArrayList<Event>();
    final JSONObject seed;
    final JSONObject tariffs;
    private final Random random = new Random();
    private long nextId = 1;

    StubData(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        seed = new JSONObject(new String(out.toByteArray(), "UTF-8"));
        tariffs = seed.getJSONObject("tariffs");
        JSONArray list = seed.getJSONArray("accounts");
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = list.getJSONObject(i);
            addAccount(a.getString("email"), a.getString("password"));
        }
        list = seed.getJSONArray("servers");
        for (int i = 0; i < list.length(); i++) {
            JSONObject s = list.getJSONObject(i);
            Server server = newServer(s.getString("id"), s.getString("owner"), s.getString("name"));
            server.online = s.optBoolean("online", true);
            server.version = s.optJSONObject("version") != null ? s.getJSONObject("version") : server.version;
            server.info = s.optJSONObject("info") != null ? s.getJSONObject("info") : server.info;
            JSONArray cams = s.getJSONArray("cameras");
            for (int c = 0; c < cams.length(); c++) {
                JSONObject jc = cams.getJSONObject(c);
                Camera cam = newCamera(server, jc.getInt("id"), jc.getString("name"));
                cam.online = jc.optBoolean("online", true);
                cam.width = jc.optInt("width", 640);
                cam.height = jc.optInt("height", 480);
                cam.rotation = jc.optInt("rotation", 0);
                cam.trials = strings(jc.optJSONArray("trials"));
            }
        }
        long now = System.currentTimeMillis();
        list = seed.getJSONArray("shares");
        for (int i = 0; i < list.length(); i++) {
            JSONObject sh = list.getJSONObject(i);
            Camera cam = camera(sh.getString("server"), sh.getInt("camera"));
            cam.shares.put(sh.getString("email").toLowerCase(), strings(sh.getJSONArray("rights")));
        }
        // Events and records are laid out back from now: one every "every" seconds.
        list = seed.getJSONArray("events");
        for (int i = 0; i < list.length(); i++) {
            JSONObject ev = list.getJSONObject(i);
            JSONArray types = ev.getJSONArray("types");
            for (int k = 0; k < ev.getInt("count"); k++) {
                addEvent(ev.getString("server"), ev.getInt("camera"), types.getInt(k % types.length()),
                        now - (k + 1) * ev.getLong("every") * 1000L);
            }
        }
        list = seed.getJSONArray("archive");
        for (int i = 0; i < list.length(); i++) {
            JSONObject ar = list.getJSONObject(i);
            Camera cam = camera(ar.getString("server"), ar.getInt("camera"));
            long every = ar.getLong("every") * 1000L;
            for (int k = ar.getInt("count"); k > 0; k--) {
                cam.records.add(new long[] {now - k * every, ar.getLong("len") * 1000L});
            }
        }
    }

    static List<String> strings(JSONArray array) throws JSONException {
        List<String> result = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            result.add(array.getString(i));
        }
        return result;
    }

    Account addAccount(String email, String password) {
        Account a = new Account();
        a.id = nextId++;
        a.email = email.toLowerCase();
        a.password = password;
        accounts.put(a.email, a);
        return a;
    }

    String newSession(String email) {
        String id;
        do {
            id = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(nextId++);
        } while (sessions.containsKey(id));
        sessions.put(id, email);
        return id;
    }

    Server newServer(String id, String owner, String name) {
        Server s = new Server();
        s.id = id != null ? id : "srv-" + (nextId++);
        s.owner = owner.toLowerCase();
        s.name = name;
        servers.put(s.id, s);
        return s;
    }

    Camera newCamera(Server server, int id, String name) throws JSONException {
        Camera c = new Camera();
        c.id = id;
        c.name = name;
        c.tariff = seed.getString("freeTariff");
        c.settings = new JSONObject(seed.getJSONObject("defaults").toString());
        server.cameras.put(id, c);
        return c;
    }

    Event addEvent(String server, int camera, int type, long time) {
        Event e = new Event();
        e.id = nextId++;
        e.server = server;
        e.camera = camera;
        e.type = type;
        e.time = time;
        events.add(e);
        return e;
    }

    Camera camera(String serverId, int cameraId) {
        Server s = servers.get(serverId);
        return s == null ? null : s.cameras.get(cameraId);
    }

    /** What the user may do with the camera: the owner gets live and archive, others their share. */
    static List<String> rights(Server s, Camera c, String email) {
        if (s.owner.equals(email)) {
            List<String> all = new ArrayList<String>();
            all.add("live");
            all.add("archive");
            return all;
        }
        return c.shares.get(email);
    }

    JSONObject tariff(Camera c) {
        return tariffs.optJSONObject(c.tariff);
    }

    /** The camera's cloud archive is on only when its tariff has one. */
    boolean hasCloudArchive(Camera c) {
        JSONObject t = tariff(c);
        return t != null && t.optBoolean("archive");
    }

    static <T> List<T> copy(Iterator<T> it) {
        List<T> result = new ArrayList<T>();
        while (it.hasNext()) {
            result.add(it.next());
        }
        return result;
    }
}

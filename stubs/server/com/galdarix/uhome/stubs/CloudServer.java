package com.galdarix.uhome.stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud server that the app's HTTP client (network_adapter/HaiErAirCloudClient)
 * talks to, and for the SMS gateway behind it. It keeps its state in memory: accounts (registered
 * unverified, verification codes by transactionId, activation, login by phone and password or by
 * a third-party id, the access token in the accessToken header, the nickname of the profile), devices bound per user with name
 * and location, the users of a device, feedback with replies, and the latest app version with its
 * file. Weather, cities, solutions and air-knowledge texts come from cloud-data.json beside this
 * file, looked up from each request; the place at given coordinates is the nearest of the cities
 * the app offers (its cities.txt), with the data file's district where that has the city. It also
 * takes the app's analytics events (uAnalytics) at
 * /uAnalytics/log and keeps them in order, read by events(). It listens on loopback, on the port given (0: picked at start).
 *
 * Start it on its own from the project root, after mvn test-compile:
 *   java -cp target/test-classes com.galdarix.uhome.stubs.CloudServer [port [gatewayUri]]
 * and point the app at it with HaiErAirCloudClient.setBaseUrl(url()). The SMS codes it "sends" are
 * printed ("SMS to <mobile>: verification code <code>") and returned by smsCode(mobile).
 */
public class CloudServer {
    public static final String DATA_FILE = "stubs/server/cloud-data.json";
    /** The cities the app offers, a line each: letter, name, latitude, longitude. */
    public static final String CITIES_FILE = "src/main/resources/com/galdarix/uhome/purifier/cities.txt";

    // retCodes the client tells apart, and this replacement's own for the other failures
    private static final String OK = "00000", NOT_FOUND = "00001", BAD_INPUT = "22100",
            NO_SUCH_PHONE = "22101", WRONG_CODE = "22102", NOT_LOGGED_IN = "22108",
            WRONG_PASSWORD = "22109", TAKEN = "22115", NO_DETAIL = "10004";

    /**
     * The device adapter's address that assignAdapter answers ("scheme://host:port"): the gateway
     * stand-in's, set by whoever starts both. While it is null assignAdapter fails.
     */
    public volatile String gatewayUri;
    /** The latest app version (a versionCode) offered for upgrade; the data file gives the first. */
    public volatile String latestVersion;

    private final HttpServer http;
    private final Map<String, Object> data;
    private final List<Object> places = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>(); // transactionId -> {mobile, code}
    private final Map<String, String> sentCodes = new HashMap<>(); // mobile -> last code sent
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final List<Map<String, Object>> feedbacks = new ArrayList<>();
    private final List<Map<String, Object>> events = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int lastUserId = 10000;

    private static class User {
        String id, mobile, loginName, accType, password, status, nick = "";
    }

    private static class Device {
        String mac, name;
        Object type, version, attrs, location;
        final List<String> users = new ArrayList<>();
        final long boundAt = System.currentTimeMillis();

        Device(String mac) {
            this.mac = mac;
        }
    }

    public static void main(String[] args) throws IOException {
        CloudServer cloud = new CloudServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) {
            cloud.gatewayUri = args[1];
        }
        System.out.println("[cloud] serving " + cloud.url());
    }

    @SuppressWarnings("unchecked")
    public CloudServer(int port) throws IOException {
        data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(new File(DATA_FILE).toPath()), UTF_8));
        latestVersion = str(app(), "version");
        for (String line : Files.readAllLines(new File(CITIES_FILE).toPath(), UTF_8)) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 4) {
                places.add(map("city", fields[1], "latitude", Double.valueOf(fields[2]), "longitude", Double.valueOf(fields[3])));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last verification code sent to this phone number, or null. */
    public synchronized String smsCode(String mobile) {
        return sentCodes.get(mobile);
    }

    /** The analytics events taken so far, oldest first. */
    public synchronized List<Map<String, Object>> events() {
        return new ArrayList<>(events);
    }

    /** Customer service answers the user's latest feedback. */
    public synchronized void reply(String userId, String content) {
        Map<String, Object> latest = null;
        for (Map<String, Object> feedback : feedbacks) {
            if (userId.equals(feedback.get("creator"))) {
                latest = feedback;
            }
        }
        list(latest, "replys").add(map("replyDate", now(), "content", content));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String text = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            Object reply;
            synchronized (this) {
                reply = route(ex.getRequestMethod() + " " + ex.getRequestURI().getPath(),
                        query(ex.getRequestURI().getRawQuery()), text.isEmpty() ? new HashMap<>() : Json.parse(text),
                        tokens.get(ex.getRequestHeaders().getFirst("accessToken")), ex);
            }
            if (reply == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] out = reply instanceof byte[] ? (byte[]) reply : Json.write(reply).getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type",
                    reply instanceof byte[] ? "application/octet-stream" : "application/json;charset=UTF-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream body = ex.getResponseBody()) {
                body.write(out);
            }
        } catch (RuntimeException e) { // a request that isn't what the client sends
            e.printStackTrace();
            ex.sendResponseHeaders(400, -1);
        } finally {
            ex.close();
        }
    }

    /** The reply to a request (a JSON value or a file's bytes), or null for an unknown address. */
    private Object route(String request, Map<String, String> q, Object json, String caller, HttpExchange ex) {
        Map<String, Object> body = asMap(json);
        String[] parts;
        if (match(request, "POST /security/userlogin") != null) return login(body, ex);
        if (match(request, "POST /commonapp/users/register") != null) return register(body);
        if (match(request, "POST /commonapp/uvcs") != null) return requestCode(body);
        if ((parts = match(request, "POST /commonapp/uvcs/*/verify")) != null) return verify(parts[0], body);
        if ((parts = match(request, "GET /commonapp/users/*")) != null) return userInfo(parts[0], caller);
        if ((parts = match(request, "POST /users/*/profile")) != null) return profile(parts[0], caller, asMap(body.get("userProfile")));
        if ((parts = match(request, "GET /commonapp/users/*/devices")) != null) return userDevices(parts[0], caller);
        if ((parts = match(request, "POST /commonapp/users/*/devices")) != null) return bind(parts[0], caller, body);
        if ((parts = match(request, "DELETE /commonapp/users/*/devices/*")) != null) return unbind(parts[0], parts[1], caller);
        if ((parts = match(request, "PUT /commonapp/users/*/devices/*/name")) != null) return rename(parts[0], parts[1], caller, body);
        if ((parts = match(request, "PUT /commonapp/devices/*")) != null) return modify(parts[0], caller, body);
        if ((parts = match(request, "GET /commonapp/devices/*/users")) != null) return deviceUsers(parts[0], caller);
        if (match(request, "GET /commonapp/appVersion/*/latest") != null) return latestApp();
        if (match(request, "GET /commonapp/locations") != null) return location(q);
        if (match(request, "POST /commonapp/apps/*/feedbacks") != null) return addFeedback(caller, asMap(body.get("feedback")));
        if ((parts = match(request, "GET /commonapp/apps/*/feedbacks/*/info")) != null) return feedbacks(parts[1], caller, q);
        if (match(request, "POST /pms/aas/*/assignAdapter") != null) return assignAdapter(caller, body);
        if (match(request, "GET /airCleaner/outdoorWeather") != null) return weather(q);
        if (match(request, "GET /airCleaner/toGetSolution") != null) return solution(q);
        if (match(request, "GET /airCleaner/toGetSolutionAndAirKnowledgeDetail") != null) return detail(q);
        if (match(request, "GET /airCleaner/getCleanedCapacity") != null) return cleaned(q);
        if ((parts = match(request, "GET /download/*")) != null) return appFile(parts[0]);
        if (match(request, "POST /uAnalytics/log") != null) return event(body);
        return null;
    }

    private Object event(Map<String, Object> body) {
        events.add(body);
        return map("retCode", OK);
    }

    // ---- accounts

    private Object login(Map<String, Object> body, HttpExchange ex) {
        String loginId = str(body, "loginId");
        User user = null;
        if ("1".equals(str(body, "loginType"))) { // phone and password
            user = byMobile(loginId);
            if (user == null || !user.password.equals(str(body, "password"))) {
                return map("retCode", WRONG_PASSWORD);
            }
        } else { // a third-party id: its account, made at its first login
            for (User u : users.values()) {
                if (loginId.equals(u.loginName) && str(body, "accType").equals(u.accType)) {
                    user = u;
                }
            }
            if (user == null) {
                user = newUser(null, loginId, str(body, "accType"), str(body, "password"), "0");
            }
        }
        String token = newToken();
        tokens.put(token, user.id);
        ex.getResponseHeaders().set("accessToken", token);
        return map("retCode", OK, "userId", user.id);
    }

    private Object register(Map<String, Object> body) {
        Map<String, Object> base = asMap(asMap(body.get("registeruser")).get("userBase"));
        String mobile = str(base, "mobile"), password = str(body, "password");
        if (mobile == null || !mobile.matches("\\d{11}") || password == null || password.length() < 6) {
            return map("retCode", BAD_INPUT);
        }
        if (byMobile(mobile) != null) {
            return map("retCode", TAKEN);
        }
        newUser(mobile, str(base, "loginName"), "99", password, "1");
        sendCode(mobile);
        return map("retCode", OK);
    }

    private Object requestCode(Map<String, Object> body) {
        String mobile = str(body, "sendTo");
        if (byMobile(mobile) == null) {
            return map("retCode", NO_SUCH_PHONE);
        }
        return map("retCode", OK, "transactionId", sendCode(mobile));
    }

    /** An empty transactionId (the app sends one after registering) takes any code sent to the phone. */
    private Object verify(String code, Map<String, Object> body) {
        String mobile = str(body, "loginName"), transactionId = str(body, "transactionId");
        for (Iterator<Map.Entry<String, String[]>> it = codes.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String[]> sent = it.next();
            if ((transactionId == null || transactionId.isEmpty() || transactionId.equals(sent.getKey()))
                    && sent.getValue()[0].equals(mobile) && sent.getValue()[1].equals(code)) {
                it.remove();
                byMobile(mobile).status = "0";
                return map("retCode", OK);
            }
        }
        return map("retCode", WRONG_CODE);
    }

    private Object userInfo(String id, String caller) {
        if (!id.equals(caller)) {
            return map("retCode", NOT_LOGGED_IN);
        }
        User u = users.get(id);
        return map("retCode", OK, "user", map("userBase", map("status", u.status, "mobile", u.mobile,
                "loginName", u.loginName), "userProfile", map("name", u.nick, "headImg", "")));
    }

    /** The user's own profile: its name is the nickname that userInfo answers. */
    private Object profile(String id, String caller, Map<String, Object> profile) {
        if (!id.equals(caller)) {
            return map("retCode", NOT_LOGGED_IN);
        }
        users.get(id).nick = str(profile, "name");
        return map("retCode", OK);
    }

    private String sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        String transactionId = newToken();
        codes.put(transactionId, new String[] { mobile, code });
        sentCodes.put(mobile, code);
        System.out.println("[cloud] SMS to " + mobile + ": verification code " + code);
        return transactionId;
    }

    private User newUser(String mobile, String loginName, String accType, String password, String status) {
        User u = new User();
        u.id = String.valueOf(++lastUserId);
        u.mobile = mobile;
        u.loginName = loginName;
        u.accType = accType;
        u.password = password;
        u.status = status;
        users.put(u.id, u);
        return u;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile != null && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    private String newToken() {
        return String.format("%016x%016x", random.nextLong(), random.nextLong());
    }

    // ---- devices

    private Object userDevices(String id, String caller) {
        if (!id.equals(caller)) {
            return map("retCode", NOT_LOGGED_IN);
        }
        List<Object> list = new ArrayList<>();
        for (Device d : devices.values()) {
            if (d.users.contains(id)) {
                // the cloud has no channel to the purifier here: a bound purifier counts as online
                list.add(map("id", d.mac, "mac", d.mac, "name", d.name, "type", d.type, "version", d.version,
                        "attrs", d.attrs, "status", map("online", "true"), "location", d.location));
            }
        }
        return map("retCode", OK, "devices", list);
    }

    /** A purifier bound for the first time takes the given name and the place of its city code. */
    private Object bind(String id, String caller, Map<String, Object> body) {
        if (!id.equals(caller)) {
            return map("retCode", NOT_LOGGED_IN);
        }
        for (Object item : list(body, "devices")) {
            Map<String, Object> in = asMap(item);
            if (str(in, "mac") == null) {
                return map("retCode", BAD_INPUT);
            }
            Device d = devices.computeIfAbsent(str(in, "mac"), Device::new);
            if (d.users.isEmpty()) {
                d.name = str(in, "name");
                d.type = in.get("type");
                d.version = in.get("version");
                d.attrs = in.get("attrs");
                Map<String, Object> city = city(str(asMap(in.get("location")), "cityCode"));
                d.location = city == null ? null
                        : map("longitude", str(city, "longitude"), "latitude", str(city, "latitude"));
            }
            if (!d.users.contains(id)) {
                d.users.add(id);
            }
        }
        return map("retCode", OK);
    }

    /** A user leaves the device, by their own hand or by another user of it. */
    private Object unbind(String id, String mac, String caller) {
        Device d = devices.get(mac);
        if (d == null || !d.users.contains(caller) || !d.users.remove(id)) {
            return map("retCode", NOT_FOUND);
        }
        if (d.users.isEmpty()) {
            devices.remove(mac);
        }
        return map("retCode", OK);
    }

    private Object rename(String id, String mac, String caller, Map<String, Object> body) {
        Device d = devices.get(mac);
        if (!id.equals(caller) || d == null || !d.users.contains(id)) {
            return map("retCode", NOT_FOUND);
        }
        d.name = str(body, "name");
        return map("retCode", OK);
    }

    private Object modify(String mac, String caller, Map<String, Object> body) {
        Device d = devices.get(mac);
        if (d == null || !d.users.contains(caller)) {
            return map("retCode", NOT_FOUND);
        }
        d.location = asMap(body.get("device")).get("location");
        return map("retCode", OK);
    }

    private Object deviceUsers(String mac, String caller) {
        Device d = devices.get(mac);
        if (d == null || !d.users.contains(caller)) {
            return map("retCode", NOT_FOUND);
        }
        List<Object> list = new ArrayList<>();
        for (String id : d.users) {
            User u = users.get(id);
            list.add(map("id", u.id, "mobile", u.mobile, "loginName", u.loginName));
        }
        return map("retCode", OK, "users", list);
    }

    private Object assignAdapter(String caller, Map<String, Object> body) {
        if (caller == null || !caller.equals(str(body, "id"))) {
            return map("retCode", NOT_LOGGED_IN);
        }
        return gatewayUri == null ? map("retCode", NOT_FOUND) : map("retCode", OK, "appAdapter", map("uri", gatewayUri));
    }

    /** Litres of air a purifier has cleaned since it was bound, at the data file's rate. */
    private Object cleaned(Map<String, String> q) {
        Device d = devices.get(q.get("mac"));
        long litres = d == null ? 0 : (System.currentTimeMillis() - d.boundAt)
                * ((Number) data.get("cleanedLitresPerHour")).longValue() / 3600000;
        return map("retCode", OK, "cleanedCapacity", String.valueOf(litres));
    }

    // ---- feedback

    private Object addFeedback(String caller, Map<String, Object> in) {
        if (caller == null || !caller.equals(str(in, "creator"))) {
            return map("retCode", NOT_LOGGED_IN);
        }
        feedbacks.add(map("createTime", now(), "creator", caller, "title", str(in, "title"),
                "content", str(in, "content"), "replys", new ArrayList<>()));
        return map("retCode", OK);
    }

    private Object feedbacks(String userId, String caller, Map<String, String> q) {
        if (!userId.equals(caller)) {
            return map("retCode", NOT_LOGGED_IN);
        }
        List<Object> own = new ArrayList<>();
        for (Map<String, Object> feedback : feedbacks) {
            if (userId.equals(feedback.get("creator"))) {
                own.add(feedback);
            }
        }
        int size = Integer.parseInt(q.getOrDefault("pageSize", "1000"));
        int from = Math.min(own.size(), (Integer.parseInt(q.getOrDefault("pageIndex", "1")) - 1) * size);
        return map("retCode", OK, "feedbacks", own.subList(from, Math.min(own.size(), from + size)));
    }

    // ---- information from the data file

    private Object latestApp() {
        return map("retCode", OK, "version", latestVersion,
                "resId", url() + "/download/" + new File(str(app(), "file")).getName());
    }

    private Object appFile(String name) {
        File file = new File(str(app(), "file"));
        try {
            return file.getName().equals(name) && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private Object location(Map<String, String> q) {
        Map<String, Object> c = nearestCity(q, places), known = nearestCity(q, list(data, "cities"));
        return c == null ? map("retCode", BAD_INPUT) : map("retCode", OK, "location", map("city", map("name", c.get("city")),
                "district", map("name", c.get("city").equals(known.get("city")) ? known.get("district") : "")));
    }

    private Object weather(Map<String, String> q) {
        Map<String, Object> c = nearestCity(q, list(data, "cities"));
        return c == null ? map("retCode", BAD_INPUT) : map("retCode", OK, "cityname", c.get("city"), "weather", c.get("weather"));
    }

    /** The first level whose bound the PM2.5 value is below (the last has none), with its solutions. */
    private Object solution(Map<String, String> q) {
        double pm = Double.parseDouble(q.get("pm25"));
        for (Object item : list(data, "levels")) {
            Map<String, Object> level = asMap(item);
            if (level.get("below") == null || pm < ((Number) level.get("below")).doubleValue()) {
                List<Object> solutions = new ArrayList<>();
                for (Object id : list(level, "solutions")) {
                    solutions.add(map("solutionId", id, "content", solutionById(id).get("content")));
                }
                return map("retCode", OK, "level", level.get("level"), "resume", level.get("resume"), "data", solutions);
            }
        }
        return map("retCode", BAD_INPUT);
    }

    /** Type 1: a solution's detail by its id; type 2: an air-knowledge text, ids from 100 on. */
    private Object detail(Map<String, String> q) {
        long id = Long.parseLong(q.get("id"));
        List<Object> knowledge = list(data, "knowledge");
        Object content = null;
        if ("1".equals(q.get("type")) && solutionById(id) != null) {
            content = solutionById(id).get("detail");
        } else if ("2".equals(q.get("type")) && id >= 100 && id - 100 < knowledge.size()) {
            content = knowledge.get((int) (id - 100));
        }
        return content == null ? map("retCode", NO_DETAIL) : map("retCode", OK, "content", content);
    }

    private Map<String, Object> solutionById(Object id) {
        for (Object item : list(data, "solutions")) {
            if (asMap(item).get("id").equals(id)) {
                return asMap(item);
            }
        }
        return null;
    }

    private Map<String, Object> city(String code) {
        for (Object item : list(data, "cities")) {
            if (asMap(item).get("code").equals(code)) {
                return asMap(item);
            }
        }
        return null;
    }

    /** The city of those given nearest to the request's long and lat, or null when they aren't numbers. */
    private Map<String, Object> nearestCity(Map<String, String> q, List<Object> cities) {
        double lon, lat;
        try {
            lon = Double.parseDouble(q.get("long"));
            lat = Double.parseDouble(q.get("lat"));
        } catch (RuntimeException e) {
            return null;
        }
        Map<String, Object> nearest = null;
        double best = Double.MAX_VALUE;
        for (Object item : cities) {
            Map<String, Object> c = asMap(item);
            double dx = ((Number) c.get("longitude")).doubleValue() - lon, dy = ((Number) c.get("latitude")).doubleValue() - lat;
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                nearest = c;
            }
        }
        return nearest;
    }

    private Map<String, Object> app() {
        return asMap(data.get("app"));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- requests and JSON

    /** The parts of the request that the '*'s of the pattern stand for, or null when it doesn't match. */
    private static String[] match(String request, String pattern) {
        String[] r = request.split("/"), p = pattern.split("/");
        if (r.length != p.length) {
            return null;
        }
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < p.length; i++) {
            if (p[i].equals("*")) {
                parts.add(r[i]);
            } else if (!p[i].equals(r[i])) {
                return null;
            }
        }
        return parts.toArray(new String[0]);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return q;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value) {
        return (Map<String, Object>) value;
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> m, String key) {
        return (List<Object>) m.get(key);
    }

    private static String str(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? null : v.toString();
    }
}

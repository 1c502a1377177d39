// Stand-in for the app's own back-end services (live, user, picture, log, MQTT parameter and comment servers),
// not the real servers: one small in-memory HTTP server on 127.0.0.1 that answers only from what was sent to it.
package com.valrito.elive.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalServer {
    /** Base URL of the running server, read by ApiTypeConfig, Constant and MqttImpl. */
    public static final String PROPERTY = "elive.server";
    private static final String LIVE = "直播可用状态";
    private static final String VOD = "点播可用状态";
    private static LocalServer instance;

    /** Receives each accepted comment with the MQTT topic of its live room (set by whoever runs the broker). */
    public interface CommentPublisher {
        void publish(String topic, String comment);
    }

    private static class User {
        int id;
        String username, phone, password;
        boolean vip;
    }

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final String base;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<Integer, JsonObject> lives = new LinkedHashMap<>();
    private final List<String> covers = new ArrayList<>();
    private final List<JsonObject> materials = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<JsonObject> versions = new ArrayList<>();
    private final List<Map<String, String>> logs = new ArrayList<>();
    private final Map<String, List<String>> comments = new HashMap<>();
    private JsonObject contactInfo;
    private String brokerHost = "127.0.0.1";
    private int brokerPort = 1883;
    private CommentPublisher publisher;
    private int nextId = 1;
    private long lastMaterialTime;

    /**
     * Starts the server once per class loader and sets the elive.server property, which must happen before the
     * app's Api class loads. The port is the one elive.server already names (so a restart keeps the address Api
     * holds) unless another class loader's server holds it, else elive.server.port, else a free one.
     */
    public static synchronized LocalServer start() throws IOException {
        if (instance == null) {
            String previous = System.getProperty(PROPERTY);
            int port = previous != null ? URI.create(previous).getPort() : Integer.getInteger(PROPERTY + ".port", 0);
            try {
                instance = new LocalServer(Math.max(port, 0));
            } catch (BindException e) {
                // Another class loader (a second Robolectric sandbox) serves there: take a free port.
                instance = new LocalServer(0);
            }
            System.setProperty(PROPERTY, instance.base);
        }
        return instance;
    }

    /** Stops serving; elive.server keeps naming this address so the next start() binds it again. */
    public synchronized void stop() {
        http.stop(0);
        synchronized (LocalServer.class) {
            instance = null;
        }
    }

    private LocalServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "elive-local-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    // ---------------------------------------------------------------- test-facing

    public String baseUrl() {
        return base;
    }

    /** Forgets every user, code, live, cover, material, image, version, log and comment. */
    public synchronized void reset() {
        users.clear();
        tokens.clear();
        codes.clear();
        lives.clear();
        covers.clear();
        materials.clear();
        images.clear();
        versions.clear();
        logs.clear();
        comments.clear();
        contactInfo = null;
    }

    /** The last verification code sent to this phone, as its owner would read it from the SMS; null if none. */
    public synchronized String codeFor(String phone) {
        String[] code = codes.get(phone);
        return code == null ? null : code[1];
    }

    /** Records (or takes back) a VIP purchase; users are not VIP until this is called. */
    public synchronized void setVip(String username, boolean vip) {
        User user = users.get(username);
        if (user == null) {
            throw new IllegalArgumentException("no user " + username);
        }
        user.vip = vip;
    }

    /** Registers a user through the same code and registration steps the app uses; the password is plain text. */
    public synchronized void registerUser(String username, String phone, String password) {
        JsonObject p = new JsonObject();
        p.addProperty("phone", phone);
        p.addProperty("type", "register");
        check(sendCode(p));
        p.addProperty("username", username);
        p.addProperty("password", md5(password));
        p.addProperty("identifyingCode", codeFor(phone));
        check(register(p));
    }

    /** Keeps an image as if uploaded and returns the address it is served at. */
    public synchronized String putImage(byte[] data, String fileName) {
        String name = (nextId++) + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        images.put(name, data);
        return base + "images/" + name;
    }

    /** Adds an image address to the default covers offered when a live room is created. */
    public synchronized void addCover(String imgUrl) {
        covers.add(imgUrl);
    }

    /**
     * Adds a material of the given type ("text", "image", "qrcode", "pinp", "watermark"). A null owner makes it
     * public (for VIPs only when onlyForVip), otherwise it is that user's cloud material.
     */
    public synchronized void addMaterial(String owner, String type, String name, String content, boolean onlyForVip) {
        JsonObject m = new JsonObject();
        m.addProperty("id", "m" + nextId++);
        m.addProperty("name", name);
        m.addProperty("type", type);
        m.addProperty("content", content);
        m.addProperty("thumbnail", content);
        lastMaterialTime = Math.max(System.currentTimeMillis(), lastMaterialTime + 1);
        m.addProperty("createdAt", lastMaterialTime);
        m.addProperty("userId", owner == null ? 0 : users.get(owner).id);
        m.addProperty("isPublic", owner == null);
        m.addProperty("isOnlyForVIP", owner == null && onlyForVip);
        materials.add(m);
    }

    public synchronized void publishVersion(int versionCode, String versionName) {
        JsonObject v = new JsonObject();
        v.addProperty("versionCode", versionCode);
        v.addProperty("versionName", versionName);
        versions.add(0, v);
    }

    public synchronized void setContactInfo(String qq, String wechat, String phone, String taobao) {
        contactInfo = new JsonObject();
        String[] keys = {"qq", "wechat", "phone", "taobao"};
        String[] values = {qq, wechat, phone, taobao};
        for (int i = 0; i < keys.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("key", values[i]);
            JsonArray list = new JsonArray();
            list.add(item);
            contactInfo.add(keys[i], list);
        }
    }

    /** One viewer opens the room: counted as a live view while it is live, as a playback view after. */
    public synchronized void watch(int liveId) {
        JsonObject live = lives.get(liveId);
        String counter = LIVE.equals(live.get("videoStatus").getAsString()) ? "liveCount" : "vodCount";
        live.addProperty(counter, live.get(counter).getAsInt() + 1);
    }

    /** Log records received on api/log, each with esn, type, created and content. */
    public synchronized List<Map<String, String>> logs() {
        return new ArrayList<>(logs);
    }

    /** Comments received for a live room, as the JSON handed to the CommentPublisher. */
    public synchronized List<String> comments(String liveId) {
        return new ArrayList<>(comments.getOrDefault(liveId, new ArrayList<>()));
    }

    /** Where getClientConnParams sends MQTT clients (default 127.0.0.1:1883). */
    public synchronized void setBroker(String host, int port) {
        brokerHost = host;
        brokerPort = port;
    }

    public synchronized void setCommentPublisher(CommentPublisher publisher) {
        this.publisher = publisher;
    }

    public static String topicFor(String liveId) {
        return "elive/live/" + liveId + "/comments";
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json;charset=utf-8";
        byte[] out;
        try (InputStream in = ex.getRequestBody()) {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(in);
            if (path.startsWith("/images/")) {
                synchronized (this) {
                    out = images.get(path.substring("/images/".length()));
                }
                String guessed = URLConnection.guessContentTypeFromName(path);
                type = guessed != null ? guessed : "application/octet-stream";
            } else {
                JsonObject p = new JsonObject();
                Map<String, Object[]> files = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), p);
                String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                if (contentType.contains("multipart/")) {
                    parseMultipart(body, contentType, p, files);
                } else if (contentType.contains("x-www-form-urlencoded")) {
                    parseForm(new String(body, StandardCharsets.UTF_8), p);
                } else if (body.length > 0) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                        p.add(e.getKey(), e.getValue());
                    }
                }
                JsonObject answer;
                synchronized (this) {
                    answer = route(ex.getRequestMethod() + " " + path.replaceAll("(.)/$", "$1"), p, files);
                }
                out = answer == null ? null : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            out = ("{\"code\":-1,\"msg\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8);
            status = 400;
        }
        if (out == null) {
            out = new byte[0];
            status = 404;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject route(String call, JsonObject p, Map<String, Object[]> files) {
        try {
            switch (call) {
                case "POST /api/identifyingCode": return sendCode(p);
                case "POST /api/checkRegisterPhoneIdentifyingCode": return checkCode(p);
                case "POST /api/resetPassword": return resetPassword(p);
                case "POST /api/login": return login(p);
                case "POST /easyLiveUsers": return register(p);
                case "GET /liveList": return liveList(p);
                case "POST /lives": return createLive(p);
                case "GET /lives": return ok(own(p));
                case "PUT /lives": return editLive(p);
                case "DELETE /lives": lives.remove(own(p).get("liveId").getAsInt()); return ok(null);
                case "PUT /lives/close": return closeLive(p);
                case "GET /lives/viewCount": return viewCount(p);
                case "GET /lives/shareInfo": return shareInfo(p);
                case "GET /createLiveDefaultImageList": return coverList(p);
                case "GET /materials": return materialPage(p);
                case "GET /appVersionInfoList": return versionList(p);
                case "GET /customerService/contactInfo": return ok(contactInfo);
                case "POST /qiniu/image/single": return upload(p, files);
                case "GET /api/esn": return esn();
                case "POST /api/log": return log(p);
                case "GET /getClientConnParams": return connParams(p);
                case "POST /v1/comments": return comment(p);
                default: return null;
            }
        } catch (Fail f) {
            return fail(f.code, f.getMessage());
        }
    }

    // ---------------------------------------------------------------- user server

    private JsonObject sendCode(JsonObject p) {
        String phone = required(p, "phone");
        String purpose = required(p, "type");
        boolean registered = byPhone(phone) != null;
        if ("register".equals(purpose) && registered) {
            return fail(-1, "该手机号已注册");
        }
        if (!"register".equals(purpose) && !registered) {
            return fail(-1, "该账号不存在");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new String[]{purpose, code});
        System.out.println("[LocalServer] SMS to " + phone + ": verification code " + code);
        return ok(null);
    }

    private JsonObject checkCode(JsonObject p) {
        String phone = required(p, "phone");
        String purpose = required(p, "type");
        boolean registered = byPhone(phone) != null;
        if ("register".equals(purpose) && registered) {
            return fail(11016, "手机号已注册");
        }
        if (!"register".equals(purpose) && !registered) {
            return fail(11027, "该账号不存在");
        }
        return codeMatches(phone, purpose, str(p, "identifyingCode")) ? ok(null) : fail(11012, "验证码错误");
    }

    private JsonObject register(JsonObject p) {
        String username = required(p, "username");
        String phone = required(p, "phone");
        String password = required(p, "password");
        if (users.containsKey(username)) {
            return fail(11006, "用户名已存在");
        }
        if (byPhone(phone) != null) {
            return fail(11016, "手机号已注册");
        }
        if (!codeMatches(phone, "register", str(p, "identifyingCode"))) {
            return fail(11013, "验证码已失效");
        }
        codes.remove(phone);
        User user = new User();
        user.id = nextId++;
        user.username = username;
        user.phone = phone;
        user.password = password;
        users.put(username, user);
        return ok(null);
    }

    private JsonObject resetPassword(JsonObject p) {
        String phone = required(p, "phone");
        User user = byPhone(phone);
        if (user == null) {
            return fail(11027, "该账号不存在");
        }
        if (!codeMatches(phone, "resetPassword", str(p, "identifyingCode"))) {
            return fail(11013, "验证码已失效");
        }
        codes.remove(phone);
        user.password = required(p, "password");
        return ok(null);
    }

    private JsonObject login(JsonObject p) {
        User user = p.has("phone") ? byPhone(str(p, "phone")) : users.get(str(p, "username"));
        if (user == null) {
            return fail(11027, "该账号不存在");
        }
        if (!user.password.equals(str(p, "password"))) {
            return fail(11005, "密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        JsonObject data = new JsonObject();
        data.addProperty("username", user.username);
        data.addProperty("accessToken", token);
        data.addProperty("isVip", user.vip);
        data.addProperty("userID", user.id);
        return ok(data);
    }

    private User byPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private boolean codeMatches(String phone, String purpose, String code) {
        String[] sent = codes.get(phone);
        return sent != null && sent[0].equals(purpose) && sent[1].equals(code);
    }

    private User auth(JsonObject p) {
        User user = tokens.get(str(p, "accessToken"));
        if (user == null) {
            throw new Fail(10001, "登录已失效，请重新登录");
        }
        return user;
    }

    // ---------------------------------------------------------------- live server

    private JsonObject liveList(JsonObject p) {
        User user = auth(p);
        String status = str(p, "listLiveStatus");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject live : lives.values()) {
            String videoStatus = live.get("videoStatus").getAsString();
            if (live.get("userId").getAsInt() == user.id && ("onLive".equals(status) ? LIVE.equals(videoStatus)
                    : !"endLive".equals(status) || VOD.equals(videoStatus))) {
                all.add(0, live);
            }
        }
        int size = num(p, "size");
        int from = Math.min(all.size(), Math.max(0, num(p, "page") - 1) * size);
        JsonArray page = new JsonArray();
        for (JsonObject live : all.subList(from, Math.min(all.size(), from + size))) {
            JsonObject item = live.deepCopy();
            item.addProperty("createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(live.get("createdAt").getAsLong())));
            page.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalLiveListCount", all.size());
        data.addProperty("liveListCount", page.size());
        data.add("liveList", page);
        return ok(data);
    }

    private JsonObject createLive(JsonObject p) {
        User user = auth(p);
        if (!user.vip && (p.has("isShowELiveAd") || p.has("isShowViewCount") || p.has("scaleOfShowOnLineViewer") || p.has("watchVideoPassword"))) {
            return fail(12098, "该功能仅对会员开放，请开通会员");
        }
        int liveId = nextId++;
        String stream = "elive" + liveId;
        JsonObject live = new JsonObject();
        live.addProperty("liveId", liveId);
        live.addProperty("userId", user.id);
        live.addProperty("username", user.username);
        live.addProperty("scaleOfShowOnLineViewer", 1);
        copy(p, live, "name", "desc", "coverUrl", "isShowComment", "isShowLiveDeatil", "isShowELiveAd", "isShowViewCount",
                "scaleOfShowOnLineViewer", "watchVideoPassword");
        required(live, "name");
        required(live, "desc");
        required(live, "coverUrl");
        live.addProperty("streamName", stream);
        live.addProperty("pushUrl", "rtmp://127.0.0.1:1935/live/" + stream);
        JsonObject playUrl = new JsonObject();
        playUrl.addProperty("rtmp", "rtmp://127.0.0.1:1935/live/" + stream);
        playUrl.addProperty("hls", base + "hls/" + stream + ".m3u8");
        live.add("playUrl", playUrl);
        live.addProperty("videoStatus", LIVE);
        live.addProperty("createdAt", System.currentTimeMillis());
        live.addProperty("liveCount", 0);
        live.addProperty("vodCount", 0);
        lives.put(liveId, live);
        return ok(live);
    }

    private JsonObject editLive(JsonObject p) {
        JsonObject live = own(p);
        copy(p, live, "name", "desc", "coverUrl");
        return ok(live);
    }

    private JsonObject closeLive(JsonObject p) {
        JsonObject live = own(p);
        if (!LIVE.equals(live.get("videoStatus").getAsString())) {
            return fail(12002, "直播已结束");
        }
        live.addProperty("videoStatus", VOD);
        live.addProperty("vodUrl", base + "vod/" + live.get("streamName").getAsString() + ".mp4");
        return ok(null);
    }

    private JsonObject viewCount(JsonObject p) {
        JsonObject live = own(p);
        JsonObject real = new JsonObject();
        int liveCount = live.get("liveCount").getAsInt();
        int vodCount = live.get("vodCount").getAsInt();
        real.addProperty("liveCount", liveCount);
        real.addProperty("vodCount", vodCount);
        JsonObject data = new JsonObject();
        data.addProperty("viewCount", (liveCount + vodCount) * live.get("scaleOfShowOnLineViewer").getAsInt());
        data.add("real", real);
        return ok(data);
    }

    private JsonObject shareInfo(JsonObject p) {
        JsonObject live = lives.get(num(p, "liveId"));
        if (live == null || live.get("userId").getAsInt() != num(p, "userId")) {
            return fail(12001, "直播间不存在");
        }
        JsonObject data = new JsonObject();
        data.add("title", live.get("name"));
        data.add("desc", live.get("desc"));
        data.add("shareImgUrl", live.get("coverUrl"));
        data.addProperty("shareUrl", base + "share/" + live.get("liveId").getAsInt());
        return ok(data);
    }

    private JsonObject own(JsonObject p) {
        User user = auth(p);
        JsonObject live = lives.get(num(p, "liveId"));
        if (live == null || live.get("userId").getAsInt() != user.id) {
            throw new Fail(12001, "直播间不存在");
        }
        return live;
    }

    private JsonObject coverList(JsonObject p) {
        auth(p);
        JsonArray list = new JsonArray();
        for (String url : covers) {
            JsonObject item = new JsonObject();
            item.addProperty("imgURL", url);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    /**
     * Public materials first, then the user's cloud ones, then VIP ones, newest first in each group. The client
     * sends back the last item it got (group flags and createdAt) to ask for the page after it.
     */
    private JsonObject materialPage(JsonObject p) {
        User user = auth(p);
        String type = required(p, "type");
        Comparator<JsonObject> order = Comparator.<JsonObject>comparingInt(m -> group(m.get("isPublic").getAsBoolean(), m.get("isOnlyForVIP").getAsBoolean()))
                .thenComparingLong(m -> -m.get("createdAt").getAsLong());
        JsonObject cursor = null;
        if (p.has("lastMaterialCreatedAt")) {
            cursor = new JsonObject();
            cursor.addProperty("isPublic", Boolean.parseBoolean(str(p, "lastMaterialIsPublic")));
            cursor.addProperty("isOnlyForVIP", Boolean.parseBoolean(str(p, "lastMaterialIsOnlyForVIP")));
            cursor.addProperty("createdAt", Long.parseLong(str(p, "lastMaterialCreatedAt")));
        }
        List<JsonObject> visible = new ArrayList<>();
        for (JsonObject m : materials) {
            if (type.equals(m.get("type").getAsString()) && (m.get("isPublic").getAsBoolean() || m.get("userId").getAsInt() == user.id)
                    && (cursor == null || order.compare(m, cursor) > 0)) {
                visible.add(m);
            }
        }
        visible.sort(order);
        JsonArray list = new JsonArray();
        for (JsonObject m : visible.subList(0, Math.min(visible.size(), num(p, "pageSize")))) {
            list.add(m);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("last", list.size() == 0 ? null : list.get(list.size() - 1));
        return ok(data);
    }

    private static int group(boolean isPublic, boolean onlyForVip) {
        return !isPublic ? 1 : onlyForVip ? 2 : 0;
    }

    private JsonObject versionList(JsonObject p) {
        JsonArray list = new JsonArray();
        for (JsonObject v : versions) {
            if (list.size() == 0 || !"true".equals(str(p, "isLastest"))) {
                list.add(v);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    // ---------------------------------------------------------------- picture server

    private JsonObject upload(JsonObject p, Map<String, Object[]> files) {
        auth(p);
        Object[] file = files.get("file");
        if (file == null) {
            return fail(-1, "缺少文件");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", putImage((byte[]) file[1], (String) file[0]));
        return ok(data);
    }

    // ---------------------------------------------------------------- log server

    private JsonObject esn() {
        JsonObject data = new JsonObject();
        data.addProperty("esn", nextId++);
        return ok(data);
    }

    private JsonObject log(JsonObject p) {
        Map<String, String> record = new LinkedHashMap<>();
        for (String key : new String[]{"esn", "type", "created", "content"}) {
            record.put(key, required(p, key));
        }
        logs.add(record);
        return ok(null);
    }

    // ---------------------------------------------------------------- MQTT parameter and comment servers

    private JsonObject connParams(JsonObject p) {
        String roomId = required(p, "roomId");
        JsonObject data = new JsonObject();
        data.addProperty("account", "elive");
        data.addProperty("password", UUID.randomUUID().toString());
        data.addProperty("clientId", "elive-" + roomId + "-" + nextId++);
        data.addProperty("host", brokerHost);
        data.addProperty("port", brokerPort);
        data.addProperty("topic", topicFor(roomId));
        return ok(data);
    }

    private JsonObject comment(JsonObject p) {
        String liveId = required(p, "liveId");
        required(p, "text");
        p.addProperty("createdAt", System.currentTimeMillis());
        String json = gson.toJson(p);
        comments.computeIfAbsent(liveId, k -> new ArrayList<>()).add(json);
        if (publisher != null) {
            publisher.publish(topicFor(liveId), json);
        }
        return ok(null);
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = fail(1, "success");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static void check(JsonObject answer) {
        if (answer.get("code").getAsInt() != 1) {
            throw new IllegalStateException(answer.get("msg").getAsString());
        }
    }

    private static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String required(JsonObject p, String key) {
        String value = str(p, key);
        if (value == null || value.isEmpty()) {
            throw new Fail(-1, "缺少参数 " + key);
        }
        return value;
    }

    private static int num(JsonObject p, String key) {
        try {
            return Integer.parseInt(required(p, key));
        } catch (NumberFormatException e) {
            throw new Fail(-1, "参数有误 " + key);
        }
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key));
            }
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, JsonObject p) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Fields go into p, files into files as {file name, bytes}. */
    private static void parseMultipart(byte[] body, String contentType, JsonObject p, Map<String, Object[]> files) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) {
                continue;
            }
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, split));
            if (file.find()) {
                files.put(name.group(1), new Object[]{file.group(1), content});
            } else {
                p.addProperty(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }
}

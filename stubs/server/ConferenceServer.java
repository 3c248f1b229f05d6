/*
 * Stand-in for the app's conference server, which can't be had: its web-SDK HTTP service
 * (POST /app/...App.do with the body "_json=" + {"data":{...},"sign":...}, multipart uploads,
 * /sdk/memberRecord.do, plain GETs under /file/...), its signalling websocket (JSON keyed by
 * "msgId" or "type") and the meeting side of the native conference engine (a private JSON API under
 * /engine/..., see EngineApi). Loopback only; HTTP on 18080 and the websocket on 10236 by default.
 * State lives in memory, seeded from data.json (see load()).
 *
 * Start alone:  java -cp <classes>:gson.jar:Java-WebSocket.jar:slf4j-api.jar:zxing-core.jar
 *                    server.ConferenceServer [httpPort [wsPort [data.json]]]
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ConferenceServer {

    public static final int DEFAULT_HTTP_PORT = 18080;
    public static final int DEFAULT_WS_PORT = 10236;

    /* ------------------------------------------------------------------ model */

    public static class User {
        public int id;
        public String account;
        public String password;
        public String name;
        public String phone;
        public String email;
        public String avatar;
        public int grid_id;
        public int enterprise;
        public int platform = 3;
        transient String passwordMd5;
        transient boolean deleted;
        /** The push registration id sent with the last log-in. */
        transient String registerId;

        public String getPasswordMd5() {
            return passwordMd5;
        }

        public String getRegisterId() {
            return registerId;
        }
    }

    public static class Enterprise {
        public int id;
        public String name;
        public List<Integer> related = new ArrayList<>();
    }

    public static class Grid {
        public int grid_id;
        public int parent_id;
        public String grid_name;
    }

    public static class Meeting {
        public String id;
        public String name;
        public String number;
        public String type = "PRIVATE";
        public String status = "WORKING";
        public int capacity;
        public List<Integer> members = new ArrayList<>();
        public String password = "";
        public String chairman_password = "";
        public String live_password = "";
        public String live_address = "";
        public String start = "";
        public String end = "";
        public int creator;
        public int template_id;
        transient List<Participant> participants = new ArrayList<>();
        transient List<Viewer> viewers = new ArrayList<>();
        transient List<Page> pages = new ArrayList<>();
        transient long chairmanId = -1;
        transient boolean shareAux;
        transient boolean broadcast;
        transient int liveStatus;
        transient long liveMemberId;

        public List<Participant> getParticipants() {
            return participants;
        }

        public List<Viewer> getViewers() {
            return viewers;
        }

        public List<Page> getPages() {
            return pages;
        }

        public long getChairmanId() {
            return chairmanId;
        }

        public boolean isBroadcast() {
            return broadcast;
        }
    }

    /** A terminal in a running meeting (joined through the engine API). */
    public static class Participant {
        public long id;
        public String name;
        public int userId = -1;
        public int platform = 3;
        public String wsId;
        public boolean audio = true;
        public boolean video = true;
        public boolean floor;
        /** DTMF keys the member's terminal sent, in order. */
        public String dtmf = "";
        /** Streams of other members this member receives, as "<member id>:<stream>" (0 main, 1 aux). */
        public List<String> sources = new ArrayList<>();
        public Meeting meeting;
    }

    /** A socket watching a meeting's live stream. */
    public static class Viewer {
        public String wsId;
        public String name;
        public int userId = -1;
        public Meeting meeting;
    }

    public static class Page {
        public String color = "FFFFFF";
        public String imageName = "";
        public byte[] image;
        public List<JsonObject> items = new ArrayList<>();
    }

    public static class Vote {
        public int id;
        public String mtId;
        public int creatorId;
        public String creator;
        public String content;
        public int selMode;
        public int privacy;
        public int resultMode;
        public long created;
        public long expires;
        public boolean stopped;
        public List<VoteOption> options = new ArrayList<>();
        public List<Ballot> ballots = new ArrayList<>();
    }

    public static class VoteOption {
        public int id;
        public String text;
    }

    public static class Ballot {
        public int userId;
        public String name;
        public List<Integer> optionIds = new ArrayList<>();
        public long time;
    }

    public static class Sign {
        public int id;
        public String mtId;
        public int creatorId;
        public String creator;
        public String theme;
        public long created;
        /** -1 = never expires */
        public long expires;
        public int validitySecond;
        public boolean stopped;
        public List<SignRecord> records = new ArrayList<>();
    }

    public static class SignRecord {
        public String name;
        public String phone;
        public String uuid;
        public long time;
    }

    public static class SharedFile {
        public int id;
        public String mtId;
        public String name;
        public byte[] data;
        public int userId;
        public String creator;
        public long time;
    }

    public static class GridUpload {
        public int userId;
        public String name;
        public byte[] data;
        public long time;
    }

    static class AppVersion {
        int type = 300;
        int version_code = 48;
        String version_info = "";
        String file_name = "app.apk";
    }

    static class Data {
        String app_key = "";
        JsonObject server_config = new JsonObject();
        AppVersion app_version = new AppVersion();
        int expression_version = 1;
        int default_capacity = 16;
        List<Enterprise> enterprises = new ArrayList<>();
        List<Grid> grids = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Meeting> meetings = new ArrayList<>();
    }

    /* ------------------------------------------------------------------ state */

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Enterprise> enterprises = new LinkedHashMap<>();
    final Map<Integer, Grid> grids = new LinkedHashMap<>();
    final Map<String, Meeting> meetings = new LinkedHashMap<>();
    final Map<Integer, Vote> votes = new LinkedHashMap<>();
    final Map<Integer, Sign> signs = new LinkedHashMap<>();
    final Map<Integer, SharedFile> files = new LinkedHashMap<>();
    final Map<String, byte[]> avatarFiles = new HashMap<>();
    final Map<String, Integer> verifyCodes = new HashMap<>();
    final List<GridUpload> gridUploads = new ArrayList<>();
    final Data data;
    final byte[] apk;
    int seq = 1;
    long memberSeq = 1;

    private final int httpPortWanted;
    private final int wsPortWanted;
    private final Object lifecycle = new Object();
    private HttpServer http;
    private ExecutorService executor;
    SocketHub hub;
    final AppApi app = new AppApi(this);
    final EngineApi engine = new EngineApi(this);

    /**
     * @param dataPath the data file; null = classpath "/server/data.json", else
     *                 "stubs/server/data.json" relative to the working directory
     */
    public ConferenceServer(int httpPort, int wsPort, String dataPath) throws IOException {
        this.httpPortWanted = httpPort;
        this.wsPortWanted = wsPort;
        this.data = load(dataPath);
        for (User u : data.users) {
            u.passwordMd5 = md5(u.password == null ? "" : u.password);
            if (u.avatar == null || u.avatar.isEmpty()) {
                String name = "u" + u.id + "_0.png";
                avatarFiles.put(name, avatarPng(u.id));
                u.avatar = "/file/avatar/" + name;
            }
            users.put(u.id, u);
        }
        for (Enterprise e : data.enterprises) {
            enterprises.put(e.id, e);
        }
        for (Grid g : data.grids) {
            grids.put(g.grid_id, g);
        }
        for (Meeting m : data.meetings) {
            if (m.capacity <= 0) {
                m.capacity = data.default_capacity;
            }
            m.pages.add(new Page());
            meetings.put(m.id, m);
        }
        apk = zip(Map.of("version.txt", ("version_code=" + data.app_version.version_code + "\nversion="
                + data.app_version.version_info + "\n").getBytes(StandardCharsets.UTF_8)));
    }

    public ConferenceServer() throws IOException {
        this(DEFAULT_HTTP_PORT, DEFAULT_WS_PORT, null);
    }

    private static Data load(String path) throws IOException {
        Reader reader;
        if (path != null) {
            reader = Files.newBufferedReader(new File(path).toPath(), StandardCharsets.UTF_8);
        } else {
            InputStream in = ConferenceServer.class.getResourceAsStream("/server/data.json");
            if (in != null) {
                reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            } else {
                reader = Files.newBufferedReader(new File("stubs/server/data.json").toPath(), StandardCharsets.UTF_8);
            }
        }
        try (Reader r = reader) {
            return new Gson().fromJson(r, Data.class);
        }
    }

    /* ------------------------------------------------------------------ lifecycle */

    public void start() throws IOException {
        synchronized (lifecycle) {
            startLocked();
        }
    }

    private void startLocked() throws IOException {
        executor = Executors.newCachedThreadPool();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPortWanted), 0);
        http.createContext("/", ex -> {
            if (ex.getRequestURI().getPath().startsWith("/engine/")) {
                engine.handle(ex);
            } else {
                app.handle(ex);
            }
        });
        http.setExecutor(executor);
        http.start();
        hub = new SocketHub(this, new InetSocketAddress(InetAddress.getLoopbackAddress(), wsPortWanted));
        try {
            hub.startAndWait();
        } catch (IOException e) {
            http.stop(0);
            executor.shutdownNow();
            throw e;
        }
    }

    public void stop() {
        synchronized (lifecycle) {
            stopLocked();
        }
    }

    private void stopLocked() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (hub != null) {
            try {
                hub.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            hub = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public int getHttpPort() {
        return http == null ? httpPortWanted : http.getAddress().getPort();
    }

    public int getWsPort() {
        return hub == null ? wsPortWanted : hub.boundPort();
    }

    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_HTTP_PORT;
        int wsPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_WS_PORT;
        String dataPath = args.length > 2 ? args[2] : null;
        ConferenceServer server = new ConferenceServer(httpPort, wsPort, dataPath);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("conference server stand-in: http://127.0.0.1:" + server.getHttpPort()
                + "  websocket ws://127.0.0.1:" + server.getWsPort() + "/");
    }

    /* ------------------------------------------------------------------ state access (tests) */

    public synchronized User findUser(String account) {
        for (User u : users.values()) {
            if (!u.deleted && account.equals(u.account)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userById(int id) {
        User u = users.get(id);
        return u == null || u.deleted ? null : u;
    }

    public synchronized List<Meeting> meetings() {
        return new ArrayList<>(meetings.values());
    }

    public synchronized Meeting meeting(String id) {
        return meetings.get(id);
    }

    public synchronized Meeting meetingByNumber(String number) {
        for (Meeting m : meetings.values()) {
            if (m.number.equals(number)) {
                return m;
            }
        }
        return null;
    }

    public synchronized List<Vote> votes() {
        return new ArrayList<>(votes.values());
    }

    public synchronized List<Sign> signs() {
        return new ArrayList<>(signs.values());
    }

    public synchronized List<SharedFile> sharedFiles() {
        return new ArrayList<>(files.values());
    }

    public synchronized List<GridUpload> gridUploads() {
        return new ArrayList<>(gridUploads);
    }

    /** Whether some socket is logged in as the (not deleted) account. */
    public synchronized boolean isLoggedIn(String account) {
        User u = findUser(account);
        return u != null && hub != null && hub.isLoggedIn(u);
    }

    /** The app version the server offers (getAppVersionApp.do). */
    public synchronized void setAppVersionCode(int versionCode) {
        data.app_version.version_code = versionCode;
    }

    /** The whiteboard's page limit the server's configuration gives (getServerConfigApp.do). */
    public synchronized void setWhiteboardMaxPage(int pages) {
        data.server_config.addProperty("whiteboard_max_page", pages);
    }

    /** Display name of websocket wsId (its user's name, or the name sent in a type 1008), or null. */
    public synchronized String socketName(String wsId) {
        SocketHub.Conn c = hub == null ? null : hub.conn(wsId);
        return c == null ? null : c.name;
    }

    /* ------------------------------------------------------------------ shared rules */

    /** READY before its start time, STOPPED when stopped or past its end time, else WORKING. */
    String statusOf(Meeting m) {
        if ("STOPPED".equals(m.status)) {
            return "STOPPED";
        }
        long now = System.currentTimeMillis();
        long end = parseTime(m.end);
        if (end > 0 && now >= end) {
            return "STOPPED";
        }
        long start = parseTime(m.start);
        if (start > 0 && now < start && m.participants.isEmpty()) {
            return "READY";
        }
        return "WORKING";
    }

    boolean mayJoin(Meeting m, int userId) {
        return "PUBLIC".equals(m.type) || m.members.contains(userId) || m.creator == userId;
    }

    /** Meeting named by "VCS:<number>@host", "H323:<number>@host", "<number>@host" or "<number>". */
    Meeting meetingByAddress(String address) {
        if (address == null) {
            return null;
        }
        String a = address.trim();
        if (a.startsWith("VCS:") || a.startsWith("H323:")) {
            a = a.substring(a.indexOf(':') + 1);
        }
        int at = a.indexOf('@');
        if (at >= 0) {
            a = a.substring(0, at);
        }
        return a.isEmpty() ? null : meetingByNumber(a);
    }

    String addressOf(Meeting m, String host) {
        return ("PUBLIC".equals(m.type) ? "H323:" : "VCS:") + m.number + "@" + host;
    }

    String liveAddressOf(Meeting m, String host) {
        return m.live_address == null || m.live_address.isEmpty()
                ? "rtmp://" + host + ":1935/live/" + m.number : m.live_address;
    }

    Participant participant(long memberId) {
        for (Meeting m : meetings.values()) {
            for (Participant p : m.participants) {
                if (p.id == memberId) {
                    return p;
                }
            }
        }
        return null;
    }

    int nextId() {
        return seq++;
    }

    /* ------------------------------------------------------------------ helpers */

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    static String unb64(String s) {
        return new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
    }

    static String fmt(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** 0 for an empty text; -1 for text that is not "yyyy-MM-dd HH:mm:ss". */
    static long parseTime(String s) {
        if (s == null || s.trim().isEmpty()) {
            return 0;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setLenient(false);
            return f.parse(s.trim()).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    static String str(JsonObject o, String key, String def) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? def : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key, int def) {
        try {
            JsonElement e = o == null ? null : o.get(key);
            return e == null || e.isJsonNull() ? def : e.getAsInt();
        } catch (RuntimeException e) {
            return def;
        }
    }

    static long lng(JsonObject o, String key, long def) {
        try {
            JsonElement e = o == null ? null : o.get(key);
            return e == null || e.isJsonNull() ? def : e.getAsLong();
        } catch (RuntimeException e) {
            return def;
        }
    }

    static boolean bool(JsonObject o, String key, boolean def) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsBoolean();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else {
                o.addProperty(k, v == null ? null : v.toString());
            }
        }
        return o;
    }

    static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    static byte[] png(BufferedImage img) {
        return write(img, "png");
    }

    static byte[] write(BufferedImage img, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] qrPng(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            return png(img);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] avatarPng(int id) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.getHSBColor((id * 37 % 360) / 360f, 0.6f, 0.85f));
        g.fillOval(8, 8, 80, 80);
        g.dispose();
        return png(img);
    }

    /** Emoticon number i (0-based): a face with its own colour and mouth. */
    static BufferedImage face(int i) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor((i * 45 % 360) / 360f, 0.7f, 1f));
        g.fillOval(2, 2, 60, 60);
        g.setColor(Color.BLACK);
        g.fillOval(18, 20, 8, 10);
        g.fillOval(38, 20, 8, 10);
        g.setStroke(new BasicStroke(3));
        if (i % 3 == 0) {
            g.drawArc(16, 24, 32, 24, 200, 140);
        } else if (i % 3 == 1) {
            g.drawArc(16, 40, 32, 20, 20, 140);
        } else {
            g.drawLine(20, 44, 44, 44);
        }
        g.dispose();
        return img;
    }

    static byte[] zip(Map<String, byte[]> entries) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                    z.putNextEntry(new ZipEntry(e.getKey()));
                    z.write(e.getValue());
                    z.closeEntry();
                }
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    byte[] expressionZip(String ext) {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        for (int i = 0; i < 8; i++) {
            BufferedImage img = face(i);
            if ("gif".equals(ext)) {
                BufferedImage rgb = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = rgb.createGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, 64, 64);
                g.drawImage(img, 0, 0, null);
                g.dispose();
                img = rgb;
            }
            entries.put(String.format("em%03d.%s", i + 1, ext), write(img, ext));
        }
        return zip(entries);
    }
}

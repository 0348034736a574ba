/*
 * Stand-in for the storage box on the LAN (the "U-disk" the app's device classes talk to), so that
 * runs and tests reach a box on this machine. It is not the box rebuilt: it answers the app's
 * requests from the folder it serves and from the state it keeps. Everything listens on 127.0.0.1:
 *  - UDP 1136, discovery: each {"port","count"} line gets {"serial":"<serial>"}\r\n back, sent to
 *    the sender's address at the port named in the line;
 *  - TCP 14843: legality check (type 1/3), unbind (2), keep-alive (4), eject (5);
 *  - TCP 14841: Wi-Fi commands 129-134 (the session is closed after the 130 reply);
 *  - TCP 14842: OTA progress of the serial asked about, one stage further on each request;
 *  - HTTP, port 80 unless --http-port: the PHP scripts and WebDAV under /USB-disk-1/ (DeviceHttp);
 *  - SSH, port 22 (Apache MINA SSHD): lets any user in without a password, as the box lets root in, and
 *    runs the command sent (the album backup's "rsync --server ...") with the box's mount point
 *    /tmp/mnt standing for the served folder.
 * TCP frames are 4 hex chars + JSON; the prefix value is ignored, replies end with CRLF.
 *
 * The box's disk /USB-disk-1/ is the folder given on the command line. The box's own state is the
 * JSON file <folder>/../device-state.json (or --state FILE), written with defaults on start and on
 * each change: "users" (bound user ids; the first legality check of an unbound box binds its user),
 * "albums" {name: [paths]}, "collect" (favourites), "isface", "faces" [{pid,name,pics[]}] and
 * "scenes" [{scene,pics[]}] (empty unless put in the file), "samba", "wifi" (scan "list" of
 * {ssid,mac,rssi,encrypt,tkip_aes[,password]} - empty unless put in the file -, "saved" passwords,
 * "status", "wan_ssid"), "ap" (the box's hotspot), "version", "model", "ota" (target "version",
 * "size", "progress" by serial), "xware" (1 when its Xunlei is bound; none unless put in the file)
 * with "xwareName" (the bound account, or the code to bind with).
 *
 * java -cp target/classes device.DeviceStandIn <folder> <serial> [--http-port N] [--state FILE]
 * In-process: DeviceStandIn.start(folder, serial, httpPort) ... DeviceStandIn.stop(), which also
 * ends the TCP sessions still open (such as the app's keep-alive), as the box going away does.
 */
package device;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.UserAuthNoneFactory;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;

public final class DeviceStandIn {
    static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    static final Object LOCK = new Object();
    static File root;
    static String serial;
    static Map<String, Object> state;
    private static File stateFile;
    private static final List<Closeable> open = new ArrayList<>();
    private static HttpServer http;

    private DeviceStandIn() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: DeviceStandIn <folder> <serial> [--http-port N] [--state FILE]");
            System.exit(2);
        }
        int port = 80;
        File state = null;
        for (int i = 2; i + 1 < args.length; i += 2) {
            if (args[i].equals("--http-port")) port = Integer.parseInt(args[i + 1]);
            if (args[i].equals("--state")) state = new File(args[i + 1]);
        }
        start(new File(args[0]), args[1], port, state);
        System.out.println("device stand-in ready: serial " + args[1] + ", disk " + root + ", http port " + port);
    }

    public static void start(File folder, String boxSerial, int httpPort) throws IOException {
        start(folder, boxSerial, httpPort, null);
    }

    public static synchronized void start(File folder, String boxSerial, int httpPort, File state) throws IOException {
        stop();
        root = folder.getCanonicalFile();
        if (!root.isDirectory()) throw new IOException("not a folder: " + folder);
        serial = boxSerial;
        stateFile = state != null ? state : new File(root.getParentFile(), "device-state.json");
        loadState();
        try {
            // reusable at once: the socket a stop() just closed is let go only when its receiving thread ends
            final DatagramSocket udp = new DatagramSocket(null);
            udp.setReuseAddress(true);
            udp.bind(new InetSocketAddress(LOOPBACK, 1136));
            open.add(udp);
            daemon(() -> discovery(udp));
            for (int port : new int[]{14843, 14841, 14842}) serveTcp(port);
            http = HttpServer.create(new InetSocketAddress(LOOPBACK, httpPort), 50);
            http.createContext("/", new DeviceHttp());
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "device-http");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            SshServer ssh = SshServer.setUpDefaultServer();
            open.add(ssh);
            ssh.setHost(LOOPBACK.getHostAddress());
            ssh.setPort(22);
            ssh.setUserAuthFactories(Collections.singletonList(UserAuthNoneFactory.INSTANCE));
            ssh.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
            ssh.setCommandFactory((channel, command) ->
                    ProcessShellCommandFactory.INSTANCE.createCommand(channel, command.replace("/tmp/mnt", root.getPath())));
            ssh.start();
        } catch (IOException e) {
            stop();
            throw e;
        }
    }

    public static synchronized void stop() {
        for (Closeable c : open) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
        open.clear();
        if (http != null) http.stop(0);
        http = null;
    }

    // ---- state ----

    private static void loadState() throws IOException {
        synchronized (LOCK) {
            state = stateFile.isFile()
                    ? map(Json.parse(new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8)))
                    : new LinkedHashMap<String, Object>();
            String tail = serial.replace(":", "");
            tail = tail.substring(Math.max(0, tail.length() - 4)).toUpperCase();
            def(state, "version", "1.0.0");
            def(state, "model", "IBSL");
            list(state, "users");
            def(state, "isface", 0L);
            list(state, "faces");
            list(state, "scenes");
            obj(state, "albums");
            list(state, "collect");
            Map<String, Object> samba = obj(state, "samba");
            def(samba, "on", false);
            def(samba, "name", "");
            def(samba, "pwd", "");
            Map<String, Object> wifi = obj(state, "wifi");
            def(wifi, "status", 0L);
            def(wifi, "wan_ssid", "");
            list(wifi, "list");
            obj(wifi, "saved");
            Map<String, Object> ap = obj(state, "ap");
            def(ap, "ssid", "UDisk-" + tail);
            def(ap, "password", "");
            Map<String, Object> ota = obj(state, "ota");
            def(ota, "version", state.get("version"));
            def(ota, "size", 4194304L);
            obj(ota, "progress");
            save();
        }
    }

    static void save() {
        try {
            Files.write(stateFile.toPath(), Json.write(state).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.err.println("device stand-in: cannot write " + stateFile + ": " + e);
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    static Map<String, Object> obj(Map<String, Object> m, String key) {
        if (!(m.get(key) instanceof Map)) m.put(key, new LinkedHashMap<String, Object>());
        return map(m.get(key));
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> m, String key) {
        if (!(m.get(key) instanceof List)) m.put(key, new ArrayList<Object>());
        return (List<Object>) m.get(key);
    }

    private static void def(Map<String, Object> m, String key, Object value) {
        if (!m.containsKey(key)) m.put(key, value);
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(str(o).trim());
    }

    /** Whether a serial or mac the app sends names this box (colons and case ignored). */
    static boolean ours(Object s) {
        return str(s).replace(":", "").equalsIgnoreCase(serial.replace(":", ""));
    }

    static Map<String, Object> reply(int code, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        if (data != null) m.put("data", data);
        return m;
    }

    /** The box's own data, as the legality check and deviceInfo.php report it. */
    static Map<String, Object> boxData() {
        Map<String, Object> wifi = obj(state, "wifi");
        String ssid = str(wifi.get("wan_ssid"));
        Map<String, Object> net = network(ssid);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("serial", serial);
        d.put("capacity", DeviceHttp.gb(root.getTotalSpace()));
        d.put("freeSpace", DeviceHttp.gb(root.getUsableSpace()));
        d.put("deviceSsid", str(obj(state, "ap").get("ssid")));
        d.put("routerMac", net == null ? "" : str(net.get("mac")));
        d.put("routerSsid", ssid);
        d.put("routerIp", "");
        d.put("deviceversion", str(state.get("version")));
        d.put("model", str(state.get("model")));
        return d;
    }

    private static Map<String, Object> network(String ssid) {
        for (Object o : list(obj(state, "wifi"), "list")) {
            if (ssid.equals(str(map(o).get("ssid")))) return map(o);
        }
        return null;
    }

    // ---- UDP discovery ----

    private static void discovery(DatagramSocket udp) {
        byte[] buf = new byte[2048];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                for (String line : new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).split("\r\n")) {
                    if (line.trim().isEmpty()) continue;
                    int port = (int) num(map(Json.parse(line)).get("port"));
                    byte[] out = (Json.write(Collections.singletonMap("serial", serial)) + "\r\n").getBytes(StandardCharsets.UTF_8);
                    udp.send(new DatagramPacket(out, out.length, p.getAddress(), port));
                }
            } catch (IOException e) {
                if (!udp.isClosed()) System.err.println("device stand-in: discovery: " + e);
            } catch (RuntimeException e) {
                System.err.println("device stand-in: bad discovery line: " + e);
            }
        }
    }

    // ---- TCP 14843 / 14841 / 14842 ----

    private static void serveTcp(final int port) throws IOException {
        final ServerSocket server = new ServerSocket(port, 50, LOOPBACK);
        open.add(server);
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    synchronized (DeviceStandIn.class) {
                        open.add(s);
                    }
                    daemon(() -> session(port, s));
                } catch (IOException ignored) {
                }
            }
        });
    }

    /** Answers frame after frame until the peer closes; raw-socket callers send one and half-close. */
    private static void session(int port, Socket s) {
        try {
            Reader in = new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            String frame;
            while ((frame = readFrame(in)) != null) {
                Map<String, Object> req = map(Json.parse(frame));
                Map<String, Object> rep;
                synchronized (LOCK) {
                    rep = port == 14843 ? control(req) : port == 14841 ? wifi(req) : ota(req);
                }
                byte[] json = Json.write(rep).getBytes(StandardCharsets.UTF_8);
                out.write(String.format("%04x", json.length).getBytes(StandardCharsets.US_ASCII));
                out.write(json);
                out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                if (port == 14841 && "130".equals(str(req.get("cmd")))) break;
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("device stand-in: port " + port + ": " + e);
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            synchronized (DeviceStandIn.class) {
                open.remove(s);
            }
        }
    }

    /** Skips the length prefix (whatever it holds) and returns the next JSON object, or null at EOF. */
    private static String readFrame(Reader in) throws IOException {
        int c;
        do {
            c = in.read();
        } while (c != -1 && c != '{');
        if (c == -1) return null;
        StringBuilder b = new StringBuilder("{");
        int depth = 1;
        boolean inString = false;
        boolean escaped = false;
        while (depth > 0 && (c = in.read()) != -1) {
            b.append((char) c);
            if (escaped) escaped = false;
            else if (inString) {
                if (c == '\\') escaped = true;
                else if (c == '"') inString = false;
            } else if (c == '"') inString = true;
            else if (c == '{') depth++;
            else if (c == '}') depth--;
        }
        return depth == 0 ? b.toString() : null;
    }

    private static Map<String, Object> control(Map<String, Object> req) {
        String user = str(req.get("userID"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("serial", serial);
        if (!ours(req.get("serial"))) return reply(30001, data);
        List<Object> users = list(state, "users");
        switch (str(req.get("type"))) {
            case "1":
            case "3":
                if (users.isEmpty() && !user.isEmpty()) {
                    users.add(user);
                    save();
                }
                if (!users.contains(user)) return reply(10007, data);
                // the app reads these two of the check's answer as counts of KB (MainFragment)
                Map<String, Object> box = boxData();
                box.put("capacity", String.valueOf(root.getTotalSpace() / 1024));
                box.put("freeSpace", String.valueOf(root.getUsableSpace() / 1024));
                return reply(0, box);
            case "2":
                boolean bound = users.remove(user);
                save();
                return reply(bound ? 0 : 10007, data);
            case "4":
                data.put("type", "4");
                data.put("seq", str(req.get("seq")));
                return reply(0, data);
            case "5":
                return reply(users.contains(user) ? 0 : 30002, data);
            default:
                return reply(10000, data);
        }
    }

    private static Map<String, Object> wifi(Map<String, Object> req) {
        if (!ours(req.get("serial"))) return reply(30001, null);
        Map<String, Object> wifi = obj(state, "wifi");
        Map<String, Object> saved = obj(wifi, "saved");
        Map<String, Object> ap = obj(state, "ap");
        String ssid = str(req.get("ssid"));
        Map<String, Object> data = new LinkedHashMap<>();
        switch (str(req.get("cmd"))) {
            case "129":
                List<Object> nets = new ArrayList<>();
                for (Object o : list(wifi, "list")) {
                    Map<String, Object> n = new LinkedHashMap<>(map(o));
                    n.remove("password");
                    n.put("record", saved.containsKey(str(n.get("ssid"))) ? 1 : 0);
                    nets.add(n);
                }
                data.put("list", nets);
                return reply(0, data);
            case "130":
                data.put("status", num(wifi.get("status")));
                data.put("wan_ssid", str(wifi.get("wan_ssid")));
                return reply(0, data);
            case "131":
                saved.remove(ssid);
                if (ssid.equals(str(wifi.get("wan_ssid")))) {
                    wifi.put("status", 0L);
                    wifi.put("wan_ssid", "");
                }
                save();
                return reply(0, null);
            case "132":
                Map<String, Object> net = network(ssid);
                if (net == null) return reply(1, null);
                String key = str(req.get("password"));
                if (key.isEmpty() && saved.containsKey(ssid)) key = str(saved.get(ssid));
                boolean open = "NONE".equalsIgnoreCase(str(net.get("encrypt")));
                boolean wrong = net.containsKey("password") ? !key.equals(str(net.get("password"))) : key.isEmpty();
                if (!open && wrong) return reply(1, null);
                saved.put(ssid, key);
                wifi.put("status", 1L);
                wifi.put("wan_ssid", ssid);
                save();
                return reply(0, null);
            case "133":
                data.put("ssid", str(ap.get("ssid")));
                data.put("password_len", str(ap.get("password")).length());
                return reply(0, data);
            case "134":
                if (ssid.isEmpty()) return reply(10000, null);
                ap.put("ssid", ssid);
                ap.put("password", str(req.get("password")));
                ap.put("encrypt", str(req.get("encrypt")));
                save();
                return reply(0, null);
            default:
                return reply(10000, null);
        }
    }

    /** Reports the stage reached for the serial, then moves it on: 0,1,2 (download in quarters),3,4,5. */
    private static Map<String, Object> ota(Map<String, Object> req) {
        if (!ours(req.get("serial"))) return reply(30001, null);
        Map<String, Object> ota = obj(state, "ota");
        Map<String, Object> progress = obj(ota, "progress");
        String key = str(req.get("serial")).toUpperCase();
        Map<String, Object> p = obj(progress, key);
        long stage = p.containsKey("stage") ? num(p.get("stage")) : 0;
        long done = p.containsKey("completed") ? num(p.get("completed")) : 0;
        long size = num(ota.get("size"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("stage", stage);
        data.put("err", 0);
        data.put("totalLength", size);
        data.put("completedLength", done);
        data.put("version", str(ota.get("version")));
        if (stage == 5) {
            progress.remove(key);
        } else if (stage == 2 && done < size) {
            p.put("completed", Math.min(size, done + Math.max(1, size / 4)));
        } else {
            p.put("stage", stage + 1);
            if (stage == 1) p.put("completed", 0L);
            if (stage == 4) state.put("version", str(ota.get("version")));
        }
        save();
        return reply(0, data);
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "device-stand-in");
        t.setDaemon(true);
        t.start();
    }
}

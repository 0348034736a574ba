/*
 * Part of the storage-box stand-in (see DeviceStandIn): the box's HTTP server. It answers the PHP
 * scripts the app calls (deviceInfo.php, classification.php, pics.php, switch.php, collect.php) from
 * the served folder and the stand-in's state, and serves the folder as anonymous WebDAV under
 * /USB-disk-1/: PROPFIND (Depth 0/1), GET/HEAD with Range, PUT, MKCOL, DELETE, MOVE, COPY, OPTIONS.
 * Files and folders whose name starts with "." are on the WebDAV disk but not in the file lists.
 */
package device;

import static device.DeviceStandIn.list;
import static device.DeviceStandIn.map;
import static device.DeviceStandIn.num;
import static device.DeviceStandIn.obj;
import static device.DeviceStandIn.reply;
import static device.DeviceStandIn.save;
import static device.DeviceStandIn.state;
import static device.DeviceStandIn.str;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DeviceHttp implements HttpHandler {
    private static final String DISK = "/USB-disk-1";
    private static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);
    /** File extension to kind: P picture, A audio, V video, or the label of a document type. */
    private static final Map<String, String> KINDS = new HashMap<>();
    private static final List<String> DOC_TYPES = Arrays.asList("TXT", "PDF", "Word", "Excel", "PPT", "Code", "Other");

    static {
        String table = "P:jpg,jpeg,png,gif,bmp,webp,heic;A:mp3,wav,flac,aac,m4a,ogg,wma,ape,amr;"
                + "V:mp4,mkv,avi,mov,wmv,flv,3gp,rmvb,rm,m4v,ts,webm;TXT:txt;PDF:pdf;Word:doc,docx;Excel:xls,xlsx;"
                + "PPT:ppt,pptx;Code:c,h,cpp,java,py,js,html,htm,xml,json,sh,php,css";
        for (String group : table.split(";")) {
            String[] kv = group.split(":");
            for (String ext : kv[1].split(",")) KINDS.put(ext, kv[0]);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals(DISK) || path.startsWith(DISK + "/")) {
                dav(ex, path);
            } else if (path.equals("/") && ex.getRequestMethod().equals("PROPFIND")) {
                // the server's root: a collection that holds the one disk
                read(ex.getRequestBody());
                StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<D:multistatus xmlns:D=\"DAV:\">")
                        .append("<D:response><D:href>/</D:href><D:propstat><D:prop><D:displayname/><D:getlastmodified>")
                        .append(HTTP_DATE.format(Instant.ofEpochMilli(DeviceStandIn.root.lastModified())))
                        .append("</D:getlastmodified><D:resourcetype><D:collection/></D:resourcetype></D:prop>")
                        .append("<D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>");
                if (!"0".equals(ex.getRequestHeaders().getFirst("Depth"))) entry(x, DeviceStandIn.root);
                send(ex, 207, "application/xml; charset=utf-8", x.append("</D:multistatus>").toString());
            } else if (path.endsWith(".php")) {
                Map<String, String> p = params(ex);
                Map<String, Object> rep;
                synchronized (DeviceStandIn.LOCK) {
                    rep = php(path.substring(1), p, ex);
                }
                if (rep == null) send(ex, 404, null, null);
                else send(ex, 200, "application/json; charset=utf-8", Json.write(rep));
            } else {
                send(ex, 404, null, null);
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("device stand-in: " + ex.getRequestMethod() + " " + ex.getRequestURI() + ": " + e);
            try {
                send(ex, 500, "text/plain", e.toString());
            } catch (IOException | RuntimeException ignored) {
                // headers already sent
            }
        } finally {
            ex.close();
        }
    }

    // ---- PHP scripts ----

    private static Map<String, Object> php(String script, Map<String, String> p, HttpExchange ex) {
        if (p.containsKey("mac") && !DeviceStandIn.ours(p.get("mac"))) return reply(30001, null);
        switch (script) {
            case "deviceInfo.php":
                return deviceInfo(p, ex);
            case "classification.php":
                return classification(p);
            case "pics.php":
                return pics(p);
            case "switch.php":
                if (!p.containsKey("status")) return reply(10000, null);
                state.put("isface", num(p.get("status")));
                save();
                return reply(0, null);
            case "collect.php":
                return collect(p);
            default:
                return null;
        }
    }

    private static Map<String, Object> deviceInfo(Map<String, String> p, HttpExchange ex) {
        File root = DeviceStandIn.root;
        long total = root.getTotalSpace();
        long used = total - root.getUsableSpace();
        String percent = String.format(Locale.US, "%.1f", total == 0 ? 0 : used * 100.0 / total);
        Map<String, Object> samba = obj(state, "samba");
        Map<String, Object> d;
        switch (str(p.get("type"))) {
            case "device":
                d = DeviceStandIn.boxData();
                d.put("status", "online");
                d.put("usedCapacity", size(used));
                d.put("capacityPercent", percent);
                d.put("deviceIp", ex.getLocalAddress().getAddress().getHostAddress());
                d.put("ibigId", DeviceStandIn.serial);
                d.put("routeWiFi", d.get("routerSsid"));
                d.put("type", d.get("model"));
                d.put("isface", state.get("isface"));
                d.put("xware", num(state.getOrDefault("xware", 0L)));
                d.put("xwareName", str(state.get("xwareName")));
                return reply(0, d);
            case "info":
                long[] sums = new long[5];
                for (File f : files()) sums["PVATO".indexOf(kind(f))] += f.length();
                d = new LinkedHashMap<>();
                d.put("p", size(sums[0]));
                d.put("v", size(sums[1]));
                d.put("a", size(sums[2]));
                d.put("fileT", size(sums[3]));
                d.put("o", size(sums[4]));
                d.put("totalCapacity", gb(total));
                d.put("usedCapacity", size(used));
                d.put("capacityPercent", percent);
                return reply(0, d);
            case "getSamba":
                String status = !Boolean.TRUE.equals(samba.get("on")) ? "0" : str(samba.get("pwd")).isEmpty() ? "2" : "1";
                return reply(0, Collections.singletonList(status));
            case "samba":
                if ("start".equals(p.get("status")) || "stop".equals(p.get("status"))) samba.put("on", "start".equals(p.get("status")));
                if (p.containsKey("name")) samba.put("name", p.get("name"));
                if (p.containsKey("pwd")) samba.put("pwd", "NO".equals(p.get("pwd")) ? "" : p.get("pwd"));
                save();
                return reply(0, null);
            case "search":
                String name = str(p.get("name")).toLowerCase(Locale.ROOT);
                if (name.isEmpty()) return reply(10000, null);
                List<Object> hits = new ArrayList<>();
                for (File f : files()) {
                    if (!f.getName().toLowerCase(Locale.ROOT).contains(name)) continue;
                    if ("pic".equals(p.get("style")) && !kind(f).equals("P")) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("name", f.getName());
                    m.put("path", path(f.getParentFile()).substring(1));
                    m.put("type", kind(f));
                    m.put("size", String.valueOf(f.length()));
                    m.put("mtime", String.valueOf(f.lastModified() / 1000));
                    hits.add(m);
                }
                if (hits.isEmpty()) return reply(40001, null);
                Map<String, Object> disk = new LinkedHashMap<>();
                disk.put("name", str(obj(state, "ap").get("ssid")));
                disk.put("file", hits);
                return reply(0, Collections.singletonMap(DISK.substring(1), disk));
            default:
                return reply(10000, null);
        }
    }

    private static Map<String, Object> classification(Map<String, String> p) {
        String want = Arrays.asList("", "", "A", "P", "V", "T").get(Math.max(0, Math.min(5, (int) num(p.getOrDefault("type", "0")))));
        boolean classify = "class".equals(p.get("classify"));
        String sub = p.get("classifytype");
        if (sub != null && !DOC_TYPES.contains(docType(sub))) sub = "Other";
        List<File> fs = new ArrayList<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String t : DOC_TYPES) counts.put(t, 0);
        for (File f : files()) {
            String doc = docType(f);
            if (doc != null) counts.put(doc, counts.get(doc) + 1);
            if (classify ? doc != null && doc.equals(docType(sub)) : want.isEmpty() || kind(f).equals(want)) fs.add(f);
        }
        if (classify && sub == null) {
            List<Object> data = new ArrayList<>();
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("type", e.getKey());
                m.put("count", e.getValue());
                data.add(m);
            }
            return reply(0, data);
        }
        String[] order = p.getOrDefault("order", "mtime-desc").split("-");
        Comparator<File> c;
        if (order[0].equals("name")) c = Comparator.comparing((File f) -> f.getName().toLowerCase(Locale.ROOT));
        else if (order[0].equals("size")) c = Comparator.comparingLong(File::length);
        else c = Comparator.comparingLong(File::lastModified);
        fs.sort(order.length > 1 && order[1].equals("asc") ? c : c.reversed());
        int pageSize = Math.max(1, (int) num(p.getOrDefault("pagesize", "20")));
        int page = Math.max(1, (int) num(p.getOrDefault("page", "1")));
        List<Object> files = new ArrayList<>();
        for (File f : fs.subList(Math.min(fs.size(), (page - 1) * pageSize), Math.min(fs.size(), page * pageSize))) {
            files.add(fileJson(f));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("files", files);
        data.put("totalPage", String.valueOf((fs.size() + pageSize - 1) / pageSize));
        data.put("totalFiles", String.valueOf(fs.size()));
        return reply(files.isEmpty() ? 40001 : 0, data);
    }

    private static Map<String, Object> pics(Map<String, String> p) {
        String type = str(p.get("type"));
        String act = str(p.get("act"));
        Map<String, Object> albums = obj(state, "albums");
        List<Object> data = new ArrayList<>();
        switch (str(p.get("page"))) {
            case "index":
                List<File> pictureFiles = files();
                pictureFiles.removeIf(f -> !kind(f).equals("P"));
                pictureFiles.sort(Comparator.comparingLong(File::lastModified).reversed());
                List<Object> pictures = new ArrayList<>();
                for (File f : pictureFiles) pictures.add(path(f));
                List<Object> favourites = new ArrayList<>();
                for (Object o : list(state, "collect")) favourites.add(0, map(o).get("path"));
                List<Object> faces = firstPics(list(state, "faces"));
                List<Object> scenes = firstPics(list(state, "scenes"));
                List<Object> picture = Arrays.asList(cover(pictures.size(), pictures), cover(favourites.size(), favourites),
                        cover(list(state, "faces").size(), faces), cover(list(state, "scenes").size(), scenes));
                List<Object> photo = new ArrayList<>();
                for (String name : albums.keySet()) {
                    List<Object> pics = list(albums, name);
                    Map<String, Object> album = cover(pics.size(), pics);
                    album.put("name", name);
                    album.put("id", name);
                    photo.add(album);
                }
                Map<String, Object> index = new LinkedHashMap<>();
                index.put("picture", picture);
                index.put("photo", photo);
                return reply(0, index);
            case "class":
                for (Object o : groups(type)) {
                    Map<String, Object> g = map(o);
                    Map<String, Object> m = cover(list(g, "pics").size(), list(g, "pics"));
                    m.put(key(type), str(g.get(key(type))));
                    if (type.equals("2")) m.put("name", str(g.get("name")));
                    data.add(m);
                }
                return reply(0, data);
            case "detail":
                Map<String, Object> group = group(type, p.get("class"));
                if (group == null) return reply(0, data);
                for (Object pic : list(group, "pics")) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("path", pic);
                    m.put(key(type), str(group.get(key(type))));
                    m.put("pic_id", id(str(pic)));
                    m.put("fid", id(str(pic)));
                    // a face group's entries carry the person's name, a scene's the file name
                    m.put("name", type.equals("2") ? str(group.get("name")) : new File(str(pic)).getName());
                    data.add(m);
                }
                return reply(0, data);
            case "picture":
                List<String> ids = strings(p.get("id"));
                if (act.equals("rename")) {
                    Map<String, Object> g = group("2", p.get("id"));
                    if (g == null) return reply(40001, null);
                    g.put("name", str(p.get("name")));
                } else if (act.equals("delete")) {
                    String cls = str(p.get("class"));
                    for (Object o : new ArrayList<>(groups(type))) {
                        Map<String, Object> g = map(o);
                        if (cls.equals("whole") && ids.contains(str(g.get(key(type))))) groups(type).remove(o);
                        if (cls.equals("single") || cls.equals(str(g.get(key(type))))) {
                            for (Object pic : new ArrayList<>(list(g, "pics"))) {
                                if (ids.contains(id(str(pic)))) list(g, "pics").remove(pic);
                            }
                        }
                    }
                    groups(type).removeIf(o -> list(map(o), "pics").isEmpty());
                } else {
                    return reply(10000, null);
                }
                save();
                return reply(0, null);
            case "photo":
                String name = str(p.get("name"));
                if (act.equals("new")) {
                    if (name.isEmpty()) return reply(10000, null);
                    if (albums.containsKey(name)) return message(reply(10002, null), "album " + name + " exists");
                    albums.put(name, new ArrayList<>());
                } else if (act.equals("delete")) {
                    boolean any = false;
                    for (String n : strings(name)) any |= albums.remove(n) != null;
                    if (!any) return reply(40001, null);
                } else if (!albums.containsKey(name)) {
                    return message(reply(40001, null), "no album " + name);
                } else if (act.equals("show")) {
                    return reply(0, list(albums, name));
                } else if (act.equals("add") || act.equals("delpic")) {
                    List<Object> pics = list(albums, name);
                    for (String path : strings(p.get("path"))) {
                        pics.remove(path);
                        if (act.equals("add")) pics.add(path);
                    }
                } else {
                    return reply(10000, null);
                }
                save();
                return reply(0, null);
            case "getNum":
                int num = (int) num(p.getOrDefault("num", "500"));
                List<Object> folders = new ArrayList<>();
                bigFolders(DeviceStandIn.root, num, folders);
                Map<String, Object> m = reply(0, null);
                m.put("list", folders);
                return m;
            default:
                return reply(10000, null);
        }
    }

    private static Map<String, Object> collect(Map<String, String> p) {
        List<Object> fav = list(state, "collect");
        String path = str(p.get("path"));
        Map<String, Object> found = null;
        for (Object o : fav) {
            if (path.equals(str(map(o).get("path")))) found = map(o);
        }
        switch (str(p.get("type"))) {
            case "type_list":
                List<Object> data = new ArrayList<>();
                for (Object o : fav) {
                    Map<String, Object> m = new LinkedHashMap<>(map(o));
                    m.put("id", id(str(m.get("path"))));
                    m.put("name", new File(str(m.get("path"))).getName());
                    data.add(m);
                }
                return reply(0, data);
            case "save":
                if (path.isEmpty()) return reply(10000, null);
                if (found != null) return reply(80002, null);
                if (fav.size() >= 100) return reply(80003, null);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("path", path);
                m.put("time", String.valueOf(System.currentTimeMillis() / 1000));
                fav.add(m);
                save();
                return collect(Collections.singletonMap("type", "type_list"));
            case "cancel":
                fav.remove(found);
                save();
                return collect(Collections.singletonMap("type", "type_list"));
            default:
                return reply(80001, null);
        }
    }

    /** An answer with the message the app shows for it (PhpBaseBean.message). */
    private static Map<String, Object> message(Map<String, Object> reply, String message) {
        reply.put("message", message);
        return reply;
    }

    private static List<Object> groups(String type) {
        return list(state, type.equals("2") ? "faces" : "scenes");
    }

    private static String key(String type) {
        return type.equals("2") ? "pid" : "scene";
    }

    private static Map<String, Object> group(String type, String id) {
        for (Object o : groups(type)) {
            if (str(map(o).get(key(type))).equals(id)) return map(o);
        }
        return null;
    }

    private static List<Object> firstPics(List<Object> groups) {
        List<Object> out = new ArrayList<>();
        for (Object o : groups) {
            if (!list(map(o), "pics").isEmpty()) out.add(list(map(o), "pics").get(0));
        }
        return out;
    }

    private static Map<String, Object> cover(int count, List<Object> paths) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("count", count);
        m.put("cover", new ArrayList<>(paths.subList(0, Math.min(4, paths.size()))));
        return m;
    }

    private static void bigFolders(File dir, int min, List<Object> out) {
        File[] kids = dir.listFiles();
        if (kids == null) return;
        int n = 0;
        for (File k : kids) {
            if (k.getName().startsWith(".")) continue;
            if (k.isDirectory()) bigFolders(k, min, out);
            else n++;
        }
        if (n >= min) out.add(Collections.singletonMap("path", path(dir) + "/"));
    }

    /** A JSON array of strings as the app sends it, or a single plain value. */
    private static List<String> strings(String v) {
        List<String> out = new ArrayList<>();
        if (v == null) return out;
        if (!v.trim().startsWith("[")) {
            out.add(v);
            return out;
        }
        for (Object o : (List<?>) Json.parse(v)) out.add(str(o));
        return out;
    }

    // ---- files ----

    private static List<File> files() {
        List<File> out = new ArrayList<>();
        walk(DeviceStandIn.root, out);
        return out;
    }

    private static void walk(File dir, List<File> out) {
        File[] kids = dir.listFiles();
        if (kids == null) return;
        for (File k : kids) {
            if (k.getName().startsWith(".")) continue;
            if (k.isDirectory()) walk(k, out);
            else if (k.isFile()) out.add(k);
        }
    }

    /** P, A, V, T (document) or O (other). */
    private static String kind(File f) {
        String k = KINDS.get(ext(f.getName()));
        return k == null ? "O" : k.length() == 1 ? k : "T";
    }

    /** The document type label of a file (Other for files of no kind), or null for media. */
    private static String docType(File f) {
        String k = kind(f);
        return k.equals("T") ? KINDS.get(ext(f.getName())) : k.equals("O") ? "Other" : null;
    }

    private static String docType(String label) {
        for (String t : DOC_TYPES) {
            if (t.equalsIgnoreCase(label)) return t;
        }
        return null;
    }

    private static String ext(String name) {
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    private static Map<String, Object> fileJson(File f) {
        String path = path(f);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id(path));
        m.put("filename", f.getName());
        m.put("name", f.getName());
        m.put("path", path);
        m.put("uri", encode(path));
        m.put("size", String.valueOf(f.length()));
        m.put("time", String.valueOf(f.lastModified() / 1000));
        return m;
    }

    /** The box path of a file in the served folder, e.g. /USB-disk-1/DCIM/a.jpg. */
    private static String path(File f) {
        String rel = DeviceStandIn.root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
        return rel.isEmpty() ? DISK : DISK + "/" + rel;
    }

    private static String id(String path) {
        return Integer.toHexString(path.hashCode());
    }

    static String gb(long bytes) {
        return String.format(Locale.US, "%.2fGB", bytes / 1073741824.0);
    }

    private static String size(long bytes) {
        String[] units = {"KB", "MB", "GB", "TB"};
        double v = bytes / 1024.0;
        int i = 0;
        while (v >= 1024 && i < units.length - 1) {
            v /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.2f%s", v, units[i]);
    }

    // ---- WebDAV ----

    private static void dav(HttpExchange ex, String path) throws IOException {
        File root = DeviceStandIn.root;
        File f = new File(root, path.substring(DISK.length())).getCanonicalFile();
        Headers in = ex.getRequestHeaders();
        if (!f.toPath().startsWith(root.toPath())) {
            send(ex, 403, null, null);
            return;
        }
        switch (ex.getRequestMethod()) {
            case "OPTIONS":
                ex.getResponseHeaders().set("DAV", "1");
                ex.getResponseHeaders().set("Allow", "OPTIONS, GET, HEAD, PUT, DELETE, PROPFIND, MKCOL, MOVE, COPY");
                send(ex, 200, null, null);
                return;
            case "PROPFIND":
                read(ex.getRequestBody());
                if (!f.exists()) {
                    send(ex, 404, null, null);
                    return;
                }
                StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<D:multistatus xmlns:D=\"DAV:\">");
                entry(x, f);
                File[] kids = f.listFiles();
                if (kids != null && !"0".equals(in.getFirst("Depth"))) {
                    Arrays.sort(kids);
                    for (File k : kids) entry(x, k);
                }
                send(ex, 207, "application/xml; charset=utf-8", x.append("</D:multistatus>").toString());
                return;
            case "GET":
            case "HEAD":
                get(ex, f);
                return;
            case "PUT":
                if (f.isDirectory()) {
                    send(ex, 405, null, null);
                } else if (!f.getParentFile().isDirectory()) {
                    send(ex, 409, null, null);
                } else {
                    boolean existed = f.exists();
                    Files.copy(ex.getRequestBody(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    send(ex, existed ? 204 : 201, null, null);
                }
                return;
            case "MKCOL":
                read(ex.getRequestBody());
                send(ex, f.exists() ? 405 : !f.getParentFile().isDirectory() ? 409 : f.mkdir() ? 201 : 500, null, null);
                return;
            case "DELETE":
                if (f.equals(root)) {
                    send(ex, 403, null, null);
                } else if (!f.exists()) {
                    send(ex, 404, null, null);
                } else {
                    delete(f);
                    send(ex, 204, null, null);
                }
                return;
            case "MOVE":
            case "COPY":
                String dest = in.getFirst("Destination");
                String destPath = dest == null ? null : URI.create(dest).getPath();
                if (destPath == null || !(destPath.equals(DISK) || destPath.startsWith(DISK + "/"))) {
                    send(ex, 400, null, null);
                    return;
                }
                File to = new File(root, destPath.substring(DISK.length())).getCanonicalFile();
                boolean existed = to.exists();
                if (!f.exists()) {
                    send(ex, 404, null, null);
                } else if (f.equals(root) || to.equals(f) || !to.toPath().startsWith(root.toPath())) {
                    send(ex, 403, null, null);
                } else if (existed && "F".equalsIgnoreCase(in.getFirst("Overwrite"))) {
                    send(ex, 412, null, null);
                } else if (!to.getParentFile().isDirectory()) {
                    send(ex, 409, null, null);
                } else {
                    if (existed) delete(to);
                    if (ex.getRequestMethod().equals("MOVE")) Files.move(f.toPath(), to.toPath());
                    else copy(f, to);
                    send(ex, existed ? 204 : 201, null, null);
                }
                return;
            default:
                send(ex, 405, null, null);
        }
    }

    private static void entry(StringBuilder x, File f) throws IOException {
        boolean dir = f.isDirectory();
        String path = path(f) + (dir ? "/" : "");
        Instant created = Instant.ofEpochSecond(Files.readAttributes(f.toPath(), BasicFileAttributes.class).creationTime().toInstant().getEpochSecond());
        x.append("<D:response><D:href>").append(xml(encode(path))).append("</D:href><D:propstat><D:prop>")
                .append("<D:displayname>").append(xml(f.equals(DeviceStandIn.root) ? DISK.substring(1) : f.getName()))
                .append("</D:displayname><D:getlastmodified>").append(HTTP_DATE.format(Instant.ofEpochMilli(f.lastModified())))
                .append("</D:getlastmodified><D:creationdate>").append(created).append("</D:creationdate>");
        if (dir) {
            x.append("<D:resourcetype><D:collection/></D:resourcetype>");
        } else {
            x.append("<D:resourcetype/><D:getcontentlength>").append(f.length()).append("</D:getcontentlength>")
                    .append("<D:getcontenttype>").append(mime(f)).append("</D:getcontenttype>");
        }
        x.append("</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>");
    }

    private static void get(HttpExchange ex, File f) throws IOException {
        if (!f.isFile()) {
            send(ex, f.isDirectory() ? 403 : 404, null, null);
            return;
        }
        Headers h = ex.getResponseHeaders();
        h.set("Accept-Ranges", "bytes");
        h.set("Content-Type", mime(f));
        h.set("Last-Modified", HTTP_DATE.format(Instant.ofEpochMilli(f.lastModified())));
        long len = f.length();
        long start = 0;
        long end = len - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] r = range.substring(6).trim().split("-", 2);
            if (r[0].isEmpty()) {
                start = Math.max(0, len - Long.parseLong(r[1]));
            } else {
                start = Long.parseLong(r[0]);
                if (!r[1].isEmpty()) end = Math.min(end, Long.parseLong(r[1]));
            }
            if (start > end) {
                h.set("Content-Range", "bytes */" + len);
                send(ex, 416, null, null);
                return;
            }
            code = 206;
            h.set("Content-Range", "bytes " + start + "-" + end + "/" + len);
        }
        long n = end - start + 1;
        if (ex.getRequestMethod().equals("HEAD") || n <= 0) {
            h.set("Content-Length", String.valueOf(n));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, n);
        try (RandomAccessFile file = new RandomAccessFile(f, "r")) {
            file.seek(start);
            byte[] buf = new byte[65536];
            OutputStream out = ex.getResponseBody();
            int k;
            while (n > 0 && (k = file.read(buf, 0, (int) Math.min(buf.length, n))) > 0) {
                out.write(buf, 0, k);
                n -= k;
            }
        }
    }

    private static void copy(File from, File to) throws IOException {
        Files.copy(from.toPath(), to.toPath());
        File[] kids = from.listFiles();
        if (kids != null) {
            for (File k : kids) copy(k, new File(to, k.getName()));
        }
    }

    private static void delete(File f) throws IOException {
        File[] kids = f.isDirectory() ? f.listFiles() : null;
        if (kids != null) {
            for (File k : kids) delete(k);
        }
        Files.delete(f.toPath());
    }

    private static String mime(File f) {
        String t = URLConnection.guessContentTypeFromName(f.getName());
        return t == null ? "application/octet-stream" : t;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- plumbing ----

    private static String encode(String path) {
        String[] segs = path.split("/", -1);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < segs.length; i++) {
            if (i > 0) b.append('/');
            try {
                b.append(URLEncoder.encode(segs[i], "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return b.toString();
    }

    /** Query and form-body parameters. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = "POST".equals(ex.getRequestMethod()) ? new String(read(ex.getRequestBody()), StandardCharsets.UTF_8) : "";
        Map<String, String> p = new HashMap<>();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) p.put(decode(part.substring(0, eq)), decode(part.substring(eq + 1)));
        }
        return p;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
        return b.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }
}

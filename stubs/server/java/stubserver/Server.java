/*
 * Stand-in for the app's REST backend: one JDK HttpServer on 127.0.0.1, state in memory,
 * catalogue and media read from stubs/server/data. Wire format as the client parses it: 2xx with the bare JSON
 * result, non-2xx with {"code","msg"}. This file is the HTTP side (start/stop, JSON and multipart bodies, files)
 * and the test hooks; Backend and Catalog do the work.
 */
package stubserver;


import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

public class Server {

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    final Backend backend;

    private Server(int port, File dataDir) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend = new Backend(dataDir, "http://127.0.0.1:" + http.getAddress().getPort());
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    /** port 0 = a free port; the data folder is found from the working directory (or -Dstubserver.data). */
    public static Server start(int port) throws IOException {
        return start(port, dataDir());
    }

    public static Server start(int port, File dataDir) throws IOException {
        return new Server(port, dataDir);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return backend.base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- test hooks ----

    /** The last SMS code "sent" to this phone (also printed to stdout). */
    public String lastSmsCode(String phone) {
        synchronized (backend) {
            Backend.Sms s = backend.sms.get(phone);
            return s == null ? null : s.code;
        }
    }

    /** The answer to the image code with this id (ImgCodeModel.id). */
    public String imageCode(String id) {
        synchronized (backend) {
            return backend.imgCodes.get(id);
        }
    }

    /** Token lifetime for tokens issued from now on. */
    public void setTokenTtl(long millis) {
        synchronized (backend) {
            backend.tokenTtl = millis;
        }
    }

    /** The token answers 2001 from now on (until refreshed). */
    public void expireToken(String token) {
        synchronized (backend) {
            Backend.Session s = backend.sessions.get(token);
            if (s != null) s.expires = 0;
        }
    }

    /** The token answers 2002 from now on (as after a login on another device). */
    public void kickToken(String token) {
        synchronized (backend) {
            Backend.Session s = backend.sessions.get(token);
            if (s != null) s.kicked = true;
        }
    }

    /** What the server received: kind = report, event, feedback, device. */
    public List<Object> received(String kind) {
        synchronized (backend) {
            return new ArrayList<Object>(backend.inbox(kind));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Server server = args.length > 1 ? start(port, new File(args[1])) : start(port);
        System.out.println("stub server " + server.baseUrl());
    }

    private static File dataDir() {
        String p = System.getProperty("stubserver.data");
        if (p != null) return new File(p);
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/data");
            if (f.isDirectory()) return f;
        }
        return new File("stubs/server/data");
    }

    // ---- HTTP ----

    /** One request: method, path, query, headers, JSON body or multipart parts. */
    static class Req {
        String method, path;
        Map<String, String> query = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        JsonObject json = new JsonObject();
        Map<String, List<Part>> parts = new LinkedHashMap<String, List<Part>>();

        String str(String name) {
            JsonElement e = json.get(name);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            List<Part> l = parts.get(name);
            if (l != null && l.get(0).filename == null) return new String(l.get(0).data, StandardCharsets.UTF_8);
            return name.startsWith("X-") ? headers.get(name.toLowerCase()) : query.get(name);
        }

        /** The first of the given names that is set and not empty. */
        String any(String... names) {
            for (String n : names) {
                String v = str(n);
                if (v != null && !v.isEmpty()) return v;
            }
            return null;
        }

        int num(String name, int def) {
            String v = str(name);
            try {
                return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        byte[] file(String name) {
            List<Part> l = parts.get(name);
            return l == null || l.get(0).filename == null ? null : l.get(0).data;
        }

        List<String> all(String name) {
            List<String> r = new ArrayList<String>();
            if (parts.containsKey(name)) for (Part p : parts.get(name)) r.add(new String(p.data, StandardCharsets.UTF_8));
            return r;
        }
    }

    static class Part {
        String filename;
        byte[] data;
    }

    /** A failure answered as {"code","msg"} with a non-2xx status. */
    static class Fail extends RuntimeException {
        final int code, status;

        Fail(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Req r = read(ex);
            synchronized (backend) {
                    if (r.path.startsWith("/media/") || r.path.startsWith("/files/")) {
                    Object[] f = backend.file(r.path);
                    if (f == null) throw new Fail(404, 4004, "文件不存在");
                    type = (String) f[0];
                    out = (byte[]) f[1];
                } else if (r.path.startsWith("/share/")) {
                    type = "text/html; charset=utf-8";
                    out = backend.sharePage(r.path).getBytes(StandardCharsets.UTF_8);
                } else {
                    Object result = backend.handle(r);
                    out = (result == null ? "{}" : Backend.GSON.toJson(result)).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Fail f) {
            status = f.status;
            Map<String, Object> err = new LinkedHashMap<String, Object>();
            err.put("code", f.code);
            err.put("msg", f.getMessage());
            out = Backend.GSON.toJson(err).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = ("{\"code\":5000,\"msg\":\"服务器错误\"}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        r.path = ex.getRequestURI().getPath();
        if (r.path.length() > 1 && r.path.endsWith("/")) r.path = r.path.substring(0, r.path.length() - 1);
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) r.query.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        for (String h : ex.getRequestHeaders().keySet()) r.headers.put(h.toLowerCase(), ex.getRequestHeaders().getFirst(h));
        byte[] body = readAll(ex.getRequestBody());
        String ct = r.headers.get("content-type");
        if (ct != null && ct.startsWith("multipart/")) {
            multipart(r, body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) r.json = e.getAsJsonObject();
        }
        return r;
    }

    private static void multipart(Req r, byte[] body, String boundary) {
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, mark, 0);
        while (pos >= 0) {
            int start = pos + mark.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, mark, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            String name = attr(head, "name");
            p.filename = attr(head, "filename");
            int end = next - 2;
            p.data = new byte[Math.max(0, end - headEnd - 4)];
            System.arraycopy(body, headEnd + 4, p.data, 0, p.data.length);
            if (name != null) {
                if (!r.parts.containsKey(name)) r.parts.put(name, new ArrayList<Part>());
                r.parts.get(name).add(p);
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        i += key.length() + 4;
        return head.substring(i, head.indexOf('"', i));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    static byte[] readFile(File f) throws IOException {
        return Files.readAllBytes(f.toPath());
    }
}

// Replacement for the Laboris backend servers (services.jobportal.example, services.coursesportal.example,
// www./candidatos./formacion.jobportal.example, img.* and the Xiti pixel host), written for the local build.
// Plumbing: HTTP server, routing, request parsing, the shared encryption rule, the data file and small web pages.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

    /** Same string as Constants.getEncStr() of the app. */
    static final String ENC_STR = "ENC_KEY_PART_1ENC_KEY_PART_2ENC_KEY_PART_3ENC_KEY_PART_4"
            + "ENC_KEY_PART_5ENC_KEY_PART_6ENC_KEY_PART_7";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Object LOCK = new Object();
    static JsonObject data;
    static boolean checkSignatures = !Boolean.getBoolean("stub.nosig");
    static final Map<String, Integer> trackingHits = new LinkedHashMap<>();
    private static volatile HttpServer server;
    private static final Object START_LOCK = new Object();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("Laboris stub server listening on port " + port);
    }

    /** Starts the server in this JVM (daemon threads) unless something already answers on 127.0.0.1:80. */
    public static synchronized void ensureRunning() {
        if (server != null || accepts(80)) return;
        Thread t = new Thread(() -> {
            try { start(80); } catch (Exception e) { throw new RuntimeException(e); }
        }, "stub-server-start");
        t.setDaemon(true);   // the server's dispatcher thread inherits the daemon flag
        t.start();
        try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        if (server == null) throw new IllegalStateException("stub server could not start on port 80");
    }

    static boolean accepts(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static void start(int port) throws IOException {
        synchronized (START_LOCK) { startLocked(port); }
    }

    private static void startLocked(int port) throws IOException {
        if (server != null) return;
        loadData();
        HttpServer s = HttpServer.create(new InetSocketAddress("0.0.0.0", port), 50);
        s.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        s.createContext("/", StubServer::handle);
        s.start();
        server = s;
    }

    static void loadData() throws IOException {
        if (data != null) return;
        String path = System.getProperty("stub.data", "stubs/server/data.json");
        String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text).getAsJsonObject();
        Jobs.init();
        Courses.init();
    }

    // ------------------------------------------------------------------ request / response

    /** One request: parameters of the query string and of a form body (query first), plus the raw body. */
    static final class Req {
        final HttpExchange ex;
        final String host, path, method;
        final Map<String, String> p = new LinkedHashMap<>();
        byte[] body = new byte[0];

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "").toLowerCase();
            path = ex.getRequestURI().getRawPath().toLowerCase();
            method = ex.getRequestMethod();
            parse(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (ct == null || ct.toLowerCase().contains("form-urlencoded")))
                parse(new String(body, StandardCharsets.ISO_8859_1));
        }

        private void parse(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = dec(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : dec(pair.substring(eq + 1));
                p.putIfAbsent(k, v);
            }
        }

        String get(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int num(String k, int def) { try { return Integer.parseInt(get(k)); } catch (NumberFormatException e) { return def; } }
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            synchronized (LOCK) { route(r); }
        } catch (Throwable t) {
            t.printStackTrace();
            try { send(ex, 500, "text/plain; charset=utf-8", ("error: " + t).getBytes(StandardCharsets.UTF_8)); }
            catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    static void route(Req r) throws IOException {
        switch (r.path) {
            case "/apps/getconfig.aspx": json(r, Jobs.config()); return;
            case "/apps/getselect.aspx":
                if (r.host.contains("coursesportal") || r.get("a").equals("2")) json(r, Courses.dictionary(r));
                else json(r, Jobs.dictionary(r));
                return;
            case "/apps/android/buscar.aspx": json(r, Jobs.search(r)); return;
            case "/apps/android/oferta.aspx": {
                JsonObject d = Jobs.detail(r.get("i"));
                if (d == null) send(r.ex, 404, "application/json; charset=utf-8", new byte[0]); else json(r, d);
                return;
            }
            case "/apps/android/ofertahtml.aspx": {
                String html = Jobs.detailHtml(r.get("i"));
                send(r.ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "" : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            case "/apps/android/candidato/ofertainscribir.aspx": json(r, Jobs.apply(r)); return;
            case "/apps/android/candidato/oferta_preguntas.aspx": json(r, Jobs.killers(r)); return;
            case "/apps/android/candidato/candidaturas.aspx": json(r, Jobs.candidatures(r)); return;
            case "/apps/alerts/notification.aspx": json(r, Jobs.notification(r)); return;
            case "/apps/android/candidato/cvvisualizar.aspx": json(r, Jobs.cvView(r)); return;
            case "/apps/android/candidato/perfilprofesional.aspx": json(r, Jobs.cvProfile(r)); return;
            case "/apps/android/candidato/viewmultimedia.aspx": {
                byte[] img = Jobs.photo(r);
                if (img == null) send(r.ex, 404, "text/plain", new byte[0]);
                else send(r.ex, 200, img[0] == (byte) 0x89 ? "image/png" : "image/jpeg", img);
                return;
            }
            case "/apps/img/upload.aspx": json(r, Jobs.upload(r)); return;
            case "/apps/user/candidato-registrar.aspx": json(r, Jobs.register(r)); return;
            case "/apps/utils.aspx": json(r, Jobs.utils(r)); return;
            case "/ws/mobile.asmx": {
                String xml = Jobs.soap(new String(r.body, StandardCharsets.UTF_8));
                send(r.ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
                return;
            }
            case "/cfs/async.aspx": {
                // the app removes the first and the last character before parsing the array
                String body = "(" + GSON.toJson(Courses.search(r)) + ")";
                send(r.ex, 200, "text/javascript; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
                return;
            }
            case "/cfs/detail/async.aspx": {
                JsonObject c = Courses.detail(r.get("cid"));
                if (c == null) send(r.ex, 404, "application/json; charset=utf-8", new byte[0]); else json(r, c);
                return;
            }
            case "/_sysutils/trolap.gif": case "/hit.xiti": {
                String key = r.path.equals("/hit.xiti") ? "xiti" : "olap-tr" + r.get("tr");
                trackingHits.merge(key, 1, Integer::sum);
                send(r.ex, 200, "image/gif", GIF);
                return;
            }
            case "/go.aspx": {
                // relative target on the same host, sent as the app gives it: the values of its query are already encoded
                String url = "/" + r.get("url").replaceFirst("^/+", "");
                r.ex.getResponseHeaders().set("Location", url);
                send(r.ex, 302, "text/html; charset=utf-8", new byte[0]);
                return;
            }
            case "/static/privacidad-general-movil.aspx": page(r, 200, "Política de privacidad", text("privacy")); return;
            case "/static/acerca.aspx": page(r, 200, "Acerca de", text("about")); return;
            case "/services/m/f.aspx": Courses.contactForm(r); return;
            case "/services/m/r.aspx": Courses.contactSend(r); return;
            default:
        }
        if (r.path.endsWith(".png") && (r.path.startsWith("/logos/") || r.path.startsWith("/c/"))) {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1, r.path.length() - 4);
            boolean known = r.path.startsWith("/logos/") ? Jobs.hasLogo(name) : Courses.hasImage(name);
            if (known) { send(r.ex, 200, "image/png", png(name, r.path.startsWith("/c/") ? 120 : 72, r.path.startsWith("/c/") ? 80 : 40)); return; }
        }
        page(r, 404, "Página no encontrada", "La página " + r.path + " no existe en este servidor.");
    }

    static String text(String key) {
        JsonObject pages = data.getAsJsonObject("pages");
        return pages != null && pages.has(key) ? pages.get(key).getAsString() : "";
    }

    static void json(Req r, JsonElement e) throws IOException {
        send(r.ex, 200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    static void page(Req r, int status, String title, String bodyHtml) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + bodyHtml + "</body></html>";
        send(r.ex, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ encryption rule (server-api.md 0.3)

    private static SecretKeySpec key() throws Exception {
        byte[] h = MessageDigest.getInstance("SHA-256").digest(ENC_STR.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(h, 16), "AES");
    }

    /** E(x): AES/CBC/PKCS5Padding, zero IV, standard Base64 without line breaks. */
    static String E(String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(new byte[16]));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    /** Inverse of E; null when the value is not a valid encryption. */
    static String D(String b64) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(new byte[16]));
            return new String(c.doFinal(Base64.getDecoder().decode(b64.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) { return null; }
    }

    /** H(x): MD5 as 32 lowercase hex characters. */
    static String H(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    /** sig = H(E(prefix + E(div))), the rule of every signed call but the SOAP login. */
    static boolean sigOk(Req r, String prefix) {
        boolean ok = H(E(prefix + E(r.get("div")))).equalsIgnoreCase(r.get("sig"));
        if (!ok) System.err.println("stub server: bad signature on " + r.path + " (uid=" + r.get("uid") + ", div=" + r.get("div") + ")");
        return ok || !checkSignatures;
    }

    // ------------------------------------------------------------------ small helpers

    static JsonObject msg(String type, String title, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("MessageType", type);
        o.addProperty("MessageTitle", title);
        o.addProperty("Message", message);
        return o;
    }

    /** Lower case without accents, for keyword matching. */
    static String norm(String s) {
        return Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    /** The name of id in a [[id,name,...],...] list, "" when absent. */
    static String name(JsonArray list, String id) {
        if (list != null && id != null) for (JsonElement e : list)
            if (e.getAsJsonArray().get(0).getAsString().equals(id)) return e.getAsJsonArray().get(1).getAsString();
        return "";
    }

    static JsonArray list(String key) {
        JsonElement e = data.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonArray list(String key, String aux) {
        JsonElement e = data.get(key);
        if (e == null || !e.isJsonObject()) return new JsonArray();
        JsonElement l = e.getAsJsonObject().get(aux);
        return l != null && l.isJsonArray() ? l.getAsJsonArray() : new JsonArray();
    }

    /** Dictionary answer: optional placeholder first, then {key,value} pairs. */
    static JsonArray spin(JsonArray items, String firstKey, String firstValue) {
        JsonArray out = new JsonArray();
        if (!firstValue.isEmpty()) out.add(kv(firstKey, firstValue));
        for (JsonElement e : items) out.add(kv(e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString()));
        return out;
    }

    static JsonObject kv(String k, String v) {
        JsonObject o = new JsonObject();
        o.addProperty("key", k);
        o.addProperty("value", v);
        return o;
    }

    // ------------------------------------------------------------------ images

    static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");

    /** A small two-colour PNG whose colours come from the name (logos and course pictures). */
    static byte[] png(String seed, int w, int h) {
        int hash = seed.hashCode();
        int r = 60 + (hash & 0x7f), g = 60 + ((hash >> 8) & 0x7f), b = 60 + ((hash >> 16) & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                boolean band = y > h / 3 && y < 2 * h / 3 && x > w / 6 && x < 5 * w / 6;
                raw.write(band ? 255 : r); raw.write(band ? 255 : g); raw.write(band ? 255 : b);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] payload) {
        int n = payload.length;
        out.writeBytes(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(t);
        out.writeBytes(payload);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(payload);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}

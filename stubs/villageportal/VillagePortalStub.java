// Stand-in for the app's backend web front (actions.php JSON API, /image/ uploads host and the
// /images/slider + /images/arj_image file hosts). It is not the real server: a small JDK-only
// HTTP server for tests and local runs, answering for any Host (the app reaches it through an
// HTTP proxy setting, so request URIs are absolute).
package villageportal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class VillagePortalStub {
    private final HttpServer server;
    private final ExecutorService pool;
    private final PortalStore store;
    private final Map<String, byte[]> placeholders = new ConcurrentHashMap<>();

    private VillagePortalStub(HttpServer server, ExecutorService pool, PortalStore store) {
        this.server = server;
        this.pool = pool;
        this.store = store;
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 = any free port), seeded from dataDir's *.txt files. */
    public static VillagePortalStub start(int port, File dataDir) throws IOException {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        PortalStore store = PortalStore.load(dataDir);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "village-portal-stub");
            t.setDaemon(true);
            return t;
        });
        VillagePortalStub stub = new VillagePortalStub(server, pool, store);
        server.createContext("/actions.php", stub::actions);
        server.createContext("/image/", stub::uploads);
        server.createContext("/images/", stub::images);
        server.createContext("/", ex -> stub.send(ex, 404, "text/plain; charset=utf-8",
                "not found".getBytes(StandardCharsets.UTF_8)));
        server.setExecutor(pool);
        server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** args: [port (default 8080)] [dataDir (default "stubs/data")]. Runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/data");
        VillagePortalStub stub = start(port, dir);
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println("Village portal stand-in listening on 127.0.0.1:" + stub.port()
                + " (data " + dir.getPath() + ")");
        System.out.flush();
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ handlers

    private void actions(HttpExchange ex) throws IOException {
        Map<String, Object> result;
        try {
            URI uri = ex.getRequestURI();
            if (!"/actions.php".equals(uri.getPath())) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            // A raw space or a byte the JDK's URI parser rejects never reaches this point (the JDK
            // cuts the URI at the space, or answers 400 itself); the app sends spaces as %20.
            parseForm(uri.getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 0) {
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                if (type.toLowerCase().startsWith("multipart/form-data")) {
                    parseMultipart(body, type, params);
                } else {
                    parseForm(new String(body, StandardCharsets.ISO_8859_1), params);
                }
            }
            String action = params.getOrDefault("action", "").trim();
            result = store.call(action, params);
        } catch (RuntimeException e) {
            e.printStackTrace();
            result = PortalStore.fail();
        }
        StringBuilder sb = new StringBuilder();
        writeJson(sb, result);
        send(ex, 200, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** /image/NAME: files saved from uploads, else placeholders for the seeded photo names. */
    private void uploads(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawPath();
        String name = raw == null || !raw.startsWith("/image/") ? "" : decode(raw.substring("/image/".length()));
        byte[] bytes = name.isEmpty() || name.contains("/") ? null : store.upload(name);
        if (bytes == null && !name.isEmpty() && store.isSeededFile(name)) {
            bytes = placeholder(name);
        }
        sendFile(ex, bytes);
    }

    /** /images/slider/NAME and /images/arj_image/NAME: placeholders for the seeded file names. */
    private void images(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawPath();
        String rest = raw == null || !raw.startsWith("/images/") ? "" : raw.substring("/images/".length());
        String name = "";
        for (String dir : new String[] {"slider/", "arj_image/"}) {
            if (rest.startsWith(dir)) {
                name = decode(rest.substring(dir.length()));
            }
        }
        byte[] bytes = !name.isEmpty() && !name.contains("/") && store.isSeededFile(name) ? placeholder(name) : null;
        sendFile(ex, bytes);
    }

    private void sendFile(HttpExchange ex, byte[] bytes) throws IOException {
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type;
        switch (PortalStore.extensionOf(bytes)) {
            case "png":
                type = "image/png";
                break;
            case "gif":
                type = "image/gif";
                break;
            case "pdf":
                type = "application/pdf";
                break;
            default:
                type = (bytes.length > 1 && (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xD8)
                        ? "image/jpeg" : "application/octet-stream";
        }
        send(ex, 200, type, bytes);
    }

    private void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        try {
            ex.getRequestBody().readAllBytes();
            ex.getResponseHeaders().set("Content-Type", type);
            if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                ex.sendResponseHeaders(code, -1);
            } else {
                ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(body);
                }
            }
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------------------------ request decoding

    /** Lenient x-www-form-urlencoded parsing; later keys win, names are trimmed. */
    static void parseForm(String s, Map<String, String> out) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq)).trim();
            if (!key.isEmpty()) {
                out.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    /** '+' is a space, %XX is a UTF-8 byte; anything else passes through (chars below 256 as raw bytes). */
    static String decode(String s) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                bytes.write(' ');
            } else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                bytes.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else if (c < 256) {
                bytes.write(c);
            } else {
                int cp = s.codePointAt(i);
                byte[] b = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
                bytes.write(b, 0, b.length);
                i += Character.charCount(cp) - 1;
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    /** Text fields of a multipart/form-data body (file parts are read as text too). */
    static void parseMultipart(byte[] body, String contentType, Map<String, String> out) {
        int b = contentType.toLowerCase().indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) {
                continue;
            }
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            String key = new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim();
            if (!key.isEmpty()) {
                out.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    // ------------------------------------------------------------------ JSON output (strings only)

    static void writeJson(StringBuilder sb, Object o) {
        if (o instanceof Map) {
            sb.append('{');
            boolean firstEntry = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!firstEntry) {
                    sb.append(',');
                }
                firstEntry = false;
                writeString(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            boolean firstItem = true;
            for (Object item : (List<?>) o) {
                if (!firstItem) {
                    sb.append(',');
                }
                firstItem = false;
                writeJson(sb, item);
            }
            sb.append(']');
        } else {
            writeString(sb, o == null ? "" : o.toString());
        }
    }

    private static void writeString(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }

    // ------------------------------------------------------------------ placeholders

    private byte[] placeholder(String name) {
        return placeholders.computeIfAbsent(name,
                n -> n.toLowerCase().endsWith(".pdf") ? pdf(n) : png(n));
    }

    /** A solid-colour PNG whose colour depends on the name. */
    static byte[] png(String name) {
        int h = name.hashCode();
        int rgb = java.awt.Color.HSBtoRGB(((h >>> 1) % 360) / 360f, 0.45f, 0.85f) & 0xFFFFFF;
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A minimal valid one-page PDF that names the file. */
    static byte[] pdf(String name) {
        String label = ("Placeholder form: " + name).replaceAll("[^A-Za-z0-9 ._:-]", "_");
        String content = "BT /F1 18 Tf 72 760 Td (" + label + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >>"
                + " /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            sb.append(String.format("%010d 00000 n \n", off));
        }
        sb.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}

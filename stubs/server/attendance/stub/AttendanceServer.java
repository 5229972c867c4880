// Stand-in (replacement) for the attendance service the app talks to, used by the tests and by
// LaunchTest. It is not the real service: it serves a small in-memory data set loaded from
// stubs/server/attendance-data.json over plain HTTP on 127.0.0.1.
package attendance.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * HTTP/1.1 front end on a plain {@link ServerSocket}: one request per connection, answered with
 * {@code Connection: close}. The request target is taken verbatim from the request line, so URLs
 * with raw spaces (as the app's log URLs have) work. Every request is handled inside
 * {@code synchronized (this)}; code that reads or changes {@link #state()} from outside should
 * synchronize on the server too.
 */
public final class AttendanceServer {

    private final ServerSocket serverSocket;
    private final Path dataFile;
    private final ExecutorService workers;
    private JsonObject state;
    private AttendanceApi api;

    private AttendanceServer(ServerSocket serverSocket, Path dataFile) {
        this.serverSocket = serverSocket;
        this.dataFile = dataFile;
        this.workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "attendance-stub-worker");
            t.setDaemon(true);
            return t;
        });
    }

    /** Starts serving on 127.0.0.1:port (0 picks a free port) with the state read from dataFile. */
    public static AttendanceServer start(int port, Path dataFile) {
        try {
            ServerSocket socket = new ServerSocket();
            socket.setReuseAddress(true);
            socket.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
            AttendanceServer server = new AttendanceServer(socket, dataFile);
            server.reset();
            Thread acceptor = new Thread(server::acceptLoop, "attendance-stub-accept");
            acceptor.setDaemon(true);
            acceptor.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** "http://127.0.0.1:PORT/api/v1", the app's BASE_URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/v1";
    }

    /** "http://127.0.0.1:PORT/min-version" (not under BASE_URL, no token). */
    public String minVersionUrl() {
        return "http://127.0.0.1:" + port() + "/min-version";
    }

    /** Reloads the data file, discarding every change made since start or the last reset. */
    public synchronized void reset() {
        try {
            JsonObject loaded = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            state = loaded;
            api = new AttendanceApi(loaded);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The live in-memory state (keys as in the data file: accounts, min_version, people, devices,
     * allocations, fingerprints, enrollments, logs). Changes are seen by the next request. Callers
     * must synchronize on this server while touching it, and fetch it again after {@link #reset()}.
     */
    public synchronized JsonObject state() {
        return state;
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // already closed
        }
        workers.shutdownNow();
    }

    /** args: [port] [dataFile]; defaults 8080 and stubs/server/attendance-data.json. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/attendance-data.json");
        AttendanceServer server = start(port, data);
        System.out.println("BASE_URL=" + server.baseUrl());
        System.out.println("MIN_VERSION_URL=" + server.minVersionUrl());
        System.out.flush();
        new CountDownLatch(1).await(); // serve until killed
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            Socket socket = null;
            try {
                socket = serverSocket.accept();
                Socket accepted = socket;
                workers.execute(() -> serve(accepted));
            } catch (IOException | RejectedExecutionException e) {
                closeQuietly(socket); // accepted while stopping: drop it instead of leaking it
            }
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }

    private void serve(Socket socket) {
        try (socket) {
            socket.setSoTimeout(30_000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isBlank()) return;
            int sp = requestLine.indexOf(' ');
            if (sp < 0) return;
            String method = requestLine.substring(0, sp).toUpperCase(Locale.ROOT);
            String target = requestLine.substring(sp + 1);
            int versionStart = target.lastIndexOf(" HTTP/");
            if (versionStart >= 0) target = target.substring(0, versionStart);

            Map<String, String> headers = new LinkedHashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            String body = new String(readBody(in, headers), StandardCharsets.UTF_8);

            if (target.startsWith("http://") || target.startsWith("https://")) { // absolute form
                int slash = target.indexOf('/', target.indexOf("//") + 2);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int q = target.indexOf('?');
            String path = decode(q < 0 ? target : target.substring(0, q), false);
            Map<String, String> query = parseQuery(q < 0 ? "" : target.substring(q + 1));
            String host = headers.getOrDefault("host", "127.0.0.1:" + port());

            AttendanceApi.Response response;
            synchronized (this) {
                try {
                    response = api.handle(new AttendanceApi.Request(method, path, query, body, "http://" + host + "/api/v1"));
                } catch (RuntimeException e) {
                    response = AttendanceApi.error(500, "Internal server error: " + e);
                }
            }
            write(socket.getOutputStream(), response.status(), response.body());
        } catch (IOException ignored) {
            // client went away
        }
    }

    /** Splits on & and the first =, URL-decoding keys and values; raw spaces stay as they are. */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq), true);
            query.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1), true)); // a repeated key: last wins
        }
        return query;
    }

    private static String decode(String s, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException badEscape) {
            return s;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') line.write(b);
        if (b == -1 && line.size() == 0) return null;
        String s = line.toString(StandardCharsets.UTF_8);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (String size = readLine(in); size != null; size = readLine(in)) {
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) break;
                body.write(in.readNBytes(n));
                readLine(in); // CRLF after each chunk
            }
            return body.toByteArray();
        }
        String length = headers.get("content-length");
        return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length.trim()));
    }

    private static void write(OutputStream out, int status, JsonElement json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + " " + reason(status) + "\r\n"
                + "Content-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String reason(int status) {
        return Map.of(200, "OK", 400, "Bad Request", 401, "Unauthorized", 404, "Not Found",
                422, "Unprocessable Entity").getOrDefault(status, "Internal Server Error");
    }
}

// Stand-in for the app's remote servers: the module API (ApiClient), the statistics endpoint
// (NormalType's /sstart) and the file host (WhatsApp APK, recommendation images).
// Loopback only, JDK HttpServer. Run by hand: java stubs/localserver/LocalServer.java [data-folder]
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * POST /&lt;module&gt; answers the data folder's &lt;module&gt;.json ({"errno":1} when there is
 * none); POST /uploadUserFeedback stores the body; GET /sstart?... is recorded; GET
 * /files/&lt;name&gt; serves the data folder's files/&lt;name&gt;, honouring "Range: bytes=N-".
 */
public class LocalServer {
    private File dataDir = new File("stubs/server-data");
    private HttpServer server;
    private final List<String> feedbacks = new CopyOnWriteArrayList<>();
    private final List<String> statsRequests = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        LocalServer localServer = new LocalServer();
        if (args.length > 0) {
            localServer.setDataDir(new File(args[0]));
        }
        localServer.start();
        System.out.println(localServer.baseUrl());
    }

    public void setDataDir(File dataDir) {
        this.dataDir = dataDir;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Feedback bodies received, oldest first. */
    public List<String> feedbacks() {
        return feedbacks;
    }

    /** Path and query of each statistics request, oldest first. */
    public List<String> statsRequests() {
        return statsRequests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if ("GET".equals(exchange.getRequestMethod())) {
                if (path.equals("/sstart")) {
                    statsRequests.add(exchange.getRequestURI().toString());
                    exchange.sendResponseHeaders(200, -1);
                } else if (path.startsWith("/files/")) {
                    sendFile(exchange, new File(new File(dataDir, "files"), path.substring(7)));
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
            } else if ("POST".equals(exchange.getRequestMethod())) {
                String module = path.substring(1);
                if (module.equals("uploadUserFeedback")) {
                    feedbacks.add(body);
                    sendJson(exchange, "{\"errno\":0}");
                } else {
                    File data = new File(dataDir, module + ".json");
                    sendJson(exchange, data.isFile()
                            ? new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)
                            : "{\"errno\":1}");
                }
            } else {
                exchange.sendResponseHeaders(405, -1);
            }
        } finally {
            exchange.close();
        }
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        long length = file.length();
        long start = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            start = Long.parseLong(range.substring(6, range.length() - 1));
            if (start >= length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + start + "-" + (length - 1) + "/" + length);
            exchange.sendResponseHeaders(206, length - start);
        } else {
            exchange.sendResponseHeaders(200, length == 0 ? -1 : length);
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(start);
            OutputStream out = exchange.getResponseBody();
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}

// Stand-in for the app's backend server (its real server cannot be had): a small HTTP server on the
// JDK's com.sun.net.httpserver that answers the endpoints the app calls, computed from the data files
// in stubs/backend/data and from its own state. Start it with `mvn -q test-compile exec:java` (see README).
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Backend {

    public static final Gson GSON = new Gson();

    /** Data files of the stand-in; the working directory is the project's. */
    public static final Path DATA = Paths.get(System.getProperty("backend.data", "stubs/backend/data"));

    /** Handles one request; throwing gives a 500. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Map<String, Handler>> routes = new LinkedHashMap<>();

    /** Registered apps: app id to station. */
    public final Registration registration = new Registration(this);
    /** The live video stream (HLS). */
    public final LiveVideo liveVideo = new LiveVideo(this);
    /** Account logins by app id. */
    public final Account account = new Account(this);
    /** Studio mails received. */
    public final StudioMail studioMail = new StudioMail(this);

    /** Content pages, news, traffic and weather. */
    public final Content content = new Content(this);

    /** Stream sessions and their streams, playback reports. */
    public final Player player = new Player(this);

    /** The user's likes per app id. */
    public final User user = new User(this);

    private Backend(HttpServer server) {
        this.server = server;
        registration.install();
        account.install();
        studioMail.install();
        content.install();
        player.install();
        user.install();
        liveVideo.install();
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts the stand-in on the loopback interface; port 0 takes a free port. */
    public static Backend start(int port) throws IOException {
        Backend backend = new Backend(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        backend.server.start();
        return backend;
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        player.stop();
    }

    /** Serves METHOD path (relative, without the leading slash; a trailing "*" matches any rest). */
    public void route(String method, String path, Handler handler) {
        routes.computeIfAbsent("/" + path, p -> new HashMap<>()).put(method, handler);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            Map<String, Handler> byMethod = routes.get(request.path);
            if (byMethod == null) {
                for (Map.Entry<String, Map<String, Handler>> route : routes.entrySet()) {
                    String key = route.getKey();
                    if (key.endsWith("*") && request.path.startsWith(key.substring(0, key.length() - 1))) {
                        byMethod = route.getValue();
                        request.rest = request.path.substring(key.length() - 1);
                        break;
                    }
                }
            }
            Handler handler = byMethod == null ? null : byMethod.get(request.method);
            reply = handler == null ? Reply.status(404) : handler.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500);
        }
        exchange.getResponseHeaders().putAll(reply.headers);
        if (reply.contentType != null) exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        byte[] body = reply.body == null ? new byte[0] : reply.body;
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A request as the handlers see it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public final byte[] body;
        public final HttpExchange exchange;
        /** The part of the path a trailing "*" matched. */
        public String rest = "";

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
        }

        public String query(String name) {
            return query.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /** What a handler answers. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, java.util.List<String>> headers = new HashMap<>();

        private Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply status(int status) {
            return new Reply(status, null, null);
        }

        public static Reply json(Object value) {
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }

        public static Reply file(String contentType, Path file) throws IOException {
            return bytes(contentType, Files.readAllBytes(file));
        }

        public Reply header(String name, String value) {
            headers.put(name, java.util.List.of(value));
            return this;
        }
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(Integer.getInteger("backend.port", 8080));
        System.out.println("Backend stand-in serving at " + backend.baseUrl());
    }
}

package com.selrobex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Replacement backend for the app's own server, which can't be had here (README: "Replacement
 * backend"). One HTTP server on 127.0.0.1: the JSON API under the base URL of the string resource
 * {@code prefix}, the form/XML API under {@code apiBaseUrl}, each endpoint at the path that its
 * string resource in src/main/res/values/server.xml gives, so the app and the server read the same
 * paths. It keeps accounts, credentials and what the app saves in a {@link Store}, checks the
 * credentials of each call and answers from what it holds. Handlers live in the *Routes classes;
 * a new group adds its register call to {@link #ROUTES}.
 */
public final class Backend {
    /** The port of the base URLs in server.xml (8917 there), so that a copy of the tree with another port there meets its own server. */
    public static final int DEFAULT_PORT = portOfServerXml();

    /** The reply forms: JSON API, XML that BaseDomainObject.populate parses, plain text ("OK"). */
    enum Kind { JSON, XML, TEXT }

    interface Handler {
        Object handle(Call call) throws Exception;
    }

    record Route(Kind kind, boolean auth, Handler handler) {}

    /** A binary reply, such as an uploaded image or an exported diary. */
    record Bytes(String type, byte[] data) {}

    private static final List<java.util.function.Consumer<Backend>> ROUTES =
            List.of(AccountRoutes::register, DiaryRoutes::register, FoodRoutes::register, PhotoRoutes::register,
                    ActivityRoutes::register, PlanRoutes::register, CommunityRoutes::register, EngagementRoutes::register);

    final Store store = new Store();
    private final Map<String, String> resources = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> prefixRoutes = new LinkedHashMap<>();
    private final Map<String, String> pathOfName = new HashMap<>();
    private final Map<String, Map<String, Handler>> actionsOfName = new HashMap<>();
    private final ExecutorService threads = Executors.newCachedThreadPool();
    private HttpServer http;

    private Backend() throws Exception {
        File file = new File(System.getProperty("server.resources", "src/main/res/values/server.xml"));
        NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("string");
        for (int i = 0; i < strings.getLength(); i++) {
            Element e = (Element) strings.item(i);
            resources.put(e.getAttribute("name"), e.getTextContent().trim());
        }
        ROUTES.forEach(r -> r.accept(this));
    }

    /** Starts a server on 127.0.0.1 at the port (0: any free port). */
    public static Backend start(int port) throws Exception {
        Backend backend = new Backend();
        backend.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.http.createContext("/", backend::serve);
        backend.http.setExecutor(backend.threads);
        backend.http.start();
        return backend;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", DEFAULT_PORT);
        System.out.println("Replacement backend on http://127.0.0.1:" + start(port).port() + "/");
    }

    /**
     * The rows of a tab-separated data file that the server ships, without its comment lines; in
     * stubs/server/data unless the property server.data names another folder.
     */
    static List<String[]> rows(String name) {
        File file = new File(System.getProperty("server.data", "stubs/server/data"), name);
        try {
            return Files.readAllLines(file.toPath()).stream().filter(l -> !l.isBlank() && !l.startsWith("#")).map(l -> l.split("\t")).toList();
        } catch (IOException e) {
            throw new IllegalStateException("Can't read the data file " + file, e);
        }
    }

    private static int portOfServerXml() {
        try {
            String xml = Files.readString(new File(System.getProperty("server.resources", "src/main/res/values/server.xml")).toPath());
            Matcher m = Pattern.compile("name=\"prefix\">http://127\\.0\\.0\\.1:(\\d+)/").matcher(xml);
            return m.find() ? Integer.parseInt(m.group(1)) : 8917;
        } catch (IOException e) {
            return 8917;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        threads.shutdown();
    }

    /** The full URL of the endpoint that a string resource names, on this server. */
    public String url(String resourceName) {
        return "http://127.0.0.1:" + port() + pathOfName.get(resourceName);
    }

    /** Serves the handler at the path of each named string resource, under the base of its kind. */
    void on(Kind kind, boolean auth, Handler handler, String... names) {
        for (String name : names) {
            String path = base(kind) + resource(name);
            routes.put(path, new Route(kind, auth, handler));
            pathOfName.put(name, path);
        }
    }

    /** Serves the handler for every path that starts with this one (files by their id). */
    void onPrefix(String path, Kind kind, boolean auth, Handler handler) {
        prefixRoutes.put(path, new Route(kind, auth, handler));
    }

    /** The path of the base URL of a kind's API: the JSON API's or the form API's. */
    String base(Kind kind) {
        return URI.create(resource(kind == Kind.JSON ? "prefix" : "apiBaseUrl")).getPath();
    }

    /**
     * Serves an endpoint whose "action" parameter picks the handler. The returned map takes the
     * handlers; a later call for the same endpoint returns the same map.
     */
    Map<String, Handler> actions(Kind kind, boolean auth, String... names) {
        Map<String, Handler> existing = actionsOfName.get(names[0]);
        if (existing != null) return existing;
        Map<String, Handler> actions = new HashMap<>();
        on(kind, auth, call -> {
            Handler handler = actions.get(call.param("action"));
            if (handler == null) throw new Fail(0, "Unknown action " + call.param("action"));
            return handler.handle(call);
        }, names);
        for (String name : names) actionsOfName.put(name, actions);
        return actions;
    }

    /** The text of a string resource of server.xml. */
    String resource(String name) {
        String value = resources.get(name);
        if (value == null) throw new IllegalStateException("server.xml has no string " + name);
        return value;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Route route = routes.get(path);
        for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
            if (route == null && path.startsWith(e.getKey())) route = e.getValue();
        }
        if (route == null && path.equals("/")) {
            // the app's outage check (outage_check_url) asks whether the server is up
            reply(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (route == null) {
            reply(exchange, 404, "text/plain", ("No endpoint " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Object out;
        int status = 200;
        try {
            Call call = new Call(this, exchange, route.kind, exchange.getRequestBody().readAllBytes());
            synchronized (store) {
                call.user = store.authenticate(call.param("c_id"), call.param("c_s"), call.param("c_d"));
                if (route.auth && call.user == null) throw new Fail(401, 2, "Invalid credentials");
                // A web page that the app loads with its credentials in headers (fs-cookie: true) gets them as cookies, for its own forms and links.
                if (call.user != null && "true".equals(exchange.getRequestHeaders().getFirst("fs-cookie"))) {
                    for (String name : List.of("c_id", "c_s", "c_d")) {
                        exchange.getResponseHeaders().add("Set-Cookie", name + "=" + URLEncoder.encode(call.param(name), StandardCharsets.UTF_8) + "; Path=/; HttpOnly");
                    }
                }
                out = route.handler.handle(call);
            }
        } catch (Exception e) {
            if (!(e instanceof Fail)) e.printStackTrace();
            Fail f = e instanceof Fail ? (Fail) e : new Fail(500, 299, String.valueOf(e));
            status = f.status;
            // A refused session (401) is answered in JSON on each API, as the app reads it (typeId "2"): it signs the member out
            out = switch (status == 401 ? Kind.JSON : route.kind) {
                case JSON -> Json.of("typeId", String.valueOf(f.typeId), "message", f.getMessage());
                case XML -> new Xml("error").p("typeid", f.position()).p("message", f.getMessage());
                case TEXT -> "ERROR:" + f.position() + "|" + f.getMessage();
            };
        }
        if (out instanceof Bytes b) {
            reply(exchange, status, b.type, b.data);
        } else {
            String text = out instanceof Map || out instanceof List ? Json.write(out) : String.valueOf(out);
            String type = route.kind == Kind.JSON || status == 401 ? "application/json" : route.kind == Kind.XML ? "text/xml" : "text/plain";
            reply(exchange, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * A refused call. typeId is the backend's error type (ErrorResponse.ErrorType.backendErrorTypeId:
     * 1 authentication, 2 invalid credentials, 11 duplicate email, 12 duplicate member name, 13
     * unacceptable member name, 31 no such social account); the form API sends the type's position.
     */
    static final class Fail extends RuntimeException {
        private static final int[] TYPES = {0, 1, 11, 12, 13, 2, 3, 31, 299};
        final int status, typeId;

        Fail(int status, int typeId, String message) {
            super(message);
            this.status = status;
            this.typeId = typeId;
        }

        Fail(int typeId, String message) {
            this(400, typeId, message);
        }

        int position() {
            for (int i = 0; i < TYPES.length; i++) if (TYPES[i] == typeId) return i;
            return 0;
        }
    }

    /** One request: its parameters (query, form body, credential headers), body and caller. */
    static final class Call {
        final Backend backend;
        final Store store;
        final HttpExchange exchange;
        final byte[] body;
        final Map<String, String> params = new HashMap<>();
        private final Map<String, List<String>> repeated = new HashMap<>();
        /** The file part of a multipart upload. */
        byte[] file;
        Store.User user;

        Call(Backend backend, HttpExchange exchange, Kind kind, byte[] body) {
            this.backend = backend;
            this.store = backend.store;
            this.exchange = exchange;
            this.body = body;
            parse(exchange.getRequestURI().getRawQuery());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) parts(type.substring(type.indexOf("boundary=") + 9));
            else if (kind != Kind.JSON && "POST".equals(exchange.getRequestMethod())) parse(text());
        }

        /** The parts of a multipart body: each named field a parameter, the part with a file name the file. */
        private void parts(String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + Pattern.quote(boundary))) {
                int start = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (start < 0 || !name.find()) continue;
                String value = part.substring(start + 4, Math.max(start + 4, part.length() - 2));
                if (part.substring(0, start).contains("filename=")) file = value.getBytes(StandardCharsets.ISO_8859_1);
                else params.putIfAbsent(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.putIfAbsent(key, value);
                repeated.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }

        /** Every value of a parameter that the call repeats (such as a recipe's "step" pairs), in order. */
        List<String> params(String name) {
            return repeated.getOrDefault(name, List.of());
        }

        String param(String name) {
            String value = params.get(name);
            if (value == null) value = exchange.getRequestHeaders().getFirst(name);
            String cookies = exchange.getRequestHeaders().getFirst("Cookie");
            if (value == null && cookies != null) {
                for (String cookie : cookies.split(";\\s*")) {
                    if (cookie.startsWith(name + "=")) value = URLDecoder.decode(cookie.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
            return value;
        }

        int intParam(String name, int otherwise) {
            String value = param(name);
            return value == null || value.isEmpty() ? otherwise : (int) Double.parseDouble(value);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        Map<String, Object> json() {
            return Json.object(Json.parse(text()));
        }

        /** This server's own address as the caller reached it, for URLs that the app fetches later. */
        String origin() {
            return "http://" + exchange.getRequestHeaders().getFirst("Host");
        }
    }

    /** An XML reply: each value is an element under the open one; the first name is the root. */
    static final class Xml {
        private final StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        private final Deque<String> open = new ArrayDeque<>();

        Xml(String root) {
            open(root);
        }

        Xml open(String name) {
            out.append('<').append(name).append('>');
            open.push(name);
            return this;
        }

        Xml close() {
            out.append("</").append(open.pop()).append('>');
            return this;
        }

        Xml p(String name, Object value) {
            if (value == null) return this;
            String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            out.append('<').append(name).append('>').append(text).append("</").append(name).append('>');
            return this;
        }

        Xml all(Map<String, ?> values) {
            values.forEach(this::p);
            return this;
        }

        @Override
        public String toString() {
            while (!open.isEmpty()) close();
            return out.toString();
        }
    }
}

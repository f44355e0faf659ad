// Stand-in for the app's backend server, which can't be had here; keeps its data in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.imsdk.IMCloud;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP server answering the app's Retrofit API on 127.0.0.1. Routes are looked up by
 * "METHOD path" (the path without its leading slash); JSON answers are wrapped in the envelope
 * {"status", "msg", "data"} and always sent with HTTP 200.
 */
public class BackendServer {
    /**
     * A parsed request: query and form parameters, the user its token belongs to (or null), and
     * the files of a multipart body by part name.
     */
    record Request(Map<String, String> params, Accounts.User user, Map<String, Files.Upload> files) {
        /** The parameter's value, or "" when it was not sent. */
        String param(String name) {
            return params.getOrDefault(name, "");
        }
    }

    /** Returns the envelope's data, or throws ApiError. */
    interface Handler {
        Object handle(Request req);
    }

    /** A handler result sent as a text/html page instead of a JSON envelope. */
    record Html(String page) {}

    /** A handler result sent as it is, with its content type. */
    record Bytes(String contentType, byte[] data) {}

    private record Route(boolean auth, Handler handler) {}

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Map<String, Route> routes = new HashMap<>();
    final Accounts accounts = new Accounts();
    /** Classes, members and lessons; other domains read them from here. */
    final Classes classes = new Classes(accounts);
    /** Courses, prices, reviews, favourites and carts; other domains read them from here. */
    final Catalogue catalogue = new Catalogue(accounts);
    final Files files;
    final Profiles profiles;
    /** The server's own wallets and each user's coupons (the mine tab's screens show them). */
    final Wallets wallets = new Wallets(accounts);
    final Coupons coupons = new Coupons();
    /** Carts' lists and orders, paid from the wallet. */
    final Orders orders = new Orders(accounts, catalogue, wallets, coupons);
    /** The order screens' lists, details and changes, uploads and reviews. */
    final OrderPages orderPages;
    /** Addresses, recharges, the favourites list, watches and My courses. */
    final Holdings holdings;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(executor);

        route("POST", "sendSms", false, req -> {
            accounts.sendSms(req.param("contry_code"), req.param("phone"), req.param("type"));
            return null;
        });
        route("POST", "verifySms", false, req -> {
            accounts.verifySms(req.param("contry_code"), req.param("phone"), req.param("type"),
                    req.param("code"));
            return null;
        });
        route("POST", "register", false, req -> {
            accounts.register(req.param("contry_code"), req.param("phone"), req.param("code"),
                    req.param("name"), req.param("password"));
            return null;
        });
        route("POST", "login", false, req -> Map.of("token",
                accounts.login(req.param("contry_code"), req.param("phone"), req.param("password"))));
        route("POST", "retrieve", false, req -> {
            accounts.retrieve(req.param("contry_code"), req.param("phone"), req.param("code"),
                    req.param("password"));
            return null;
        });
        route("GET", "user/info", true, req -> Map.of("user", req.user()));
        route("GET", "im/auth", true, req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("appid", Integer.getInteger("stub.im.appid", 1400000001));
            data.put("userSig", accounts.userSig(req.user().uuid));
            data.put("uuid", req.user().uuid);
            IMCloud.importAccount(req.user().uuid, req.user().name, req.user().avatar);
            return data;
        });
        route("GET", "agreement", false, req -> page("用户协议",
                "本应用为测试环境，使用即表示您同意遵守本协议的各项条款。"));
        route("GET", "privacy", false, req -> page("隐私政策",
                "我们仅为提供服务而收集必要的信息，不会向第三方披露您的个人信息。"));
        classes.routes(this);
        Contacts.register(this);
        catalogue.routes(this);
        files = new Files(this);
        profiles = new Profiles(this, files);
        wallets.routes(this);
        coupons.routes(this);
        orders.routes(this);
        orderPages = new OrderPages(this);
        holdings = new Holdings(this, catalogue, orders);
        new ClassFiles(this);
        new Uploads(this);
        new Homework(this);
        new MyLessons(this);
    }

    /** Adds a route; each domain's file registers its own from the constructor. */
    void route(String method, String path, boolean auth, Handler handler) {
        routes.put(method + " " + path, new Route(auth, handler));
    }

    private static Html page(String title, String text) {
        return new Html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head>\n<body><h1>" + title + "</h1><p>" + text + "</p></body></html>\n");
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The course catalogue, favourites and carts. */
    public Catalogue catalogue() {
        return catalogue;
    }

    public Wallets wallets() {
        return wallets;
    }

    public OrderPages orderPages() {
        return orderPages;
    }

    public Orders orders() {
        return orders;
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    /** The classes, their members and lessons. */
    public Classes classes() {
        return classes;
    }

    /** The SMS code last sent to this phone for type "register" or "retrieve", or null. */
    public String lastSmsCode(String contryCode, String phone, String type) {
        return accounts.lastSmsCode(contryCode, phone, type);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try (exchange) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath().substring(1);
            Route route = routes.get(exchange.getRequestMethod() + " " + path);
            if (route == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Map<String, Files.Upload> files = new HashMap<>();
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                Files.parseMultipart(body, contentType, params, files);
            }
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            Accounts.User user = accounts.userByToken(token);

            Map<String, Object> envelope = new LinkedHashMap<>();
            try {
                if (route.auth() && user == null) {
                    throw new ApiError(401, "登录已失效，请重新登录");
                }
                Object data = route.handler().handle(new Request(params, user, files));
                if (data instanceof Html html) {
                    send(exchange, "text/html; charset=utf-8", html.page());
                    return;
                }
                if (data instanceof Bytes bytes) {
                    send(exchange, bytes.contentType(), bytes.data());
                    return;
                }
                envelope.put("status", 0);
                envelope.put("msg", "成功");
                envelope.put("data", data);
            } catch (ApiError e) {
                envelope.put("status", e.status);
                envelope.put("msg", e.getMessage());
                envelope.put("data", null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                envelope.put("status", 500);
                envelope.put("msg", "服务器内部错误");
                envelope.put("data", null);
            }
            send(exchange, "application/json; charset=utf-8", GSON.toJson(envelope));
        }
    }

    private static void parseForm(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // An array field ("ids[]") comes once per element: its values are kept comma-separated.
            String key = URLDecoder.decode(name, StandardCharsets.UTF_8);
            into.merge(key, URLDecoder.decode(value, StandardCharsets.UTF_8),
                    (a, b) -> key.endsWith("[]") ? a + "," + b : b);
        }
    }

    private static void send(HttpExchange exchange, String contentType, String text) throws IOException {
        send(exchange, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(Integer.getInteger("stub.port", 8089));
        System.out.println("stub backend listening on " + backend.baseUrl());
        // The operator's console: a line "ship", "complete" or "close" and an order number moves that order on.
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            try {
                switch (words.length == 2 ? words[0] : "") {
                    case "ship" -> backend.orders.ship(words[1]);
                    case "complete" -> backend.orders.complete(words[1]);
                    case "close" -> backend.orders.close(words[1]);
                    default -> throw new ApiError("ship, complete or close, then the order number");
                }
                System.out.println(words[1] + ": " + words[0]);
            } catch (ApiError e) {
                System.out.println(e.getMessage());
            }
        }
    }
}

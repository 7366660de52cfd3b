// Stands in for the app's servers (config, cards, articles, web pages, images, media, subscriber account,
// newsletter, podcasts, tweets, play-store info, banners, the scoreboard socket, feedback, version): a small
// HTTP server on this machine.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Serves the app's service URLs ({@code <base>/api/<service path>}, and {@code <base>/version})
 * from the JSON files in a data folder. Every answer is computed from the request and the files,
 * which are read on each request, so an edited file takes effect at once. In all served text the
 * token {@code {{BASE}}} becomes this server's base URL, so image and link URLs point back here.
 *
 * <p>Data files: {@code config.json} (the ConfigContainer), {@code cards.json} ({@code
 * {"cards":[...]}}, every card once) and {@code fronts.json} ({@code {"fronts":{name:
 * {"classification":..., "cards":[ids]}}}}); {@code accounts.json}, {@code podcasts.json}, {@code
 * tweets.json}, {@code apps.json}, {@code breaking.json} and {@code scoreboard.json} feed their
 * services; {@code web/} holds the web pages and {@code media/} the placeholder clips. The banner
 * and scoreboard POSTs write their change into the data folder they run on.
 *
 * <p>To add an endpoint, write a method {@code Reply name(Call call)} and register it in {@link
 * #registerRoutes()} with {@link #route(String, String, Handler)}.
 */
public class StandInServer {

    /** Version of this stand-in, part of the {@code /version} answer. */
    static final String SERVER_VERSION = "1.0";

    static final int DEFAULT_IMAGE_WIDTH = 320;
    static final int DEFAULT_IMAGE_HEIGHT = 180;
    static final int MAX_IMAGE_SIDE = 1600;

    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final String TEXT_TYPE = "text/plain; charset=utf-8";
    private static final String HTML_TYPE = "text/html; charset=utf-8";

    private final File dataDir;
    private final int requestedPort;
    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;
    private boolean logRequests;

    /**
     * @param dataDir the folder holding config.json, cards.json and fronts.json
     * @param port the port to listen on, on the loopback address; 0 picks any free port
     */
    public StandInServer(File dataDir, int port) {
        this.dataDir = dataDir;
        this.requestedPort = port;
        registerRoutes();
    }

    // ---------------------------------------------------------------------------------------
    // Routes

    /** The endpoints. Paths are matched whole against the raw (still encoded) request path. */
    private void registerRoutes() {
        route("GET", "/version", this::version);
        route("GET", "/api/configservice/config", this::config);

        route("POST", "/api/cardservice/cards", this::cardsByIds);
        route("GET", "/api/cardservice/card/([^/]+)", this::card);
        route("GET", "/api/cardservice/search/([^/]*)", this::search);
        route("GET", "/api/cardservice/androidNews", call -> front(call, "android-news"));
        // A section's endpoint/method/data: the front's name is the last path segment, or the
        // "front" parameter (query for GET, JSON body otherwise).
        route(null, "/api/cardservice/front/([^/]+)", call -> front(call, call.group(1)));
        route(null, "/api/cardservice/front", call -> front(call, call.param("front")));

        route("GET", "/images/([^/]+)\\.png", this::image);
        route("GET", "/api/articleservice/view/(\\d+)(/offline)?", this::article);
        route("GET", "/web/([A-Za-z0-9/_-]+)\\.html", this::webPage);
        route("GET", "/media/([A-Za-z0-9_-]+\\.(mp4|mp3))", this::media);

        // Subscriber account (the sign-in service's gateway and pages), subscription check, newsletter
        route("GET", "/sam/[^/]+/gateway/getUser/", this::samUser);
        route(null, "/sam/[^/]+/ui/(login/|account-lookup/|user-create-or-activate/|/)", this::samPage);
        route(null, "/sam/login/[^/]+/(authenticate)/", this::samPage);
        route("GET", "/api/subscriptionservice/validate/([^/]+)", this::validateSubscription);
        route("GET", "/api/newsletterservice/subscribe/([^/]+)/([^/]+)", this::newsletterSubscribe);
        // Podcasts, tweets and the play-store info of the apps
        route("GET", "/api/podcastservice/view/([^/]+)", this::podcast);
        route("GET", "/api/twitterservice/listByUuid/([^/]+)", this::tweetIds);
        route("GET", "/api/twitterservice/tweets", this::tweets);
        route("GET", "/api/googleplayservice/getApps", call -> apps(null));
        route("GET", "/api/googleplayservice/getUpdate/([^/]+)", call -> apps(call.group(1)));
        // Breaking-news banner and live scoreboard
        route("GET", "/api/bannerservice/breaking", this::breaking);
        route("POST", "/api/bannerservice/breaking", this::newBreaking);
        route("POST", LIVE_PATH, this::scoreboardUpdate);
        // Feedback
        route("POST", "/api/feedbackservice/feedback", this::feedback);
    }

    /**
     * Adds an endpoint.
     *
     * @param method the HTTP method, or null for any
     * @param pathRegex a regular expression matched against the whole raw path; its groups are
     *     handed to the handler decoded, through {@link Call#group(int)}
     */
    protected final void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    /** Answers one request. */
    @FunctionalInterface
    protected interface Handler {
        Reply handle(Call call) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Life cycle

    /** Starts listening on the loopback address. Fails when the data folder has no config.json. */
    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        if (!new File(dataDir, "config.json").isFile()) {
            throw new FileNotFoundException("No config.json in " + dataDir.getAbsolutePath());
        }
        HttpServer created = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "standin-http");
            thread.setDaemon(true);
            return thread;
        });
        created.setExecutor(executor);
        created.createContext("/", this::dispatch);
        created.start();
        server = created;
        baseUrl = "http://localhost:" + created.getAddress().getPort();
        live = startLive();
    }

    /** Stops listening and ends the worker threads. Does nothing when not started. */
    public synchronized void stop() {
        if (server == null) {
            return;
        }
        server.stop(0);
        executor.shutdownNow();
        stopLive();
        server = null;
        executor = null;
    }

    /** The base URL, e.g. "http://localhost:41234"; null before {@link #start()}. */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** Arguments: [port [dataDir]], defaults 8080 and stubs/standin/data. Runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/standin/data");
        StandInServer standIn = new StandInServer(dir, port);
        standIn.logRequests = true;
        standIn.start();
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop, "standin-stop"));
        System.out.println(standIn.getBaseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------------
    // Dispatch

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String rawPath = exchange.getRequestURI().getRawPath();
        try {
            reply = null;
            for (Route route : routes) {
                Matcher matcher = route.path.matcher(rawPath);
                String matchMethod = method.equals("HEAD") ? "GET" : method;
                if (matcher.matches() && (route.method == null || route.method.equals(matchMethod))) {
                    Call call = new Call(method, matcher, exchange.getRequestURI().getRawQuery(),
                            readAll(exchange.getRequestBody()), exchange.getRequestHeaders());
                    reply = route.handler.handle(call);
                    break;
                }
            }
            if (reply == null) {
                reply = error(404, "not found");
            }
        } catch (BadRequest e) {
            reply = error(400, e.getMessage());
        } catch (RuntimeException | IOException e) {
            reply = error(500, e.toString());
        }

        byte[] body = reply.body;
        if (reply.text) {
            body = new String(body, StandardCharsets.UTF_8)
                    .replace("{{BASE}}" + LIVE_PATH, "ws://localhost:" + live.getPort() + LIVE_PATH).replace("{{BASE}}", baseUrl)
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        reply.headers.forEach(exchange.getResponseHeaders()::set);
        boolean head = method.equals("HEAD");
        exchange.sendResponseHeaders(reply.status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
        if (logRequests) {
            System.out.println(method + " " + exchange.getRequestURI() + " -> " + reply.status);
            System.out.flush();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** One request: method, decoded path groups, query parameters and body. */
    protected static final class Call {
        final String method;
        private final List<String> groups = new ArrayList<>();
        private final Map<String, String> query = new LinkedHashMap<>();
        final String body;
        final Headers headers;
        private JsonElement jsonBody;

        Call(String method, Matcher matcher, String rawQuery, byte[] body, Headers headers) {
            this.method = method;
            for (int i = 0; i <= matcher.groupCount(); i++) {
                groups.add(matcher.group(i) == null ? null : decodePath(matcher.group(i)));
            }
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8),
                            URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
            this.body = new String(body, StandardCharsets.UTF_8);
            this.headers = headers;
        }

        /** A path group, percent-decoded ('+' stays '+'). */
        String group(int index) {
            return groups.get(index);
        }

        /** A query parameter, or null. */
        String query(String name) {
            return query.get(name);
        }

        /** The body parsed as JSON; JsonNull for an empty body. Throws BadRequest when unreadable. */
        JsonElement json() {
            if (jsonBody == null) {
                if (body.trim().isEmpty()) {
                    jsonBody = JsonNull.INSTANCE;
                } else {
                    try {
                        jsonBody = JsonParser.parseString(body);
                    } catch (JsonParseException e) {
                        throw new BadRequest("body is not JSON: " + e.getMessage());
                    }
                }
            }
            return jsonBody;
        }

        /**
         * A request parameter: the query parameter of that name, else (for a request with a JSON
         * object body) the body's member of that name as a string. Null when neither has it.
         */
        String param(String name) {
            String value = query(name);
            if (value == null && !method.equals("GET") && !method.equals("HEAD")) {
                JsonElement json = json();
                if (json.isJsonObject()) {
                    JsonElement member = json.getAsJsonObject().get(name);
                    if (member != null && member.isJsonPrimitive()) {
                        value = member.getAsString();
                    }
                }
            }
            return value;
        }
    }

    /** Percent-decodes a path segment without turning '+' into a space. */
    static String decodePath(String raw) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == '%' && i + 2 < raw.length()) {
                int hi = Character.digit(raw.charAt(i + 1), 16);
                int lo = Character.digit(raw.charAt(i + 2), 16);
                if (hi >= 0 && lo >= 0) {
                    out.write(hi * 16 + lo);
                    i += 2;
                    continue;
                }
            }
            byte[] bytes = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
            out.write(bytes, 0, bytes.length);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A client error; answered with 400 and the message as reason. */
    static final class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;

        BadRequest(String message) {
            super(message);
        }
    }

    /** An answer: status, content type and body; text bodies get {{BASE}} replaced. */
    protected static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final boolean text;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body, boolean text) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.text = text;
        }
    }

    Reply json(int status, JsonElement json) {
        return new Reply(status, JSON_TYPE, gson.toJson(json).getBytes(StandardCharsets.UTF_8), true);
    }

    static Reply text(int status, String text) {
        return new Reply(status, TEXT_TYPE, text.getBytes(StandardCharsets.UTF_8), true);
    }

    Reply error(int status, String reason) {
        JsonObject body = new JsonObject();
        body.addProperty("error", true);
        body.addProperty("reason", reason);
        return json(status, body);
    }

    // ---------------------------------------------------------------------------------------
    // Data files

    /** Reads a JSON file of the data folder, on every call. */
    JsonElement readData(String name) throws IOException {
        File file = new File(dataDir, name);
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        try {
            return JsonParser.parseString(text);
        } catch (JsonParseException e) {
            throw new IOException("Data file " + file + " is not valid JSON: " + e.getMessage(), e);
        }
    }

    /** All cards of cards.json by id, in file order. */
    Map<Integer, JsonObject> cardsById() throws IOException {
        Map<Integer, JsonObject> cards = new LinkedHashMap<>();
        for (JsonElement card : readData("cards.json").getAsJsonObject().getAsJsonArray("cards")) {
            JsonObject object = card.getAsJsonObject();
            cards.put(object.get("id").getAsInt(), object);
        }
        return cards;
    }

    /** A MultipleCardContainer. */
    Reply cardList(int status, boolean error, String reason, String classification, JsonArray cards) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.add("reason", reason == null ? JsonNull.INSTANCE : new JsonPrimitive(reason));
        body.addProperty("classification", classification);
        body.add("cards", cards);
        return json(status, body);
    }

    // ---------------------------------------------------------------------------------------
    // Handlers

    /** GET /version: one text line with this server's version and the config's. */
    Reply version(Call call) throws IOException {
        JsonObject config = readData("config.json").getAsJsonObject();
        String configVersion = config.has("version") ? config.get("version").getAsString() : "?";
        return text(200, "Indy 500 stand-in server " + SERVER_VERSION + ", config " + configVersion + "\n");
    }

    /**
     * GET /api/configservice/config: config.json, a ConfigContainer. With "?bare=true" only its
     * ConfigHolder, the shape the app reads from a config override URL.
     */
    Reply config(Call call) throws IOException {
        JsonObject container = readData("config.json").getAsJsonObject();
        if ("true".equalsIgnoreCase(call.query("bare"))) {
            return json(200, container.get("config"));
        }
        return json(200, container);
    }

    /**
     * A front of fronts.json: its card ids resolved against cards.json, in the front's order
     * (unknown ids are left out), as a MultipleCardContainer with the front's classification
     * (default "front"). Parameters: "limit" (the first n cards), "offset" (skip n cards).
     */
    Reply front(Call call, String name) throws IOException {
        if (name == null || name.isEmpty()) {
            return cardList(400, true, "no front named: give it as the last path segment or as the"
                    + " \"front\" parameter", "front", new JsonArray());
        }
        JsonObject fronts = readData("fronts.json").getAsJsonObject().getAsJsonObject("fronts");
        JsonElement front = fronts.get(name);
        if (front == null || !front.isJsonObject()) {
            return cardList(404, true, "unknown front: " + name, "front", new JsonArray());
        }
        JsonObject frontObject = front.getAsJsonObject();
        String classification = frontObject.has("classification")
                ? frontObject.get("classification").getAsString() : "front";
        int offset = intParam(call, "offset", 0);
        int limit = intParam(call, "limit", Integer.MAX_VALUE);

        Map<Integer, JsonObject> cards = cardsById();
        JsonArray result = new JsonArray();
        int skipped = 0;
        for (JsonElement id : frontObject.getAsJsonArray("cards")) {
            JsonObject card = cards.get(id.getAsInt());
            if (card == null) {
                continue;
            }
            if (skipped < offset) {
                skipped++;
                continue;
            }
            if (result.size() >= limit) {
                break;
            }
            result.add(card);
        }
        return cardList(200, false, null, classification, result);
    }

    private static int intParam(Call call, String name, int fallback) {
        String value = call.param(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Math.max(0, Integer.parseInt(value.trim()));
        } catch (NumberFormatException e) {
            throw new BadRequest("\"" + name + "\" is not a number: " + value);
        }
    }

    /**
     * POST /api/cardservice/cards with {"assetIds":[...]}: those cards in the order asked, unknown
     * ids left out.
     */
    Reply cardsByIds(Call call) throws IOException {
        JsonElement body = call.json();
        if (!body.isJsonObject() || !body.getAsJsonObject().has("assetIds")
                || !body.getAsJsonObject().get("assetIds").isJsonArray()) {
            return cardList(400, true, "body must be {\"assetIds\":[...]}", "front", new JsonArray());
        }
        Map<Integer, JsonObject> cards = cardsById();
        JsonArray result = new JsonArray();
        for (JsonElement id : body.getAsJsonObject().getAsJsonArray("assetIds")) {
            JsonObject card = null;
            try {
                card = cards.get(id.getAsInt());
            } catch (RuntimeException notANumber) {
                // left out, as an unknown id is
            }
            if (card != null) {
                result.add(card);
            }
        }
        return cardList(200, false, null, "front", result);
    }

    /** GET /api/cardservice/card/{id}: a SingleCardContainer; error and reason when unknown. */
    Reply card(Call call) throws IOException {
        String id = call.group(1);
        JsonObject card = null;
        try {
            card = cardsById().get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            // unknown
        }
        JsonObject body = new JsonObject();
        body.addProperty("error", card == null);
        body.add("reason", card == null ? new JsonPrimitive("unknown card: " + id) : JsonNull.INSTANCE);
        body.addProperty("classification", "single");
        body.add("card", card == null ? JsonNull.INSTANCE : card);
        return json(card == null ? 404 : 200, body);
    }

    /**
     * GET /api/cardservice/search/{query}: the cards whose headline or abstract contains the
     * query, ignoring case, in cards.json order; none for a blank query.
     */
    Reply search(Call call) throws IOException {
        String query = call.group(1).trim().toLowerCase(Locale.ROOT);
        JsonArray result = new JsonArray();
        if (!query.isEmpty()) {
            for (JsonObject card : cardsById().values()) {
                if (contains(card, "headline", query) || contains(card, "abstract", query)) {
                    result.add(card);
                }
            }
        }
        return cardList(200, false, null, "search", result);
    }

    private static boolean contains(JsonObject card, String field, String lowerQuery) {
        JsonElement value = card.get(field);
        return value != null && value.isJsonPrimitive()
                && value.getAsString().toLowerCase(Locale.ROOT).contains(lowerQuery);
    }

    // ---------------------------------------------------------------------------------------
    // Articles, web pages and media

    private static final Pattern QUERY_TOKEN = Pattern.compile("\\{\\{query:([A-Za-z0-9_]+)}}");
    private static final Pattern LAYOUT = Pattern.compile("[A-Za-z0-9_-]+");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static final DateTimeFormatter ARTICLE_DATE =
            DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US).withZone(ZoneOffset.UTC);

    /**
     * GET /api/articleservice/view/{id}[/offline]: the card's article as an HTML page: headline,
     * byline and date, its 16x9 image, the "body" paragraphs (else the abstract and brief) and
     * the "related" cards as app://openCard links. The offline page is self-contained: its style
     * is inline and its image a data URL. 404 for an unknown id.
     */
    Reply article(Call call) throws IOException {
        Map<Integer, JsonObject> cards = cardsById();
        JsonObject card = cards.get(Integer.parseInt(call.group(1)));
        if (card == null) {
            return error(404, "unknown article: " + call.group(1));
        }
        String headline = string(card, "headline");
        StringBuilder html = new StringBuilder("<h1>").append(escape(headline)).append("</h1>\n");
        html.append("<p class=\"byline\">").append(escape(string(card, "byline"))).append(" &middot; ")
                .append(ARTICLE_DATE.format(Instant.parse(string(card, "published")))).append("</p>\n");
        String image = card.has("crops") ? string(card.getAsJsonObject("crops"), "image_16x9") : "";
        if (!image.isEmpty()) {
            String src = call.group(2) == null ? image + "?width=640" : inlinePng(image);
            html.append("<img src=\"").append(src).append("\" alt=\"\">\n");
        }
        List<String> paragraphs = new ArrayList<>();
        if (card.has("body")) {
            card.getAsJsonArray("body").forEach(paragraph -> paragraphs.add(paragraph.getAsString()));
        } else {
            paragraphs.add(string(card, "abstract"));
            paragraphs.add(string(card, "brief"));
        }
        for (String paragraph : paragraphs) {
            html.append("<p>").append(escape(paragraph)).append("</p>\n");
        }
        if (card.has("related")) {
            html.append("<h2>Related</h2>\n<ul>\n");
            for (JsonElement id : card.getAsJsonArray("related")) {
                JsonObject related = cards.get(id.getAsInt());
                if (related != null) {
                    html.append("<li><a href=\"app://openCard?cardId=").append(id.getAsInt()).append("\">")
                            .append(escape(string(related, "headline"))).append("</a></li>\n");
                }
            }
            html.append("</ul>\n");
        }
        return new Reply(200, HTML_TYPE, page(headline, html.toString()).getBytes(StandardCharsets.UTF_8), true);
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || !value.isJsonPrimitive() ? "" : value.getAsString();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + escape(title) + "</title><style>body{font-family:sans-serif;margin:16px;"
                + "color:#212121}img{width:100%}.byline{color:#757575}</style></head>\n<body>\n"
                + body + "</body></html>\n";
    }

    /** An image URL of this server as a data URL of the PNG that {@link #image} serves for it. */
    private static String inlinePng(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1).replaceFirst("\\.png.*$", "");
        byte[] png = solidPng(DEFAULT_IMAGE_WIDTH, DEFAULT_IMAGE_HEIGHT, pictureColour(name));
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(png);
    }

    /**
     * GET /web/{path}.html: the file web/{path}.html of the data folder, or with a "layout"
     * parameter web/{path}-{layout}.html. Each {{query:NAME}} in it becomes that query parameter,
     * HTML-escaped (empty when absent). 404 when there is no such file.
     */
    Reply webPage(Call call) throws IOException {
        String layout = call.query("layout");
        File file = new File(dataDir, "web/" + call.group(1) + (layout == null ? "" : "-" + layout) + ".html");
        if ((layout != null && !LAYOUT.matcher(layout).matches()) || !file.isFile()) {
            return error(404, "not found");
        }
        String html = QUERY_TOKEN.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .replaceAll(token -> {
                    String value = call.query(token.group(1));
                    return Matcher.quoteReplacement(escape(value == null ? "" : value));
                });
        return new Reply(200, HTML_TYPE, html.getBytes(StandardCharsets.UTF_8), true);
    }

    /**
     * GET /media/{name}.mp4 or .mp3, for a name that a data file links to (404 for others): the
     * placeholder clip of that type, media/clip.mp4 or media/silence.mp3. A "Range: bytes=a-b"
     * request (either end may be left out) gets 206 and that part, as media players ask.
     */
    Reply media(Call call) throws IOException {
        boolean linked = false;
        for (File data : dataDir.listFiles((dir, name) -> name.endsWith(".json"))) {
            linked |= new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)
                    .contains("/media/" + call.group(1) + "\"");
        }
        if (!linked) {
            return error(404, "not found");
        }
        boolean video = call.group(2).equals("mp4");
        String type = video ? "video/mp4" : "audio/mpeg";
        byte[] clip = Files.readAllBytes(new File(dataDir, video ? "media/clip.mp4" : "media/silence.mp3").toPath());
        Matcher range = RANGE.matcher(String.valueOf(call.headers.getFirst("Range")));
        Reply reply = new Reply(200, type, clip, false);
        if (range.matches() && !(range.group(1) + range.group(2)).isEmpty()) {
            int start = range.group(1).isEmpty()
                    ? Math.max(0, clip.length - Integer.parseInt(range.group(2))) : Integer.parseInt(range.group(1));
            int end = range.group(1).isEmpty() || range.group(2).isEmpty()
                    ? clip.length - 1 : Math.min(clip.length - 1, Integer.parseInt(range.group(2)));
            if (start > end) {
                reply = new Reply(416, type, new byte[0], false);
                reply.headers.put("Content-Range", "bytes */" + clip.length);
            } else {
                reply = new Reply(206, type, Arrays.copyOfRange(clip, start, end + 1), false);
                reply.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + clip.length);
            }
        }
        reply.headers.put("Accept-Ranges", "bytes");
        return reply;
    }

    // ---------------------------------------------------------------------------------------
    // Subscriber account, subscription check and newsletter

    private static final Pattern EMAIL = Pattern.compile("[^@\\s/]+@[^@\\s/]+\\.[A-Za-z]{2,}");
    /** Session key to [e-mail, time made], made at login; they end after "sessionMinutes". */
    private final Map<String, Object[]> sessions = new ConcurrentHashMap<>();
    /** Newsletter id to the addresses signed up for it. */
    private final Map<String, Set<String>> signups = new ConcurrentHashMap<>();

    /** The user of accounts.json with this e-mail (any case), or null. */
    private JsonObject user(String email) throws IOException {
        for (JsonElement user : readData("accounts.json").getAsJsonObject().getAsJsonArray("users")) {
            if (string(user.getAsJsonObject(), "email").equalsIgnoreCase(String.valueOf(email))) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user of a live session key, or null for an unknown or expired one. */
    private JsonObject sessionUser(String key) throws IOException {
        Object[] session = key == null ? null : sessions.get(key);
        long minutes = readData("accounts.json").getAsJsonObject().get("sessionMinutes").getAsLong();
        if (session == null || ((Instant) session[1]).plusSeconds(minutes * 60).isBefore(Instant.now())) {
            return null;
        }
        return user((String) session[0]);
    }

    /**
     * GET /sam/{clientId}/gateway/getUser/?sessionKey=K: the session's user as the account
     * gateway answers ({meta, response}); meta.isError for an unknown or expired key.
     */
    Reply samUser(Call call) throws IOException {
        JsonObject user = sessionUser(call.query("sessionKey"));
        JsonObject meta = new JsonObject();
        meta.addProperty("isError", user == null);
        meta.addProperty("isSuccess", user != null);
        meta.addProperty("status", user == null ? 401 : 200);
        meta.addProperty("displayMessage", user == null ? "Your session has ended. Please log in again." : "");
        JsonObject body = new JsonObject();
        body.add("meta", meta);
        if (user != null) {
            JsonObject response = new JsonObject();
            for (String field : new String[] {"hasMarketAccess", "notifyPaidAccessRemoved", "email", "firstName", "lastName"}) {
                response.add(field, user.get(field));
            }
            response.addProperty("fullName", string(user, "firstName") + " " + string(user, "lastName"));
            body.add("response", response);
        }
        return json(user == null ? 401 : 200, body);
    }

    /**
     * The account pages: GET gives a form for e-mail and password (the manage page ui// shows the
     * session's account instead); it names no action, so it posts back to the page's URL. A known
     * e-mail with its password makes a session and redirects to what the page hands the app:
     * app://loginSuccessful (login, account lookup), app://createUserSuccessful (create or
     * activate with a receipt) or the "authenticated-url" with session-key (the login host's
     * authenticate page). Otherwise the form comes again with a message. Cancel links to the
     * page's cancel URL.
     */
    Reply samPage(Call call) throws IOException {
        String kind = call.group(1);
        String cancel = call.query("authenticate".equals(kind) ? "cancel-url" : "cancelURL");
        if (kind.equals("/")) {
            JsonObject user = sessionUser(call.query("sessionKey"));
            return new Reply(200, HTML_TYPE, page("Your account", user == null ? "<p>You are not logged in.</p>\n"
                    : "<h1>" + escape(string(user, "firstName") + " " + string(user, "lastName")) + "</h1>\n<p>"
                    + escape(string(user, "email")) + "</p>\n").getBytes(StandardCharsets.UTF_8), true);
        }
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : call.body.split("&")) {
            String[] parts = pair.split("=", 2);
            form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length < 2 ? "" : URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
        }
        String email = form.getOrDefault("email", call.query("pp-username"));
        String message = "";
        if (call.method.equals("POST")) {
            JsonObject user = user(email);
            if (user != null && string(user, "password").equals(form.get("password"))) {
                String key = UUID.randomUUID().toString();
                sessions.put(key, new Object[] {string(user, "email"), Instant.now()});
                String target = kind.equals("authenticate") ? call.query("authenticated-url") + "?session-key="
                        : kind.equals("user-create-or-activate/") ? "app://createUserSuccessful?sessionKey="
                        : "app://loginSuccessful?sessionKey=";
                Reply reply = new Reply(302, HTML_TYPE, new byte[0], false);
                reply.headers.put("Location", target + key);
                return reply;
            }
            message = "<p class=\"error\">Wrong e-mail or password.</p>\n";
        }
        String html = "<h1>Log in to your account</h1>\n" + message
                + "<form method=\"post\">\n"
                + "<input type=\"email\" name=\"email\" value=\"" + escape(email == null ? "" : email) + "\">\n"
                + "<input type=\"password\" name=\"password\" value=\"\">\n"
                + "<button type=\"submit\">Log in</button>\n</form>\n"
                + "<p><a href=\"" + escape(cancel == null ? "app://cancel" : cancel) + "\">Cancel</a></p>\n";
        return new Reply(200, HTML_TYPE, page("Log in", html).getBytes(StandardCharsets.UTF_8), true);
    }

    /**
     * GET /api/subscriptionservice/validate/{key}: a ValidatedSubscription for the key that is never
     * verified, as this stand-in checks no purchase. The device id is the asking app's slug.
     */
    Reply validateSubscription(Call call) {
        JsonObject body = new JsonObject();
        body.addProperty("key", call.group(1));
        body.addProperty("revoked", false);
        body.addProperty("verified", false);
        body.addProperty("deviceId", call.headers.getFirst("WLNA-App-Slug"));
        body.addProperty("expiresAt", 0);
        return json(200, body);
    }

    /**
     * GET /api/newsletterservice/subscribe/{id}/{email}: records the address for a newsletter of
     * config.json; reason "invalidEmailAddress" for a malformed address, 404 for an unknown id.
     */
    Reply newsletterSubscribe(Call call) throws IOException {
        if (!hasNewsletter(readData("config.json"), call.group(1))) {
            return error(404, "unknown newsletter: " + call.group(1));
        }
        boolean valid = EMAIL.matcher(call.group(2)).matches();
        if (valid) {
            signups.computeIfAbsent(call.group(1), id -> ConcurrentHashMap.newKeySet()).add(call.group(2));
        }
        JsonObject body = new JsonObject();
        body.addProperty("error", !valid);
        body.addProperty("isSubscribed", valid);
        body.addProperty("reason", valid ? null : "invalidEmailAddress");
        return json(200, body);
    }

    private static boolean hasNewsletter(JsonElement json, String id) {
        boolean found = false;
        if (json.isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray()) {
                found |= hasNewsletter(element, id);
            }
        } else if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                if (entry.getKey().equals("newsletters")) {
                    for (JsonElement newsletter : entry.getValue().getAsJsonArray()) {
                        found |= id.equals(string(newsletter.getAsJsonObject(), "id"));
                    }
                }
                found |= hasNewsletter(entry.getValue(), id);
            }
        }
        return found;
    }

    // ---------------------------------------------------------------------------------------
    // Podcasts, tweets and apps

    /** GET /api/podcastservice/view/{slug}: {error, items} from podcasts.json by slug. */
    Reply podcast(Call call) throws IOException {
        return found("items", readData("podcasts.json").getAsJsonObject().get(call.group(1)),
                "unknown podcast: " + call.group(1));
    }

    /** {error:false, member: value}; 404 with the reason when value is null. */
    private Reply found(String member, JsonElement value, String reason) {
        if (value == null) {
            return error(404, reason);
        }
        JsonObject body = new JsonObject();
        body.addProperty("error", false);
        body.add(member, value);
        return json(200, body);
    }

    /** GET /api/twitterservice/listByUuid/{uuid}: {error, tweets: [ids]} of that section in tweets.json. */
    Reply tweetIds(Call call) throws IOException {
        return found("tweets", readData("tweets.json").getAsJsonObject().getAsJsonObject("lists").get(call.group(1)),
                "unknown tweet list: " + call.group(1));
    }

    /** GET /api/twitterservice/tweets?ids=1,2: the tweets of tweets.json with those ids, unknown ids left out. */
    Reply tweets(Call call) throws IOException {
        List<String> ids = Arrays.asList(String.valueOf(call.query("ids")).split(","));
        JsonArray result = new JsonArray();
        for (JsonElement tweet : readData("tweets.json").getAsJsonObject().getAsJsonArray("tweets")) {
            if (ids.contains(tweet.getAsJsonObject().get("id").getAsString())) {
                result.add(tweet);
            }
        }
        return json(200, result);
    }

    /**
     * GET /api/googleplayservice/getApps: {error, details} with all apps of apps.json; getUpdate/{package}:
     * the one of that package ({error:true} when there is none).
     */
    Reply apps(String packageId) throws IOException {
        JsonArray details = new JsonArray();
        for (JsonElement app : readData("apps.json").getAsJsonObject().getAsJsonArray("apps")) {
            if (packageId == null || packageId.equals(string(app.getAsJsonObject(), "packageId"))) {
                details.add(app);
            }
        }
        return found("details", details.size() == 0 ? null : details, "unknown package: " + packageId);
    }

    // ---------------------------------------------------------------------------------------
    // Breaking-news banner and live scoreboard

    /**
     * The scoreboard websocket's path. A plain HTTP server cannot upgrade, so the sockets are
     * served by a MockWebServer beside this one, and the config's {{BASE}} URL of this path is
     * served as that server's ws:// URL.
     */
    private static final String LIVE_PATH = "/api/scoreboardservice/live";

    private final Set<WebSocket> liveSockets = ConcurrentHashMap.newKeySet();
    private MockWebServer live;

    /** GET /api/bannerservice/breaking: breaking.json, the current item (enabled, message, cardId). */
    Reply breaking(Call call) throws IOException {
        return json(200, readData("breaking.json"));
    }

    /**
     * POST /api/bannerservice/breaking: a new item. Its "message", "cardId" and "enabled" (query or
     * JSON body) replace those of breaking.json; the answer is the item now served.
     */
    Reply newBreaking(Call call) throws IOException {
        JsonObject item = readData("breaking.json").getAsJsonObject();
        for (String name : new String[] {"message", "cardId", "enabled"}) {
            if (call.param(name) != null) {
                item.addProperty(name, call.param(name));
            }
        }
        writeData("breaking.json", item);
        return json(200, item);
    }

    /**
     * POST /api/scoreboardservice/live with a game ({"gameId":..., and the members that changed}):
     * its members replace those of that game in scoreboard.json, and the game goes to every open
     * socket. 404 for an unknown gameId.
     */
    Reply scoreboardUpdate(Call call) throws IOException {
        JsonElement update = call.json();
        if (!update.isJsonObject() || !update.getAsJsonObject().has("gameId")) {
            return error(400, "body must be a game: {\"gameId\":...}");
        }
        JsonObject scoreboard = readData("scoreboard.json").getAsJsonObject();
        for (JsonElement game : scoreboard.getAsJsonArray("games")) {
            if (game.getAsJsonObject().get("gameId").equals(update.getAsJsonObject().get("gameId"))) {
                update.getAsJsonObject().entrySet().forEach(member -> game.getAsJsonObject().add(member.getKey(), member.getValue()));
                writeData("scoreboard.json", scoreboard);
                JsonArray games = new JsonArray();
                games.add(game);
                liveSockets.forEach(socket -> socket.send(gson.toJson(games).replace("{{BASE}}", baseUrl)));
                return json(200, game);
            }
        }
        return error(404, "unknown game: " + update.getAsJsonObject().get("gameId"));
    }

    private void writeData(String name, JsonElement json) throws IOException {
        Files.write(new File(dataDir, name).toPath(), gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The socket server: every request is upgraded to a websocket. A subscription, an array of
     * models ({frontUuid, ...}), is answered with the array of the games of scoreboard.json on
     * those fronts.
     */
    private MockWebServer startLive() throws IOException {
        WebSocketListener listener = new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                liveSockets.add(socket);
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                try {
                    Set<String> fronts = new HashSet<>();
                    JsonParser.parseString(text).getAsJsonArray()
                            .forEach(model -> fronts.add(string(model.getAsJsonObject(), "frontUuid")));
                    JsonArray games = new JsonArray();
                    for (JsonElement game : readData("scoreboard.json").getAsJsonObject().getAsJsonArray("games")) {
                        if (fronts.contains(string(game.getAsJsonObject(), "frontUuid"))) {
                            games.add(game);
                        }
                    }
                    socket.send(gson.toJson(games).replace("{{BASE}}", baseUrl));
                } catch (IOException | RuntimeException e) {
                    socket.close(1011, e.getClass().getSimpleName());
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                liveSockets.remove(socket);
                socket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                liveSockets.remove(socket);
            }
        };
        MockWebServer sockets = new MockWebServer();
        sockets.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(listener);
            }
        });
        sockets.start(InetAddress.getLoopbackAddress(), 0);
        return sockets;
    }

    private void stopLive() {
        try {
            live.shutdown();
        } catch (IOException e) {
            // already down
        }
    }

    // ---------------------------------------------------------------------------------------
    // Feedback

    /** POST /api/feedbackservice/feedback: prints the feedback (its JSON body) on the log and answers it back. */
    Reply feedback(Call call) {
        JsonElement feedback = call.json();
        System.out.println("Feedback: " + gson.toJson(feedback));
        System.out.flush();
        return json(200, feedback);
    }

    // ---------------------------------------------------------------------------------------
    // Images

    private static final Pattern RATIO = Pattern.compile("_(\\d+)x(\\d+)$");
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9._-]+");

    /**
     * GET /images/{name}.png: a PNG of one colour derived from the name (the part before the
     * first '_', so all crops of one picture share it), of the size asked by "width" and
     * "height". One missing side follows from the other by the ratio in a "_WxH" name suffix;
     * both missing: the "region" size (left,top,width,height), else 320 wide and as high as the
     * name's ratio gives (320x180 for a name without one). Sides are capped at 1600. "quality" is
     * accepted and ignored (PNG is lossless). With "download=true" the same PNG comes as
     * application/octet-stream: the JDK's URL.getContent() then hands over an InputStream, as
     * Android's does, where for image/png it would give an ImageProducer (the app's head images,
     * ToolbarImageCache, cast it to InputStream).
     */
    Reply image(Call call) {
        String name = call.group(1);
        if (!NAME.matcher(name).matches()) {
            return error(404, "not found");
        }
        int width = dimension(call, "width");
        int height = dimension(call, "height");
        double ratio = (double) DEFAULT_IMAGE_WIDTH / DEFAULT_IMAGE_HEIGHT;
        Matcher ratioMatch = RATIO.matcher(name);
        if (ratioMatch.find()) {
            double w = Double.parseDouble(ratioMatch.group(1));
            double h = Double.parseDouble(ratioMatch.group(2));
            if (w > 0 && h > 0) {
                ratio = w / h;
            }
        }
        if (width <= 0 && height <= 0) {
            int[] region = region(call.query("region"));
            if (region != null) {
                width = region[2];
                height = region[3];
            } else {
                width = DEFAULT_IMAGE_WIDTH;
                height = (int) Math.round(width / ratio);
            }
        } else if (width <= 0) {
            width = (int) Math.round(height * ratio);
        } else if (height <= 0) {
            height = (int) Math.round(width / ratio);
        }
        width = Math.max(1, Math.min(MAX_IMAGE_SIDE, width));
        height = Math.max(1, Math.min(MAX_IMAGE_SIDE, height));

        int rgb = pictureColour(name);
        String type = "true".equalsIgnoreCase(call.query("download")) ? "application/octet-stream" : "image/png";
        return new Reply(200, type, solidPng(width, height, rgb), false);
    }

    private static int dimension(Call call, String name) {
        String value = call.query(name);
        if (value == null || value.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new BadRequest("\"" + name + "\" is not a number: " + value);
        }
    }

    /** "left,top,width,height" to four ints, or null when absent or malformed. */
    private static int[] region(String value) {
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        if (parts.length != 4) {
            return null;
        }
        int[] numbers = new int[4];
        try {
            for (int i = 0; i < 4; i++) {
                numbers[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return numbers[2] > 0 && numbers[3] > 0 ? numbers : null;
    }

    /** The colour of an image name: that of its part before the first '_', so all crops share it. */
    static int pictureColour(String name) {
        int underscore = name.indexOf('_');
        return colourFor(underscore > 0 ? name.substring(0, underscore) : name);
    }

    /** A stable, fairly saturated colour for a name, as 0xRRGGBB. */
    static int colourFor(String name) {
        int hash = 0;
        for (int i = 0; i < name.length(); i++) {
            hash = hash * 31 + name.charAt(i);
        }
        float hue = ((hash >>> 8) % 360) / 360f;
        float saturation = 0.45f + ((hash & 0x7) / 7f) * 0.3f;
        float value = 0.55f + (((hash >>> 3) & 0x7) / 7f) * 0.3f;
        return hsvToRgb(hue, saturation, value);
    }

    private static int hsvToRgb(float h, float s, float v) {
        int sector = (int) (h * 6) % 6;
        float f = h * 6 - (int) (h * 6);
        float p = v * (1 - s);
        float q = v * (1 - f * s);
        float t = v * (1 - (1 - f) * s);
        float r;
        float g;
        float b;
        switch (sector) {
            case 0: r = v; g = t; b = p; break;
            case 1: r = q; g = v; b = p; break;
            case 2: r = p; g = v; b = t; break;
            case 3: r = p; g = q; b = v; break;
            case 4: r = t; g = p; b = v; break;
            default: r = v; g = p; b = q; break;
        }
        return (Math.round(r * 255) << 16) | (Math.round(g * 255) << 8) | Math.round(b * 255);
    }

    /** An 8-bit RGB PNG of one colour, written by hand (signature, IHDR, IDAT, IEND). */
    static byte[] solidPng(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});

            ByteArrayOutputStream header = new ByteArrayOutputStream();
            writeInt(header, width);
            writeInt(header, height);
            header.write(8);  // bit depth
            header.write(2);  // colour type: RGB
            header.write(0);  // compression
            header.write(0);  // filter
            header.write(0);  // no interlace
            writeChunk(png, "IHDR", header.toByteArray());

            byte[] row = new byte[1 + width * 3];  // filter byte 0, then the pixels
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
            try (DeflaterOutputStream zip = new DeflaterOutputStream(pixels, deflater)) {
                for (int y = 0; y < height; y++) {
                    zip.write(row);
                }
            } finally {
                deflater.end();
            }
            writeChunk(png, "IDAT", pixels.toByteArray());
            writeChunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);  // a ByteArrayOutputStream does not fail
        }
    }

    private static void writeChunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}

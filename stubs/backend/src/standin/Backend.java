// Stand-in for the taxi company's backend, which is not available here: a small HTTP server on 127.0.0.1
// that keeps what it is told in memory and answers each command from that state and from seed.json.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.codehaus.jackson.map.ObjectMapper;

public class Backend {

    public static final String API_PATH = "/api/clients.php";
    static final Logger LOG = Logger.getLogger("standin");
    static final ObjectMapper JSON = new ObjectMapper();
    /** What a PayPal page's Pay link answers while PayPal does not pay. */
    static final String NOT_PAID = "<html><body><p>The payment was not made.</p></body></html>";

    /** A command answers with the reply's data, or throws a Failure. */
    public interface Command {
        Object run(String clientId, Map<String, Object> data) throws Failure;
    }

    /** An error reply: {"status":"error","data":{"errorCode":code,"message":message}}. */
    public static class Failure extends Exception {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A page the app opens in a WebView: answers its HTML for the query, or null when the query is not its own. */
    interface Page {
        String show(Map<String, String> query);
    }

    private final HttpServer server;
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, List<Page>> pages = new HashMap<>();
    final Map<String, Object> seed;
    final Start start;
    final Poi poi;
    final Booking booking;
    final Taxi taxi;
    final Twitter twitter;
    /** Whether the PayPal pages' Pay link pays: off unless a test's own call turns it on. */
    volatile boolean payPalPays;

    public Backend(int port) throws IOException {
        seed = JSON.readValue(new File("stubs/backend/seed.json"), Map.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(API_PATH, this::api);
        server.createContext("/img/", ex -> send(ex, 200, "image/png", placeholderImage(ex.getRequestURI().getPath())));
        server.createContext("/", ex -> send(ex, 404, "text/plain", "not found".getBytes()));
        start = new Start(this);
        poi = new Poi(this);
        new TaxiCard(this);
        booking = new Booking(this);
        new Shop(this);
        taxi = new Taxi(this, server);
        new Share(this);
        twitter = new Twitter(server);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in backend on " + backend.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** For tests only: whether the PayPal pages' Pay link pays (PayPal is a billing service: off, it answers unpaid). */
    public void payPalPays(boolean pays) {
        payPalPays = pays;
    }

    /** The code the stand-in gave this client at registration (it is also in the log). */
    public String activationCode(String clientId) {
        return start.clients.get(clientId).code;
    }

    /** Whether a push device token is registered. */
    public boolean hasDevice(String token) {
        return start.devices.contains(token);
    }

    /** Whether the client is subscribed to the business's push messages. */
    public boolean isSubscribed(String clientId, int businessId) {
        return poi.subscriptions.getOrDefault(clientId, Set.of()).contains(businessId);
    }

    /** The city guide actions clients reported, as "businessId ACTION", oldest first. */
    public List<String> businessActions() {
        return poi.actions;
    }

    /** The client's last taxi ride (state, open, geo_lat, geo_lng, special, rate), or null. */
    public Map<String, Object> taxiRide(String clientId) {
        return taxi.ride(clientId);
    }

    /** The device language the client sent last. */
    public String language(String clientId) {
        return taxi.language(clientId);
    }

    /** The statuses posted to the Twitter stand-in, oldest first: the text, and "[file type]" of a picture that went along. */
    public List<String> tweets() {
        return twitter.statuses();
    }

    static Failure sessionInactive() {
        return new Failure(9, "Your session is no longer active. Please register again.");
    }

    void register(String name, Command command) {
        commands.put(name, command);
    }

    /** Serves GET path?query with the first page on that path that answers it; 404 when none does. */
    void page(String path, Page page) {
        if (!pages.containsKey(path)) {
            pages.put(path, new ArrayList<>());
            server.createContext(path, ex -> {
                Map<String, String> query = new HashMap<>();
                for (String pair : String.valueOf(ex.getRequestURI().getRawQuery()).split("&")) {
                    String[] nameValue = pair.split("=", 2);
                    query.put(nameValue[0], nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
                }
                for (Page each : pages.get(path)) {
                    String html = each.show(query);
                    if (html != null) {
                        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                }
                send(ex, 404, "text/plain", "not found".getBytes());
            });
        }
        pages.get(path).add(page);
    }

    private void api(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String json = body.startsWith("json=") ? body.substring(5) : body;
        // The app encodes the form value; a raw one is taken as it is.
        if (json.startsWith("%7B")) {
            json = URLDecoder.decode(json, StandardCharsets.UTF_8);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Map<String, Object> request = JSON.readValue(json, Map.class);
            String name = String.valueOf(request.get("command"));
            LOG.info("[request] " + name);
            Command command = commands.get(name);
            if (command == null) {
                throw new Failure(2, "Unknown command " + name);
            }
            Object data = request.get("data") instanceof Map ? request.get("data") : new HashMap<String, Object>();
            Object result = command.run(String.valueOf(request.get("clientID")), (Map<String, Object>) data);
            reply.put("status", "success");
            reply.put("data", result == null ? new HashMap<String, Object>() : result);
        } catch (Failure f) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("errorCode", f.code);
            data.put("message", f.getMessage());
            reply.put("status", "error");
            reply.put("data", data);
        } catch (IOException e) {
            reply.put("status", "error");
            reply.put("data", Map.of("errorCode", 2, "message", "Bad request: " + e));
        } catch (RuntimeException e) {
            reply.put("status", "error");
            reply.put("data", Map.of("errorCode", 0, "message", "Unknown error: " + e));
        }
        send(ex, 200, "application/json; charset=utf-8", JSON.writeValueAsBytes(reply));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A picture's placeholder: a square of one colour that its address picks, as large as the app's largest icon. */
    static byte[] placeholderImage(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.getHSBColor(new Random(path.hashCode()).nextFloat(), 0.6f, 0.9f));
        graphics.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

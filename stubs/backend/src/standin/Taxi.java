// Part of the stand-in backend: taxi requests (request, check, update, cancel, rate) and the device language.
// The driver's side is played by the run through the control call POST /control/taxi?client=ID&state=STATE
// with the fields that state needs (message, driver_phone, telephone, lat, lng, info). A client with no open ride
// gets one from its next booking, as the office starts a booked ride.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Taxi {

    /** The fields the control call must give for each state it can set. */
    private static final Map<String, List<String>> CONTROL_FIELDS = Map.of(
            "SEARCHING", List.of("message"),
            "DELAYED", List.of("message"),
            "FOUND", List.of("driver_phone"),
            "NO_TAXI", List.of("message", "telephone"),
            "DRIVING", List.of("lat", "lng", "info"),
            "ARRIVED", List.of("lat", "lng", "info"),
            "PICKED_UP", List.of(),
            "NO_SHOW", List.of("message"));

    /** The states from which a check answers FOUND, so that the app switches to updating. */
    private static final List<String> FOUND_ON = List.of("FOUND", "DRIVING", "ARRIVED", "PICKED_UP", "NO_SHOW");

    static class Ride {
        double lat;
        double lng;
        String special;
        String state = "SEARCHING";
        boolean open = true;
        /** What the driver's side set: message, driver_phone, telephone, lat, lng, info. */
        final Map<String, String> fields = new HashMap<>();
        Integer rate;
    }

    private final Backend backend;
    private final Map<String, Object> seed;
    /** Each client's last ride, open or finished. */
    private final Map<String, Ride> rides = new HashMap<>();
    /** Each client's device language. */
    private final Map<String, String> languages = new HashMap<>();

    Taxi(Backend backend, HttpServer server) {
        this.backend = backend;
        seed = (Map<String, Object>) backend.seed.get("taxi");
        server.createContext("/control/taxi", this::control);
        backend.register("TAXI_REQUEST", (clientId, data) -> {
            backend.start.active(clientId);
            if (!(data.get("geo_lat") instanceof Number) || !(data.get("geo_lng") instanceof Number)) {
                throw new Backend.Failure(2, "The position is missing.");
            }
            return request(clientId, ((Number) data.get("geo_lat")).doubleValue(),
                    ((Number) data.get("geo_lng")).doubleValue(), (String) data.get("special"));
        });
        backend.register("TAXI_CHECK", (clientId, data) -> {
            backend.start.active(clientId);
            return check(clientId);
        });
        backend.register("TAXI_UPDATE", (clientId, data) -> {
            backend.start.active(clientId);
            return update(clientId, data.get("geo_lat"), data.get("geo_lng"));
        });
        backend.register("TAXI_CANCEL", (clientId, data) -> {
            backend.start.active(clientId);
            cancel(clientId);
            return null;
        });
        backend.register("TAXI_RATE", (clientId, data) -> {
            backend.start.active(clientId);
            rate(clientId, data.get("rate"));
            return null;
        });
        backend.register("LOCALE_UPDATE", (clientId, data) -> {
            backend.start.active(clientId);
            synchronized (this) {
                languages.put(clientId, (String) data.get("language"));
            }
            return null;
        });
    }

    private synchronized Object request(String clientId, double lat, double lng, String special)
            throws Backend.Failure {
        if (open(clientId) != null) {
            throw new Backend.Failure(1, "You already have an open taxi request.");
        }
        Ride ride = new Ride();
        ride.lat = lat;
        ride.lng = lng;
        ride.special = special;
        ride.fields.put("message", "Searching for a taxi" + (special == null ? "" : " (" + special + ")") + "…");
        rides.put(clientId, ride);
        Backend.LOG.info("taxi request of client " + clientId + " at " + lat + "," + lng + ", special: " + special);
        return Map.of("cancel_message", seed.get("cancel_message"));
    }

    private synchronized Object check(String clientId) {
        Ride ride = open(clientId);
        if (ride == null) {
            return Map.of("state", "NO_REQUEST");
        }
        if (FOUND_ON.contains(ride.state)) {
            return reply("FOUND", ride, "driver_phone");
        }
        if (ride.state.equals("NO_TAXI")) {
            ride.open = false;
            return reply("NO_TAXI", ride, "message", "telephone");
        }
        return reply(ride.state, ride, "message");
    }

    private synchronized Object update(String clientId, Object lat, Object lng) {
        Ride ride = open(clientId);
        if (ride == null) {
            return Map.of("state", "NO_REQUEST");
        }
        if (lat != null && lng != null) {
            ride.lat = Double.parseDouble(lat.toString());
            ride.lng = Double.parseDouble(lng.toString());
        }
        switch (ride.state) {
            case "DRIVING":
            case "ARRIVED":
                Map<String, Object> reply = reply(ride.state, ride, "info");
                reply.put("taxi_geo_lat", Double.parseDouble(ride.fields.get("lat")));
                reply.put("taxi_geo_lng", Double.parseDouble(ride.fields.get("lng")));
                return reply;
            case "PICKED_UP":
                ride.open = false;
                return reply("PICKED_UP", ride);
            case "NO_SHOW":
                ride.open = false;
                return reply("NO_SHOW", ride, "message");
            default:
                return reply(ride.state, ride);
        }
    }

    private synchronized void cancel(String clientId) throws Backend.Failure {
        Ride ride = open(clientId);
        if (ride == null) {
            throw new Backend.Failure(1, "You have no open taxi request.");
        }
        ride.state = "CANCELLED";
        ride.open = false;
    }

    private synchronized void rate(String clientId, Object rate) throws Backend.Failure {
        Ride ride = rides.get(clientId);
        if (ride == null || ride.open) {
            throw new Backend.Failure(1, "You have no finished ride to rate.");
        }
        if (!(rate instanceof Integer)) {
            throw new Backend.Failure(2, "The rate is missing.");
        }
        ride.rate = (Integer) rate;
    }

    /** The client's open ride, or null. */
    private Ride open(String clientId) {
        Ride ride = rides.get(clientId);
        return ride != null && ride.open ? ride : null;
    }

    private static Map<String, Object> reply(String state, Ride ride, String... fields) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("state", state);
        for (String field : fields) {
            reply.put(field, ride.fields.get(field));
        }
        return reply;
    }

    /** The client's last ride as tests see it: state, open, geo_lat, geo_lng, special, rate; null when none. */
    synchronized Map<String, Object> ride(String clientId) {
        Ride ride = rides.get(clientId);
        if (ride == null) {
            return null;
        }
        Map<String, Object> view = new HashMap<>();
        view.put("state", ride.state);
        view.put("open", ride.open);
        view.put("geo_lat", ride.lat);
        view.put("geo_lng", ride.lng);
        view.put("special", ride.special);
        view.put("rate", ride.rate);
        return view;
    }

    synchronized String language(String clientId) {
        return languages.get(clientId);
    }

    /** Opens the client's ride from its next booking, at the booking's start; null when it has none ahead. */
    private Ride startBooked(String clientId) {
        Start.Client client = backend.start.clients.get(clientId);
        Booking.Point start = client == null ? null : backend.booking.startNext(client.mobile);
        if (start == null) {
            return null;
        }
        Ride ride = new Ride();
        ride.lat = start.lat;
        ride.lng = start.lng;
        rides.put(clientId, ride);
        return ride;
    }

    /** The driver's part: moves the client's open ride to the state given, with that state's fields. */
    private void control(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String state = query.get("state");
        List<String> needed = CONTROL_FIELDS.get(state);
        if (needed == null || !query.keySet().containsAll(needed)) {
            Backend.send(ex, 400, "text/plain", ("state must be one of " + CONTROL_FIELDS.keySet()
                    + " with its fields " + CONTROL_FIELDS).getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (this) {
            Ride ride = open(query.get("client"));
            if (ride == null) {
                ride = startBooked(query.get("client"));
            }
            if (ride == null) {
                Backend.send(ex, 404, "text/plain", "no open taxi request or booking".getBytes(StandardCharsets.UTF_8));
                return;
            }
            ride.state = state;
            for (String field : needed) {
                ride.fields.put(field, query.get(field));
            }
        }
        Backend.LOG.info("taxi of client " + query.get("client") + ": " + state);
        Backend.send(ex, 200, "text/plain", state.getBytes(StandardCharsets.UTF_8));
    }
}

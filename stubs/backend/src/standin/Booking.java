// Part of the stand-in backend: booking taxis ahead. Popular places, addresses and the rides the office took by phone
// come from seed.json; the bookings, the places they used and their cancellations are kept by the client's mobile number.
package standin;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Booking {

    /** Addresses farther than this from a looked-up point are not near it. */
    static final double NEAR_KM = 3;
    /** A booking can be cancelled until this many hours before its time. */
    static final int CANCEL_NOTICE_HOURS = 1;

    /** Where a ride starts or ends. */
    static class Point {
        final String name;
        final double lat;
        final double lng;

        Point(String name, double lat, double lng) {
            this.name = name;
            this.lat = lat;
            this.lng = lng;
        }
    }

    static class Ride {
        final int id;
        final String mobile;
        final Point start;
        final Point end;
        final LocalDateTime when;
        boolean cancelled;
        /** Whether the office has started this ride: it became the client's open taxi ride. */
        boolean started;

        Ride(int id, String mobile, Point start, Point end, LocalDateTime when) {
            this.id = id;
            this.mobile = mobile;
            this.start = start;
            this.end = end;
            this.when = when;
        }

        boolean cancellable(LocalDateTime now) {
            return when.isAfter(now.plusHours(CANCEL_NOTICE_HOURS));
        }
    }

    private final List<Map<String, Object>> places;
    private final List<Map<String, Object>> addresses;
    private final List<Ride> rides = new ArrayList<>();
    /** The places each customer's bookings used, in the order first used; a history place's id is its position + 1. */
    private final Map<String, List<Point>> historyPlaces = new HashMap<>();

    Booking(Backend backend) {
        Map<String, Object> seed = (Map<String, Object>) backend.seed.get("booking");
        places = (List<Map<String, Object>>) seed.get("places");
        addresses = (List<Map<String, Object>>) seed.get("addresses");
        for (Map<String, Object> ride : (List<Map<String, Object>>) seed.get("phone_bookings")) {
            String mobile = (String) ride.get("mobile");
            try {
                store(mobile, point(mobile, ride, "start"), point(mobile, ride, "end"), when(ride));
            } catch (Backend.Failure e) {
                throw new IllegalArgumentException("seed.json, booking: " + e.getMessage());
            }
        }
        backend.register("BK_LOCATIONS", (clientId, data) -> {
            List<Point> used = historyPlaces.getOrDefault(backend.start.active(clientId).mobile, List.of());
            List<Object> history = new ArrayList<>();
            for (int i = 0; i < used.size(); i++) {
                Map<String, Object> place = new LinkedHashMap<>();
                place.put("historyID", i + 1);
                place.put("name", used.get(i).name);
                place.put("geo_lat", used.get(i).lat);
                place.put("geo_lng", used.get(i).lng);
                history.add(place);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("places", nearestFirst(places, number(data.get("geo_lat")), number(data.get("geo_lng")),
                    Double.MAX_VALUE));
            reply.put("history", history);
            return reply;
        });
        backend.register("BK_ADDRESS_LOOKUP", (clientId, data) -> {
            backend.start.active(clientId);
            return Map.of("addresses",
                    nearestFirst(addresses, number(data.get("geo_lat")), number(data.get("geo_lng")), NEAR_KM));
        });
        backend.register("BK_POSTCODE_LOOKUP", (clientId, data) -> {
            backend.start.active(clientId);
            String postcode = postcode(data.get("postcode"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> address : addresses) {
                if (postcode(address.get("postcode")).equals(postcode)) {
                    found.add(address);
                }
            }
            if (found.isEmpty()) {
                throw new Backend.Failure(1, "No addresses were found for the postcode " + data.get("postcode") + ".");
            }
            return Map.of("addresses", withoutPostcode(found));
        });
        backend.register("BK_BOOK", (clientId, data) -> {
            String mobile = backend.start.active(clientId).mobile;
            Point start = point(mobile, data, "start");
            Point end = point(mobile, data, "end");
            LocalDateTime when = when(data);
            if (start == null || data.get("people") == null || data.get("special") == null) {
                throw new Backend.Failure(2, "A booking needs a start, a date, a time, people and a requirement.");
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            if (!when.isAfter(LocalDateTime.now())) {
                reply.put("booked", 0);
                reply.put("message", "The time you picked has already passed. Please pick a later time.");
            } else {
                store(mobile, start, end, when);
                reply.put("booked", 1);
                reply.put("message", "Your taxi is booked for " + data.get("date") + " at " + data.get("time") + ".");
            }
            return reply;
        });
        backend.register("BK_HISTORY", (clientId, data) -> {
            String mobile = backend.start.active(clientId).mobile;
            LocalDateTime now = LocalDateTime.now();
            List<Object> future = new ArrayList<>();
            List<Object> past = new ArrayList<>();
            List<Ride> own = new ArrayList<>();
            for (Ride ride : rides) {
                if (ride.mobile.equals(mobile) && !ride.cancelled) {
                    own.add(ride);
                }
            }
            own.sort(Comparator.comparing((Ride ride) -> ride.when));
            for (Ride ride : own) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("bookingID", ride.id);
                row.put("cancellable", ride.cancellable(now) ? 1 : 0);
                row.put("date", ride.when.format(DateTimeFormatter.ISO_LOCAL_DATE));
                row.put("time", ride.when.format(DateTimeFormatter.ofPattern("HH:mm")));
                row.put("start_name", ride.start.name);
                row.put("end_name", ride.end == null ? "" : ride.end.name);
                if (ride.when.isAfter(now)) {
                    future.add(row);
                } else {
                    past.add(0, row);
                }
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("bookings_future", future);
            reply.put("bookings_past", past);
            return reply;
        });
        backend.register("BK_CANCEL", (clientId, data) -> {
            String mobile = backend.start.active(clientId).mobile;
            int id = (int) number(data.get("bookingID"));
            for (Ride ride : rides) {
                if (ride.id == id && ride.mobile.equals(mobile)) {
                    if (ride.cancelled) {
                        throw new Backend.Failure(1, "This booking is already cancelled.");
                    }
                    if (!ride.cancellable(LocalDateTime.now())) {
                        throw new Backend.Failure(1, "This booking can no longer be cancelled.");
                    }
                    ride.cancelled = true;
                    return Map.of("message", "Your booking is cancelled.");
                }
            }
            throw new Backend.Failure(1, "There is no such booking.");
        });
    }

    /** Starts the customer's next booking (the soonest ahead, not cancelled or started): answers its start, or null. */
    Point startNext(String mobile) {
        LocalDateTime now = LocalDateTime.now();
        Ride next = null;
        for (Ride ride : rides) {
            if (ride.mobile.equals(mobile) && !ride.cancelled && !ride.started && ride.when.isAfter(now)
                    && (next == null || ride.when.isBefore(next.when))) {
                next = ride;
            }
        }
        if (next == null) {
            return null;
        }
        next.started = true;
        return next.start;
    }

    private void store(String mobile, Point start, Point end, LocalDateTime when) {
        rides.add(new Ride(rides.size() + 1, mobile, start, end, when));
        List<Point> used = historyPlaces.computeIfAbsent(mobile, m -> new ArrayList<>());
        for (Point point : new Point[] {start, end}) {
            if (point != null && used.stream().noneMatch(p -> p.name.equals(point.name))) {
                used.add(point);
            }
        }
    }

    /** The start or end point of a booking as BookingAPI sends it (type and id, or coordinates), null when none. */
    private Point point(String mobile, Map<String, Object> data, String which) throws Backend.Failure {
        Object type = data.get(which + "_point_type");
        if (type == null) {
            return null;
        }
        switch (type.toString()) {
            case "PLACE":
                return seeded(places, "placeID", data.get(which + "_placeID"), "name");
            case "ADDRESS":
                return seeded(addresses, "addressID", data.get(which + "_addressID"), "address");
            case "HISTORY":
                List<Point> used = historyPlaces.getOrDefault(mobile, List.of());
                int index = (int) number(data.get(which + "_historyID")) - 1;
                if (index < 0 || index >= used.size()) {
                    throw new Backend.Failure(2, "Unknown place from history " + data.get(which + "_historyID"));
                }
                return used.get(index);
            case "COORDINATES":
                double lat = number(data.get(which + "_geo_lat"));
                double lng = number(data.get(which + "_geo_lng"));
                return new Point(String.format(Locale.UK, "%.5f, %.5f", lat, lng), lat, lng);
            default:
                throw new Backend.Failure(2, "Unknown point type " + type);
        }
    }

    private static Point seeded(List<Map<String, Object>> items, String key, Object id, String name)
            throws Backend.Failure {
        for (Map<String, Object> item : items) {
            if (String.valueOf(item.get(key)).equals(String.valueOf(id))) {
                return new Point((String) item.get(name), number(item.get("geo_lat")), number(item.get("geo_lng")));
            }
        }
        throw new Backend.Failure(2, "Unknown " + key + " " + id);
    }

    private static LocalDateTime when(Map<String, Object> data) throws Backend.Failure {
        try {
            return LocalDateTime.parse(data.get("date") + "T" + data.get("time"));
        } catch (DateTimeParseException e) {
            throw new Backend.Failure(2, "A booking needs a date (yyyy-MM-dd) and a time (HH:mm).");
        }
    }

    /** The items no farther than maxKm from the point, nearest first. */
    private static List<Object> nearestFirst(List<Map<String, Object>> items, double lat, double lng, double maxKm) {
        List<Map<String, Object>> near = new ArrayList<>();
        for (Map<String, Object> item : items) {
            if (km(item, lat, lng) <= maxKm) {
                near.add(item);
            }
        }
        near.sort(Comparator.comparingDouble(item -> km(item, lat, lng)));
        return withoutPostcode(near);
    }

    /** Copies of the items as the app reads them: the postcode is only for looking them up. */
    private static List<Object> withoutPostcode(List<Map<String, Object>> items) {
        List<Object> copies = new ArrayList<>();
        for (Map<String, Object> item : items) {
            Map<String, Object> copy = new LinkedHashMap<>(item);
            copy.remove("postcode");
            copies.add(copy);
        }
        return copies;
    }

    private static double km(Map<String, Object> item, double lat, double lng) {
        double itemLat = number(item.get("geo_lat"));
        double x = Math.toRadians(number(item.get("geo_lng")) - lng) * Math.cos(Math.toRadians((itemLat + lat) / 2));
        return 6371 * Math.hypot(x, Math.toRadians(itemLat - lat));
    }

    private static double number(Object value) {
        return Double.parseDouble(String.valueOf(value));
    }

    private static String postcode(Object value) {
        return String.valueOf(value).replace(" ", "").toUpperCase(Locale.UK);
    }
}

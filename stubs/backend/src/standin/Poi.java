// Part of the stand-in backend: the city guide's commands, answered from seed.json and each client's subscriptions.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Poi {

    private final Backend backend;
    private final Map<String, Object> seed;
    /** The businesses each client has subscribed to. */
    final Map<String, Set<Integer>> subscriptions = new HashMap<>();
    /** The actions clients reported, as "businessId ACTION", oldest first. */
    final List<String> actions = new ArrayList<>();

    Poi(Backend backend) {
        this.backend = backend;
        this.seed = (Map<String, Object>) backend.seed.get("poi");
        backend.register("POI_LAST_UPDATE",
                (client, data) -> Map.of("update_timestamp", backend.seed.get("poi_last_update")));
        backend.register("POI_FETCH_BUSINESSES",
                (client, data) -> fetch(client, nearestTown(data.get("geo_lat"), data.get("geo_lon"))));
        // every business with its deep fields, for offline use
        backend.register("POI_FETCH_OFFLINE", (client, data) -> fetch(client, null));
        backend.register("POI_BUSINESS_INFO", (client, data) -> {
            Map<String, Object> business = business(client, seeded(data.get("business_id")));
            Map<String, Object> reply = new LinkedHashMap<>();
            for (String key : List.of("address", "subscribed", "tel", "email", "description", "news", "pictures")) {
                reply.put(key, business.get(key));
            }
            return reply;
        });
        backend.register("POI_PUSH_SETTINGS_UPDATE", (client, data) -> {
            backend.start.active(client);
            Integer id = (Integer) seeded(data.get("business_id")).get("id");
            Set<Integer> subscribed = subscriptions.computeIfAbsent(client, c -> new HashSet<>());
            if ("ADD".equals(data.get("action"))) {
                subscribed.add(id);
            } else if ("REMOVE".equals(data.get("action"))) {
                subscribed.remove(id);
            } else {
                throw new Backend.Failure(2, "Unknown action " + data.get("action"));
            }
            return null;
        });
        backend.register("POI_BUSINESS_ACTION", (client, data) -> {
            Object action = data.get("action");
            if (!"PHONE".equals(action) && !"EMAIL".equals(action)) {
                throw new Backend.Failure(2, "Unknown action " + action);
            }
            actions.add(seeded(data.get("business_id")).get("id") + " " + action);
            return null;
        });
    }

    /** The categories, the businesses of the town (all when town is null) and the towns. */
    private Map<String, Object> fetch(String client, Integer town) {
        List<Object> businesses = new ArrayList<>();
        for (Map<String, Object> business : list("businesses")) {
            if (town == null || town.equals(business.get("town"))) {
                businesses.add(business(client, business));
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("categories", absolute(list("categories")));
        reply.put("businesses", businesses);
        reply.put("regions", absolute(list("regions")));
        return reply;
    }

    /** The seeded business with this id (sent as a number or a string). */
    private Map<String, Object> seeded(Object id) throws Backend.Failure {
        for (Map<String, Object> business : list("businesses")) {
            if (String.valueOf(business.get("id")).equals(String.valueOf(id))) {
                return business;
            }
        }
        throw new Backend.Failure(1, "This business is no longer in the city guide.");
    }

    List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) seed.get(name);
    }

    /** A business as the client sees it: absolute picture addresses and its own subscription flag. */
    Map<String, Object> business(String client, Map<String, Object> seeded) {
        Map<String, Object> business = absolute(List.of(seeded)).get(0);
        business.remove("town");
        List<Object> pictures = new ArrayList<>();
        for (Map<String, Object> picture : (List<Map<String, Object>>) seeded.get("pictures")) {
            pictures.add(Map.of("url", backend.url() + picture.get("url")));
        }
        business.put("pictures", pictures);
        business.put("subscribed", subscriptions.getOrDefault(client, Set.of()).contains(seeded.get("id")) ? 1 : 0);
        return business;
    }

    /** Copies of the items with their icon addresses on this server. */
    private List<Map<String, Object>> absolute(List<Map<String, Object>> items) {
        List<Map<String, Object>> copies = new ArrayList<>();
        for (Map<String, Object> item : items) {
            Map<String, Object> copy = new LinkedHashMap<>(item);
            copy.put("icon", backend.url() + item.get("icon"));
            copies.add(copy);
        }
        return copies;
    }

    /** The town nearest the point, or null when no point is given (missing or empty). */
    private Integer nearestTown(Object lat, Object lng) {
        if (lat == null || lng == null || lat.toString().isEmpty() || lng.toString().isEmpty()) {
            return null;
        }
        double y = Double.parseDouble(lat.toString());
        double x = Double.parseDouble(lng.toString());
        Integer nearest = null;
        double best = Double.MAX_VALUE;
        for (Map<String, Object> town : list("regions")) {
            double dy = Double.parseDouble((String) town.get("geo_lat")) - y;
            double dx = Double.parseDouble((String) town.get("geo_lng")) - x;
            if (dy * dy + dx * dx < best) {
                best = dy * dy + dx * dx;
                nearest = (Integer) town.get("id");
            }
        }
        return nearest;
    }
}

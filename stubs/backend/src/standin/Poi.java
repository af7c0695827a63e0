// Part of the stand-in backend: the city guide's commands, answered from seed.json and each client's subscriptions.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Poi {

    private final Backend backend;
    private final Map<String, Object> seed;
    /** The businesses each client has subscribed to. */
    final Map<String, Set<Integer>> subscriptions = new HashMap<>();

    Poi(Backend backend) {
        this.backend = backend;
        this.seed = (Map<String, Object>) backend.seed.get("poi");
        backend.register("POI_LAST_UPDATE",
                (client, data) -> Map.of("update_timestamp", backend.seed.get("poi_last_update")));
        backend.register("POI_FETCH_BUSINESSES", (client, data) -> {
            Integer town = nearestTown(data.get("geo_lat"), data.get("geo_lon"));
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
        });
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

    /** The town nearest the point, or null when no point is given. */
    private Integer nearestTown(Object lat, Object lng) {
        if (lat == null || lng == null) {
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

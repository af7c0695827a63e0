// Part of the stand-in backend: the city guide's commands, answered from seed.json.
package standin;

import java.util.Map;

class Poi {

    Poi(Backend backend) {
        backend.register("POI_LAST_UPDATE",
                (client, data) -> Map.of("update_timestamp", backend.seed.get("poi_last_update")));
    }
}

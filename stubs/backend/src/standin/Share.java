// Part of the stand-in backend: the texts, link and picture a client shares the app with (SOCIAL_SHARE_TEXTS).
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

class Share {

    Share(Backend backend) {
        Map<String, Object> seed = (Map<String, Object>) backend.seed.get("share");
        backend.register("SOCIAL_SHARE_TEXTS", (clientId, data) -> {
            backend.start.active(clientId);
            Map<String, Object> texts = new LinkedHashMap<>(seed);
            // the picture is one the stand-in serves under /img/
            texts.put("sharePicURL", backend.url() + seed.get("sharePicURL"));
            return texts;
        });
    }
}

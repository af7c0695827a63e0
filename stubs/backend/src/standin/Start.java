// Part of the stand-in backend: registration, activation, the splash screen and push-device tokens.
package standin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class Start {

    static class Client {
        final String id;
        final String firstname;
        final String mobile;
        final String code;
        boolean activated;

        Client(String id, String firstname, String mobile, String code) {
            this.id = id;
            this.firstname = firstname;
            this.mobile = mobile;
            this.code = code;
        }
    }

    final Map<String, Client> clients = new HashMap<>();
    final Set<String> devices = new HashSet<>();
    private final Random random = new Random();

    Start(Backend backend) {
        backend.register("REGISTER", (clientId, data) -> {
            if (isBlank(data.get("firstname")) || isBlank(data.get("mobile"))) {
                throw new Backend.Failure(1, "Please provide your name and mobile number.");
            }
            String id = String.valueOf(clients.size() + 1);
            String code = String.format("%04d", random.nextInt(10000));
            clients.put(id, new Client(id, (String) data.get("firstname"), (String) data.get("mobile"), code));
            Backend.LOG.info("activation code for client " + id + ": " + code);
            return Map.of("clientID", Integer.parseInt(id));
        });
        backend.register("ACTIVATE", (clientId, data) -> {
            Client client = clients.get(clientId);
            if (client == null) {
                throw Backend.sessionInactive();
            }
            if (!client.code.equals(data.get("code"))) {
                throw new Backend.Failure(1, "The activation code is not valid.");
            }
            client.activated = true;
            return null;
        });
        backend.register("SPLASHSCREEN_LAST_UPDATE",
                (clientId, data) -> Map.of("update_timestamp", backend.seed.get("splash_last_update")));
        backend.register("PN_REGISTER_DEVICE_TOKEN", (clientId, data) -> {
            devices.add((String) data.get("device_token"));
            return null;
        });
        backend.register("PN_UNREGISTER_DEVICE_TOKEN", (clientId, data) -> {
            devices.remove(data.get("device_token"));
            return null;
        });
    }

    /** The client of an active session: registered and activated, else error 9. */
    Client active(String clientId) throws Backend.Failure {
        Client client = clients.get(clientId);
        if (client == null || !client.activated) {
            throw Backend.sessionInactive();
        }
        return client;
    }

    private static boolean isBlank(Object value) {
        return value == null || value.toString().trim().isEmpty();
    }
}

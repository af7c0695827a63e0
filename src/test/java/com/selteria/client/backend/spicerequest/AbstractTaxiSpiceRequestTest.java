/*
 * Checks how backend replies to spice requests are routed: a success reaches the request listener
 * already parsed, and each error reply reaches its own callback of OnWSRequestFailureListener,
 * recorded as a line in failures. Requests go through AppManagementBackendService on a
 * SpiceManager that is started before each test and stopped after it. One test serves its own
 * error replies from a local HttpServer; another checks which of the main and backup addresses
 * carries a request.
 */
package com.selteria.client.backend.spicerequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrevan.service.BaseSpiceService;
import com.lorrevan.webservice.APIProperties;
import com.lorrevan.webservice.response.SimpleAPIResponse;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.selteria.client.backend.api.user.UserRegistrationAPIResponse;
import com.selteria.client.webservices.OnWSRequestFailureListener;
import com.selteria.client.webservices.um.AppManagementBackendService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class AbstractTaxiSpiceRequestTest {

    private static Backend backend;

    /**
     * Each failure callback appends a line here; a thread-safe list is used because the callbacks
     * and the polling test thread need not be the same.
     */
    private final List<String> failures = new CopyOnWriteArrayList<>();
    private final OnWSRequestFailureListener failureListener = new OnWSRequestFailureListener() {
        public void onBadRequestWSError(int code, String message) {
            failures.add("bad request " + code + " " + message);
        }

        public void onAPIMovedWSError(int code, String message) {
            failures.add("moved " + code + " " + message);
        }

        public void onDisplayWSError(int code, String message) {
            failures.add("display " + message);
        }

        public void onWSSessionInactive(String message) {
            failures.add("inactive " + message);
        }

        public void onUnknownWSError(int code, String message) {
            failures.add("unknown " + code + " " + message);
        }
    };
    private SpiceManager spiceManager;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Host.backend();
    }

    @Before
    public void startSpiceManager() {
        Host.bindSpiceServices(BaseSpiceService.class);
        spiceManager = new SpiceManager(BaseSpiceService.class);
        spiceManager.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopSpiceManager() {
        spiceManager.shouldStop();
    }

    private UserRegistrationAPIResponse register(String apiUrl) {
        // A one-element array lets the anonymous listener hand back its result; the test polls
        // until it is set, and a failed request throws AssertionError in the listener.
        final UserRegistrationAPIResponse[] reply = new UserRegistrationAPIResponse[1];
        new AppManagementBackendService(apiUrl, "0", spiceManager, failureListener).registerUser("Ann", "07700900123",
                new RequestListener<UserRegistrationAPIResponse>() {
                    public void onRequestFailure(SpiceException e) {
                        throw new AssertionError(e);
                    }

                    public void onRequestSuccess(UserRegistrationAPIResponse result) {
                        reply[0] = result;
                    }
                });
        Host.idleUntil(() -> reply[0] != null);
        return reply[0];
    }

    private void activate(String apiUrl, String userId) {
        // Waits for at least one new failure after the count taken here, so use this only for
        // requests expected to fail; a reply that reaches no failure callback keeps the wait
        // going. The listeners are empty because only failures are checked.
        int before = failures.size();
        new AppManagementBackendService(apiUrl, userId, spiceManager, failureListener).activateUser("1234",
                new RequestListener<SimpleAPIResponse>() {
                    public void onRequestFailure(SpiceException e) {
                    }

                    public void onRequestSuccess(SimpleAPIResponse result) {
                    }
                });
        Host.idleUntil(() -> failures.size() > before);
    }

    @Test
    public void successfulReplyReachesTheListenerParsed() {
        UserRegistrationAPIResponse reply = register(APIProperties.getAPIUrl());

        assertTrue(reply.isSuccess());
        String clientId = String.valueOf(reply.getDetailedData().getUserId());
        assertEquals(4, backend.activationCode(clientId).length());
        assertTrue(failures.isEmpty());
    }

    @Test
    public void sessionInactiveReplyReachesOnWSSessionInactive() {
        // Id "999" gets a session-inactive reply, which must reach onWSSessionInactive with the
        // server's message and nothing else.
        activate(APIProperties.getAPIUrl(), "999");

        assertEquals(List.of("inactive Your session is no longer active. Please register again."), failures);
    }

    @Test
    public void errorCodesReachTheirOwnCallbacks() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Echoes the path as the error code with status 200, so "/2" returns errorCode 2 and
            // message "m".
            String path = exchange.getRequestURI().getPath();
            byte[] body = ("{\"status\":\"error\",\"data\":{\"errorCode\":" + path.substring(1)
                    + ",\"message\":\"m\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            for (String code : new String[] {"0", "2", "4"}) {
                // Only the backup address points at the local server, yet each code still comes
                // back, so the request tried the backup. Codes 0, 2 and 4 must map to the unknown,
                // bad-request and moved callbacks.
                APIProperties.setAPIBackupUrl(base + code);
                activate(APIProperties.getAPIUrl(), "1");
            }
        } finally {
            // Stopped in finally so the port is released even if a request fails.
            server.stop(0);
        }

        assertEquals(List.of("unknown 0 m", "bad request 2 m", "moved 4 m"), failures);
    }

    @Test
    public void backupAddressIsAskedFirstAndTheMainOneWhenItDoesNotAnswer200() {
        String apiUrl = APIProperties.getAPIUrl();
        String moved = backend.url() + "/moved";

        // With the backup left as it is, a main address under /moved still succeeds.
        assertTrue(register(moved).isSuccess());

        // With the backup at /moved, the request must fall back to the real main address to
        // succeed.
        APIProperties.setAPIBackupUrl(moved);
        assertTrue(register(apiUrl).isSuccess());
    }
}

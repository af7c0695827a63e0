// Stand-in for the Android device's part, played under Robolectric: it starts the stand-in backend,
// points the app's backend setting at it, hands the spice services' binders over and idles the main looper;
// for runs, it also makes the taxi driver's control call.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.lorrevan.backend.api.APICall;
import com.selteria.client.TaxiApplication;
import com.selteria.client.backend.api.user.AppActivationAPI;
import com.selteria.client.backend.api.user.RegistrationAPI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

public final class Host {

    /** The system property the app reads its backend's base address from. */
    public static final String BACKEND_SETTING = "backend.url";

    private static Backend backend;

    /** The services started and not yet stopped, by class name. */
    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();

    private Host() {
    }

    /** The stand-in backend, started once on a free port, with the app's setting pointed at it. */
    public static synchronized Backend backend() throws IOException {
        if (backend == null) {
            backend = new Backend(0);
            System.setProperty(BACKEND_SETTING, backend.url());
            System.setProperty("twitter.url", backend.url());
        }
        return backend;
    }

    /** Registers and activates a client on the stand-in through the app's own API calls, and makes it the app's user. */
    public static String activeClient(String firstname, String mobile) throws Exception {
        String clientId = APICall.sendJSONByPOST(RegistrationAPI.createRegisterRequest(firstname, mobile))
                .getJSONObject("data").get("clientID").toString();
        APICall.sendJSONByPOST(AppActivationAPI.createActivationRequest(backend().activationCode(clientId), clientId));
        TaxiApplication.setUserId(clientId);
        return clientId;
    }

    /** Plays the taxi driver's part: moves the client's ride on the stand-in through its control call. */
    public static void driver(String clientId, String state, String fields) throws IOException {
        HttpURLConnection control = (HttpURLConnection) new URL(backend().url() + "/control/taxi?client=" + clientId
                + "&state=" + state + fields).openConnection();
        control.setRequestMethod("POST");
        if (control.getResponseCode() != 200) {
            throw new AssertionError("the control call answered " + control.getResponseCode());
        }
    }

    /** Robolectric does not create services for bindService by itself: hand each spice service's binder over. */
    @SafeVarargs
    public static void bindSpiceServices(Class<? extends Service>... services) {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> service : services) {
            ServiceController<? extends Service> created = Robolectric.buildService(service).create();
            // onBind gets null here, where Android passes it the intent that did the binding.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                    created.get().onBind(null));
            running.put(service.getName(), created);
        }
    }

    /** Idles the main looper until the condition holds, for at most thirty seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the condition did not hold within thirty seconds");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Launches the activity the app started last, as Android would, and answers it (null when none was started). */
    public static Activity nextActivity() throws ClassNotFoundException {
        ActivityController<? extends Activity> next = nextActivityController();
        return next == null ? null : next.get();
    }

    /** As nextActivity, but answers the launched activity's controller, for a run that re-creates it. */
    public static ActivityController<? extends Activity> nextActivityController() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup();
    }

    /**
     * Runs the services the app has started, as Android would: an IntentService handles its intent and ends,
     * other services are created once and get each start command; services the app stopped are destroyed.
     */
    public static void runServices() throws ClassNotFoundException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            Class<? extends Service> service = Class.forName(name).asSubclass(Service.class);
            if (IntentService.class.isAssignableFrom(service)) {
                // The IntentService handles its intent here on the calling thread and is destroyed
                // at once, while on Android onHandleIntent runs on the service's worker thread.
                Robolectric.buildIntentService(service.asSubclass(IntentService.class), intent).create().handleIntent()
                        .destroy();
            } else if (running.containsKey(name)) {
                // Here and below, each start command gets start id 0, where Android gives each
                // start a new positive id.
                running.get(name).withIntent(intent).startCommand(0, 0);
            } else {
                running.put(name, Robolectric.buildService(service, intent).create().startCommand(0, 0));
            }
        }
        for (Intent intent; (intent = app.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> stopped = running.remove(intent.getComponent().getClassName());
            if (stopped != null) {
                stopped.destroy();
            }
        }
    }

    /** Destroys the services still running, as Android does when the app ends. */
    public static void stopServices() {
        for (ServiceController<? extends Service> service : running.values()) {
            service.destroy();
        }
        running.clear();
    }

    /** Gives the device a fresh, accurate GPS fix at the point, as its location provider would. */
    public static void setLocation(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }
}

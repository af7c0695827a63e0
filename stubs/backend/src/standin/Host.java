// Stand-in for the Android device's part, played under Robolectric: it starts the stand-in backend,
// points the app's backend setting at it, hands the spice services' binders over and idles the main looper.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class Host {

    /** The system property the app reads its backend's base address from. */
    public static final String BACKEND_SETTING = "backend.url";

    private static Backend backend;

    private Host() {
    }

    /** The stand-in backend, started once on a free port, with the app's setting pointed at it. */
    public static synchronized Backend backend() throws IOException {
        if (backend == null) {
            backend = new Backend(0);
            System.setProperty(BACKEND_SETTING, backend.url());
        }
        return backend;
    }

    /** Robolectric does not create services for bindService by itself: hand each spice service's binder over. */
    @SafeVarargs
    public static void bindSpiceServices(Class<? extends Service>... services) {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> service : services) {
            Service created = Robolectric.buildService(service).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                    created.onBind(null));
        }
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the condition did not hold within ten seconds");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

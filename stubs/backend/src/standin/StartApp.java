// The README's start command, run by Robolectric (the host): it starts the stand-in backend, launches the
// app's launcher activity, follows it to the screen it reaches and prints what that screen shows.
package standin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrevan.service.BaseSpiceService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void startBackend() throws Exception {
        System.out.println("stand-in backend on " + Host.backend().url());
    }

    @Test
    public void start() throws Exception {
        Host.bindSpiceServices(BaseSpiceService.class);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        System.out.println("launching " + launcher.getName());

        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        Host.idleUntil(splash::isFinishing);
        Activity screen = Host.nextActivity();

        System.out.println("the screen reached: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
        Host.stopServices();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

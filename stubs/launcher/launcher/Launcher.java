/*
 * The start command (README): starts the backend stand-in on this machine, then the app from its
 * launcher activity under Robolectric, follows each activity that the app starts and prints which
 * screen it reached and the texts it shows. Run it with
 *   mvn -B test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
package launcher;

import android.app.Activity;
import android.content.Intent;

import com.syladex.saydilse.activities.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void startTheApp() throws Exception {
        AppDriver.backend();
        AppDriver.installed();
        System.out.println("Backend stand-in: " + System.getProperty("saydilse.server"));
        Activity screen = AppDriver.start(ActivitySplash.class, new Intent(AppDriver.app(), ActivitySplash.class));
        show(screen);
        for (int step = 0; step < 6; step++) {
            Intent next = AppDriver.nextStarted(8000);
            if (next == null || next.getComponent() == null) {
                break;
            }
            screen = AppDriver.open(next);
            AppDriver.settle(1500);
            show(screen);
        }
        System.out.println("The app rests on " + screen.getClass().getSimpleName() + ".");
    }

    private static void show(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : AppDriver.texts(screen)) {
            System.out.println("  " + text);
        }
    }
}

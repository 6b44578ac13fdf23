// Part of the host (a test-scope stand-in): the start. A Robolectric run of the app on a TV-sized
// screen with the stand-in API server: launches the manifest's launcher, waits for the home, then
// presses the remote-control keys of the system property "keys" (comma-separated KeyEvent names
// without KEYCODE_), reporting the screen after each step (stdout and target/start/step-N.png).
// Not named *Test, so the default test run skips it:
//   mvn -B test -Dtest=AppStart -Dkeys=DPAD_RIGHT,DPAD_CENTER,BACK -Dchannel=anhui_telecom
package tv.lorridor.dancingtv.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AppStart {

    @Test
    public void start() {
        AppHost host = new AppHost();
        try {
            final Activity launcher = host.launch();
            // The splash stays for three seconds after its init request, then opens the home.
            if (!host.waitFor(() -> host.top() != launcher, 20000)) {
                System.out.println("[start] the launcher was still on screen after 20 s");
            }
            host.settle();
            host.report();
            for (String key : System.getProperty("keys", "").split(",")) {
                if (key.trim().isEmpty()) {
                    continue;
                }
                System.out.println("[start] key " + key.trim());
                host.pressKey(key);
                host.settle();
                host.report();
                if (host.top() == null) {
                    break;
                }
            }
            System.out.println("[start] requests served: " + host.server.requestLog().size());
        } finally {
            host.stop();
        }
    }
}

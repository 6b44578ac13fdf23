/*
 * Checks the splash screen: it calls device/init, passes the returned StartInit to the home screen
 * under ExtraKeys.dataKey, and saves the startup image URL in the "tv.lorridor.xml" preferences.
 * The next launch shows that saved image, and shows the badge when the channel meta-data says so.
 * launchUntilHome() launches the app, polls until MainActivity is on top and asserts the splash is
 * finishing. If device/init fails, the home screen still opens, with no data and nothing saved.
 */
package tv.lorridor.dancingtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.lorridor.dancing.R;
import tv.lorridor.dancingtv.constants.ExtraKeys;
import tv.lorridor.dancingtv.host.AppHost;
import tv.lorridor.dancingtv.model.StartInit;

@RunWith(RobolectricTestRunner.class)
public class WelComeActivityTest {
    private static final String STARTUP_IMAGE = "http://api.example/img/startup.png";

    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    private SharedPreferences prefs() {
        return host.app.getSharedPreferences("tv.lorridor.xml", Context.MODE_PRIVATE);
    }

    /** Launches the splash and waits (at most 20 s) until it has opened the home; returns the splash. */
    private Activity launchUntilHome() {
        Activity splash = host.launch();
        assertTrue(splash instanceof WelComeActivity);
        // Polls up to 20 s because the splash waits at least 3 s before opening the home screen.
        assertTrue(host.waitFor(() -> host.top() instanceof MainActivity, 20000));
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void splashSavesStartupImageOpensHomeAfterDelayAndShowsSavedImageNextTime() {
        long started = System.currentTimeMillis();
        Activity splash = launchUntilHome();
        assertTrue(System.currentTimeMillis() - started >= 3000);
        ImageView image = splash.findViewById(R.id.startupImage);
        // On a first start nothing is saved yet, so the bundled ic_launch drawable is shown and
        // the badge stays hidden.
        assertEquals(R.drawable.ic_launch, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, splash.findViewById(R.id.ic_shoufa_icon).getVisibility());
        assertTrue(host.server.requestLog().contains("GET http://api2.videoservice.example/device/init"));
        StartInit init = (StartInit) host.top().getIntent().getSerializableExtra(ExtraKeys.dataKey);
        assertEquals(STARTUP_IMAGE, init.startupImage);
        assertEquals(STARTUP_IMAGE, prefs().getString("welcome_img_url", null));

        // The next start, on the dang_bei channel: the saved image and the first-release badge.
        shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "dang_bei");
        splash = launchUntilHome();
        // The second launch downloads the saved URL and shows that image rather than ic_launch.
        assertTrue(host.server.requestLog().contains("GET " + STARTUP_IMAGE));
        image = splash.findViewById(R.id.startupImage);
        assertNotEquals(R.drawable.ic_launch, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ic_shoufa_icon).getVisibility());
    }

    @Test
    public void splashOpensHomeWhenDeviceInitFails() throws Exception {
        // With connections refused device/init fails, yet the home screen still opens, with no
        // extra and no saved URL.
        host.server.refuseConnections();
        try {
            launchUntilHome();
            assertNull(host.top().getIntent().getSerializableExtra(ExtraKeys.dataKey));
            assertNull(prefs().getString("welcome_img_url", null));
            host.settle(); // the home's own requests fail too before the proxy is restored
        } finally {
            // The proxy is restored in finally, so stop() and the rest of the run see a working
            // server even if an assertion fails.
            host.server.useAsProxy();
        }
    }
}

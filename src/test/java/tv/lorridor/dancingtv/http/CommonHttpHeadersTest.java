/*
 * Checks the common headers the HTTP layer adds. An event sent through EventQueue reaches the
 * stats server with the app, device, identity, signature, network and referer headers.
 * buildHeaders() on its own gives seven entries with no referer; an empty URL gets an empty
 * signature, and the UUID stays the same across calls.
 */
package tv.lorridor.dancingtv.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import tv.lorridor.dancingtv.analytics.EventParamBuilder;
import tv.lorridor.dancingtv.analytics.EventQueue;
import tv.lorridor.dancingtv.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class CommonHttpHeadersTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    /** An event's request reaches the stats server with the common headers and the referer set. */
    @Test
    public void statsRequestCarriesTheHeaders() {
        // A connected Ethernet network lets the event go out, and it is reported as network type
        // "3".
        shadowOf(host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        // "MainActivity" passed to sendEvent comes back as the x-referer header.
        EventQueue.sendEvent(EventParamBuilder.getInstance().buildTabSwitchParams("Featured"), "MainActivity");
        assertTrue(host.waitFor(() -> !host.server.statsRecords().isEmpty(), 10000));
        host.settle(); // Volley's answer reaches the app (it finishes the request) before the run ends
        Map<String, String> r = host.server.statsRecords().get(0);
        assertEquals("2.0", r.get("header:x-dance-app-version"));
        assertEquals("1.0", r.get("header:x-version-name"));
        assertEquals("3", r.get("header:x-device-type"));
        assertEquals("xiaomi", r.get("header:x-channel-id"));
        assertEquals("0", r.get("header:x-user-token"));
        // The UUID must have the 8-4-4-4-12 lowercase-hex form, and the signature 32 lowercase-hex
        // characters; each value doubles as the failure message.
        assertTrue(r.get("header:x-uuid"), r.get("header:x-uuid").matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
        assertTrue(r.get("header:x-sig"), r.get("header:x-sig").matches("[0-9a-f]{32}"));
        assertEquals("3", r.get("header:x-network-type"));
        assertEquals("MainActivity", r.get("header:x-referer"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), r.get("header:x-android-api_level"));
        assertEquals(Build.BRAND + " " + Build.MODEL, r.get("header:x-device-name"));
        assertEquals(Build.VERSION.RELEASE, r.get("header:x-device-sys-name"));
    }

    /** Plain headers leave out the referer set; an empty URL signs with the empty string. */
    @Test
    public void plainHeadersAndEmptySignature() {
        Map<String, String> plain = CommonHttpHeaders.getInstance().buildHeaders(host.app, "");
        assertEquals("", plain.get("X-SIG"));
        // Seven entries here against the fuller set on the stats request: the plain set leaves out
        // the referer and network headers.
        assertEquals(7, plain.size());
        // Two calls with different URLs give the same UUID.
        assertEquals(plain.get("X-UUID"), CommonHttpHeaders.getInstance().buildHeaders(host.app, "http://api.example/a").get("X-UUID"));
    }
}

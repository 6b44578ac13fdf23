/*
 * Checks the gate DeepLinkLauncher puts in front of videos under the AnhuiTelecom application.
 * After the auth config is fetched at start, opening a video calls singleAuth.do; when unpaid it
 * opens WebActivity on an auth.do URL built from the config and the device code, when paid it
 * opens the player, and other item types skip the check. If the auth request fails, nothing opens
 * and the intent stays in pendingIntent. Under the default application no config or auth request
 * is made. Each gated test first waits for AuthManager.config.
 */
package tv.lorridor.dancingtv.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.lorridor.dancingtv.activity.TopicActivity;
import tv.lorridor.dancingtv.activity.WebActivity;
import tv.lorridor.dancingtv.auth.AuthManager;
import tv.lorridor.dancingtv.host.AppHost;
import tv.lorridor.dancingtv.host.HostApplication;
import tv.lorridor.dancingtv.model.DisplayItemSmall;
import tv.lorridor.dancingtv.playback.VideoPlayActivity;

/** The anhui_telecom auth gate: DeepLinkLauncher, AuthManager's URLs and the billing check. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkLauncherTest {

    /** The app as the anhui_telecom build starts in a new process: the host applies the channel before onCreate. */
    public static class AnhuiTelecom extends HostApplication {
        @Override
        public void onCreate() {
            AuthManager.config = null; // a new process has fetched no config yet
            // The channel system property is set only for super.onCreate() and then restored or
            // cleared, so later tests in the same JVM see the previous value.
            String before = System.getProperty("channel");
            System.setProperty("channel", DeepLinkConstants.ANHUI_TELECOM);
            try {
                super.onCreate();
            } finally {
                if (before == null) {
                    System.clearProperty("channel");
                } else {
                    System.setProperty("channel", before);
                }
            }
        }
    }

    /**
     * Builds a detail item in the video namespace and reuses the id as its name.
     */
    static DisplayItemSmall item(String type, String id) {
        DisplayItemSmall item = new DisplayItemSmall();
        item.ns = DeepLinkConstants.NS_VIDEO;
        item.type = type;
        item.subType = "detail";
        item.id = id;
        item.name = id;
        return item;
    }

    static List<String> requests(AppHost host, String path) {
        List<String> found = new ArrayList<String>();
        for (String r : host.server.requestLog()) {
            if (r.contains(path)) {
                // Log entries are "METHOD URL"; dropping everything up to the first space leaves a
                // URL that Uri.parse can read.
                found.add(r.substring(r.indexOf(' ') + 1));
            }
        }
        return found;
    }

    @Test
    @Config(application = AnhuiTelecom.class)
    public void unpaidVideoOpensTheOrderPage() {
        final AppHost host = new AppHost();
        try {
            assertTrue(host.waitFor(() -> AuthManager.config != null, 20000));
            DeepLinkLauncher.getInstance().openDisplayItem(host.app, null, item("video", "v1"));
            assertTrue(host.waitFor(() -> host.top() instanceof WebActivity, 20000));

            // The config is fetched exactly once, at start, not again for each video.
            assertEquals(1, requests(host, "config.example/iptv/getConfig").size());
            Uri single = Uri.parse(requests(host, "/aaa/singleAuth.do").get(0));
            assertEquals("stb0001", single.getQueryParameter("stbCode"));
            WebView web = (WebView) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
            String page = shadowOf(web).getLastLoadedUrl();
            assertTrue(page, page.startsWith("http://auth.example/aaa/auth.do?"));
            Uri auth = Uri.parse(page);
            assertEquals("stb0001", auth.getQueryParameter("stbCode"));
            assertEquals("SP0551", auth.getQueryParameter("spCode"));
            assertEquals("DANCE01", auth.getQueryParameter("serviceCode"));
            assertEquals("DANCE_MONTH", auth.getQueryParameter("productCode"));
            // tranId is the device code followed by 14 digits.
            assertTrue(page, auth.getQueryParameter("tranId").matches("stb0001\\d{14}"));
            assertEquals("http://www.videoservice.example/order/success", auth.getQueryParameter("successURL"));
        } finally {
            host.stop();
        }
    }

    @Test
    @Config(application = AnhuiTelecom.class)
    public void aFailedAuthRequestOpensNothing() throws Exception {
        final AppHost host = new AppHost();
        try {
            assertTrue(host.waitFor(() -> AuthManager.config != null, 20000));
            host.server.refuseConnections();
            DeepLinkLauncher.getInstance().openDisplayItem(host.app, null, item("video", "v3"));
            // The launcher keeps the target intent while the auth request is pending; after
            // settling, the failed request leaves no screen open.
            assertEquals("tv.lorridor://nsvideo/video/detail?id=v3", DeepLinkLauncher.getInstance().pendingIntent.getDataString());
            host.settle();
            assertNull(host.top());
        } finally {
            // The proxy is restored before stop() so the host can shut down against a working
            // server.
            host.server.useAsProxy();
            host.stop();
        }
    }

    @Test
    @Config(application = AnhuiTelecom.class)
    public void paidVideoAndOtherItemsOpenDirectly() {
        final AppHost host = new AppHost();
        try {
            assertTrue(host.waitFor(() -> AuthManager.config != null, 20000));
            DeepLinkLauncher.getInstance().openDisplayItem(host.app, null, item("topic", "t1"));
            assertTrue(host.waitFor(() -> host.top() instanceof TopicActivity, 20000));
            // A topic opens without any singleAuth request.
            assertTrue(requests(host, "/aaa/singleAuth.do").isEmpty());

            host.server.setPaid(true);
            DeepLinkLauncher.getInstance().openDisplayItem(host.app, null, item("video", "v2"));
            assertTrue(host.waitFor(() -> host.top() instanceof VideoPlayActivity, 20000));
            // The count is still one, because only the video went through the check, and the
            // player gets the video's detail URI.
            assertEquals(1, requests(host, "/aaa/singleAuth.do").size());
            assertEquals("tv.lorridor://nsvideo/video/detail?id=v2", host.top().getIntent().getDataString());
        } finally {
            host.stop();
        }
    }

    @Test
    public void otherChannelsOpenVideosWithoutAuth() {
        final AppHost host = new AppHost();
        try {
            DeepLinkLauncher.getInstance().openDisplayItem(host.app, null, item("video", "v1"));
            assertTrue(host.waitFor(() -> host.top() instanceof VideoPlayActivity, 20000));
            assertTrue(requests(host, "/aaa/").isEmpty());
            // Under the default application neither auth nor config requests are made.
            assertFalse(host.server.requestLog().toString().contains("getConfig"));
        } finally {
            host.stop();
        }
    }
}

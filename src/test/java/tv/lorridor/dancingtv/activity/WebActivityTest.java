package tv.lorridor.dancingtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import tv.lorridor.dancingtv.bridge.OrderResultHandler;
import tv.lorridor.dancingtv.host.AppHost;
import tv.lorridor.dancingtv.link.DeepLinkLauncherTest;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private static final String ORDER = "http://www.videoservice.example/order/success?stbCode=stb0001";

    private static ShadowWebView open(AppHost host, String url) {
        // The URL is encoded so that its own query string stays inside the single url parameter of
        // the link.
        Activity web = host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("tv.lorridor://web?url=" + Uri.encode(url))));
        assertTrue(web instanceof WebActivity);
        // The WebView is read as the first child of the content view, and its shadow records
        // loaded URLs and JavaScript interfaces.
        return shadowOf((android.webkit.WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    @Config(application = DeepLinkLauncherTest.AnhuiTelecom.class)
    public void orderPageTakesKeysAndReportsTheOrder() {
        final AppHost host = new AppHost();
        try {
            ShadowWebView web = open(host, "http://auth.example/aaa/auth.do?productCode=DANCE_MONTH");
            assertEquals("http://auth.example/aaa/auth.do?productCode=DANCE_MONTH", web.getLastLoadedUrl());
            host.pressKey("DPAD_UP");
            // Codes 19, 22 and 23 are Android's KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT and
            // KEYCODE_DPAD_CENTER; ENTER reaches the page as 23.
            assertEquals("javascript:orderKeyHandle(19)", web.getLastLoadedUrl());
            host.pressKey("DPAD_RIGHT");
            assertEquals("javascript:orderKeyHandle(22)", web.getLastLoadedUrl());
            host.pressKey("ENTER");
            assertEquals("javascript:orderKeyHandle(23)", web.getLastLoadedUrl());

            // The page reports a finished order: the app tells the given URL and closes the page.
            ((OrderResultHandler) web.getJavascriptInterface("orderHandle")).orderResult("0", ORDER);
            // Polls up to 20 s because the page closes and the request to the given URL goes out
            // asynchronously.
            assertTrue(host.waitFor(() -> host.top() == null && host.server.requestLog().contains("GET " + ORDER), 20000));
        } finally {
            host.stop();
        }
    }

    @Test
    @Config(application = DeepLinkLauncherTest.AnhuiTelecom.class)
    public void backAndCancelledOrderCloseThePage() {
        final AppHost host = new AppHost();
        try {
            ShadowWebView web = open(host, "http://auth.example/aaa/auth.do");
            host.pressKey("BACK");
            // BACK reaches the page as code 4, KEYCODE_BACK, and also closes the screen.
            assertEquals("javascript:orderKeyHandle(4)", web.getLastLoadedUrl());
            assertNull(host.top());

            web = open(host, "http://auth.example/aaa/auth.do");
            ((OrderResultHandler) web.getJavascriptInterface("orderHandle")).orderResult("1100", ORDER);
            host.settle();
            assertNull(host.top());
            assertFalse(host.server.requestLog().toString().contains("/order/"));
        } finally {
            host.stop();
        }
    }

    @Test
    public void otherChannelsShowTheDefaultPageWithoutTheOrderBridge() {
        final AppHost host = new AppHost();
        try {
            ShadowWebView web = open(host, "ftp://www.videoservice.example/file");
            // The given ftp URL is ignored, and the same default page stays loaded after a D-pad
            // press.
            assertEquals("http://www.videoservice.example", web.getLastLoadedUrl());
            assertNull(web.getJavascriptInterface("orderHandle"));
            host.pressKey("DPAD_UP");
            assertEquals("http://www.videoservice.example", web.getLastLoadedUrl());
        } finally {
            host.stop();
        }
    }
}

/*
 * Checks the on-disk cache and the image helpers against the app's test server. FileCache stores
 * strings under keys in a named directory. ImageUtils builds display options, copies streams and
 * downloads bitmaps into such a cache, and the server's request log confirms each download.
 */
package com.app.base.util.cache;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import java.io.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import tv.lorridor.dancingtv.host.HostApplication;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    final Context context = RuntimeEnvironment.getApplication();
    final String url = "http://api.example/img/v1.png";

    @Test
    public void fileCacheWritesReadsNamesByHashAndClears() {
        FileCache cache = new FileCache(context, "cache-test");
        cache.writeString("first", "a");
        // A second write under the same key replaces the first, so only the latest value reads
        // back.
        cache.writeString("dance list", "a");
        assertEquals("dance list", cache.readString("a"));
        // The concatenation equals the empty string only if both a missing key and a null key read
        // as empty.
        assertEquals("", cache.readString("missing") + cache.readString(null));
        // Cache file names are the decimal hashCode of the key, so the URL text never appears in
        // the file name.
        assertEquals(String.valueOf(url.hashCode()), cache.getCacheFile(url).getName());
        cache.clear();
        assertEquals("", cache.readString("a"));
    }

    @Test
    public void imageUtilsBuildsOptionsCopiesStreamsAndDownloads() throws Exception {
        DisplayImageOptions plain = ImageUtils.buildDisplayOptions(1, false, true, 0);
        DisplayImageOptions round = ImageUtils.buildRoundedOptions(1, 8);
        assertEquals("false true true false", plain.isCacheInMemory() + " " + plain.isCacheOnDisk() + " "
                + plain.shouldShowImageOnFail() + " " + (plain.getDisplayer() instanceof RoundedBitmapDisplayer));
        assertTrue(round.isCacheInMemory() && round.getDisplayer() instanceof RoundedBitmapDisplayer);

        byte[] data = new byte[2500];
        // One non-zero byte near the end makes a copy that stops early fail the array comparison.
        data[2400] = 7;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageUtils.copyStream(new ByteArrayInputStream(data), out);
        assertArrayEquals(data, out.toByteArray());

        Bitmap bitmap = ImageUtils.downloadBitmap(context, url, "img-test", 40);
        assertEquals("80x45", bitmap.getWidth() + "x" + bitmap.getHeight());
        // The download also leaves a non-empty file in the named cache, found under the same
        // hash-based name.
        assertTrue(new FileCache(context, "img-test").getCacheFile(url).length() > 0);
        assertTrue(HostApplication.server().requestLog().contains("GET " + url));
    }
}

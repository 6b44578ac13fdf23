package com.app.base.util.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.app.base.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The usual image-utility functions: <br>
 * Downloading bitmaps, resizing bitmaps, decoding streams to bitmaps, etc.
 */
public class ImageUtils {

	/**
	 * The def drawable is shown while loading, on failure and for an empty URI; mc and dc switch
	 * memory and disk caching. A round above 0 adds a rounded-corner displayer with that radius.
	 */
	public static DisplayImageOptions buildDisplayOptions(int def, boolean mc, boolean dc,int round) {
		if(round > 0) {
			return new DisplayImageOptions.Builder().showImageForEmptyUri(def)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).showImageOnFail(def).showImageOnLoading(def).cacheInMemory(mc).cacheOnDisc(dc)
					.displayer(new RoundedBitmapDisplayer(round)).considerExifParams(true).build();
		} else {
			return new DisplayImageOptions.Builder().showImageForEmptyUri(def)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).showImageOnFail(def).showImageOnLoading(def).cacheInMemory(mc).cacheOnDisc(dc)
					.considerExifParams(true).build();
		}
	}
	public static DisplayImageOptions buildRoundedOptions(int def,int round){
		return  buildDisplayOptions(def,true,true,round);
	}
	public static DisplayImageOptions buildDefaultOptions(int def){
		return  buildDisplayOptions(def,true,true,0);
	}
	/**
	 * Fades in the given ImageView
	 * @param imageView The ImageView to fade-in
	 * @param from The starting alpha value of the fade animation
	 * @param duration The duration of the fade animation
	 */
	private static void fadeIn(ImageView imageView, float from, long duration) {
		if (imageView != null) {
			AlphaAnimation fadeIn = new AlphaAnimation(from, 1.0f);
			fadeIn.setDuration(duration);
			fadeIn.setInterpolator(new DecelerateInterpolator());
			imageView.startAnimation(fadeIn);
		}
	}

	public static class FadeInLoadingListener extends SimpleImageLoadingListener{
		ImageLoader loader = ImageLoader.getInstance();
        /**
         * Static, so it is shared by every listener: each URI fades in only on its first
         * successful load in the process. Entries are never removed.
         */
        public static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            if (loadedImage != null) {
                // The loaded view has to be an ImageView, or this cast throws.
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
					// Fades from 20% opacity to full over 800 ms.
					fadeIn(imageView, 0.2f, 800);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }

	/**
	 * Download an image.
	 *
	 * @param context The app context
	 * @param urlStr The url of the image
	 * @param directory The base directory to save downloaded images
	 * @param reqSize The required size of the image after decoding
	 * @return Bitmap The decoded low-res image. Null if cannot get the image.
	 * <br><br>The downloaded image is also saved.<br>The path of the saved image: [directory]/[HASH_CODE_OF_URL]
	 */
	public static Bitmap downloadBitmap(Context context, String urlStr, String directory, int reqSize)
			throws Exception {

		FileCache fCache = new FileCache(context, directory);
		// The download goes to the file named by the URL's hash and replaces any earlier file with
		// that name.
		File f = fCache.getCacheFile(urlStr);

		URL url = new URL(urlStr);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setConnectTimeout(30000);
		con.setReadTimeout(30000);
		con.setInstanceFollowRedirects(true);
		// Connection failures throw here, before the cache file is opened, and reach the caller.
		try (InputStream is = con.getInputStream();
			 OutputStream os = new FileOutputStream(f)) {
			// copyStream logs read and write errors instead of throwing, so decoding runs on whatever
			// bytes were written.
			copyStream(is, os);
		} finally {
			con.disconnect();
		}

		return decodeSampledFile(f, reqSize);
	}

	/**
	 * Decode the image file to a sampled-down Bitmap.
	 *
	 * @param f The image file to be decoded
	 * @param reqSize The required size of the image after decoding
	 */
	private static Bitmap decodeSampledFile(File f, int reqSize){
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the dimensions and allocates no pixels.
			o.inJustDecodeBounds = true;
			FileInputStream stream1;
			stream1 = new FileInputStream(f);
			BitmapFactory.decodeStream(stream1, null, o);
			stream1.close();

			// Find the correct scale value. It should be the power of 2.
			int width = o.outWidth, height = o.outHeight;
			int scale = 1;
			while (true) {
				// Keep halving while both halved sides stay at least reqSize. E.g. 2000×1500 with
				// reqSize 400: 1000×750 gives scale 2, then 375 < 400 stops, so the decoded image
				// is about 1000×750.
				if (width / 2 < reqSize || height / 2 < reqSize) break;
				width /= 2;
				height /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			FileInputStream stream2 = new FileInputStream(f);
			Bitmap bmp = BitmapFactory.decodeStream(stream2, null, o2);
			stream2.close();

			return bmp;
		} catch (FileNotFoundException e) {
			LogUtil.e("log", "ImageUtils -- decodeFile FileNotFoundException", e);
		} catch (IOException e) {
			LogUtil.e("log", "ImageUtils -- decodeFile IOException", e);
		}
		// Returns null when the file is missing or reading it fails.
		return null;
	}

	/**
	 * Copy stream.
	 */
	public static void copyStream(InputStream is, OutputStream os) {
		try {
			// Reads may return fewer than 1024 bytes, so only count bytes are written; -1 marks
			// the end. Neither stream is closed here, which is left to the caller.
			byte[] bytes = new byte[1024];
			while (true) {
				int count = is.read(bytes, 0, 1024);
				if (count == -1) break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			LogUtil.e("log","ImageUtils -- copyStream Exception",ex);
		}
	}
}

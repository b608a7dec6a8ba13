/*
 * Loads bitmaps for ImageViews off the calling thread and keeps them in an LRU cache keyed by
 * path. displayImage and displayImageFromStream return a cached bitmap at once; on a miss they
 * return null and queue a decode task on one worker thread, whose result reaches the
 * ImageLoadCallback through a Handler and is then cached. onLowMemory empties the cache and sets
 * lowMemory, after which tasks skip decoding and callbacks receive null.
 */
package zhao.apkcrack.Utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private static ImageLoader sharedInstance = new ImageLoader();
	/**
	 * One thread, so decodes run one at a time in the order they were queued.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(1);
	private LruCache cache;
	boolean lowMemory = false;

	public ImageLoader() {
		// The budget passed to LruImageCache is a quarter of the maximum heap counted in
		// kilobytes: a 256 MB heap gives 262144 / 4 = 65536.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 4;
		cache = new LruImageCache(this, cacheSize);
	}

	/**
	 * Returns 1 if either requested side is 0 or the image already fits; otherwise the smaller of
	 * the rounded height and width ratios. For example, 4000x3000 into 1000x1000 gives ratios 3
	 * and 4, so 3; a ratio rounding to 0 is treated by BitmapFactory like 1.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth != 0 && reqHeight != 0) {

			final int height = options.outHeight;
			final int width = options.outWidth;

			if (width > reqWidth || height > reqHeight) {

				final int heightRatio = Math.round((float) height / reqHeight);

				final int widthRatio = Math.round((float) width / reqWidth);
				inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			}
		}
		return inSampleSize;
	}

	/**
	 * The requested size is not used here; any decode exception is swallowed and yields null.
	 */
	Bitmap decodeStream(InputStream is, int reqWidth, int reqHeight) {
		Bitmap ret = null;
		try {
			ret = BitmapFactory.decodeStream(is);
		} catch (Exception e) {

		}
		return ret;
	}

	private Bitmap getFromCache(String path) {
		Bitmap image = (Bitmap) cache.get(path);
		return image;
	}

	Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight without allocating pixels; the second
		// pass decodes with the computed sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		Bitmap ret = BitmapFactory.decodeFile(path, options);
		return ret;
	}

	public static ImageLoader getInstance() {
		return sharedInstance;
	}

	final void cacheBitmap(String path, Bitmap image) {
		Bitmap cachedImage = getFromCache(path);
		// An existing entry is kept, and a null bitmap is never stored, so a failed decode is
		// tried again on the next display call.
		if (cachedImage == null && image != null) {
			cache.put(path, image);
		}
	}

	@SuppressLint("HandlerLeak")
	public Bitmap displayImage(String path, ImageView imageView, Point point, ImageLoadCallback callback) {
		Bitmap cachedImage = getFromCache(path);
		// The handler binds to the calling thread's Looper, normally the UI thread, so the
		// callback runs there; a thread without a Looper cannot make one.
		PathDisplayHandler displayImageHandler = new PathDisplayHandler(this, callback, imageView);
		// On a hit the handler goes unused and the callback is not called, so the caller must use
		// the returned bitmap itself.
		if (cachedImage == null) {
			executor.execute(new PathDecodeTask(this, path, point, displayImageHandler));
		}
		return cachedImage;
	}

	@SuppressLint("HandlerLeak")
	public Bitmap displayImageFromStream(String path, ImageView imageView, InputStream is, Point point,
			ImageLoadCallback callback) {
		Bitmap cachedImage = getFromCache(path);
		StreamDisplayHandler displayImageHandler = new StreamDisplayHandler(this, callback, imageView);
		if (cachedImage == null) {
			// The path only keys the cache; the pixels come from the stream.
			executor.execute(new StreamDecodeTask(this, is, point, displayImageHandler, path));
		}
		return cachedImage;
	}

	public void onLowMemory() {
		System.out.println("NativeImageLoader onLowMemory...");
		cache.evictAll();
		lowMemory = true;
	}
}

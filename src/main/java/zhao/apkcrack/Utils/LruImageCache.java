package zhao.apkcrack.Utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps decoded bitmaps under their path, each sized in KiB against the loader's budget.
 */
class LruImageCache extends LruCache<String, Bitmap> {
	final ImageLoader loader;

	LruImageCache(ImageLoader loader, int maxKiB) {
		super(maxKiB);
		this.loader = loader;
	}

	@Override
	protected int sizeOf(String path, Bitmap image) {
		// Sized in KiB to match maxKiB. A bitmap under 1024 bytes counts as 0 and never pushes
		// anything out.
		return image.getByteCount() / 1024;
	}
}

/*
 * Worker-thread job that decodes an image file at a requested size, posts the result to its
 * display handler, then offers it to the loader's cache.
 */
package zhao.apkcrack.Utils;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

class PathDecodeTask implements Runnable {
	final ImageLoader loader;
	private final String path;
	private final Point imageSize;
	private final Handler displayHandler;

	PathDecodeTask(ImageLoader loader, String path, Point imageSize, Handler displayHandler) {
		this.loader = loader;
		this.path = path;
		this.imageSize = imageSize;
		this.displayHandler = displayHandler;
	}

	@Override
	public void run() {
		Bitmap image = null;
		// With lowMemory set nothing is decoded, yet a null message is still posted so the
		// callback still runs.
		if(!loader.lowMemory){
			// A null size becomes 0x0, which keeps full resolution.
			image = loader.decodeFile(path, imageSize == null ? 0 : imageSize.x,
					imageSize == null ? 0 : imageSize.y);
		}
		Message message = displayHandler.obtainMessage();
		message.obj = image;
		displayHandler.sendMessage(message);
		// Caching follows the post, so the callback can run before the cache holds the bitmap.
		loader.cacheBitmap(path, image);
	}
}

/*
 * Worker-thread job that decodes a bitmap from a supplied InputStream, posts it to its display
 * handler and then caches it under the given path.
 */
package zhao.apkcrack.Utils;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;

class StreamDecodeTask implements Runnable {
	final ImageLoader loader;
	private final InputStream is;
	private final Point imageSize;
	private final Handler displayHandler;
	/**
	 * Used only as the cache key; the bitmap data is read from the stream.
	 */
	private final String path;

	StreamDecodeTask(ImageLoader loader, InputStream is, Point imageSize,
			final Handler displayHandler, String path) {
		this.loader = loader;
		this.is = is;
		this.imageSize = imageSize;
		this.displayHandler = displayHandler;
		this.path = path;
	}

	@Override
	public void run() {
		Bitmap image = null;
		// With lowMemory set the stream is never read and a null bitmap is posted.
		if(!loader.lowMemory){
			// The size is passed on, but decodeStream does not apply it, so the image decodes at
			// full size.
			image = loader.decodeStream(is, imageSize == null ? 0 : imageSize.x,
					imageSize == null ? 0 : imageSize.y);
		}
		Message message = displayHandler.obtainMessage();
		message.obj = image;
		displayHandler.sendMessage(message);
		// Runs after the post, so the callback may see the bitmap before the cache does.
		loader.cacheBitmap(path, image);
	}
}

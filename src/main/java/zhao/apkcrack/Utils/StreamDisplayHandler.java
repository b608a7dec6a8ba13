/*
 * Receives a stream decode's message on the handler's thread and gives the bitmap, or null, to the
 * callback along with its ImageView.
 */
package zhao.apkcrack.Utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class StreamDisplayHandler extends Handler {
	final ImageLoader loader;
	private final ImageLoadCallback callback;
	private final ImageView imageView;

	StreamDisplayHandler(ImageLoader loader, ImageLoadCallback callback, ImageView imageView) {
		this.loader = loader;
		this.callback = callback;
		this.imageView = imageView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Object message = msg.obj;
		// A missing or non-Bitmap obj is passed on as null.
		Bitmap image = (message instanceof Bitmap) ? (Bitmap) message : null;
		callback.onImageLoaded(imageView, image);
	}
}

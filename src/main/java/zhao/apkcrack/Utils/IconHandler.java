package zhao.apkcrack.Utils;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * Runs on the Looper of the thread that created it, which is normally the UI thread, so the
 * callback can touch the view.
 */
class IconHandler extends Handler {

	private final ImageLoadCallback callback;

	private final ImageView imageView;

	final ApkInfoProvider owner;

	IconHandler(ApkInfoProvider provider, ImageLoadCallback callback,
			ImageView imageView) {
		super();
		this.owner = provider;
		this.callback = callback;
		this.imageView = imageView;
	}

	@Override
	public void handleMessage(Message msg) {
		// The cast assumes loadIcon produced a BitmapDrawable. Other Drawable kinds would throw
		// ClassCastException.
		BitmapDrawable loadedIcon = (BitmapDrawable) msg.obj;

		this.callback.onImageLoaded(this.imageView, loadedIcon.getBitmap());
	}
}

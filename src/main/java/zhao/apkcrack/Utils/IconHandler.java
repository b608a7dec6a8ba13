package zhao.apkcrack.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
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
		// Any Drawable kind, adaptive icons among them, is drawn into a bitmap of its own size, or
		// of the icon view's size from its layout when it has none.
		Drawable loadedIcon = (Drawable) msg.obj;
		int width = loadedIcon.getIntrinsicWidth() > 0 ? loadedIcon.getIntrinsicWidth() : imageView.getLayoutParams().width;
		int height = loadedIcon.getIntrinsicHeight() > 0 ? loadedIcon.getIntrinsicHeight() : imageView.getLayoutParams().height;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		loadedIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		loadedIcon.draw(canvas);

		this.callback.onImageLoaded(this.imageView, bitmap);
	}
}

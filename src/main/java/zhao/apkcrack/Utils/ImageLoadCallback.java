/*
 * Receives the decoded bitmap for an ImageView, or null when decoding was skipped or failed.
 */
package zhao.apkcrack.Utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoadCallback {
	void onImageLoaded(ImageView imageView, Bitmap bitmap);
}

/*
 * Checks ImageLoader end to end. A first request returns null and decodes on a background thread,
 * delivering the bitmap to the callback; after that the same key returns the cached bitmap
 * directly. The callback stores into a one-slot array that await polls and then clears.
 */
package zhao.apkcrack.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Thumbnails from a path or a stream, cached, and the low-memory stop. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
	private final ImageLoader loader = new ImageLoader();
	private final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
	private final Bitmap[] loaded = new Bitmap[1];
	private final ImageLoadCallback callback = new ImageLoadCallback() {
		public void onImageLoaded(ImageView v, Bitmap bitmap) {
			loaded[0] = bitmap;
		}
	};

	private static byte[] png(int size, int color) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private Bitmap await() throws InterruptedException {
		ApkInfoProviderTest.await(() -> loaded[0] != null);
		Bitmap bitmap = loaded[0];
		// Clearing the slot makes the next await wait for a new callback instead of seeing the old
		// bitmap.
		loaded[0] = null;
		return bitmap;
	}

	@Test
	public void decodesScaledCachesAndStopsOnLowMemory() throws Exception {
		File file = File.createTempFile("img", ".png");
		Files.write(file.toPath(), png(400, Color.GREEN));
		assertNull(loader.displayImage(file.getPath(), view, new Point(100, 100), callback));
		Bitmap scaled = await();
		// A 400-pixel image asked for at 100 × 100 comes back 100 wide, and (50, 50) is its
		// center.
		assertEquals(100, scaled.getWidth());
		assertEquals(Color.GREEN, scaled.getPixel(50, 50));

		assertNull(loader.displayImageFromStream("stream", view, new ByteArrayInputStream(png(40, Color.BLUE)), null, callback));
		assertEquals(Color.BLUE, await().getPixel(20, 20));
		// The callback comes before the cache write; the one decode thread has finished the file's
		// task once the stream's callback has come.
		assertSame(scaled, loader.displayImage(file.getPath(), view, new Point(100, 100), callback));

		loader.onLowMemory();
		// The slot is preset to a non-null bitmap, so the wait below ends only once the callback
		// has run and delivered null.
		loaded[0] = scaled;
		assertNull(loader.displayImage(file.getPath(), view, null, callback));
		ApkInfoProviderTest.await(() -> loaded[0] == null);
		assertNull(loaded[0]);
	}
}

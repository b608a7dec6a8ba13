/*
 * Drives FileChooserDialog inside a Robolectric activity. Each test opens the dialog in a numbered
 * mode, walks from its starting folder through "tmp" into a fresh temp folder, then clicks or
 * long-presses rows and reads the chosen file back from the listener. Rows are built through the
 * list's adapter, so their text and icons can be checked directly. Icons and thumbnails load off
 * the main thread, which is why the tests poll or idle the main looper before asserting.
 */
package zhao.apkcrack.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zhao.apkcrack.GenericMainTest.click;
import static zhao.apkcrack.GenericMainTest.list;
import static zhao.apkcrack.GenericMainTest.row;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import zhao.apkcrack.R;

/** Browsing and picking in each mode, and what the rows show. */
@RunWith(RobolectricTestRunner.class)
public class FileChooserDialogTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * A one-slot array lets the anonymous listener store the picked file; null means nothing has
	 * been picked yet.
	 */
	private final File[] picked = new File[1];
	private File dir;

	@Before
	public void makeDir() throws Exception {
		// Created under /tmp so that open can reach it by clicking "tmp" and then the folder's own
		// name.
		dir = Files.createTempDirectory(new File("/tmp").toPath(), "chooser").toFile();
		new File(dir, "sub").mkdir();
		// five.txt holds exactly 5 bytes, which its row detail later shows as 5.00B.
		Files.write(new File(dir, "five.txt").toPath(), "12345".getBytes());
	}

	private ListView open(int mode) {
		new FileChooserDialog(activity, mode, new FileListener() {
			public void onFileReady(File f) {
				picked[0] = f;
			}
		}).show2();
		ListView list = list(ShadowAlertDialog.getLatestAlertDialog());
		click(list, "tmp");
		click(list, dir.getName());
		return list;
	}

	@Test
	public void modesPickFilesOrFolders() {
		click(open(0), "five.txt");
		assertEquals(new File(dir, "five.txt"), picked[0]);

		picked[0] = null;
		// In mode 23 a file click picks nothing. Entering "sub" and coming back with ".." leaves
		// the dialog on dir, which the negative button then picks once the main looper runs its
		// posted work.
		ListView list = open(23);
		click(list, "five.txt");
		assertNull(picked[0]);
		click(list, "sub");
		click(list, "..");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(dir, picked[0]);

		list = open(6);
		shadowOf(Looper.getMainLooper()).idle();
		// Child views are indexed from the first visible row, so the adapter position is shifted
		// by it to find the on-screen view.
		View sub = list.getChildAt(row(list, "sub") - list.getFirstVisiblePosition());
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, sub.getTop() + 5, 0));
		// Holding the press for two seconds of looper time goes past the long-press delay, so the
		// release comes after the long click has fired.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, sub.getTop() + 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new File(dir, "sub"), picked[0]);
		// A long press in mode 6 picks the folder and also closes the dialog.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		open(7);
		assertEquals("Choose a dex file", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	private static int center(ImageView icon) throws InterruptedException {
		// Polls until the icon holds a bitmap whose center pixel at (24, 24) is no longer
		// ApkInfoProviderTest.GREEN, then returns that pixel.
		ApkInfoProviderTest.await(() -> icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(24, 24) != ApkInfoProviderTest.GREEN);
		return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(24, 24);
	}

	@Test
	public void rowsShowNamesDetailsIconsAndThumbnails() throws Exception {
		// The three packages differ only in the icon reference given to sampleApk, one of them
		// null, so the rows meet a drawable icon, a mipmap icon and the default one.
		Files.copy(ApkInfoProviderTest.sampleApk("@drawable/icon").toPath(), new File(dir, "sample.apk").toPath());
		Files.copy(ApkInfoProviderTest.sampleApk("@mipmap/ic").toPath(), new File(dir, "layers.apk").toPath());
		String plain = Files.copy(ApkInfoProviderTest.sampleApk(null).toPath(), new File(dir, "plain.apk").toPath()).toString();
		Bitmap red = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(new File(dir, "red.png"))) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Turning the time off limits the detail to mode and size, so the expected text stays
		// fixed.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_key_show_time", false).commit();
		ListView list = open(0);

		View five = list.getAdapter().getView(row(list, "five.txt"), null, list);
		assertEquals("five.txt", ((TextView) five.findViewById(R.id.title)).getText().toString());
		assertEquals("rw-r--r-- 5.00B", ((TextView) five.findViewById(R.id.detail)).getText().toString());
		View parent = list.getAdapter().getView(row(list, ".."), null, list);
		assertEquals("..", ((TextView) parent.findViewById(R.id.title)).getText().toString());

		// before the list's own rows load them: a row re-bound to another file before its
		// thumbnail arrives keeps it out, and an icon that isn't a bitmap (the default adaptive
		// icon here) is drawn at its own size
		View recycled = list.getAdapter().getView(row(list, "red.png"), null, list);
		list.getAdapter().getView(row(list, "five.txt"), recycled, list);
		ApkInfoProvider info = new ApkInfoProvider(activity);
		// Reads the width the package's own icon reports, so the row's bitmap can be compared with
		// it.
		int size = info.loadIcon(info.applySourceDir(info.getPackageInfo(plain), plain)).getIntrinsicWidth();
		ImageView adaptive = list.getAdapter().getView(row(list, "plain.apk"), null, list).findViewById(R.id.icon);
		// one whose layers have no size is drawn at the icon view's 48dp
		ImageView layers = list.getAdapter().getView(row(list, "layers.apk"), null, list).findViewById(R.id.icon);
		ApkInfoProviderTest.await(() -> ((BitmapDrawable) adaptive.getDrawable()).getBitmap().getWidth() == size);
		assertEquals(size, ((BitmapDrawable) adaptive.getDrawable()).getBitmap().getWidth());
		assertNotEquals(ApkInfoProviderTest.GREEN, center(layers));
		// At density 1.0 this is 48 pixels; at 2.0 it is 96.
		assertEquals(Math.round(48 * activity.getResources().getDisplayMetrics().density), ((BitmapDrawable) layers.getDrawable()).getBitmap().getWidth());
		ImageView png = list.getAdapter().getView(row(list, "red.png"), null, list).findViewById(R.id.icon);
		assertEquals(Color.RED, center(png));
		shadowOf(Looper.getMainLooper()).idle();
		// The recycled view now shows five.txt, so red.png's late thumbnail must not land in it.
		assertNull(((ImageView) recycled.findViewById(R.id.icon)).getDrawable());

		ImageView apk = list.getAdapter().getView(row(list, "sample.apk"), null, list).findViewById(R.id.icon);
		assertEquals(ApkInfoProviderTest.BLUE, center(apk));
		assertTrue(((BitmapDrawable) png.getDrawable()).getBitmap().getWidth() < 200);
	}

	@Test
	public void timeSortOpensFoldersWithEqualTimes() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("pref_key_sort_method", "Time").commit();
		// 150 files sharing only two timestamps give the Time sort long runs of equal keys.
		for (int i = 0; i < 150; i++) {
			File f = new File(dir, "f" + i);
			f.createNewFile();
			f.setLastModified(i % 2 == 0 ? 1000_000 : 2000_000);
		}
		ListView list = open(0);
		// The 150 files plus sub, five.txt and the ".." row make 153.
		assertEquals(153, list.getAdapter().getCount());
		// Index 0 is the ".." row; the first real row carries the older of the two times,
		// 1000_000.
		assertEquals(1000_000, new File(((FileItem) list.getAdapter().getItem(1)).getPath()).lastModified());
	}
}

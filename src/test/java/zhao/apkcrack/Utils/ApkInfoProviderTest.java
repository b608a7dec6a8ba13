/*
 * Builds real APKs with the aapt tool against a framework-res.apk and checks ApkInfoProvider on
 * them. The checks cover the package facts, the synchronous icon, and the asynchronous icon, which
 * returns one drawable at once and delivers the real icon later through the callback. The second
 * test covers a file that is not an APK and a cache cleared before a load. sampleApk and await are
 * public static helpers, and pixel tells icons apart by the colour of one pixel.
 */
package zhao.apkcrack.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkInfoProviderTest {

	/**
	 * Packages an APK with aapt whose icon is the given one, or that sets none: @drawable/icon is
	 * the field icon of this app, @mipmap/ic an adaptive icon whose layers have no size.
	 */
	public static File sampleApk(String icon) throws Exception {
		// The temporary folder holds the res tree and the manifest that aapt packs.
		File dir = Files.createTempDirectory("apk").toFile();
		new File(dir, "res/drawable").mkdirs();
		new File(dir, "res/values").mkdirs();
		new File(dir, "res/mipmap-anydpi-v26").mkdirs();
		// The icon is copied from a relative path, so the test must run from the module folder.
		Files.copy(new File("src/main/res/drawable/icon_field.png").toPath(), new File(dir, "res/drawable/icon.png").toPath());
		String android = " xmlns:android=\"http://schemas.android.com/apk/res/android\"";
		Files.write(new File(dir, "res/drawable/fg.xml").toPath(), ("<shape" + android + "><solid android:color=\"#ffff00ff\"/></shape>").getBytes());
		Files.write(new File(dir, "res/values/colors.xml").toPath(), "<resources><color name=\"bg\">#ff0000ff</color></resources>".getBytes());
		Files.write(new File(dir, "res/mipmap-anydpi-v26/ic.xml").toPath(), ("<adaptive-icon" + android + "><background android:drawable=\"@color/bg\"/>"
				+ "<foreground android:drawable=\"@drawable/fg\"/></adaptive-icon>").getBytes());
		Files.write(new File(dir, "AndroidManifest.xml").toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
				+ " package=\"com.example.sample\" android:versionName=\"1.2\"><application android:label=\"Sample\""
				+ (icon != null ? " android:icon=\"" + icon + "\"" : "") + "/></manifest>").getBytes());
		File apk = new File(dir, "sample.apk");
		// -I links against the framework resources so android: attributes resolve; a nonzero exit
		// fails the test at once.
		Process p = new ProcessBuilder("aapt", "package", "-M", dir + "/AndroidManifest.xml", "-S", dir + "/res", "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
		assertEquals(0, p.waitFor());
		return apk;
	}

	/** Runs the main looper until done holds, for ten seconds at most. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// Five hundred rounds of 20 ms make the ten seconds. On timeout it returns without error,
		// leaving the caller's asserts to fail.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static int pixel(Drawable d) {
		// The point (24, 24) is sampled to compare icons; the cast fails for any drawable that is
		// not a bitmap.
		return ((BitmapDrawable) d).getBitmap().getPixel(24, 24);
	}

	private final ApkInfoProvider provider = new ApkInfoProvider(RuntimeEnvironment.getApplication());
	private final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
	private final Bitmap[] loaded = new Bitmap[1];
	/**
	 * Records the last bitmap delivered, so tests can poll for it.
	 */
	private final ImageLoadCallback callback = new ImageLoadCallback() {
		public void onImageLoaded(ImageView v, Bitmap bitmap) {
			loaded[0] = bitmap;
		}
	};

	@Test
	public void apkFactsAndItsCachedIcon() throws Exception {
		String apk = sampleApk("@drawable/icon").getPath();
		PackageInfo info = provider.getPackageInfo(apk);
		ApplicationInfo app = provider.applySourceDir(info, apk);
		assertEquals("com.example.sample", provider.getPackageName(app));
		assertEquals("1.2", provider.getVersionName(info));
		assertEquals("Sample", provider.getAppLabel(app));
		// The packaged icon_field image is expected to show BLUE at the sampled point.
		assertEquals(BLUE, pixel(provider.loadIcon(app)));

		// The first async call returns GREEN at once while it loads. The callback then delivers
		// BLUE, and a second call returns BLUE directly from the cache.
		assertEquals(GREEN, pixel(provider.loadIconAsync(apk, view, callback)));
		await(() -> loaded[0] != null);
		assertEquals(BLUE, loaded[0].getPixel(24, 24));
		assertEquals(BLUE, pixel(provider.loadIconAsync(apk, view, callback)));
	}

	@Test
	public void brokenApkAndLowMemory() throws Exception {
		// For pom.xml, which is not an APK, the icon comes out RED.
		assertEquals(RED, pixel(provider.loadIcon(provider.applySourceDir(provider.getPackageInfo("pom.xml"), "pom.xml"))));
		provider.clearCache();
		assertEquals(GREEN, pixel(provider.loadIconAsync(sampleApk("@drawable/icon").getPath(), view, callback)));
		// After clearCache, half a second and a drained looper pass, and the assert requires that
		// no bitmap has reached the callback.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(loaded[0]);
	}

	/**
	 * These are ARGB ints, in the form getPixel returns.
	 */
	static final int GREEN = 0xff3ddc84, BLUE = 0xff1976d2, RED = 0xffd32f2f;
}

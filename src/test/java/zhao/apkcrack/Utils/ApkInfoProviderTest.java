package zhao.apkcrack.Utils;

import static org.junit.Assert.assertEquals;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkInfoProviderTest {

	/** Packages an APK with aapt whose icon is the field icon of this app. */
	public static File sampleApk() throws Exception {
		File dir = Files.createTempDirectory("apk").toFile();
		new File(dir, "res/drawable").mkdirs();
		Files.copy(new File("src/main/res/drawable/icon_field.png").toPath(), new File(dir, "res/drawable/icon.png").toPath());
		Files.write(new File(dir, "AndroidManifest.xml").toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
				+ " package=\"com.example.sample\" android:versionName=\"1.2\"><application android:label=\"Sample\""
				+ " android:icon=\"@drawable/icon\"/></manifest>").getBytes());
		File apk = new File(dir, "sample.apk");
		Process p = new ProcessBuilder("aapt", "package", "-M", dir + "/AndroidManifest.xml", "-S", dir + "/res", "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
		assertEquals(0, p.waitFor());
		return apk;
	}

	@Test
	public void apkFacts() throws Exception {
		File apk = sampleApk();
		ApkInfoProvider provider = new ApkInfoProvider(RuntimeEnvironment.getApplication());
		PackageInfo info = provider.getPackageInfo(apk.getPath());
		ApplicationInfo app = provider.applySourceDir(info, apk.getPath());
		System.out.println(provider.getPackageName(app) + " " + provider.getVersionName(info) + " " + provider.getAppLabel(app));
		Drawable icon = provider.loadIcon(app);
		System.out.println(icon);
		Bitmap b = ((BitmapDrawable) icon).getBitmap();
		System.out.println(b.getWidth() + " " + Integer.toHexString(b.getPixel(24, 24)));
		final Bitmap[] got = new Bitmap[1];
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		Drawable first = provider.loadIconAsync(apk.getPath(), view, new ImageLoadCallback() {
			public void onImageLoaded(ImageView v, Bitmap bitmap) { got[0] = bitmap; }
		});
		System.out.println("first " + first);
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("got " + got[0] + " " + Integer.toHexString(got[0].getPixel(24, 24)));
	}
}

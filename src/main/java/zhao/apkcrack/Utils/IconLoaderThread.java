/*
 * Runs on a background thread: parses the APK at path and loads its icon, with loadIcon supplying
 * a fallback when parsing fails. It stores the icon in the owner's iconCache under that path as a
 * SoftReference, then posts the Drawable as the obj of a what=0 message to handler.
 */
package zhao.apkcrack.Utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

class IconLoaderThread extends Thread {
	private final String path;

	private final Handler handler;

	final ApkInfoProvider owner;

	IconLoaderThread(ApkInfoProvider provider, String path, Handler handler) {
		super();
		this.owner = provider;
		this.path = path;
		this.handler = handler;
	}

	@Override
	public void run() {

		PackageInfo packageInfo = owner.getPackageInfo(path);
		ApplicationInfo applicationinfo = owner.applySourceDir(packageInfo,
				path);
		Drawable loadedIcon = owner.loadIcon(applicationinfo);// don't worry.
																// handle null
																// exception in
																// loadIcon

		owner.iconCache.put(path, new SoftReference(loadedIcon));

		Message message = this.handler.obtainMessage(0, loadedIcon);
		this.handler.sendMessage(message);
	}

}

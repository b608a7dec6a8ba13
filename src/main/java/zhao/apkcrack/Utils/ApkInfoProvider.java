/*
 * Reads APK metadata through PackageManager and supplies icons. loadIconAsync returns a live
 * cached icon, or the icon_apk placeholder while an IconLoaderThread parses the archive, caches
 * the icon under the APK path and posts it to an IconHandler for the callback. After clearCache,
 * lowMemory stays set and no further loader threads start.
 */
package zhao.apkcrack.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import zhao.apkcrack.R;

public class ApkInfoProvider {
    /**
     * Maps an APK path to a SoftReference of its Drawable. It is package-private so
     * IconLoaderThread can write it, and the garbage collector may clear entries under memory
     * pressure.
     */
    HashMap iconCache;
    private Context context;
    private boolean lowMemory = false;

    public ApkInfoProvider(Context ctx) {
        this.context = ctx;
        this.iconCache = new HashMap();
    }

    public String getPackageName(ApplicationInfo app) {
        return app.packageName;
    }

    public String getAppLabel(ApplicationInfo app) {
        return app.loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Points sourceDir and publicSourceDir at the archive so its label and icon resolve from that
     * file. A null packageInfo, as for an unparsable APK, yields null.
     */
    public ApplicationInfo applySourceDir(PackageInfo packageInfo,
                                          String source_dir) {
        ApplicationInfo app = null;
        if (packageInfo != null) {
            packageInfo.applicationInfo.sourceDir = source_dir;
            packageInfo.applicationInfo.publicSourceDir = source_dir;
            app = packageInfo.applicationInfo;
        }
        return app;
    }

    public void clearCache() {
        System.out.println("ApkUtils onLowMemory...");
        this.iconCache.clear();
        this.lowMemory = true;
    }

    /**
     * IconHandler is built with no Looper argument, so this must run on a thread that has one,
     * such as the UI thread. The real icon reaches the callback later.
     */
    @SuppressLint({"HandlerLeak"})
    public Drawable loadIconAsync(final String apkPath,
                                  final ImageView imageView, final ImageLoadCallback callback) {
        Drawable loadedIcon = null;
        // The cache key is the APK path, matching what IconLoaderThread stores.
        SoftReference softReference = (SoftReference) this.iconCache
                .get(apkPath);

        if (softReference != null) {
            // Icon is in the cache, return immediately
            loadedIcon = (Drawable) softReference.get();
            if (loadedIcon != null) {
                return loadedIcon;
            }
        }

        // Icon is not in the cache, fire a thread to load it.
        final Handler handler = new IconHandler(this, callback, imageView);
        if (this.lowMemory == false) {
            new IconLoaderThread(this, apkPath, handler).start();
        }
        // Icon is not in the cache
        return this.context.getResources().getDrawable(
                R.drawable.icon_apk);
    }

    public PackageInfo getPackageInfo(String apk_path)
    {
        PackageInfo packageInfo = context.getPackageManager()
                .getPackageArchiveInfo(apk_path,
                        PackageManager.GET_ACTIVITIES);
        return packageInfo;
    }

    // do not cache
    public Drawable loadIcon(ApplicationInfo app) {
        Drawable dr;
        try {
            dr = app.loadIcon(this.context.getPackageManager());

        } catch (Exception e) {
            // Any exception, including the NullPointerException from a null app, falls back to
            // icon_breakapk.
            dr = this.context.getResources().getDrawable(
                    R.drawable.icon_breakapk);
        }
        return dr;
    }

    // do not cache
    public String getVersionName(PackageInfo packageInfo) {
        return packageInfo.versionName;
    }
}

/*
 * Callback taking the Thread an uncaught error came from plus a ZipArchive.
 */
package zhao.apkcrack.Utils;

public interface ErrorListener {

	void onUncaughtError(Thread thread, ZipArchive archive);
}

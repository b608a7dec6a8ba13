package zhao.apkcrack.Utils;

/**
 * Progress reports as current out of maximum, optionally with a message.
 */
public interface ProgressListener {
	void onProgressMessage(int now, int max, String message);

	void onProgress(int i, int itemLength);
}

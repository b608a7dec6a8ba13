package zhao.apkcrack.Utils;

/**
 * Progress reports as a count out of a total, optionally with a message.
 */
public interface ProgressListener {
	void onProgressMessage(int total, int count, String message);

	void onProgress(int total, int count);
}

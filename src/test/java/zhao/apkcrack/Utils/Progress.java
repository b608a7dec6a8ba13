package zhao.apkcrack.Utils;

import java.util.ArrayList;
import java.util.List;

/** Records the progress messages that a call reports. */
public class Progress implements ProgressListener {
	/**
	 * Messages in the order they were reported. Counts from onProgress are not kept.
	 */
	public final List<String> messages = new ArrayList<>();

	public void onProgressMessage(int total, int count, String message) {
		messages.add(message);
	}

	public void onProgress(int total, int count) {
	}
}

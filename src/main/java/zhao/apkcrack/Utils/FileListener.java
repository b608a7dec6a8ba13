/*
 * Single-method callback interface that delivers a File to its implementer.
 */
package zhao.apkcrack.Utils;

import java.io.File;

public interface FileListener {
	public void onFileReady(File f);
}

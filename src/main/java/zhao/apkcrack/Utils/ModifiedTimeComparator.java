/*
 * Orders FileItems by the last-modified time of their paths, read during each compare; a missing
 * file reports 0 and so sorts first.
 */
package zhao.apkcrack.Utils;

import java.io.File;
import java.util.Comparator;

public class ModifiedTimeComparator implements Comparator {

	/**
	 * Older first; equal times compare as equal.
	 */
	public int compareByModified(FileItem fileItem1, FileItem fileItem2) {
		File file1 = new File(fileItem1.getPath());
		File file2 = new File(fileItem2.getPath());

		return Long.compare(file1.lastModified(), file2.lastModified());
	}

	public int compare(Object lhs, Object rhs) {
		return compareByModified((FileItem) lhs, (FileItem) rhs);
	}
}

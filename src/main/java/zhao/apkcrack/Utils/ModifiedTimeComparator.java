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

		if (file1.lastModified() < file2.lastModified()) {
			return -1;
		} else if (file1.lastModified() > file2.lastModified()) {
			return 1;
		} else {
			return 0;
		}
	}

	public int compare(Object lhs, Object rhs) {
		return compareByModified((FileItem) lhs, (FileItem) rhs);
	}
}

/*
 * Default FileItem order: folders before non-folders, then by last path segment ignoring case;
 * subclasses override compareFiles and use this as their tie-break.
 */
package zhao.apkcrack.Utils;

import java.io.File;
import java.util.Comparator;

public class FileItemComparator implements Comparator{

	public int compareFiles(FileItem f1, FileItem f2) {
		int result = 0;

		File file1 = new File(f1.getPath());
		File file2 = new File(f2.getPath());

		if (f1.isFolder() || f2.isFolder()) {
			if (f1.isFolder() == f2.isFolder()) {
				result = file1.getName().compareToIgnoreCase(file2.getName());
			} else {
				// For example folder "b" against file "a" gives -1, so the folder comes first
				// although "a" sorts first by name.
				if (f1.isFolder()) {
					result = -1;
				} else {
					result = 1;
				}
			}
		} else {
			result = file1.getName().compareToIgnoreCase(file2.getName());
		}

		return result;
	}

	/**
	 * Raw Comparator, so a non-FileItem argument throws ClassCastException.
	 */
	public int compare(Object lhs, Object rhs) {
		return compareFiles((FileItem) lhs, (FileItem) rhs);
	}
}

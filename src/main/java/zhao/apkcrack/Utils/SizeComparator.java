/*
 * Orders non-folder items by size, largest first, and uses the base folder-first, name order for
 * folders and for equal sizes.
 */
package zhao.apkcrack.Utils;

public class SizeComparator extends FileItemComparator {
	/**
	 * Always false, so 10 bytes against 5 gives -1 and the larger item comes first.
	 */
	private final boolean reversed = false;

	public SizeComparator() {
	}

	@Override
	public int compareFiles(FileItem f1, FileItem f2) {
		int result;
		if (f1.isFolder() || f2.isFolder()) {
			result = super.compareFiles(f1, f2);
		} else {
			if (f1.getSize() > f2.getSize()) {
				result = reversed ? 1 : -1;
			} else if (f1.getSize() < f2.getSize()) {
				result = reversed ? -1 : 1;
			} else {
				result = super.compareFiles(f1, f2);
			}
		}
		return result;
	}
}

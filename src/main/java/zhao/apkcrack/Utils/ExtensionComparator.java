/*
 * Orders FileItems by extension, ignoring case, and falls back to the parent's folder-first, name
 * order when either item is a folder or the extensions match.
 */
package zhao.apkcrack.Utils;

public class ExtensionComparator extends FileItemComparator {

	@Override
	public int compareFiles(FileItem f1, FileItem f2) {
		int result;
		if (!f1.isFolder() && !f2.isFolder()) {
			String f1extension = FileUtil.getFileExtension(f1);
			String f2extension = FileUtil.getFileExtension(f2);
			// For example a.TXT and b.txt tie here, so they go by name.
			if (f1extension.equalsIgnoreCase(f2extension)) {
				result = super.compareFiles(f1, f2);
			} else {
				result = f1extension.compareToIgnoreCase(f2extension);
			}
		} else {
			result = super.compareFiles(f1, f2);
		}
		return result;
	}
}

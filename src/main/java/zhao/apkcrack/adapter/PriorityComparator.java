package zhao.apkcrack.adapter;

import android.annotation.SuppressLint;

import java.util.Comparator;

class PriorityComparator implements Comparator
{
	final FileListAdapter adapter;
	
	PriorityComparator(FileListAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	// Entries accepted by the adapter come first and are sorted case-insensitively
	@SuppressLint("DefaultLocale")
    public int compareStrings(String path1, String path2)
	{
		// Directories sort before non-directories, and two entries of the same kind compare by
		// lowercased name.
		return adapter.isDirectory(path1) && !adapter.isDirectory(path2) ? -1: !adapter.isDirectory(path1) && adapter.isDirectory(path2) ? 1: path1.toLowerCase().compareTo(path2.toLowerCase());
	}

	@Override
	public int compare(Object o1, Object o2)
	{
		// Both arguments are cast to String, so any other element type throws ClassCastException.
		return compareStrings((String) o1, (String) o2);
	}
}

package zhao.apkcrack.adapter;

import android.annotation.SuppressLint;

import java.util.Comparator;

class PriorityComparator implements Comparator
{
	final FileListAdapter filter;
	
	PriorityComparator(FileListAdapter pFilter)
	{
		this.filter = pFilter;
	}
	
	// Entries accepted by the adapter come first and are sorted case-insensitively
	@SuppressLint("DefaultLocale")
    public int compareStrings(String pString1, String pString2)
	{
		// Directories sort before non-directories, and two entries of the same kind compare by
		// lowercased name.
		return filter.isDirectory(pString1) && !filter.isDirectory(pString2) ? -1: !filter.isDirectory(pString1) && filter.isDirectory(pString2) ? 1: pString1.toLowerCase().compareTo(pString2.toLowerCase());
	}

	@Override
	public int compare(Object o1, Object o2)
	{
		// Both arguments are cast to String, so any other element type throws ClassCastException.
		return compareStrings((String) o1, (String) o2);
	}
}

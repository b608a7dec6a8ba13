/*
 * Stand-in for the entry class of the obfuscated zip library b.a.a.* that ZipArchive uses; it
 * can't be had, so this keeps the members ZipArchive calls over zip4j's file headers.
 */
package b.a.a;

import java.util.zip.ZipEntry;

public class h extends ZipEntry {
	boolean encrypted;

	public h(String name) {
		super(name);
	}

	/** Whether the entry's data is encrypted. */
	public boolean a() {
		return encrypted;
	}
}

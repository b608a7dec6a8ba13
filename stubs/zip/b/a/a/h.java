/*
 * Stand-in for the entry class of the obfuscated zip library b.a.a.* that ZipArchive uses; it
 * can't be had, so this keeps the members ZipArchive calls over zip4j's file headers.
 */
package b.a.a;

import java.util.zip.ZipEntry;

import net.lingala.zip4j.model.FileHeader;

public class h extends ZipEntry {
	/** The header of an entry read from an archive; null for a new entry. */
	FileHeader header;

	public h(String name) {
		super(name);
	}

	/** Whether the entry's data is encrypted. */
	public boolean a() {
		return header != null && header.isEncrypted();
	}
}

/*
 * Stand-in for the archive reader of the obfuscated zip library b.a.a.* that ZipArchive uses; it
 * hands the work to zip4j's ZipFile, with the file-name charset and password it is given.
 */
package b.a.a;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.enums.CompressionMethod;

public class i {
	private final ZipFile zip;

	public i(String path, String charset) {
		zip = new ZipFile(new File(path));
		zip.setCharset(Charset.forName(charset));
	}

	/** The entries of the archive. */
	public Enumeration c() throws IOException {
		List entries = new ArrayList();
		for (FileHeader header : zip.getFileHeaders())
			entries.add(entry(header));
		return Collections.enumeration(entries);
	}

	/** The entry's data, decrypted with the password that was set. */
	public InputStream a(h entry) throws IOException {
		return zip.getInputStream(entry.header);
	}

	/** The entry of that name, or null. */
	public h a(String name) throws IOException {
		FileHeader header = zip.getFileHeader(name);
		return header == null ? null : entry(header);
	}

	public void b(byte[] password) {
		zip.setPassword(new String(password).toCharArray());
	}

	private static h entry(FileHeader header) {
		h entry = new h(header.getFileName());
		entry.setSize(header.getUncompressedSize());
		entry.setCompressedSize(header.getCompressedSize());
		entry.setTime(header.getLastModifiedTimeEpoch());
		entry.setMethod(header.getCompressionMethod() == CompressionMethod.STORE ? h.STORED : h.DEFLATED);
		entry.header = header;
		return entry;
	}
}

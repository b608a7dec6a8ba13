/*
 * Stand-in for the archive writer of the obfuscated zip library b.a.a.* that ZipArchive uses; it
 * hands the work to zip4j's ZipOutputStream. zip4j wants a stored entry's size before its data,
 * so each entry's bytes are kept until c() closes it.
 */
package b.a.a;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

public class p extends OutputStream {
	private final OutputStream target;
	private ZipOutputStream out;
	private String charset = "UTF-8";
	private String comment;
	private char[] password;
	private CompressionLevel level = CompressionLevel.NORMAL;
	private int method = h.DEFLATED;
	private h entry;
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();

	public p(OutputStream target) {
		this.target = target;
	}

	/** The charset of the entry names. */
	public void a(String charset) {
		this.charset = charset;
	}

	/** The archive comment. */
	public void b(String comment) {
		this.comment = comment;
	}

	/** Encrypts the entries that follow with this password. */
	public void a(byte[] password) {
		this.password = new String(password).toCharArray();
	}

	/** The compression level, 0 to 9. */
	public void a(int level) {
		for (CompressionLevel l : CompressionLevel.values())
			if (l.getLevel() == level)
				this.level = l;
	}

	/** The compression method, 0 stored or 8 deflated, of the entries that set none. */
	public void b(int method) {
		this.method = method;
	}

	/** Starts an entry under its name and time. */
	public void a(h entry) throws IOException {
		if (this.entry != null)
			c();
		this.entry = entry;
	}

	@Override
	public void write(int b) {
		data.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) {
		data.write(b, off, len);
	}

	/** Closes the entry, writing its data. */
	public void c() throws IOException {
		if (entry == null)
			return;
		ZipParameters parameters = new ZipParameters();
		parameters.setFileNameInZip(entry.getName());
		parameters.setLastModifiedFileTime(entry.getTime());
		int entryMethod = entry.getMethod() == -1 ? method : entry.getMethod();
		parameters.setCompressionMethod(entryMethod == h.STORED ? CompressionMethod.STORE : CompressionMethod.DEFLATE);
		parameters.setCompressionLevel(level);
		parameters.setEntrySize(data.size());
		parameters.setEncryptFiles(password != null);
		parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
		stream().putNextEntry(parameters);
		data.writeTo(out);
		out.closeEntry();
		data.reset();
		entry = null;
	}

	@Override
	public void close() throws IOException {
		c();
		stream().setComment(comment);
		out.close();
	}

	private ZipOutputStream stream() throws IOException {
		if (out == null)
			out = new ZipOutputStream(target, password, Charset.forName(charset));
		return out;
	}
}

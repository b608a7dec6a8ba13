package zhao.apkcrack.Utils.xml;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the little-endian values of an Android binary XML file from a stream.
 */
public class BinaryXmlReader {
	private final DataInputStream in;

	public BinaryXmlReader(InputStream is) {
		in = new DataInputStream(is);
	}

	public int readInt() throws IOException {
		// DataInputStream reads big-endian, so the bytes are swapped: 01 00 00 00 reads as 1.
		return Integer.reverseBytes(in.readInt());
	}

	public byte readByte() throws IOException {
		return in.readByte();
	}

	public void readFully(byte[] b) throws IOException {
		in.readFully(b);
	}

	/**
	 * Goes back to the mark that the caller set on the stream.
	 */
	public void reset() throws IOException {
		// Throws if the wrapped stream does not support mark.
		in.reset();
	}
}

/*
 * Appends an exception's localized message under a timestamped banner to a log file in the
 * external storage root; a failed write is only printed to stderr.
 */
package zhao.apkcrack.Utils;

import android.os.Environment;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

public class ErrorLogger {
	/**
	 * Resolved once at class load, so later storage changes are not picked up.
	 */
	private static String storageDir = Environment.getExternalStorageDirectory().getPath();

	public static void writeLog(Exception ex) {
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());

		// The append flag keeps earlier entries; try-with-resources closes the file even if write
		// throws. Only the message is written, with no stack trace, and a null message appears as
		// "null".
		try (FileWriter out = new FileWriter(storageDir + '/' + "EightZip.log", true)) {
			out.write("\n\n\n\n----------------------------------------------------------------\n             "
					+ c.getTime().toString()
					+ "                   \n---------------------------------------------------------\n\n"
					+ ex.getLocalizedMessage());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

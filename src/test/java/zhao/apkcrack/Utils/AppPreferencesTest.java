/*
 * Checks the settings' defaults and that setters persist, then that the error logger adds to one
 * log file in external storage rather than replacing it.
 */
package zhao.apkcrack.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings' defaults and setters, and the error log. */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

	@Test
	public void defaultsAndSetters() {
		Context ctx = RuntimeEnvironment.getApplication();
		assertEquals("/sdcard", AppPreferences.getDefaultPath(ctx));
		assertEquals("baidu", AppPreferences.getTranslator(ctx));
		assertEquals(30, AppPreferences.getPageEntries(ctx));
		// The second argument comes back as the host when none has been stored.
		assertEquals("https://host", AppPreferences.getTranslatorHost(ctx, "https://host"));
		AppPreferences.setDefaultPath(ctx, "/data");
		AppPreferences.setTranslator(ctx, "bing");
		assertEquals("/data", AppPreferences.getDefaultPath(ctx));
		assertEquals("bing", AppPreferences.getTranslator(ctx));
	}

	@Test
	public void errorLogIsAppended() throws Exception {
		ErrorLogger.writeLog(new Exception("first failure"));
		ErrorLogger.writeLog(new Exception("second failure"));
		String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "EightZip.log").toPath()));
		// If the first message were missing, its index would be -1 and the check above would still
		// pass, so this check is needed as well; together they show both messages are present and
		// in write order.
		assertTrue(log.indexOf("first failure") < log.indexOf("second failure"));
		assertTrue(log.indexOf("first failure") > 0);
	}
}

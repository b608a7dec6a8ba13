/*
 * A Robolectric test starts GenericMain and, after printing the chooser rows, walks by clicks from
 * the root into a new folder under /tmp and picks a text file there. It checks the chooser's title
 * and that ls was installed in the files directory. It also checks that the pick starts a view
 * intent carrying the file's URI and the text/plain type. The static helpers find and click rows
 * by name.
 */
package zhao.apkcrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import zhao.apkcrack.Utils.FileItem;

/** The start, as the README runs it: prints what the chooser shows at "/". */
@RunWith(RobolectricTestRunner.class)
public class GenericMainTest {

	public static ListView list(AlertDialog dialog) {
		// The dialog's content view must be the chooser list; the cast fails for anything else.
		return (ListView) shadowOf(dialog).getView();
	}

	/** The position of the row whose path ends in name, or -1. */
	public static int row(ListView list, String name) {
		// The slash prefix lets a bare path match too: name tmp matches the paths "tmp" and "/tmp"
		// but not "/xtmp".
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (("/" + ((FileItem) list.getAdapter().getItem(i)).getPath()).endsWith("/" + name))
				return i;
		return -1;
	}

	public static void click(ListView list, String name) {
		int row = row(list, name);
		if (row < 0)
			throw new AssertionError(name + " not listed");
		// There is no row view; the row is passed as both position and id, matching getItemId,
		// which returns the position.
		list.performItemClick(null, row, row);
	}

	@Test
	public void startShowsRootAndOpensThePickedFile() throws Exception {
		// Created under /tmp so the walk from the root can reach it through the folder named tmp.
		File dir = Files.createTempDirectory(new File("/tmp").toPath(), "pick").toFile();
		File file = new File(dir, "notes.txt");
		Files.write(file.toPath(), "hello".getBytes());

		GenericMain main = Robolectric.buildActivity(GenericMain.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = list(dialog);
		System.out.println(shadowOf(dialog).getTitle());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.title)).getText() + "    "
					+ ((TextView) row.findViewById(R.id.detail)).getText());
		}
		assertEquals("Please choose a path", shadowOf(dialog).getTitle().toString());
		assertTrue(new File(main.getFilesDir(), "ls").exists());

		click(list, "tmp");
		click(list, dir.getName());
		click(list, "notes.txt");
		// Runs pending main-looper work so the activity started by the pick is recorded before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(file), intent.getData());
		assertEquals("text/plain", intent.getType());
	}
}

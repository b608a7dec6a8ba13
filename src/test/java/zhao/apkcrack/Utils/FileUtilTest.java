/*
 * Exercises FileUtil against real files in a temp folder under /tmp. It covers listing, sorting
 * and parsing of folder contents; copy, move, rename and delete on both the plain-Java and root
 * routes; and the refusal of illegal targets. It also checks small helpers for sizes, paths and
 * file types, and the dex, oat and zipalign tools. FileItem objects built by item carry the route
 * choice in their name field, and Progress collects the messages the bulk calls report.
 */
package zhao.apkcrack.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zhao.apkcrack.CatchError.RootException;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private File dir;

	@Before
	public void makeDir() throws IOException {
		dir = Files.createTempDirectory(new File("/tmp").toPath(), "fu").toFile();
	}

	private File file(String name, int size, long time) throws IOException {
		File f = new File(dir, name);
		Files.write(f.toPath(), new byte[size]);
		f.setLastModified(time);
		return f;
	}

	// The route is picked by the name: one holding "sdcard" takes plain Java, any other root.
	static FileItem item(File f, String name) {
		// Only path, name and type are set; the type follows whether the path is a directory at
		// the moment the item is built.
		FileItem item = new FileItem();
		item.setPath(f.getPath());
		item.setName(name);
		item.setType(f.isDirectory() ? "folder" : "file");
		return item;
	}

	private List<String> names(List items) {
		List<String> names = new ArrayList<>();
		for (Object o : items)
			if (!((FileItem) o).getPath().equals(".."))
				names.add(new File(((FileItem) o).getPath()).getName());
		return names;
	}

	/**
	 * The sort method is read from the default shared preferences at each listing, so writing it
	 * just before the call switches the order.
	 */
	private List<String> sorted(String method) throws Exception {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("pref_key_sort_method", method).commit();
		return names(FileUtil.getFileList(dir.getPath(), ctx, false, false));
	}

	@Test
	public void getFileListParsesSortsAndAddsTheParentRow() throws Exception {
		file("b.txt", 10, 3000_000);
		file("A.png", 100, 1000_000);
		file("c.apk", 1, 2000_000);
		file(".hidden", 5, 4000_000);
		new File(dir, "zdir").mkdir();
		new File(dir, "zdir").setLastModified(5000_000);
		Files.createSymbolicLink(new File(dir, "link").toPath(), new File("/tmp").toPath());

		List list = FileUtil.getFileList(dir.getPath(), ctx, true, false);
		FileItem parent = (FileItem) list.get(0), link = null, png = null;
		assertEquals("..", parent.getPath());
		for (Object o : list) {
			FileItem f = (FileItem) o;
			if (f.getPath().endsWith("/link")) link = f;
			if (f.getPath().endsWith("/A.png")) png = f;
		}
		assertTrue(link.isFolder() && link.isLink());
		assertEquals("/tmp", link.getDetail());
		assertEquals(dir.getPath() + "/A.png", png.getPath());
		assertEquals(100, png.getSize());
		assertEquals("rw-r--r--", png.getMode());
		assertEquals("root", png.getName());
		assertTrue(png.getTime().matches("\\d{4}-\\d\\d-\\d\\d") && png.getGroup().matches("\\d\\d:\\d\\d"));

		// Folders come first for Name, Size and Extension; .hidden sorts ahead of A.png because
		// '.' ranks below letters.
		assertEquals(Arrays.asList("link", "zdir", ".hidden", "A.png", "b.txt", "c.apk"), sorted("Name"));
		// Files by size, largest first: 100, 10, 5 and 1 bytes.
		assertEquals(Arrays.asList("link", "zdir", "A.png", "b.txt", ".hidden", "c.apk"), sorted("Size"));
		// Time is ascending and does not put folders first: 1000, 2000, 3000, 4000 and 5000
		// seconds. The link, whose time was never set, falls after these and is cut off by
		// subList.
		assertEquals(Arrays.asList("A.png", "c.apk", "b.txt", ".hidden", "zdir"), sorted("Time").subList(0, 5));
		// Extensions are taken after the last dot, so .hidden sorts as "hidden", between "apk" and
		// "png".
		assertEquals(Arrays.asList("link", "zdir", "c.apk", ".hidden", "A.png", "b.txt"), sorted("Extension"));
		// without an explicit false the raw listing comes back: no ".." row
		assertFalse(FileUtil.getFileList(dir.getPath(), ctx, false).toString().contains(".."));
		assertEquals(6, FileUtil.getFileList(dir.getPath(), ctx, false).size());
		try (RandomAccessFile big = new RandomAccessFile(new File(dir, "big"), "rw")) {
			// 2L << 30 is 2,147,483,648 bytes, exactly 2 × 1024³, hence "2.00G"; setLength gives
			// the file that length without writing data through the stream.
			big.setLength(2L << 30);
		}
		for (Object o : FileUtil.getFileList(dir.getPath(), ctx, false))
			if (((FileItem) o).getPath().endsWith("/big")) assertEquals("2.00G", ((FileItem) o).getFormattedSize());
		new File(dir, "big").delete();
		// a denial in the listing ends it
		file("Permission denied", 1, 1000);
		// The file named "Permission denied" puts that phrase into the listing, which getFileList
		// turns into a RootException.
		try {
			FileUtil.getFileList(dir.getPath(), ctx, true, false);
			fail();
		} catch (RootException e) {
			assertEquals("Root permission denied!", e.getMessage());
		}
	}

	@Test
	public void fileOperationsOnBothRoutes() throws Exception {
		// "sdcard_rw" contains "sdcard" and so takes plain Java, while "root" takes the root
		// route; the same string also names the working folder.
		for (String name : new String[] { "sdcard_rw", "root" }) {
			File work = new File(dir, name), target = new File(dir, name + "-target");
			FileUtil.createDir(work.getPath(), ctx);
			target.mkdir();
			File a = new File(work, "a.txt");
			Files.write(a.toPath(), "data".getBytes());
			File b = new File(work, "b.txt");
			FileUtil.renameFile(item(a, name), b.getPath(), ctx);
			assertTrue(b.exists() && !a.exists());

			Progress progress = new Progress();
			// Copying the folder itself places it under target, so the file ends up at
			// target/<name>/b.txt.
			FileUtil.copyList(Arrays.asList(item(work, name)), target.getPath(), ctx, progress);
			assertEquals("data", new String(Files.readAllBytes(new File(target, name + "/b.txt").toPath())));
			FileUtil.moveList(Arrays.asList(item(b, name)), target.getPath(), ctx, progress);
			assertTrue(new File(target, "b.txt").exists() && !b.exists());
			FileUtil.deleteList(Arrays.asList(item(target, name)), progress);
			assertFalse(target.exists());
			// progress is shared by the copy, move and delete calls, so this shows only that one
			// of them reported b's path.
			assertTrue(progress.messages.contains(b.getPath()));
		}
	}

	@Test
	public void illegalTargetsAreRefused() throws Exception {
		File f = file("f.txt", 1, 1000);
		for (String name : new String[] { "sdcard", "root" }) {
			try {
				// The target is the folder f already sits in, and both routes refuse it.
				FileUtil.copy(item(f, name), dir.getPath(), ctx, new Progress());
				fail();
			} catch (IOException e) {
				assertEquals("Illegal path", e.getMessage());
			}
		}
		try {
			FileUtil.createDir(dir.getPath(), ctx);
			fail();
		} catch (IOException e) {
			assertEquals("Illegal path", e.getMessage());
		}
		try {
			FileUtil.deleteFileO(new File(dir, "missing"), null);
			fail();
		} catch (IOException e) {
			assertEquals("Delete failed!", e.getMessage());
		}
		try {
			FileUtil.moveFileR(item(f, "root"), "/nonexistent/dir", ctx, null);
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().contains("No such file"));
		}
	}

	@Test
	public void fileFacts() throws Exception {
		assertEquals("gz", FileUtil.getFileExtension("a.tar.gz"));
		assertEquals("", FileUtil.getFileExtension("README"));
		assertEquals("0B", FileUtil.FormetFileSize(0));
		// 1536 = 1.5 × 1024, shown with two decimals and a K suffix; 0 gets no decimals.
		assertEquals("1.50K", FileUtil.FormetFileSize(1536));
		assertEquals("2.00M", FileUtil.FormetFileSize(2 * 1048576));
		assertEquals("/a/b/c", FileUtil.removeRepeatedChar("//a//b///c"));
		assertArrayEquals("abc".getBytes(), FileUtil.InputStream2ByteArray(new ByteArrayInputStream("abc".getBytes())));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtil.getMD5("abc".getBytes()));

		File manifest = new File(dir, "AndroidManifest.xml");
		// The manifest is copied out of the built resource package, so it is in compiled binary
		// form, unlike the source XML checked next.
		try (ZipFile apk = new ZipFile("target/resources.ap_")) {
			Files.copy(apk.getInputStream(apk.getEntry("AndroidManifest.xml")), manifest.toPath());
		}
		assertTrue(FileUtil.isAndroidBinaryXml(manifest.getPath()));
		assertFalse(FileUtil.isAndroidBinaryXml("src/main/AndroidManifest.xml"));
		assertTrue(FileUtil.isELFFile("target/native/libtools.so"));
		assertFalse(FileUtil.isELFFile(manifest.getPath()));
		assertTrue(FileUtil.canExecute(new File("stubs/ls")));
		assertFalse(FileUtil.canExecute(manifest));
		assertEquals(0, FileUtil.chmod(manifest, 0644));
	}

	private static byte[] dex(int size, int fill) {
		byte[] dex = new byte[size];
		Arrays.fill(dex, (byte) fill);
		// The eight magic bytes come first, then bytes 32 to 35 hold size low byte first, so 0x200
		// is written as 00 02 00 00.
		System.arraycopy("dex\n035\0".getBytes(), 0, dex, 0, 8);
		for (int i = 0; i < 4; i++)
			dex[32 + i] = (byte) (size >> (8 * i));
		return dex;
	}

	@Test
	public void nativeTools() throws Exception {
		byte[] dex1 = dex(0x90, 1), dex2 = dex(0x200, 2);
		File odex = new File(dir, "app.odex"), out = new File(dir, "classes.dex");
		byte[] header = new byte[40];
		System.arraycopy("dey\n036\0".getBytes(), 0, header, 0, 8);
		// Byte 8 holds 40, the header's own length and so where dex1 starts, and byte 12 holds
		// 0x90, dex1's length; deodex must cut out exactly those bytes.
		header[8] = 40;
		header[12] = (byte) 0x90;
		try (FileOutputStream o = new FileOutputStream(odex)) {
			o.write(header);
			o.write(dex1);
		}
		assertEquals("deodex success", FileUtil.deodex(odex.getPath(), out.getPath()));
		assertArrayEquals(dex1, Files.readAllBytes(out.toPath()));
		assertTrue(FileUtil.deodex(out.getPath(), odex.getPath()).startsWith("deodex failed"));

		File oat = new File(dir, "boot.oat");
		// dex1 starts at offset 100 and dex2 at 100 + 144 + 7 = 251, so the second image sits
		// after uneven padding and is still found.
		try (FileOutputStream o = new FileOutputStream(oat)) {
			o.write(new byte[100]);
			o.write(dex1);
			o.write(new byte[7]);
			o.write(dex2);
		}
		// The first image goes to the given output and the second to classes2.dex beside it.
		assertEquals("oat2dex success: 2 dex file(s)", FileUtil.oat2dex(oat.getPath(), out.getPath()));
		assertArrayEquals(dex1, Files.readAllBytes(out.toPath()));
		assertArrayEquals(dex2, Files.readAllBytes(new File(dir, "classes2.dex").toPath()));
		assertTrue(FileUtil.oat2dex(odex.getPath() + "x", out.getPath()).startsWith("oat2dex failed"));

		File zip = new File(dir, "in.zip"), aligned = new File(dir, "out.zip");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			for (int i = 1; i <= 3; i++) {
				byte[] data = ("entry" + i).getBytes();
				ZipEntry e = new ZipEntry("n" + "x".repeat(i) + ".txt");
				// Entries 1 and 3 are STORED, which ZipOutputStream accepts only with size and CRC
				// set before the entry. Entry 2 stays deflated, and the names grow by one
				// character each, shifting where the data starts.
				if (i != 2) {
					CRC32 crc = new CRC32();
					crc.update(data);
					e.setMethod(ZipEntry.STORED);
					e.setSize(data.length);
					e.setCrc(crc.getValue());
				}
				z.putNextEntry(e);
				z.write(data);
			}
		}
		assertEquals("zipalign success", FileUtil.zipalign(zip.getPath(), aligned.getPath(), 4));
		try (ZipFile z = new ZipFile(aligned); RandomAccessFile raw = new RandomAccessFile(aligned, "r")) {
			assertEquals(3, z.size());
			for (int i = 1; i <= 3; i++) {
				ZipEntry e = z.getEntry("n" + "x".repeat(i) + ".txt");
				assertEquals("entry" + i, new String(z.getInputStream(e).readAllBytes()));
				if (e.getMethod() == ZipEntry.STORED) {
					byte[] data = new byte[(int) raw.length()];
					raw.seek(0);
					raw.readFully(data);
					// ISO-8859-1 maps each byte to one char, so the string index equals the file
					// offset; the stored data must start on a 4-byte boundary.
					int at = new String(data, "ISO-8859-1").indexOf("entry" + i);
					assertEquals(0, at % 4);
				}
			}
		}
		// The odex file is not a zip, so alignment fails and says so in the returned text.
		assertTrue(FileUtil.zipalign(odex.getPath(), aligned.getPath(), 4).startsWith("zipalign failed"));
	}

	@Test
	public void openBySystemSendsTheMimeType() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		String[][] cases = { { "a.png", "image/png" }, { "A.java", "text/plain" }, { "a.unknownext", "*/*" } };
		for (String[] c : cases) {
			FileUtil.openbysystem(new File(dir, c[0]), activity);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(c[1], intent.getType());
		}
	}
}

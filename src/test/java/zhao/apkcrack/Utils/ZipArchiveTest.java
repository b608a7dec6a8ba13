/*
 * Tests ZipArchive on small archives built in a temp folder. It creates them with or without a
 * password and compression, lists entries by path, and extracts one, several or all of them. It
 * also edits paths in memory and writes the result to a new file. A shared Progress records
 * reported messages, and plainArchive gives most tests the same three-entry archive to start from.
 */
package zhao.apkcrack.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZipArchiveTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final Progress progress = new Progress();
	private File dir, src;

	private File write(File f, String text) throws IOException {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()));
	}

	/**
	 * Each entry becomes "name=content" in a sorted set, so archives compare by names and data
	 * whatever their entry order.
	 */
	private static TreeSet<String> names(File zip) throws IOException {
		TreeSet<String> names = new TreeSet<>();
		try (ZipFile z = new ZipFile(zip)) {
			for (ZipEntry e : Collections.list(z.entries()))
				names.add(e.getName() + "=" + new String(z.getInputStream(e).readAllBytes()));
		}
		return names;
	}

	@Before
	public void makeFiles() throws IOException {
		dir = Files.createTempDirectory("zip").toFile();
		src = new File(dir, "src");
		// a.txt is repetitive so that deflating shrinks it, which the password test relies on.
		write(new File(src, "a.txt"), "alpha alpha alpha alpha alpha");
		write(new File(src, "sub/b.txt"), "beta");
	}

	private ZipArchive plainArchive() throws IOException {
		File zip = new File(dir, "plain.zip");
		// Comment and password are empty and the two numbers are 9 and 0; 0 matches the zip method
		// code for STORED, and the entries come out stored with a 100.0% ratio.
		ZipArchive.compressPaths(ctx, Arrays.asList(FileUtilTest.item(src, "src"),
				FileUtilTest.item(write(new File(dir, "c.txt"), "gamma"), "c")), zip.getPath(), "", "", 9, 0, progress);
		return new ZipArchive(zip.getPath(), ctx, null);
	}

	@Test
	public void compressListOpenAndRead() throws Exception {
		ZipArchive archive = plainArchive();
		// Keys are full entry paths; the folders add no entries of their own here.
		assertEquals(new TreeSet<>(Arrays.asList("src/a.txt", "src/sub/b.txt", "c.txt")), archive.getEntries().keySet());
		b.a.a.h entry = (b.a.a.h) archive.getEntries().get("src/a.txt");
		assertEquals("STORED", ZipArchive.compressionMethodName(entry.getMethod()));
		assertEquals("100.0%", ZipArchive.compressionRatio(entry));
		assertEquals("alpha alpha alpha alpha alpha", new String(archive.openEntryStream(entry).readAllBytes()));
		assertTrue(progress.messages.contains(src.getPath()));
		// The items are reported in the order given, so c.txt, listed last, is the final message.
		assertEquals(new File(dir, "c.txt").getPath(), progress.messages.get(progress.messages.size() - 1));
	}

	@Test
	public void compressWithPasswordAndExtractAskingForIt() throws Exception {
		File zip = new File(dir, "out/secret.zip");
		// Method 8 is deflate: a compressed size below the uncompressed size plus 12 shows the
		// repetitive text shrank even with encryption.
		ZipArchive.compressPath(ctx, src, zip.getPath(), "a comment", "pw", 9, 8, progress);
		net.lingala.zip4j.ZipFile check = new net.lingala.zip4j.ZipFile(zip);
		assertEquals("a comment", check.getComment());
		FileHeader header = check.getFileHeader("src/a.txt");
		assertTrue(header.isEncrypted() && header.getCompressedSize() < header.getUncompressedSize() + 12);
		try {
			// Reading without a password has to fail, which shows the data really is encrypted.
			check.getInputStream(header).read();
			fail();
		} catch (ZipException expected) {
		}

		final int[] asked = new int[1];
		ZipArchive archive = new ZipArchive(zip.getPath(), ctx, new ErrorListener() {
			// The password is set from a new thread after this callback returns, and the count
			// records how many times extraction asked for it.
			public void onUncaughtError(Thread thread, final ZipArchive a) {
				asked[0]++;
				new Thread() {
					public void run() {
						a.setPassword("pw");
					}
				}.start();
			}
		});
		File out = new File(dir, "x");
		archive.extractAll(out.getPath(), progress, Thread.currentThread());
		assertEquals(2, asked[0]);
		assertEquals("beta", read(new File(out, "src/sub/b.txt")));
		// A folder prefix is extracted under its last part, so src/sub/b.txt lands at y/sub/b.txt.
		archive.extractTo("src/sub/", new File(dir, "y").getPath(), progress, Thread.currentThread());
		assertEquals("beta", read(new File(dir, "y/sub/b.txt")));
	}

	@Test
	public void extractOneAndSeveral() throws Exception {
		ZipArchive archive = plainArchive();
		archive.extractTo("c.txt", dir + "/one", progress, null);
		assertEquals("gamma", read(new File(dir, "one/c.txt")));
		// Each listed path is placed by its own last name: the folder as many/sub and the file as
		// many/a.txt.
		archive.extractEntries(Arrays.asList("src/sub/", "src/a.txt"), dir + "/many", progress, null);
		assertEquals("beta", read(new File(dir, "many/sub/b.txt")));
		assertEquals("alpha alpha alpha alpha alpha", read(new File(dir, "many/a.txt")));
	}

	@Test
	public void editEntriesAndWriteTheArchive() throws Exception {
		ZipArchive archive = plainArchive();
		archive.renamePath("src/", "lib/");
		archive.renamePath("c.txt", "tmp/c.txt");
		// tmp/c.txt keeps its file name and moves under lib/sub/.
		archive.moveEntries(Arrays.asList("tmp/c.txt"), "lib/sub/");
		// Names are relative to the given folder, so this removes lib/a.txt.
		archive.removeEntries(Arrays.asList("a.txt"), "lib/", progress);
		File edited = new File(dir, "edited.zip");
		archive.writeArchive(edited, progress);
		assertEquals(new TreeSet<>(Arrays.asList("lib/sub/b.txt=beta", "lib/sub/c.txt=gamma")), names(edited));
		// Extraction after writing follows the edited paths.
		archive.extractAll(dir + "/all", progress, null);
		assertEquals("gamma", read(new File(dir, "all/lib/sub/c.txt")));

		File added = new File(dir, "added.zip");
		archive.createArchive(added, write(new File(dir, "new/d.txt"), "delta").getParentFile(), "", progress);
		// The two edited entries plus new/d.txt, which is added with its folder name as prefix.
		assertEquals(3, names(added).size());
		assertTrue(names(added).contains("new/d.txt=delta"));

		File replaced = new File(dir, "replaced.zip");
		archive.replaceEntryFromFile(replaced, "lib/sub/b.txt", dir + "/new/d.txt", progress);
		assertTrue(names(replaced).contains("lib/sub/b.txt=delta"));
		archive.replaceEntryFromBytes(replaced, "lib/sub/c.txt", "bytes".getBytes(), progress);
		assertEquals(new TreeSet<>(Arrays.asList("lib/sub/c.txt=bytes")), names(replaced));
	}

	@Test
	public void writingKeepsEachEntrysMethod() throws Exception {
		File zip = new File(dir, "mixed.zip");
		byte[] data = "stored stored stored".getBytes();
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(data);
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			ZipEntry stored = new ZipEntry("stored.txt");
			// A STORED entry needs its size and CRC set before putNextEntry, or ZipOutputStream
			// rejects it.
			stored.setMethod(ZipEntry.STORED);
			stored.setSize(data.length);
			stored.setCrc(crc.getValue());
			z.putNextEntry(stored);
			z.write(data);
			z.putNextEntry(new ZipEntry("a.txt"));
			z.write(data);
		}
		ZipArchive archive = new ZipArchive(zip.getPath(), ctx, null);
		// Renaming only a.txt checks that an untouched entry stays stored and a renamed one stays
		// deflated.
		archive.renamePath("a.txt", "b.txt");
		File out = new File(dir, "kept.zip");
		archive.writeArchive(out, progress);
		try (ZipFile z = new ZipFile(out)) {
			assertEquals(ZipEntry.STORED, z.getEntry("stored.txt").getMethod());
			assertEquals(ZipEntry.DEFLATED, z.getEntry("b.txt").getMethod());
			assertEquals("stored stored stored", new String(z.getInputStream(z.getEntry("stored.txt")).readAllBytes()));
		}
	}

	@Test
	public void entriesOutsideTheTargetAreRefused() throws Exception {
		File zip = new File(dir, "evil.zip");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			// "../evil.txt" would resolve to dir/evil.txt, one level above dir/safe.
			z.putNextEntry(new ZipEntry("../evil.txt"));
			z.write(1);
		}
		try {
			new ZipArchive(zip.getPath(), ctx, null).extractAll(dir + "/safe", progress, null);
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().contains("outside of the target directory"));
		}
		// The refusal comes before anything is written outside the target.
		assertFalse(new File(dir, "evil.txt").exists());
	}
}

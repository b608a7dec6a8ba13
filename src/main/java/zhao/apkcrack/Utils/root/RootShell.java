/*
 * runCommand is the one path to a shell. It starts su or sh with -c, sends combined output to a
 * temp file, and reads that file back as lines once the process ends. The delete, move and copy
 * helpers build quoted commands and go through runChecked, which appends an echo of OK and fails
 * unless that line appears. remount reads /proc/mounts to find the filesystem holding a path, and
 * deleteFileOrDirectory can call it before removing.
 */
package zhao.apkcrack.Utils.root;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs shell commands, as root through su or as the app user through sh.
 */
public class RootShell {
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * Returns the output lines, error output included; the process is ended past timeoutMs.
	 */
	public static List runCommand(String command, int timeoutMs, boolean root) throws TimeoutException {
		File out = null;
		try {
			// Output goes to a file rather than a pipe, so a command with much output cannot block
			// on a full pipe before waitFor returns.
			out = File.createTempFile("shell", ".out");
			Process process = new ProcessBuilder(root ? "su" : "sh", "-c", command)
					.redirectErrorStream(true).redirectOutput(out).start();
			if (!process.waitFor(timeoutMs, TimeUnit.MILLISECONDS)) {
				// Past the timeout the process is killed and its output discarded; the caller gets
				// a TimeoutException only.
				process.destroyForcibly();
				throw new TimeoutException("Timed out: " + command);
			}
			return new ArrayList(Files.readAllLines(out.toPath()));
		} catch (IOException e) {
			// I/O failures, such as su failing to start, become unchecked and escape the method's
			// declared TimeoutException.
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			throw new TimeoutException("Interrupted: " + command);
		} finally {
			// The temp file is deleted on every path out, timeouts and failures included.
			if (out != null)
				out.delete();
		}
	}

	public static boolean isRootAvailable() {
		// This only looks for an executable su on PATH; it does not ask for the grant.
		for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
			if (new File(dir, "su").canExecute())
				return true;
		}
		return false;
	}

	public static boolean isAccessGiven() {
		try {
			// Runs id as root and looks for uid=0, so a refused grant and a timeout both give
			// false.
			return isRootAvailable() && runCommand("id", TIMEOUT, true).toString().contains("uid=0");
		} catch (TimeoutException e) {
			return false;
		}
	}

	/**
	 * Remounts the filesystem that holds path as "RW" or "RO" when /proc/mounts shows it the
	 * other way.
	 */
	public static void remount(String path, String mode) throws IOException, TimeoutException {
		String mountPoint = "", options = "";
		BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"));
		// Keeps the longest mount point that prefixes the path; for /system/app it picks /system/
		// over /. Trailing slashes on both sides keep /sys from matching /system, and on equal
		// length the later line wins.
		for (String line; (line = reader.readLine()) != null; ) {
			String[] fields = line.split(" ");
			String point = fields[1].endsWith("/") ? fields[1] : fields[1] + "/";
			if ((path + "/").startsWith(point) && point.length() >= mountPoint.length()) {
				mountPoint = point;
				options = fields[3];
			}
		}
		reader.close();
		String wanted = mode.toLowerCase();
		// fields[3] holds the options, which begin with rw or ro. The remount runs only when the
		// wanted mode is not the first option; for example, ro,relatime with RW remounts.
		if (!options.startsWith(wanted + ",") && !options.equals(wanted)) {
			runChecked("mount -o remount," + wanted + " " + quote(mountPoint));
		}
	}

	public static void deleteFileOrDirectory(String path, boolean remountAsRw) throws IOException, TimeoutException {
		if (remountAsRw)
			remount(new File(path).getParent(), "RW");
		runChecked("rm -r " + quote(path));
	}

	public static void moveFile(String from, String to) throws IOException {
		runChecked("mv " + quote(from) + " " + quote(to));
	}

	public static void copyFile(String from, String toFolder) throws IOException {
		runChecked("cp -r " + quote(from) + " " + quote(toFolder));
	}

	// Runs a root command and fails with its output unless it succeeds
	private static void runChecked(String command) throws IOException {
		List lines;
		try {
			// Because of &&, OK is printed only when the command exits with success.
			lines = runCommand(command + " && echo OK", TIMEOUT, true);
		} catch (TimeoutException e) {
			throw new IOException(e);
		}
		// An exact OK line is required; the failure message carries every output line.
		if (!lines.contains("OK"))
			throw new IOException(lines.toString());
	}

	private static String quote(String path) {
		// Single quotes stop the shell from expanding the path, and each embedded quote becomes
		// '\'', so it's becomes 'it'\''s'.
		return "'" + path.replace("'", "'\\''") + "'";
	}
}

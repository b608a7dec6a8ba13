/*
 * Checks that RootShell.runCommand returns standard output and error lines together, that root is
 * reported available and granted, and that a timeout ends a long command early.
 */
package zhao.apkcrack.Utils.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.concurrent.TimeoutException;

import org.junit.Test;

public class RootShellTest {

	@Test
	public void outputIncludesErrorsAndTimeoutsEndTheCommand() throws Exception {
		assertEquals(Arrays.asList("out", "err"), RootShell.runCommand("echo out; echo err >&2", 2000, false));
		assertTrue(RootShell.isRootAvailable() && RootShell.isAccessGiven());
		long start = System.currentTimeMillis();
		try {
			RootShell.runCommand("sleep 5", 300, true);
			fail();
		} catch (TimeoutException expected) {
			// sleep 5 would take 5000 ms, so finishing in under 4000 shows the wait stopped at the
			// timeout.
			assertTrue(System.currentTimeMillis() - start < 4000);
		}
	}
}

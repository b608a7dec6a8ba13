/*
 * Before each test, a local HTTP server from TranslateServer starts, and the preferences set two
 * entries per page and point the translator host at that server. start opens StringPool with five
 * originals, the given key and target de. The tests cover paging and its label, marking and the
 * marked-only switch, editing and the result of finish, read-only mode, a long-press translation
 * through each of the three services, an error dialog, and the id key, which offers no menu.
 */
package zhao.apkcrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import translate.TranslateServer;
import zhao.apkcrack.Utils.ApkInfoProviderTest;

/** The strings screen, as the README starts it: prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StringPoolTest {
	private HttpServer server;
	private StringPool pool;
	private LinearLayout rows;
	private TextView label;

	@Before
	public void startStandIn() throws Exception {
		// Port 0 takes any free port; the real port is read back for the host preference.
		server = TranslateServer.start(0);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("page_entries", 2)
				.putString("pref_key_translator_host", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
	}

	@After
	public void stopStandIn() {
		server.stop(0);
	}

	private void start(String key) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StringPool.class)
				.putExtra(StringPool.EXTRA_KEY, key).putExtra(StringPool.EXTRA_TARGET, "de")
				.putStringArrayListExtra(StringPool.EXTRA_ORIGINALS, new ArrayList<>(Arrays.asList("one", "two", "three", "four", "five")));
		pool = Robolectric.buildActivity(StringPool.class, intent).setup().get();
		rows = pool.findViewById(R.id.container);
		label = pool.findViewById(R.id.pageLabel);
	}

	private TextView original(int row) {
		return rows.getChildAt(row).findViewById(R.id.txtOriginal);
	}

	private EditText translated(int row) {
		return rows.getChildAt(row).findViewById(R.id.txtTranslated);
	}

	private void print() {
		System.out.println(pool.keyHolder.keyView.getText() + "  page " + label.getText());
		for (int i = 0; i < rows.getChildCount(); i++)
			System.out.println("  " + original(i).getText() + "  ->  " + translated(i).getText());
	}

	@Test
	public void pagesMarksAndEdits() {
		start("string");
		print();
		// Five originals at two per page make three pages of 2, 2 and 1 rows.
		assertEquals("1/3", label.getText().toString());
		assertEquals(2, rows.getChildCount());
		pool.findViewById(R.id.next).performClick();
		pool.findViewById(R.id.next).performClick();
		// A third next on the last page stays at 3/3.
		pool.findViewById(R.id.next).performClick();
		assertEquals("3/3", label.getText().toString());
		assertEquals(1, rows.getChildCount());
		assertEquals("five", original(0).getText().toString());
		pool.findViewById(R.id.previous).performClick();
		assertEquals("2/3", label.getText().toString());
		// Page 2 holds entries 2 and 3, so row 0 shows three.
		assertEquals("three", original(0).getText().toString());

		// A click on an original marks it, turning it blue; row 1 of page 2 is four, the only
		// mark.
		original(1).performClick();
		assertEquals(Color.BLUE, original(1).getCurrentTextColor());
		pool.findViewById(R.id.markedOnly).performClick();
		assertEquals(1, rows.getChildCount());
		assertEquals("four", original(0).getText().toString());
		original(0).performClick();
		// A second click unmarks it, giving the grey colour, while the filtered page still shows
		// the row.
		assertEquals(Color.rgb(208, 208, 208), original(0).getCurrentTextColor());
		pool.findViewById(R.id.markedOnly).performClick();
		// Turning the switch off brings back both rows of page 2.
		assertEquals(2, rows.getChildCount());

		// Row 0 is three again, at index 2, so the edit lands at position 2 of the result.
		translated(0).setText("drei");
		pool.finish();
		assertEquals(Arrays.asList("", "", "drei", "", ""),
				shadowOf(pool).getResultIntent().getStringArrayListExtra(StringPool.EXTRA_TRANSLATIONS));
		// new data shown from page 2: the rebuilt rows edit their own entries
		pool.adapter.setData(pool.originals, pool.translations, pool.originals);
		pool.adapter.notifyDataSetChanged();
		translated(0).setText("eins");
		// The edit lands at index 0, so after setData row 0 stands for one, and the earlier edit
		// to three is kept.
		assertEquals(Arrays.asList("eins", "", "drei", "", ""), pool.translations);
	}

	@Test
	public void readOnlyLocksTheRows() {
		// Set before start, so onCreate sees it and locks the adapter.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("read_only", true).commit();
		start("string");
		assertFalse(translated(0).isEnabled());
		// With no click listener, originals cannot be marked; with no long-click, no translate
		// menu opens.
		assertFalse(original(0).hasOnClickListeners());
		assertFalse(original(0).performLongClick());
	}

	private void translate(int row) throws InterruptedException {
		assertTrue(original(row).performLongClick());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Item 0 of the long-press menu starts the translation. The wait ends when a dialog is
		// showing, such as an error, or the row's text fills.
		ApkInfoProviderTest.await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
				|| translated(row).getText().length() > 0);
	}

	@Test
	public void longPressTranslatesWithEachService() throws Exception {
		start("string");
		String[] translators = { "baidu", "bing", "yandex" };
		// Rows 0 and 1 of page 1 serve the first two services. For the third, next moves to page
		// 2, where row 0 is three.
		for (int i = 0; i < 3; i++) {
			PreferenceManager.getDefaultSharedPreferences(pool).edit().putString("pref_key_translator", translators[i]).commit();
			if (i == 2) pool.findViewById(R.id.next).performClick();
			translate(i % 2);
		}
		print();
		// Each of the first three entries got one translation from a different service; four and
		// five stay empty.
		assertEquals(Arrays.asList("[de] one", "[de] two", "[de] three", "", ""), pool.translations);
	}

	@Test
	public void translationErrorsReachTheUser() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pref_key_translator", "yandex").putString("pref_key_yandex_key", "").commit();
		start("string");
		translate(0);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("API key is invalid"));
		// The failed translation leaves the entry unchanged.
		assertEquals("", pool.translations.get(0));
	}

	@Test
	public void theKeyIdGivesNoMenu() {
		// With the key id, a long press opens nothing, so no dialog exists at all.
		start("id");
		assertFalse(original(0).performLongClick());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}

/*
 * The rows are laid out by a PagedTranslateAdapter that receives the originals and translations
 * lists held here. Edits in the rows and results from TranslateTask therefore land in the same
 * translations list that finish hands back. Mark changes arrive from the adapter through
 * onBitSetReady, and the marked-only switch turns them into a position list for the adapter.
 * Read-only mode locks the adapter before the first notifyDataSetChanged.
 */
package zhao.apkcrack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import zhao.apkcrack.Utils.AppPreferences;
import zhao.apkcrack.Utils.BitSetListener;
import zhao.apkcrack.adapter.PagedTranslateAdapter;

/**
 * Translates the strings of one key page by page. It is started with EXTRA_KEY and
 * EXTRA_ORIGINALS, optionally EXTRA_TRANSLATIONS and the languages, and returns the edited
 * translations under EXTRA_TRANSLATIONS.
 */
public class StringPool extends Activity implements BitSetListener {
	public static final String EXTRA_KEY = "key", EXTRA_ORIGINALS = "originals",
			EXTRA_TRANSLATIONS = "translations", EXTRA_SOURCE = "source", EXTRA_TARGET = "target";

	public static class KeyHolder {
		public TextView keyView;
	}

	public static class TranslateInfo {
		public String sourceText, targetLang;
	}

	public final KeyHolder keyHolder = new KeyHolder();
	public final TranslateInfo translateInfo = new TranslateInfo();
	public PagedTranslateAdapter adapter;
	public List originals, translations;
	/**
	 * Replaced by the adapter's set on each mark change; it stays empty until the first mark.
	 */
	private BitSet marked = new BitSet();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.string_pool);
		Intent intent = getIntent();
		keyHolder.keyView = (TextView) findViewById(R.id.keyView);
		keyHolder.keyView.setText(intent.getStringExtra(EXTRA_KEY));
		// Without extras, the source is auto and the target is the device language, for example de
		// on a German device.
		translateInfo.sourceText = intent.hasExtra(EXTRA_SOURCE) ? intent.getStringExtra(EXTRA_SOURCE) : "auto";
		translateInfo.targetLang = intent.hasExtra(EXTRA_TARGET) ? intent.getStringExtra(EXTRA_TARGET)
				: Locale.getDefault().getLanguage();
		originals = intent.getStringArrayListExtra(EXTRA_ORIGINALS);
		translations = intent.getStringArrayListExtra(EXTRA_TRANSLATIONS);
		// Without given translations, one empty entry per original keeps the indexes of the two
		// lists aligned; five originals give five empty strings.
		if (translations == null)
			translations = new ArrayList(Collections.nCopies(originals.size(), ""));

		adapter = new PagedTranslateAdapter(this, this, (LinearLayout) findViewById(R.id.container));
		adapter.setData(originals, translations, originals);
		if (AppPreferences.isReadOnly(this))
			adapter.lock();
		adapter.notifyDataSetChanged();

		final TextView pageLabel = (TextView) findViewById(R.id.pageLabel);
		// The label starts at page 1, before any click.
		adapter.updatePageLabel(pageLabel, 1);
		findViewById(R.id.previous).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.previousPage(pageLabel);
			}
		});
		findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.nextPage(pageLabel);
			}
		});
		((CompoundButton) findViewById(R.id.markedOnly)).setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button, boolean checked) {
						// Set bits are collected in ascending order, so marks at 1 and 3 give [1,
						// 3]. Unchecking the switch passes null instead.
						List positions = new ArrayList();
						for (int i = marked.nextSetBit(0); i >= 0; i = marked.nextSetBit(i + 1))
							positions.add(i);
						adapter.setMarkedPositions(checked ? positions : null);
					}
				});
	}

	@Override
	public void onBitSetReady(BitSet bs) {
		marked = bs;
	}

	@Override
	public void finish() {
		// The result is set inside finish, so every way of finishing returns the current
		// translations. The cast holds because the list is either the ArrayList from the intent or
		// the one built above.
		setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_TRANSLATIONS, (ArrayList) translations));
		super.finish();
	}
}

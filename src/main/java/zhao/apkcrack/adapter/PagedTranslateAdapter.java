/*
 * Pages three parallel lists (originals, editable translations and hints) and draws the current
 * page straight into a LinearLayout. Every accessor, listener and watcher uses the absolute index
 * (page - 1) * pageSize + position. Both notify methods rebuild the container through
 * refreshViews, which calls getView for each visible row; viewCache keeps holders by on-page
 * position until a page or data change clears it. setData must run before paging or counting,
 * which read originals.
 */
package zhao.apkcrack.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhao.apkcrack.R;
import zhao.apkcrack.Utils.AppPreferences;
import zhao.apkcrack.Utils.BitSetListener;

public class PagedTranslateAdapter extends BaseListAdapter
{
	/**
	 * Absolute indices of the rows to show; null shows every row on the page.
	 */
	private List markedPositions;
	private Map viewCache;
	private int page, pageSize;
	private boolean locked;
	private LinearLayout container;
	List translations;
	private List originals, hints;

	@SuppressLint("UseSparseArrays")
	public PagedTranslateAdapter(BitSetListener listener, Context context, LinearLayout container)
	{
		super((AppPreferences.getPageStyle(context).equals("vertical") ? R.layout.string_item_vertical: R.layout.string_item_horizontal), listener, context);
		this.page = 1;
		this.viewCache = new HashMap();
		this.container = container;
		this.pageSize = AppPreferences.getPageEntries(context);
	}

	private int pageCount()
	{
		int size = this.originals.size();
		// Ceiling division: 45 entries at 20 per page give 45 % 20 = 5, so 2 + 1 = 3 pages.
		return size % this.pageSize != 0 ? size / this.pageSize + 1: size / this.pageSize;
	}

	@Override
    public void nextPage(TextView textView)
	{
		int pageCount = this.pageCount();
		// With no originals the count is 0, so the first page is already past it.
		if (this.page < pageCount)
		{
			// Cached holders keep the index tag set when they were inflated, so they must be
			// dropped or edits on the new page would write to the old rows' indices.
			this.viewCache.clear();
			++this.page;
			this.updatePageLabel(textView, this.page);
			this.notifyDataSetInvalidated();
		}
	}

	@Override
    public void updatePageLabel(TextView textView, int nextpage)
	{
		int pageCount = this.pageCount();
		textView.setText(new StringBuilder(String.valueOf(nextpage)).append("/").append(String.valueOf(pageCount)).toString());
	}

	public void setMarkedPositions(List markedPositions)
	{
		this.markedPositions = markedPositions;
		this.viewCache.clear();
		this.notifyDataSetChanged();
	}

	@SuppressWarnings("rawtypes")
	public void setData(List originals, List translations, List hints)
	{
		super.setLists(originals, translations, hints);
		this.items = originals;
		this.originals = originals;
		this.translations = translations;
		this.hints = hints;
		this.page = 1;
		this.viewCache.clear();
	}

	public String getTranslation(int position)
	{
		// Page 2 with 20 per page and position 3 reads index 23.
		int index = (this.page - 1) * this.pageSize + position;
		return (String) this.translations.get(index);
	}

	@Override
    public void previousPage(TextView textView)
	{
		if (this.page != 1)
		{
			this.viewCache.clear();
			--this.page;
			this.updatePageLabel(textView, this.page);
			this.notifyDataSetInvalidated();
		}
	}

	public void refreshViews()
	{
		this.container.removeAllViews();
		for (int n = 0, i = 0; i < this.getCount(); ++i)
		{
			int position = (this.page - 1) * this.pageSize + i;
			if (this.markedPositions != null && this.markedPositions.contains(position))
			{
				// With marks, only marked rows are added, packed at slots 0, 1, 2 in page order
				// via n; the list must hold Integer values for contains to match.
				this.container.addView(this.getView(i, null, null), n);
				++n;
			} else if (this.markedPositions == null) this.container.addView(this.getView(i, null, null), i);
		}
	}

	public void lock()
	{
		// Takes effect when rows are next built by getView: edits are disabled and the original's
		// click handlers removed.
		this.locked = true;
	}

	public void unlock()
	{
		this.locked = false;
	}

	@Override
	public int getCount()
	{
		int pageCount = this.pageCount();
		int count;
		if (this.page == pageCount)
		{
			int size = this.originals.size();
			// On the last page only the remainder shows: 45 entries at 20 per page give 45 - 2 *
			// 20 = 5 rows.
			count = size - (pageCount - 1) * this.pageSize;
		} else
		{
			count = this.items.size();
			// Other pages are full, capped at pageSize; with no entries pageCount is 0 and this
			// yields 0.
			if (count >= this.pageSize) count = this.pageSize;
		}
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		return this.getTranslation(position);
	}

	@Override
    public View getView(int position, View view, ViewGroup parent)
	{
		int index = (this.page - 1) * this.pageSize + position;
		int fontSize = AppPreferences.getFontSize(this.context);
		ViewHolder holder;
		// Rows are built in order from 0 to getCount() - 1 and cached under their position, so a
		// cache larger than position already holds this row.
		if (this.viewCache.size() > position)
		{
			holder = (ViewHolder) this.viewCache.get(position);
			view = holder.itemView;
			holder.original.setTextSize(fontSize);
			holder.translated.setTextSize(fontSize);
		} else
		{
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(this.layoutId, parent, false);
			holder = new ViewHolder(this);
			holder.itemView = view;
			TextView txtOriginal = (TextView) view.findViewById(R.id.txtOriginal);
			holder.original = txtOriginal;
			EditText txtTranslated = (EditText) view.findViewById(R.id.txtTranslated);
			holder.translated = txtTranslated;
			txtTranslated.setTag(index);
			txtOriginal.setTextSize(fontSize);
			txtTranslated.setTextSize(fontSize);
			this.viewCache.put(position, holder);
		}
		// Listeners are rebuilt on every call so they carry the current absolute index.
		TextToggleClickListener toggleClickListener = new TextToggleClickListener(this, index, holder.original);
		TextLongClickListener longClickListener = new TextLongClickListener(this, index);
		if (!this.locked)
		{
			holder.translated.setEnabled(true);
			holder.original.setOnClickListener(toggleClickListener);
			holder.original.setOnLongClickListener(longClickListener);
		} else
		{
			holder.translated.setEnabled(false);
			holder.original.setOnClickListener(null);
			holder.original.setOnLongClickListener(null);
		}
		// Blue shows a set bit; TextToggleClickListener swaps between the same two colours.
		if (this.bits.get(index)) holder.original.setTextColor(Color.BLUE);
		else holder.original.setTextColor(Color.rgb(208, 208, 208));
		holder.original.setText((CharSequence) this.originals.get(index));
		holder.translated.setText((CharSequence) this.translations.get(index));
		holder.translated.setHint((CharSequence) this.hints.get(index));
		// A reused row drops its earlier watcher, so each edit is written once.
		holder.translated.removeTextChangedListener(holder.watcher);
		holder.translated.addTextChangedListener(holder.watcher = new TranslationWatcher(this, holder.translated));
		return view;
	}

	@Override
	public void notifyDataSetChanged()
	{
		// Does not call the base method, so rows are rebuilt in the container rather than reported
		// to observers.
		this.refreshViews();
	}

	@Override
	public void notifyDataSetInvalidated()
	{
		this.refreshViews();
	}
}

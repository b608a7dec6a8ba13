/*
 * getView inflates a row once, keeps its views in a ViewHolder set as the row's tag, and fills the
 * title from the item's string form. Subclasses then read the holder field for the row just bound.
 * toggleMark flips one position and passes the whole set to the listener. The listener gets the
 * same BitSet object on each call until setLists replaces it. The page methods treat the list as a
 * single page.
 */
package zhao.apkcrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.BitSet;
import java.util.List;

import zhao.apkcrack.R;
import zhao.apkcrack.Utils.BitSetListener;

/**
 * A list adapter over the first of its lists, with rows from layoutId and a set of marked
 * positions that it hands to its listener.
 */
public class BaseListAdapter extends BaseAdapter
{
	protected Context context;
	protected int layoutId;
	protected List items;
	protected BitSet bits = new BitSet();
	protected boolean hasIcons;
	/**
	 * Holds the holder of the row getView handled last; FileListAdapter reads it right after
	 * calling super.getView.
	 */
	protected ViewHolder holder;
	private BitSetListener listener;

	public BaseListAdapter(int layoutId, BitSetListener listener, Context context)
	{
		this.layoutId = layoutId;
		this.listener = listener;
		this.context = context;
	}

	@SuppressWarnings("rawtypes")
	public void setLists(List... lists)
	{
		// Only the first list is kept, and new lists clear all marks.
		this.items = lists[0];
		this.bits = new BitSet();
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		if (view == null)
		{
			view = LayoutInflater.from(context).inflate(layoutId, parent, false);
			holder = new ViewHolder(this);
			holder.itemView = view;
			holder.titleView = (TextView) view.findViewById(R.id.title);
			holder.detailView = (TextView) view.findViewById(R.id.detail);
			holder.iconView = (ImageView) view.findViewById(R.id.icon);
			view.setTag(holder);
		} else holder = (ViewHolder) view.getTag();
		// Visibility is set on every bind, because a recycled row keeps whatever state it had.
		holder.iconView.setVisibility(hasIcons ? View.VISIBLE : View.GONE);
		holder.titleView.setText(String.valueOf(getItem(position)));
		return view;
	}

	public void toggleMark(int position)
	{
		bits.flip(position);
		if (listener != null) listener.onBitSetReady(bits);
	}

	// A list that isn't paged has one page.
	public void nextPage(TextView textView)
	{
		updatePageLabel(textView, 1);
	}

	public void previousPage(TextView textView)
	{
		updatePageLabel(textView, 1);
	}

	public void updatePageLabel(TextView textView, int page)
	{
		textView.setText(page + "/1");
	}
}

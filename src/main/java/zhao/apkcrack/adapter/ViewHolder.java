/*
 * One holder is made per inflated row and kept as its tag. BaseListAdapter sets itemView,
 * titleView, detailView and iconView; it does not set the other fields.
 */
package zhao.apkcrack.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one list row.
 */
class ViewHolder
{
	final BaseListAdapter adapter;
	View itemView;
	TextView original, titleView, detailView;
	EditText translated;
	ImageView iconView;
	TranslationWatcher watcher;

	ViewHolder(BaseListAdapter adapter)
	{
		this.adapter = adapter;
	}
}

/*
 * Opens a dialog of translate choices on a long press of an original and passes its absolute index
 * on to TranslateMenuListener; the adapter's context must be a StringPool.
 */
package zhao.apkcrack.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import zhao.apkcrack.R;
import zhao.apkcrack.StringPool;

class TextLongClickListener implements View.OnLongClickListener
{
	final PagedTranslateAdapter adapter;
	private final int position;

	TextLongClickListener(PagedTranslateAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
    public boolean onLongClick(View view)
	{
		String key = ((StringPool) adapter.context).keyHolder.keyView.getText().toString();
		if (key.equals("id"))
		{
			// Returning false leaves the long press unhandled when the key field reads id.
			return false;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
		DialogInterface.OnClickListener listener = new TranslateMenuListener(this, position);
		AlertDialog dialog = builder.setItems(R.array.translate, listener).create();
		dialog.show();
		return true;
	}
}

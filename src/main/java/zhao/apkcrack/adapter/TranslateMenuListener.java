/*
 * Starts a translation of one entry when a dialog item is picked, using the source and target
 * language stored on the StringPool context.
 */
package zhao.apkcrack.adapter;

import android.content.DialogInterface;

import zhao.apkcrack.ResUtils.TranslateHelper;
import zhao.apkcrack.StringPool;

class TranslateMenuListener implements DialogInterface.OnClickListener
{
	final TextLongClickListener parent;
	private final int position;

	TranslateMenuListener(TextLongClickListener parent, int position)
	{
		this.parent = parent;
		this.position = position;
	}

	@Override
    public void onClick(DialogInterface dialog, int which)
	{
		String sourceText = ((StringPool) this.parent.adapter.context).translateInfo.sourceText;
		String targetLanguage = ((StringPool) this.parent.adapter.context).translateInfo.targetLang;
		// which is not read, so every menu item starts the same task for this index.
		TranslateHelper.TranslateTask task = new TranslateHelper.TranslateTask(sourceText, targetLanguage, false, this.parent.adapter.context, null);
		task.translate(position);
	}
}

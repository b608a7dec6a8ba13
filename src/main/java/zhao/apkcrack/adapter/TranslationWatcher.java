/*
 * Copies each edit of a translation field back into the adapter's translations list at the index
 * tagged on the field.
 */
package zhao.apkcrack.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

class TranslationWatcher implements TextWatcher
{
	final PagedTranslateAdapter adapter;
	private final EditText editText;

	TranslationWatcher(PagedTranslateAdapter adapter, EditText editText)
	{
		this.adapter = adapter;
		this.editText = editText;
	}

	@Override
    public void afterTextChanged(Editable editable)
	{
		int index = (Integer) this.editText.getTag();
		// The size check skips writes for a tag past the end of the list instead of throwing.
		if (index < this.adapter.translations.size()) this.adapter.translations.set(index, editable.toString());
	}

	@Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		Log.d("TAG", "beforeTextChanged--------------->");
	}

	@Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}

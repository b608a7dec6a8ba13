/*
 * Flips the mark of one entry when its original is tapped, and recolours the text to match
 * getView's scheme.
 */
package zhao.apkcrack.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

class TextToggleClickListener implements View.OnClickListener
{
	final PagedTranslateAdapter adapter;
	private final int position;
	private final TextView textView;

	TextToggleClickListener(PagedTranslateAdapter adapter, int position, TextView textView)
	{
		this.adapter = adapter;
		this.position = position;
		this.textView = textView;
	}

	@Override
    public void onClick(View view)
	{
		// The colour is set before toggleMark, so the bit read here is still the old state.
		if (adapter.bits.get(this.position))
		{
			textView.setTextColor(Color.rgb(208, 208, 208));
		} else
		{
			textView.setTextColor(Color.BLUE);
		}
		adapter.toggleMark(this.position);
	}
}

package zhao.apkcrack.adapter;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.BitSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zhao.apkcrack.R;
import zhao.apkcrack.Utils.BitSetListener;

/** Methods, fields and permissions with their icons, and marks reaching the listener. */
@RunWith(RobolectricTestRunner.class)
public class IconListAdapterTest {

	@Test
	public void listsShowTitlesDetailsAndIcons() {
		final BitSet[] marked = new BitSet[1];
		String[][] cases = { { "DirectMethodList", "fff57c00" }, { "StaticFieldList", "ff1976d2" }, { "PermissionList", "ff7b1fa2" } };
		for (String[] c : cases) {
			IconListAdapter adapter = new IconListAdapter(new BitSetListener() {
				public void onBitSetReady(BitSet bs) {
					marked[0] = bs;
				}
			}, RuntimeEnvironment.getApplication(), c[0]);
			adapter.setLists(Arrays.asList("a", "b"), Arrays.asList("detail a", "detail b"));
			View row = adapter.getView(1, null, null);
			assertEquals("b", ((TextView) row.findViewById(R.id.title)).getText().toString());
			assertEquals("detail b", ((TextView) row.findViewById(R.id.detail)).getText().toString());
			ImageView icon = row.findViewById(R.id.icon);
			assertEquals(View.VISIBLE, icon.getVisibility());
			assertEquals(c[1], Integer.toHexString(((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(24, 24)));
			adapter.toggleMark(1);
			assertEquals("{1}", marked[0].toString());
			adapter.toggleMark(1);
			assertEquals("{}", marked[0].toString());
		}
	}
}

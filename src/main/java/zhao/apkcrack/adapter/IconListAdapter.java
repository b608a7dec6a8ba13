/*
 * Shows title and detail strings with an icon picked by list type. Icons are decoded once in the
 * constructor; setLists keeps the second list as details, matched to the base items by position,
 * and getView fills the holder of the row the base builds.
 */
package zhao.apkcrack.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import zhao.apkcrack.R;
import zhao.apkcrack.Utils.BitSetListener;

public class IconListAdapter extends BaseListAdapter
{
	private String listType;
	@SuppressWarnings("rawtypes")
	private List details;
	private Bitmap  fieldIcon, methodIcon, permissionIcon;

	public IconListAdapter (BitSetListener listener, Context context, String listType)
	{
		super(R.layout.file_item, listener, context);
		hasIcons = true;
		this.listType = listType;
		fieldIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_field);
		methodIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_method);
		permissionIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_permission);
	}

	@SuppressWarnings("rawtypes")
	@Override
    public void setLists(List... lists)
	{
		super.setLists(lists);
		// Needs at least two lists, and details must hold Strings at the same positions as the
		// items.
		this.details = lists[1];
		notifyDataSetInvalidated();
	}

	@Override
    public View getView(int position, View view, ViewGroup parent)
	{
		View row = super.getView(position, view, parent);
		Object titleText = getItem(position);
		Object detailText = details.get(position);
		holder.titleView.setText((String) titleText);
		holder.detailView.setText((String) detailText);
		// Suffix match covers any type ending in MethodList or FieldList; permissions need the
		// exact name, and other types set no icon here.
		if (listType.endsWith("MethodList")) holder.iconView.setImageBitmap(methodIcon);
		else if (listType.endsWith("FieldList")) holder.iconView.setImageBitmap(fieldIcon);
		else if (listType.equals("PermissionList")) holder.iconView.setImageBitmap(permissionIcon);
		return row;
	}
}

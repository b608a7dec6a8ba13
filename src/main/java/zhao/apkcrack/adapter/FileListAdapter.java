/*
 * The base getView binds each row first. This getView then replaces the title with the file name,
 * builds the detail line from the FileItem fields the show preferences allow, and starts an icon
 * load: an APK's icon through ApkInfoProvider, or a 64 by 64 thumbnail through the shared
 * ImageLoader. Loads finish through a callback that compares the view's tag with the path, so late
 * results skip rows now showing another file.
 */
package zhao.apkcrack.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

import zhao.apkcrack.R;
import zhao.apkcrack.Utils.ApkInfoProvider;
import zhao.apkcrack.Utils.AppPreferences;
import zhao.apkcrack.Utils.BitSetListener;
import zhao.apkcrack.Utils.FileItem;
import zhao.apkcrack.Utils.FileUtil;
import zhao.apkcrack.Utils.ImageLoadCallback;
import zhao.apkcrack.Utils.ImageLoader;

/**
 * The rows of a folder listing: name, the details the show-preferences enable, and APK icons or
 * image thumbnails.
 */
public class FileListAdapter extends BaseListAdapter implements ImageLoadCallback
{
	/**
	 * Padding with spaces makes matches whole words, so " jp " is not found even though jpg is
	 * listed.
	 */
	private static final String IMAGES = " png jpg jpeg gif bmp webp ";
	private final ApkInfoProvider apkInfo;

	public FileListAdapter(BitSetListener listener, Context context)
	{
		super(R.layout.file_item, listener, context);
		// Read once here, so a change to the thumbnail preference shows only in a new adapter.
		hasIcons = AppPreferences.isShowThumb(context);
		apkInfo = new ApkInfoProvider(context);
	}

	@SuppressWarnings("rawtypes")
	public void setData(List... lists)
	{
		setLists(lists);
	}

	public boolean isDirectory(String path)
	{
		return new File(path).isDirectory();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		View row = super.getView(position, view, parent);
		FileItem item = (FileItem) getItem(position);
		String path = item.getPath();
		// A recycled row takes a thumbnail or icon only while it still shows the file it was for.
		holder.iconView.setTag(path);
		ImageLoadCallback callback = (imageView, bitmap) -> {
			if (path.equals(imageView.getTag())) onImageLoaded(imageView, bitmap);
		};
		// The parent entry keeps the label ".."; every other path shows only its last segment.
		holder.titleView.setText(path.equals("..") ? ".." : new File(path).getName());
		StringBuilder detail = new StringBuilder();
		// The listing keeps the date in time and the time of day in group.
		if (AppPreferences.isShowPermission(context)) detail.append(item.getMode()).append(' ');
		if (AppPreferences.isShowSize(context) && item.isFile()) detail.append(item.getFormattedSize()).append(' ');
		if (AppPreferences.isShowTime(context) && item.getTime() != null) detail.append(item.getTime()).append(' ').append(item.getGroup()).append(' ');
		if (AppPreferences.isShowLink(context) && item.isLink()) detail.append("-> ").append(item.getDetail());
		holder.detailView.setText(detail.toString().trim());
		// Cleared so a recycled row does not show the previous file's image while the new load
		// runs.
		holder.iconView.setImageDrawable(null);
		// For example, PNG becomes " png ", which matches IMAGES whatever the case.
		String extension = " " + FileUtil.getFileExtension(item).toLowerCase() + " ";
		if (hasIcons && extension.equals(" apk "))
			holder.iconView.setImageDrawable(apkInfo.loadIconAsync(path, holder.iconView, callback));
		else if (hasIcons && item.isFile() && IMAGES.contains(extension))
			holder.iconView.setImageBitmap(ImageLoader.getInstance().displayImage(path, holder.iconView, new Point(64, 64), callback));
		return row;
	}

	@Override
	public void onImageLoaded(ImageView imageView, Bitmap bitmap)
	{
		// A null bitmap leaves whatever image the row already has.
		if (bitmap != null) imageView.setImageBitmap(bitmap);
	}
}

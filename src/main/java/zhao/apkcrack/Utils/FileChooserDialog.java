/*
 * Shows a list-based AlertDialog for browsing the file system from "/" and hands the chosen File
 * to a FileListener. show2 builds the list and its adapter, then navigateTo refills the adapter
 * for each directory entered. selectionMode decides how a choice is made: modes 5, 23 and 301
 * return the current directory through the dialog button, every other mode returns a tapped file,
 * and mode 6 also returns a long-pressed folder. After any choice, reset clears the dialog,
 * activity and current directory.
 */
package zhao.apkcrack.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.List;

import zhao.apkcrack.GenericMain;
import zhao.apkcrack.R;
import zhao.apkcrack.adapter.FileListAdapter;

public class FileChooserDialog implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private AlertDialog dialog;
	private Activity activity;
	private int selectionMode;
	private FileListener listener;
	private File currentDir;
	private FileListAdapter adapter;

	public FileChooserDialog(Activity parent, int selectionMode, FileListener listener) {
		this.activity = parent;
		this.selectionMode = selectionMode;
		this.listener = listener;
	}

	private void navigateTo(String path) {
		currentDir = new File(path);
		if (!currentDir.canRead()) {
			currentDir = currentDir.getParentFile();
		} else {
			try {
				// setData is given a one-element array holding the directory's listing, and the
				// notify call redraws the list; any listing error is shown as a message and the
				// previous entries stay.
				adapter.setData(new List[] { FileUtil.getFileList(path, activity, false, false) });
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				GenericMain.showMessage(activity, e.toString()).show();
			}
		}
	}

	private void reset() {
		dialog = null;
		activity = null;
		currentDir = null;
		System.gc();
	}

	public void show2() {
		ListView listview = new ListView(activity);
		// The adapter must exist before navigateTo, which writes the first listing into it.
		adapter = new FileListAdapter(null, activity);
		listview.setOnItemClickListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.please_choose_path)
				.setView(listview);
		navigateTo("/");
		listview.setAdapter(adapter);
		switch (selectionMode) {
		// these modes pick the current directory through the negative button
		case 5:
		case 23:
		case 301:
			builder.setNegativeButton(R.string.choose_path, this);
			break;
		case 7:
			builder.setTitle(R.string.chose_dex);
			break;
		default:
			break;
		}
		dialog = builder.create();
		dialog.show();
		listview.setOnItemLongClickListener(this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (selectionMode) {
		case 5:
		case 23:
		case 301:
			this.dialog.dismiss();
			listener.onFileReady(currentDir);
			break;
		default:
			break;
		}
		reset();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		FileItem item = (FileItem) adapter.getItem(position);
		File file = new File(item.getPath());
		// The ".." entry is recognised by its path and resolved against currentDir rather than
		// against the item.
		if (item.getPath().equals("..")) {
			navigateTo(currentDir.getParent());
		} else {
			if (item.isFolder()) {
				navigateTo(item.getPath());
			} else {
				// Directory-picking modes ignore file taps, and with no listener a tap does
				// nothing and the dialog stays open.
				if (selectionMode != 23 && selectionMode != 301
						&& selectionMode != 5 && (listener != null)) {
					dialog.dismiss();
					listener.onFileReady(file);
					reset();
				}
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		FileItem item = (FileItem) adapter.getItem(position);
		// Only mode 6 acts on a long-pressed folder; returning false reports the long press as not
		// consumed.
		if (item.isFolder()) {
			switch (selectionMode) {
			case 6:
				dialog.dismiss();
				listener.onFileReady(new File(item.getPath()));
				reset();
				return true;
			default:
				break;
			}
		}
		return false;
	}
}

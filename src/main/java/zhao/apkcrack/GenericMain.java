/*
 * Failures in either step are shown in a one-button dialog instead of being thrown. Because the
 * helper's exception is caught first, the chooser still opens when installing ls fails.
 */
package zhao.apkcrack;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import java.io.File;

import zhao.apkcrack.Utils.FileChooserDialog;
import zhao.apkcrack.Utils.FileListener;
import zhao.apkcrack.Utils.FileUtil;

/**
 * The start: installs the ls helper, shows the file chooser and opens the picked file with the
 * system viewer.
 */
public class GenericMain extends Activity implements FileListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			FileUtil.initLsBinary(this);
		} catch (Exception e) {
			showMessage(this, e.toString()).show();
		}
		new FileChooserDialog(this, 0, this).show2();
	}

	@Override
	public void onFileReady(File f) {
		try {
			FileUtil.openbysystem(f, this);
		} catch (Exception e) {
			showMessage(this, e.toString()).show();
		}
	}

	/**
	 * Returns the builder without showing it, so callers decide when to show it. The OK button has
	 * no listener and only closes the dialog.
	 */
	public static AlertDialog.Builder showMessage(Activity activity, String message) {
		return new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null);
	}
}

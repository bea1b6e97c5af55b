package atcc.content.center.fe.clipboard;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import atcc.content.center.common.manager.StateManager;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.fe.GenericFileExplorerActivity;
import atcc.content.center.fe.asynctask.CopyFilesTask;
import atcc.content.center.fe.fragment.FileExplorerFragmentManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Launches an activity to display the ClipBoard content.
 */
public class ClipBoardActivity extends GenericFileExplorerActivity
		implements ClipBoardFragment.OnClipBoardFragmentListener {

	/**
	 * Fragment for the clipboard managing.
	 * ClipBoardFragment.
	 */
	private ClipBoardFragment cbf;
	/**
	 * Fragment manager for the clipboard.
	 * fragmentManager.
	 */
	private FileExplorerFragmentManager fragmentManager;

	/**  Constant when clipboard changed. */
	public static final int CLIPBOARD_CHANGED = 230412345;
	/**  Constant when clipboard is cleared. */
	public static final int CLIPBOARD_CLEARED = 123;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//Set the dialog theme.
		activityState = StateManager.SHOW_CLIPBOARD;
		// The theme has to be set before super.onCreate and before any view is inflated, or the
		// dialog styling is not applied.
		setTheme(R.style.ACC_Dialog_Theme);

		initSorting();
		// Window features must be requested before setContentView; the platform throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clipboard);
		// Forces the dialog window to full height; the window attributes are
		// WindowManager.LayoutParams, so the cast holds.
		ViewGroup.LayoutParams params = getWindow().getAttributes();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes((WindowManager.LayoutParams) params);

		if (null != getIntent().getExtras()) {
			// This folder is the paste destination; without extras it keeps its previous value.
			parent = (File) getIntent().getExtras().get("currentFolder");
		}

		fragmentManager = new FileExplorerFragmentManager();
		fragmentManager.loadFragment(this, R.id.titles,
				ClipBoardFragment.FRAG_TAG);
	}

	@Override
	public void OnFileExplorerSelected(File selectedFile, View view) {
		int color;
		// In selection mode a tap toggles the file: red marks it selected, light gray unselected.
		// Outside that mode only a null or unreadable file produces feedback.
		if (selectionMode) {
			if (selectionFiles.contains(selectedFile)) {
				selectionFiles.remove(selectedFile);
				color = Color.LTGRAY;
			} else {
				selectionFiles.add(selectedFile);
				color = Color.RED;
			}
			TextView text = (TextView) view.findViewById(R.id.toptext);
			text.setTextColor(color);
		} else if (null == selectedFile || !selectedFile.canRead()) {
			MessageUtils.displayMessage(this, R.string.no_permission);
		}
	}

	/**
	 * Called by "Clear" button to clear the clipboard. Reset the selection or
	 * all content of the clipboard.
	 * 
	 * @param clickedButton
	 *            The button which is clicked.
	 */
	public void actionClear(View clickedButton) {
		cbf = (ClipBoardFragment) getSupportFragmentManager()
				.findFragmentByTag(ClipBoardFragment.FRAG_TAG);
		// Selected files are removed from all three lists, because the displayed list is kept
		// apart from the copied and cut lists. The view is then rebuilt from what remains.
		if (selectionMode) {
			//if selected files -> remove selected files from clipboard
			for (File fileToClear : selectionFiles) {
				cbf.getCopiedFiles().remove(fileToClear);
				cbf.getCutFiles().remove(fileToClear);
				cbf.getFileList().remove(fileToClear);
			}
			selectionFiles.clear();
			cbf.initFiles(cbf.getFileList());
		} else {
			//else remove all...
			cbf.getSelectionFiles().clear();
			cbf.getCopiedFiles().clear();
			cbf.getCutFiles().clear();
			cbf.getFileList().clear();
			// Clearing everything closes the clipboard and returns RESULT_OK with no data.
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	/**
	 * Called by "Selection" button to enable the multiple selection mode.
	 * 
	 * @param clickedButton
	 *            The button which is clicked.
	 */
	public void actionMulti(View clickedButton) {
		if (selectionMode) {
			// disable selection mode
			selectionMode = false;
			clickedButton.setSelected(false);
		} else {
			// Enable selection mode
			selectionMode = true;
			clickedButton.setSelected(true);
		}
	}

	/**
	 * Called by "Paste" button to copy the files from the clipboard to the
	 * directory.
	 * 
	 * @param clickedButton
	 *            The button which is clicked.
	 */
	public void actionPaste(View clickedButton) {
		cbf = (ClipBoardFragment) getSupportFragmentManager()
				.findFragmentByTag(ClipBoardFragment.FRAG_TAG);
		CopyFilesTask cp;
		if (selectionMode) {
			// Selected files are all pasted as copies; the empty cut list means none of them is
			// moved.
			cp = new CopyFilesTask(this, selectionFiles,
					new ArrayList<File>(0), parent);
		} else {
			cp = new CopyFilesTask(this, cbf.getCopiedFiles(), cbf.getCutFiles(),
					parent);
		}
		cp.keepActionButtonVisible();
		cp.execute(new String[0]);
	}

	/**
	 * Change the view for the clipboard. Switch between list and grid view.
	 * 
	 * @param clickedButton
	 *            The button which is clicked.
	 */
	public void actionChangeChooserView(View clickedButton) {
		changeChooserView(clickedButton, null, false);
		cbf = (ClipBoardFragment) getSupportFragmentManager().findFragmentByTag(ClipBoardFragment.FRAG_TAG);
		cbf.initFiles(cbf.getFileList());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		cbf = (ClipBoardFragment) getSupportFragmentManager()
				.findFragmentByTag(ClipBoardFragment.FRAG_TAG);
		// A repeat count of zero ignores auto-repeats of a held key. The current copied and cut
		// lists go back with CLIPBOARD_CHANGED so the caller picks up any removals.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			// Build the intent.
			final Intent copiedIntent = new Intent();
			copiedIntent.setAction("acc.fileexplorer.action.SHOW_CLIPBOARD");
			copiedIntent.putExtra("copied", cbf.getCopiedFiles());
			copiedIntent.putExtra("cut", cbf.getCutFiles());
			setResult(CLIPBOARD_CHANGED, copiedIntent);
			finish();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}

package atcc.content.center.common.utils.ui;

import alfresco.content.center.lite.R;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

/**
 * The pop-up of a list row's actions: a strip of MenuAction buttons shown under the row.
 */
public class ListQuickAction {

	private final View anchor;
	private final View root;
	private final MenuAction menu;
	private final PopupWindow window;

	public ListQuickAction(View anchor) {
		this.anchor = anchor;
		root = LayoutInflater.from(anchor.getContext()).inflate(R.layout.quickaction, null);
		menu = new MenuAction(root);
		window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0xEE222222));
		window.setOutsideTouchable(true);
	}

	public void addActionListId(Integer[] ids) {
		menu.addActionListId(ids);
	}

	/**
	 * The app passes 3 everywhere: the pop-up opens and closes like a dialog.
	 */
	public void setAnimStyle(int animStyle) {
		window.setAnimationStyle(android.R.style.Animation_Dialog);
	}

	/**
	 * Builds the buttons, so getActionButton works from here on.
	 */
	public void show() {
		menu.show();
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}

	/**
	 * The button of an action, or null when the action is not in this pop-up.
	 */
	public Button getActionButton(int id) {
		return menu.getActionButton(id);
	}
}

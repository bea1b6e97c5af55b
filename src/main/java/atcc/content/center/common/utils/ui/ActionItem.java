package atcc.content.center.common.utils.ui;

import android.view.View;

/**
 * One action of a MenuAction bar: its id, label and icon as ActionItemRegistry gives them.
 */
public class ActionItem {

	private final Integer id;
	private final int titleId;
	private final int iconId;
	private View.OnClickListener listener;

	public ActionItem(Integer id) {
		Integer[] properties = ActionItemRegistry.getProperties(id);
		this.id = properties[0];
		this.titleId = properties[1];
		this.iconId = properties[2];
	}

	public Integer getId() {
		return id;
	}

	public int getTitleId() {
		return titleId;
	}

	public int getIconId() {
		return iconId;
	}

	public View.OnClickListener getListener() {
		return listener;
	}
}

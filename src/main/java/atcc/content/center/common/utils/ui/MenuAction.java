/*
 * Builds a bar of icon-and-text buttons inside the anchor's actionsbar view from a list of action
 * items. Items are collected first; show() then inflates one button per item, adds it to the bar
 * in list order and indexes the button by action id. getActionButton, enable and disable work only
 * through that index, so before show() they return null or do nothing.
 */
package atcc.content.center.common.utils.ui;

import alfresco.content.center.lite.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Action bar, shows action list as buttons with icon and text.
 * 
 */
public class MenuAction {

	public static final int NO_ITEMS = -1;

	private final Context context;

	private ArrayList<ActionItem> actionList;

	/**
	 * Maps action id to its button; filled only by getActionItemView and never cleared, so a
	 * repeated id keeps just the last button.
	 */
	private HashMap<Integer, View> indexActionList;

	private final LayoutInflater inflater;

	private ViewGroup mTrack;

	/**
	 * Constructor.
	 * 
	 * @param anchor
	 *            View containing the actions bar
	 */
	public MenuAction(View anchor) {
		this.context = anchor.getContext();
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mTrack = (ViewGroup) anchor
				.findViewById(R.id.actionsbar);
		actionList = new ArrayList<ActionItem>(10);
		indexActionList = new HashMap<Integer, View>(10);
	}

	/**
	 * Add action item
	 * 
	 * @param position
	 * @param action
	 *            {@link ActionItem}
	 */
	public void addActionItem(Integer position, ActionItem action) {
		// Position must lie in 0..size, otherwise the list throws IndexOutOfBoundsException.
		actionList.add(position, action);
	}

	public void addActionItem(ActionItem action) {
		actionList.add(action);
	}

	public void addActionItemById(Integer id) {
		actionList.add(new ActionItem(id));
	}

	public void addActionListId(Integer[] id) {
		for (int i = 0; i < id.length; i++) {
			// Null ids are skipped, so {A, null, B} adds two items.
			if (id[i] != null) {
				addActionItem(new ActionItem(id[i]));
			}
		}
	}

	/**
	 * Get an action button
	 * 
	 * @param actionId
	 * @return Button
	 */
	public Button getActionButton(int actionId) {

		Button bt = null;
		// Gives null for an id that was never shown.
		if (indexActionList.containsKey(actionId)) {
			bt = (Button) indexActionList.get(actionId);
		}
		return bt;
	}

	public void show() {
		createActionList();

	}

	private void createActionList() {
		int i = 0;
		// Clearing first lets show() run again without doubling the buttons; i keeps each view at
		// its list index.
		mTrack.removeAllViews();
		for (ActionItem action : actionList) {

			View view = getActionItemView(action);
			view.setFocusable(true);
			view.setClickable(true);
			view.setVisibility(View.VISIBLE);
			mTrack.addView(view, i);
			i++;
		}
	}

	public void disable() {
		for (Map.Entry<Integer, View> pairs : indexActionList.entrySet()) {
			View v = pairs.getValue();
			v.setEnabled(false);
		}
	}

	public void enable() {
		for (Map.Entry<Integer, View> pairs : indexActionList.entrySet()) {
			View v = pairs.getValue();
			v.setEnabled(true);
		}
	}

	/**
	 * Get action item {@link View}
	 * 
	 * @param action
	 *            {@link ActionItem}
	 * @return action {@link View}
	 */
	private View getActionItemView(ActionItem action) {
		LinearLayout container = (LinearLayout) inflater.inflate(
				R.layout.menu_action_item, null);

		Button img = (Button) container
				.findViewById(R.id.actionbutton);
		Drawable icon = context.getResources().getDrawable(
				action.getIconId());
		img.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		img.setText(context.getText(action.getTitleId()).toString());

		if (action.getListener() != null)
			img.setOnClickListener(action.getListener());

		// Stores the inner Button, not the container, so the cast in getActionButton holds.
		indexActionList.put(action.getId(), img);

		return container;
	}

}

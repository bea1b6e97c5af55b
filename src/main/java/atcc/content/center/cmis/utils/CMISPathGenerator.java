package atcc.content.center.cmis.utils;

import alfresco.content.center.lite.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atcc.content.center.cmis.CmisExplorerActivity;
import atcc.content.center.cmis.CmisExplorerFragment;
import atcc.content.center.cmis.item.CmisItemLazy;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The path bar of the CMIS explorer: one crumb per folder of the browsing stack and one for the
 * current folder; a tap on a crumb goes back to that folder.
 */
public class CMISPathGenerator {

	private final CmisExplorerActivity activity;

	public CMISPathGenerator(CmisExplorerActivity activity) {
		this.activity = activity;
	}

	public void generatePath(ViewGroup tracks, final Stack<CmisItemLazy> stack, CmisItemLazy current) {
		if (tracks == null) {
			return;
		}
		tracks.removeAllViews();
		final List<CmisItemLazy> crumbs = new ArrayList<CmisItemLazy>(stack);
		if (current != null) {
			crumbs.add(current);
		}
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (int i = 0; i < crumbs.size(); i++) {
			View crumb = inflater.inflate(R.layout.path_item, tracks, false);
			// the root folder is kept in the stack as null
			((TextView) crumb.findViewById(R.id.title)).setText(crumbs.get(i) == null ? "/" : crumbs.get(i).getTitle() + "/");
			final int depth = i;
			crumb.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (depth == crumbs.size() - 1) {
						return;
					}
					while (stack.size() > depth) {
						stack.pop();
					}
					activity.setItem(crumbs.get(depth));
					activity.setItemParent(stack.isEmpty() ? null : stack.lastElement());
					CmisExplorerFragment fragment = (CmisExplorerFragment) activity.getSupportFragmentManager()
							.findFragmentByTag("CmisExplorerFragment");
					Bundle input = new Bundle();
					input.putBoolean("isBack", true);
					input.putSerializable("CmisItemLazy", crumbs.get(depth));
					fragment.getLoaderManager().restartLoader(0, input, fragment);
				}
			});
			tracks.addView(crumb);
		}
	}
}

/*
 * Lists the items the application holds as downloaded, one plain row per item's toString. The list
 * is built once in onCreate.
 */
package atcc.content.center.icommon.download;

import alfresco.content.center.lite.R;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import atcc.content.center.ACCApplication;
import atcc.content.center.common.repo.GenericItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The documents downloaded in this session (ACCApplication.getDownloadedFiles()).
 */
public class DownloadProgressActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.download_progress);
		List<String> titles = new ArrayList<String>();
		for (GenericItem item : ((ACCApplication) getApplication()).getDownloadedFiles()) {
			// Titles are copied into a new list, so later changes to the application's list do not
			// reach this adapter.
			titles.add(item.toString());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}
}

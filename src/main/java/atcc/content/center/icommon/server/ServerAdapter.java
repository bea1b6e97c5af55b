/*
 * Binds saved servers to list rows in one of two forms chosen at construction: full rows with type
 * icon, name and URL, or simple rows with the name alone.
 */
package atcc.content.center.icommon.server;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Shows saved servers: name, URL and type icon in the server list, the name alone in the
 * dashboard's spinner (simple rows).
 */
public class ServerAdapter extends ArrayAdapter<Server> {

	private final int layout;
	/**
	 * When true, rows fill only R.id.servertext; otherwise they need R.id.icon, R.id.toptext and
	 * R.id.bottomtext, so the layout passed in must match this flag.
	 */
	private final boolean simple;

	public ServerAdapter(Activity context, int layout, List<Server> servers) {
		this(context, layout, servers, false);
	}

	public ServerAdapter(Activity context, int layout, List<Server> servers, boolean simple) {
		super(context, layout, servers);
		this.layout = layout;
		this.simple = simple;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createRow(position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// A spinner's drop-down list uses the same layout and binding as its closed view.
		return createRow(position, convertView, parent);
	}

	private View createRow(int position, View v, ViewGroup parent) {
		// Reuses a recycled row when given one; only a null view is inflated, with attachToRoot
		// false so the adapter view adds it itself.
		if (v == null) {
			v = ((Activity) getContext()).getLayoutInflater().inflate(layout, parent, false);
		}
		Server server = getItem(position);
		if (simple) {
			((TextView) v.findViewById(R.id.servertext)).setText(server.getName());
		} else {
			((ImageView) v.findViewById(R.id.icon)).setImageResource(server.getIconResourceId());
			((TextView) v.findViewById(R.id.toptext)).setText(server.getName());
			((TextView) v.findViewById(R.id.bottomtext)).setText(server.getUrl());
		}
		return v;
	}
}

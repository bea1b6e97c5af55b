/*
 * Builds a clickable breadcrumb for a file path inside a ViewGroup, or shows a single line of text
 * there instead. generatePath splits the stored path on "/" and inflates one path_item row per
 * segment. Each row is tagged with the cumulative path up to that segment, and a click on it asks
 * the hosting GenericFileExplorerActivity to refresh on that directory. generatePath and the
 * one-argument generateResultQuery rely on the path passed to the two-argument constructor. Every
 * method catches its exceptions, shows the message through MessageUtils and then returns false.
 */
package atcc.content.center.common.utils.ui;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.fe.GenericFileExplorerActivity;

import java.io.File;

public class PathGenerator {
	
	private static final String TAG = "PathGenerator";
	
	/**
	 * Used both as the separator given to split and as the suffix added to each crumb. "/" has no
	 * special meaning as a regex.
	 */
	protected static String root = "/";
	protected LayoutInflater inflater;
	protected LinearLayout container;
	protected TextView text;
	protected String tmpPath;
	protected String path;
	protected Activity activity;
	
	public PathGenerator(Activity activity,String path) {
		this.activity=activity;
		this.path = path;
	}
	
	public PathGenerator(Activity activity) {
		this.activity=activity;
	}

	public boolean generateResultQuery(ViewGroup parent) {
		boolean result = false;
		try {
			
			//ajout du texte de la requete
			parent.removeAllViews();
			TextView txt = new TextView(activity);
			txt.setText(path);
			parent.addView(txt);
			
			result = true;	
			}
		catch (Exception e)
		{
			MessageUtils.displayMessage(activity, e.getMessage());
		}
		return result;
	}
	
	public boolean generateResultQuery(ViewGroup parent, String txtResult) {
		boolean result = false;
		try {
			
			//ajout du texte de la requete
			parent.removeAllViews();
			TextView txt = new TextView(activity);
			txt.setText(txtResult);
			parent.addView(txt);
			
			result = true;	
			}
		catch (Exception e)
		{
			MessageUtils.displayMessage(activity, e.getMessage());
		}
		return result;
	}
	
	public boolean generatePath(ViewGroup parent) {
		boolean result = false;
		boolean privateFolder = false;
		try {
			if (path.startsWith(activity.getFilesDir().getAbsolutePath()))
				privateFolder = true;
			// For example, "/mnt/sdcard" splits into "", "mnt" and "sdcard". The leading empty
			// segment becomes the root crumb.
			String[] titles = path.split(root);
			parent.removeAllViews();
			tmpPath = "";
			// Splitting "/" alone drops every trailing empty string and yields an empty array, so
			// one empty segment is put back to still show a root crumb.
			if (root.equals(path)){
				titles = new String[] {""};
			}
			for(String title : titles) 
			{
				// These fields are overwritten on every pass. The click listener reads the tag
				// from the clicked view, so each crumb keeps its own target.
				inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				container = (LinearLayout) inflater.inflate(R.layout.path_item, null);
				text = (TextView) container.findViewById(R.id.title);
				if (title!=null && title.length()>0)
				{
					text.setText(title+root);
					// tmpPath grows as "/", then "/mnt/", then "/mnt/sdcard/", and each crumb
					// keeps the value current at its turn.
					tmpPath+=title+root;
				}
				else
				{
					text.setText(root);
					tmpPath+=root;
				}
				
				text.setTag(tmpPath);
				
				container.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// A tag of "/mnt/sdcard/" is cut at its last "/" to give "/mnt/sdcard".
						// The root tag "/" is kept whole, because cutting it would leave an empty
						// path.
						String t = (String)((TextView)v.findViewById(R.id.title)).getTag();
						File tmpfile;
						if (root.equals(t))
							tmpfile = new File(root);
						else
							tmpfile = new File((String)t.subSequence(0,t.lastIndexOf(root)));
						((GenericFileExplorerActivity)activity).forceRefresh(tmpfile);
					}
				});

				container.setFocusable(true);
				container.setClickable(true);
				
				// Inside the app's files directory, such as "/data/data/pkg/files", crumbs whose
				// path is a prefix of it ("/", "/data/", up to "/data/data/pkg/") are hidden. The
				// breadcrumb therefore starts at "files/".
				if (privateFolder){
					if (!activity.getFilesDir().getAbsolutePath().startsWith(tmpPath))
						parent.addView(container);
				}else
					parent.addView(container);
			}
			result = true;
		}
		catch (Exception e)
		{
			MessageUtils.displayMessage(activity, e.getMessage());
		}
		return result;
	}
}

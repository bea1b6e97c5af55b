/*
 * Shows the about screen with the app name followed by the installed version name, and opens the
 * support screen when the layout calls actionSupport.
 */
package atcc.content.center.common.about;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * About the app: its name and version, and the way to its support page.
 */
public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// Starts empty so that, if the package lookup fails, the text still shows the app name
		// followed by a trailing space.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.about_text)).setText(getText(R.string.app_name) + " " + version);
	}

	public void actionSupport(View v) {
		startActivity(new Intent(this, AboutSupportActivity.class));
	}
}

package atcc.content.center.labs;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page given in the extra "url", such as the bundled help pages.
 */
public class WebViewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.labs_webview);
		((WebView) findViewById(R.id.webview)).loadUrl(getIntent().getStringExtra("url"));
	}
}

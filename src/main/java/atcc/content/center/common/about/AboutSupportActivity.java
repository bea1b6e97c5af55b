/*
 * Shows the about/support screen and wires three buttons to outside apps. One opens the store page
 * named by a string resource, one shares the app's store link through the zxing IntentIntegrator,
 * and one sends a share text through the system chooser. Each handler catches
 * ActivityNotFoundException and shows a short toast instead of crashing when no app can take the
 * request.
 */
package atcc.content.center.common.about;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;

public class AboutSupportActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_support);

        Button button_open_marketp = (Button) findViewById(R.id.open_market);
        button_open_marketp.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent  = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets the store app start in its own task rather than on this activity's
                // stack.
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The target comes from the market_android_app string resource, parsed as a Uri,
                // so the store page can change without a code change.
                viewIntent.setData(Uri.parse(v.getContext().getText(R.string.market_android_app).toString()));
                try {
                    startActivity(viewIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(AboutSupportActivity.this, R.string.application_not_available, Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button button_share_app = (Button) findViewById(R.id.share_app);
        button_share_app.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    new IntentIntegrator(AboutSupportActivity.this).shareText("http://market.android.com/details?id=atcc.file.explorer");
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(AboutSupportActivity.this, R.string.application_not_available, Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button button_share_client = (Button) findViewById(R.id.share_client);
        button_share_client.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getText(R.string.about_share_application_text));
                    sendIntent.setType("text/plain");
                    // The chooser lets the user pick the receiving app each time and is titled by
                    // the share string.
                    startActivity(Intent.createChooser(sendIntent, getText(R.string.share)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(AboutSupportActivity.this, R.string.application_not_available, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}

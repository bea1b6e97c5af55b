/*
 * Screen showing one server's properties. It reads the server from the "server" intent extra,
 * shows its name and URL in a header, and fills a ViewPager with the adapter that the server
 * itself supplies.
 */
package atcc.content.center.icommon.server;

import alfresco.content.center.lite.R;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import atcc.content.center.common.fragment.GenericFragmentActivity;

public class ServerPropertiesActivity extends GenericFragmentActivity {
	
	private Server currentServer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		initTheme();
		setContentView(R.layout.properties);			

		// The server is read before super.onCreate and before setupHeader, which dereferences it,
		// so the activity needs the "server" extra.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null ) {
			setCurrentServer((Server) getIntent().getExtras()
				.getSerializable("server"));
		}
		
		super.onCreate(savedInstanceState);
		
		addActionBar(R.layout.empty_actionbar);
		setupHeader();


        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The pager is filled only when the layout has one and a server was passed; a null adapter
        // from the server leaves it empty.
        if (pager != null && currentServer != null) {
        	FragmentPagerAdapter p = currentServer
					.getPropertiesPagerAdapter(this, getSupportFragmentManager());
        	if(p != null){
	            pager.setAdapter(currentServer
						.getPropertiesPagerAdapter(this, getSupportFragmentManager()));
	            pager.getAdapter().notifyDataSetChanged();
        	}
        }
		
	}
	
	private void setupHeader(){
		// set star invisible
		(findViewById(R.id.star_button)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.cmis_prop_icon)).setImageResource(R.drawable.repository);
		((TextView) findViewById(R.id.cmis_prop_toptext)).setText(currentServer.getName());
		((TextView)findViewById(R.id.cmis_prop_bottomtext)).setText(currentServer.getUrl());
	}
	
	/**
	 * Both refresh and reload do nothing on this screen.
	 */
	@Override
	protected void refresh() {
	}
	
	@Override
	protected void reload() {
	}


	public void setCurrentServer(Server currentServer) {
		this.currentServer = currentServer;
	}

	public Server getCurrentServer() {
		return currentServer;
	}
	

}

/*
 * Lets the user pick a mimetype icon from a grid and returns the choice to the caller. The grid is
 * fed from a static list of drawable labels. A tap sends the label at that position back under the
 * "id" extra with RESULT_OK and finishes, and MimeTypeEditActivity reads it in onActivityResult.
 */
package atcc.content.center.common.mimetype;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;

public class MimeTypeIconGridActivity extends Activity
{
	private GridView gridView;
	private MimeTypeIconAdapter imageAdapter;
	/**
	 * Twenty-five labels in the "R.drawable.name" form that Mimetype.getRessourceId expects; list
	 * order is grid order. The list is static and public, so every instance shares it and any
	 * change shows in all grids.
	 */
	public static ArrayList<String> mimeTypeIconRessource = new ArrayList<String>();
	
	static {
		mimeTypeIconRessource.add("R.drawable.mimetype_apk_normal");
		mimeTypeIconRessource.add("R.drawable.mimetype_audio_normal");
	    mimeTypeIconRessource.add("R.drawable.mimetype_css_normal");
	    mimeTypeIconRessource.add("R.drawable.mimetype_epub_normal");
	    mimeTypeIconRessource.add("R.drawable.mimetype_executable");
	    mimeTypeIconRessource.add("R.drawable.mimetype_file_normal");
	    mimeTypeIconRessource.add("R.drawable.mimetype_folderempty_normal");
	    mimeTypeIconRessource.add("R.drawable.mimetype_folderopen_normal");
	    mimeTypeIconRessource.add("R.drawable.mimetype_folderpermission_normal");
	    mimeTypeIconRessource.add("R.drawable.mimetype_html_normal");
	    mimeTypeIconRessource.add("R.drawable.mimetype_image_normal");
	    mimeTypeIconRessource.add("R.drawable.mimetype_java_normal");
	    mimeTypeIconRessource.add("R.drawable.mimetype_msexcel_normal");
	    mimeTypeIconRessource.add("R.drawable.mimetype_mspowerpoint_normal");
	    mimeTypeIconRessource.add("R.drawable.mimetype_msword_normal");
	    mimeTypeIconRessource.add("R.drawable.mimetype_octet_normal");
	    mimeTypeIconRessource.add("R.drawable.mimetype_package_normal");
	    mimeTypeIconRessource.add("R.drawable.mimetype_pdf_normal");
	    mimeTypeIconRessource.add("R.drawable.mimetype_postscript");
	    mimeTypeIconRessource.add("R.drawable.mimetype_quicktime");
	    mimeTypeIconRessource.add("R.drawable.mimetype_script_normal");
	    mimeTypeIconRessource.add("R.drawable.mimetype_sql_normal");
	    mimeTypeIconRessource.add("R.drawable.mimetype_text_normal");
	    mimeTypeIconRessource.add("R.drawable.mimetype_video_normal");
	    mimeTypeIconRessource.add("R.drawable.mimetype_xml_normal");
	}
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		
        setContentView(R.layout.common_image_grid);
        gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnCreateContextMenuListener(this);
		this.initMimeTypeIcons();
    }

	private void initMimeTypeIcons()
	{
		// The adapter gets the static list itself, and the click handler reads the same list by
		// position, so the two stay aligned.
		imageAdapter = new MimeTypeIconAdapter(this, R.layout.file_grid_row_normal, mimeTypeIconRessource);
		gridView.setAdapter(imageAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String resourceId = mimeTypeIconRessource.get(position);
		    	
				// An empty or null entry shows an error toast and the grid stays open, so that tap
				// returns no result to the caller.
				if (resourceId != null && resourceId.length() > 0 ) {
					Intent intent = new Intent();
					// The action string only labels the result intent; the caller matches the
					// reply by request code.
					intent.setAction("acc.fileexplorer.action.CHOOSE_ICON");
					intent.putExtra("id", resourceId);
					setResult(RESULT_OK, intent);
					finish();
				} else {
			    	Toast.makeText(MimeTypeIconGridActivity.this, R.string.generic_error, Toast.LENGTH_LONG).show();
				}

			}
		});
	}
	
	
}

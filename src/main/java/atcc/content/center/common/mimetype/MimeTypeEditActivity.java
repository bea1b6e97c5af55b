/*
 * Form for one mimetype: extension, type, subtype and an icon label. initServerData sets the mode:
 * when the starting intent carries a Mimetype under "mimetype", it fills the fields and saving
 * updates that row; otherwise saving inserts a new row. The icon button starts
 * MimeTypeIconGridActivity for a result. onActivityResult stores the returned label in id, which
 * is the value insert or update saves.
 */
package atcc.content.center.common.mimetype;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import atcc.content.center.common.database.ACCDatabaseManager;
import atcc.content.center.common.database.MimetypeDAO;
import atcc.content.center.common.utils.MessageUtils;

/**
 * This class provide an interface to add or edit a mimetype in the database
 * 
 *
 */
public class MimeTypeEditActivity extends Activity
{
	private Mimetype currentMimeType;
	private EditText mimeExtension, mimeType, mimeSubType;
	private ImageButton mimeIcon;
	/**
	 * Drawable label such as "R.drawable.mimetype_pdf_normal" that is saved with the row. It is
	 * set from the edited entry and then replaced by any icon picked in the grid. For a new entry
	 * it stays null until an icon is picked.
	 */
	private String id;
	/**
	 * If this activity is used as edit
	 */
	private boolean isEdit=false;

	/**
	 * Request code that onActivityResult matches to recognise the icon grid's reply.
	 */
	public static final int CHOOSE_ICON = 123045934;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mimetype_edit);
        this.initServerData();

        final Button button = (Button) findViewById(R.id.validation_button);
        button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
	           try {
	        	   // All three text fields must be non-empty; a blank one shows a prompt and keeps
	        	   // the form open.
	        	   if(mimeExtension.getText().toString().equals("")  ||
	        			   mimeType.getText().toString().equals("") ||
	        			   mimeSubType.getText().toString().equals("")) {
	        		   MessageUtils.displayMessage(MimeTypeEditActivity.this, R.string.mime_fill);
	        	   } else {
	        		   // Inserts or updates in the app's shared database and finishes. Any exception shows
	        		   // the generic error and keeps the screen open.
	        		   if(!isEdit) {
	        			   	MimetypeDAO serverDao = new MimetypeDAO(MimeTypeEditActivity.this,ACCDatabaseManager.getDBManager(MimeTypeEditActivity.this).getWDatabase());
				        	serverDao.insert(mimeExtension.getText().toString(), mimeType.getText().toString(), mimeSubType.getText().toString(), id);
				        	finish();
	        		   } else if(isEdit) {
	        			   MimetypeDAO serverDao = new MimetypeDAO(MimeTypeEditActivity.this,ACCDatabaseManager.getDBManager(MimeTypeEditActivity.this).getWDatabase());
				        	serverDao.update(currentMimeType.getId(), mimeExtension.getText().toString(), mimeType.getText().toString(), mimeSubType.getText().toString(), id);
				        	finish();
	        		   }
	        	   }
	           } catch (Exception e) {
	           		MessageUtils.displayMessage(MimeTypeEditActivity.this, R.string.generic_error);
	           }
            	
            }
        });
        
        mimeIcon.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
 				Intent intent = new Intent(MimeTypeEditActivity.this, MimeTypeIconGridActivity.class);
        		startActivityForResult(intent, CHOOSE_ICON);
			}
		});
    }
    
    private void initServerData()
    {
    	
		Bundle bundle = getIntent().getExtras();

        // Only an extras bundle that holds a Mimetype under "mimetype" turns on edit mode; other
        // extras leave currentMimeType null.
        if(bundle != null)
            currentMimeType = (Mimetype) getIntent().getExtras().getSerializable("mimetype");       

        mimeExtension = (EditText) findViewById(R.id.mime_extension_value);
        mimeType = (EditText) findViewById(R.id.mime_type_value);
        mimeSubType = (EditText) findViewById(R.id.mime_subtype_value);
        mimeIcon = (ImageButton) findViewById(R.id.mime_icon);
        
		if( currentMimeType != null)
		{
			id = currentMimeType.getRessourceIdLabel();
			mimeExtension.setText(currentMimeType.getExtension());
			mimeType.setText(currentMimeType.getType());
			mimeSubType.setText(currentMimeType.getSubtype());
			mimeIcon.setImageResource(currentMimeType.getRessourceId(this));
			this.isEdit=true;
		}
    }

    @Override
	protected void onActivityResult( final int requestCode, final int resultCode, final Intent data )
	{
		switch(requestCode)
		{
			case CHOOSE_ICON: {
				if( resultCode == RESULT_OK)
				{
					// Each result first resets id to the entry's stored label, or to the generic
					// file icon for a new entry. A reply without a label therefore falls back to
					// that, not to an earlier pick.
					if(currentMimeType != null)
						id = currentMimeType.getRessourceIdLabel();
					else
						id = "R.drawable.mimetype_file_normal";

					if(data.getExtras() != null)
					{
						String idtemp = (String) data.getExtras().get("id");
						// An empty or missing label from the grid keeps the fallback chosen above.
						if(idtemp != null && idtemp.length() > 0)
							id = idtemp;
					}
					mimeIcon.setImageResource(Mimetype.getRessourceId(this, id));
				}
				break;
			}
		}
	}

}

/*
 * Shows a list of comments as rows of the alf_comment_row layout. Each row holds the author's
 * name, the HTML body in a WebView, the creation date and an avatar that the image loader fetches.
 * getView reuses or inflates a row through recycleOrCreateView, which keeps a GenericViewHolder as
 * the row tag, and then fills the row in updateControls. Tapping the avatar icon stores that row's
 * comment in the shared item field just before showQuickAction reads it. Confirming delete in the
 * popup starts a DeleteCommentItemTask against the repository's comments URL for that comment's
 * node reference.
 */
package atcc.content.center.alfresco.item.comment;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import atcc.content.center.ACCApplication;
import atcc.content.center.alfresco.item.comment.asynctask.DeleteCommentItemTask;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.GenericViewHolder;
import atcc.content.center.common.utils.ui.ImageLoader;
import atcc.content.center.common.utils.ui.ListQuickAction;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

import java.util.List;

public class CommentAdapter extends ArrayAdapter<CommentItem> {

	/**
	 * The Activity is kept because the image loader display call and the delete task both take it.
	 */
	private Activity context;
	//Repository references
	private AlfrescoRepository alfRepo;
	/**
	 * Shared between getView and showQuickAction, so the click handler must set it right before it
	 * opens the popup, which reads the field instead of taking a parameter.
	 */
	private CommentItem item;
	private ImageLoader imageLoader;

	public CommentAdapter(Activity context, int textViewResourceId, List<CommentItem> shareSites) {

		super(context, textViewResourceId, shareSites);

		this.context = context;

		ACCRepositoryManager repoManager = ACCRepositoryManager.getRepoManager(context);
		// The active repository supplies the server, the avatar URLs and the comments URLs; the
		// cast assumes it is an AlfrescoRepository.
		alfRepo = (AlfrescoRepository) repoManager.getActiveRepository();
		// TODO move it somewhere else
		imageLoader = ((ACCApplication) context.getApplicationContext())
				.getImageLoader();
		// If the application has no shared loader, this adapter creates its own.
		if (imageLoader == null) {
			imageLoader = new ImageLoader(context);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = recycleOrCreateView(context.getApplicationContext(), convertView);

		GenericViewHolder vh = (GenericViewHolder) v.getTag();
		
		// Also sets the shared field during binding, which is why the click handler sets it again
		// from the stored position.
		item = getItem(position);

		if (item != null) {
			// action for QuickAction
			vh.icon.setTag(Integer.valueOf(position));
			vh.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer position = (Integer)v.getTag();
					item= getItem(position);
					showQuickAction(v);
				}
			});
		}

		updateControls(vh, item);

		return v;
	}

	/**
	 * A non-null view is returned unchanged; it must have been built here so that its tag is a
	 * GenericViewHolder.
	 */
	public static View recycleOrCreateView(Context context, View v) {
		if (v == null) {
			// inflate a new view and setup the view holder for future use
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.alf_comment_row, null);

			GenericViewHolder vh = new GenericViewHolder();
			vh.icon = (ImageView) v.findViewById(R.id.icon_comment);
			vh.topText = (TextView) v.findViewById(R.id.toptext_comment);
			vh.content = (WebView) v.findViewById(R.id.content_comment);
			// This background applies only until updateControls sets the fixed grey for a bound
			// comment.
			vh.content.setBackgroundColor(context.getResources().getColor(android.R.color.background_light));
			vh.bottomText = (TextView) v.findViewById(R.id.bottomtext_comment);
			v.setTag(vh);
		}

		// return the recycled or new view
		return v;
	}

	private void updateControls(GenericViewHolder vh, CommentItem item) {

		if (item != null) {

			vh.topText.setText(item.getAuthor().getFirstName() + " " + item.getAuthor().getLastName());
			// The comment body is treated as a UTF-8 HTML document with no history URL.
			vh.content.loadDataWithBaseURL("alfwiki", item.getContent(), "text/html", "utf-8", null);
			vh.content.setBackgroundColor(Color.parseColor("#F2F2F2"));

			// Change the image icon
			updateControlIcon(vh, item);
			
			vh.bottomText.setText(item.getCreatedOn());
		}
	}

	/**
	 * Setting the profil placeholder first keeps a recycled row from showing the previous author's
	 * avatar while the new one loads.
	 */
	private void updateControlIcon(GenericViewHolder vh, CommentItem item) {

		vh.icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.profil));
		// Stored under a keyed tag, so it does not overwrite the plain position tag that the click
		// listener reads.
		vh.icon.setTag(R.string.fe_thumbnails, alfRepo.getAvatarUrl(item.getAuthor().getAvatarRef()));
		// With no avatar URL the placeholder stays and nothing is fetched.
		if (alfRepo.getAvatarUrl(item.getAuthor().getAvatarRef()) != null) {
			imageLoader.DisplayImage(alfRepo.getAvatarUrl(item.getAuthor().getAvatarRef()), context, vh.icon,
					alfRepo.getServer(), Integer.valueOf(R.drawable.mimetype_people));
		}

		vh.icon.setAdjustViewBounds(false);
	}

	private void showQuickAction(View v) {

		// A final local copy lets the dialog callbacks keep this comment even if later binds
		// change the shared field.
		final CommentItem item = this.item;

		ListQuickAction qa = new ListQuickAction(v);

		// add button to QuickAction
		Integer[] id = new Integer[] { ActionItemRegistry.DELETE_ID };
		// The delete button is always added, but it gets a click handler only when the comment's
		// permission allows delete.
		qa.addActionListId(id);

		qa.setAnimStyle(3);
		qa.show();

		if(item.getPermission().getDelete()){
			// listener for QuickAction
			qa.getActionButton(ActionItemRegistry.DELETE_ID).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							final AlertDialog alert = new AlertDialog.Builder(v.getContext())
							.setTitle(R.string.delete)
							.setMessage(v.getContext().getText(R.string.action_delete_desc) + " " + item.getName() + " ? ")
							.setCancelable(false)
							.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Deletes by the comment's node reference, not by the
									// commented item.
									new DeleteCommentItemTask(context, alfRepo.getServer(), 
											alfRepo.getCommentsUrl(item.getNodeRef())).execute();
									dialog.dismiss();
								}
							})
							.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							})
							.create();
							alert.show();
							// The popup closes once the dialog is up; because the dialog cannot be
							// cancelled, the user must answer yes or no.
							qa.dismiss();
						}
					});
		}
		
		// the delete action is hidden in the lite version
		if(ACCApplication.isLiteVersion){
			qa.getActionButton(28).setVisibility(View.GONE);
		}
	}

}

package atcc.content.center.fe;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import atcc.content.center.ACCApplication;
import atcc.content.center.cmis.favorite.Favorite;
import atcc.content.center.common.fragment.GenericFragmentActivity;
import atcc.content.center.common.mimetype.MimetypeUtils;
import atcc.content.center.common.preferences.CustomViewPreferences;
import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.common.utils.ActionUtils;
import atcc.content.center.common.utils.AdapterUtils;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.GenericViewHolder;
import atcc.content.center.common.utils.ui.GenericViewType;
import atcc.content.center.common.utils.ui.ImageLoader;
import atcc.content.center.common.utils.ui.ListQuickAction;
import atcc.content.center.fe.utils.FeActionUtils;
import atcc.content.center.icommon.system.StorageUtils;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class FileExplorerAdapter extends ArrayAdapter<File> {
	private File parent;
	private Context context;
	private GenericFileExplorerActivity activity;
	private int dataView;
	private PackageManager packageManager;

	private CustomViewPreferences custom_view;

	private File item;
	private static final String SD="sd";
	private static final String SDCARD="sdcard";
	private ImageLoader imageLoader;

	public FileExplorerAdapter(Context context, int textViewResourceId, List<File> objects, File parentDirectory) {
		super(context, textViewResourceId, objects);
		this.parent = parentDirectory;
		this.context = context;
		// The context must be a GenericFileExplorerActivity or this cast throws.
		this.activity = (GenericFileExplorerActivity) context;
		dataView = ((ACCApplication) context.getApplicationContext()).getCurrentTypeView();
		packageManager = context.getPackageManager();
		imageLoader=new ImageLoader(context);
		custom_view = PreferenceRegistry.getCustomViewPreferences(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = AdapterUtils.recycleOrCreateView(context, convertView, position, dataView);
		GenericViewHolder vh = (GenericViewHolder) v.getTag();

		// Handlers load the clicked row's item from the icon tag before acting.
		File file = getItem(position);
		updateControls(vh, file, position);

		return v;
	}

	private void updateControls(GenericViewHolder v, File file, int position) {
		if (file != null) {
			int tempdataView = dataView;
			// For view type 4 the effective type is read from the custom view preferences.
			if (GenericViewType.CUSTOM == dataView) {
				tempdataView = custom_view.getViewType();
			}
			final Integer finalPosition = position;
			v.topText.setText(file.getName());

			// The position is stored on the icon so a recycled view's listener reads its current
			// row.
			v.icon.setTag(finalPosition);

			//quickaction
			if (!(GenericViewType.GRIDVIEW == tempdataView)) {
				v.icon.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Integer position = (Integer) v.getTag();
						item = getItem(position);
						showQuickAction(v);
					}
				});
			}

			// Settings the icon and the thumbnails
			updateControlIcon(v,file);

			if (GenericViewType.DETAILSVIEW == tempdataView) {
				updateControlDescriptionText(v, file);
			}

			// The colour is set on both branches because views are recycled; red marks selected
			// files only in selection mode.
			if (activity.getSelectionMode() && activity.getSelectionFiles().contains(file)) {
				v.topText.setTextColor(Color.RED);
			} else {
				v.topText.setTextColor(Color.LTGRAY);
			}
		}
	}

	public static String getExtension(String uri) {
		if (uri == null) {
			return null;
		}
		// "a.tar.gz" gives "gz", "readme" gives "", null gives null.
		int dot = uri.lastIndexOf(".");
		return dot >= 0 ? uri.substring(dot + 1) : "";
	}

	private void updateControlIcon(GenericViewHolder vh, File item) {
		int iconId = 0;
		int nbFiles = 0;

		if (item.isDirectory()) {
			if (item.canRead()) {
				File[] children = item.listFiles();
				nbFiles = children != null ? children.length : 0;
			}
			// When the row is the parent directory itself (not "/"), parent moves up one level, so
			// the next check treats the row as an ordinary folder; for "/" the icon stays 0.
			if (item.equals(parent) && !"/".equals(item.getPath())) {
				parent = new File(item.getParent());
			}
			if (!item.equals(parent)) {
				// Matches e.g. "/mnt/sdcard/sd", shown with the SD icon and no quick action.
				if ((SD.equals(item.getName())) && (item.getParent()!= null && item.getParent().contains("/"+SDCARD))) {
					// one sd card
					iconId = R.drawable.mimetype_sd_normal;
					checkClickListener(vh);
					vh.fl.setVisibility(View.GONE);
				} else {
					if (SDCARD.equals(item.getName())) {
						// "sdcard" folder exists :-(
						iconId = R.drawable.mimetype_sd_normal;
						checkClickListener(vh);
						vh.fl.setVisibility(View.GONE);
					} else {
						// Unreadable folders get the permission icon and lose the quick action;
						// the count badge is hidden.
						if (!item.canRead()) {
							iconId = R.drawable.mimetype_folderpermission_normal;
							checkClickListener(vh);	
							vh.fl.setVisibility(View.GONE);
						} else {
							if (nbFiles == 0) {
								iconId = R.drawable.mimetype_folderempty_normal;
								vh.fl.setVisibility(View.GONE);
							} else {								
								iconId = R.drawable.mimetype_folderopen_normal;								
								vh.fl.setVisibility(View.VISIBLE);
								vh.nbFiles.setText(String.valueOf(nbFiles));
							}
						}
					}
				}
			}
		} else {
			iconId = MimetypeUtils.getIcon(context, item.getName());
			vh.fl.setVisibility(View.GONE);
		}

		// Zero means no icon was chosen; the text icon is the fallback.
		if (0 == iconId) {
			// Display a default icon for files without "mimetype"
			if (item.isDirectory()) {
				iconId = R.drawable.mimetype_text_normal;
			} else {
				iconId = R.drawable.mimetype_text_normal;
			}
		}
		
		//We set the normal icon
		vh.icon.setImageDrawable(getContext().getResources().getDrawable(iconId));

		// Special process for APK files
		if (R.drawable.mimetype_apk_normal == iconId) {
			// Read package info
			PackageInfo pi = packageManager.getPackageArchiveInfo(item.getPath(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				Drawable icon = packageManager.getApplicationIcon(pi.applicationInfo);
				vh.icon.setImageDrawable(icon);
			}
		}
		//load thumbnail if exists, or display place holder
		try {
			// Thumbnails load only for image icons, with the preference on and a non-empty file; a
			// failure is shown as a message and the icon keeps its default.
			if (R.drawable.mimetype_image_normal == iconId
					&& PreferenceRegistry.getCommonPreferences(context).isThumbnail()						
					&& item.length() > 0) {
					
				vh.icon.setTag(R.string.fe_thumbnails, item.getPath());
				imageLoader.DisplayImage(item.getPath(), vh.icon);				
			}
		} catch (Exception e) {
			MessageUtils.displayMessage(context, "Erreur " + e.getMessage());
		}

		AdapterUtils.generateDimensionIcon(context, vh, dataView, custom_view);

		AdapterUtils.generateDimensionFont(context, vh, dataView, custom_view);
	}

	/**
	 * Case-sensitive: "a.jpg" passes, "a.JPG" does not.
	 */
	public boolean accept(String name)
	{
		return name.endsWith(".jpg")||name.endsWith(".png");
	}

	private void updateControlDescriptionText(GenericViewHolder vh, File item) {
		vh.bottomText.setText(buildBottomText(item));
	}

	private CharSequence buildBottomText(File doc) {
		final List<String> infos = new LinkedList<String>();

		appendInfoModificationDate(doc, infos);

		// Directories show a size only when their length is non-zero; files always do, even at 0.
		if (doc.isDirectory()) {
			if (doc.length() != 0){
				appendInfoDocumentSize(doc, infos);
			}			
		} else {
			appendInfoDocumentSize(doc, infos);
		}		

		// For example "date | time | size", with empty parts left out.
		return TextUtils.join(" | ", infos);
	}

	private void appendInfoDocumentSize(File doc, List<String> infos) {
		infos.add(StorageUtils.convertAndFormatSize((Activity)context, doc.length()));
	}

	private void appendInfoModificationDate(File doc, List<String> infos) {
		Date modificationDate = new Date(doc.lastModified());

		String modDate = DateFormat.getDateFormat(context).format(modificationDate);
		String modTime = DateFormat.getTimeFormat(context).format(modificationDate);

		if (!TextUtils.isEmpty(modDate)) {
			infos.add(modDate);
		}

		if (!TextUtils.isEmpty(modTime)) {
			infos.add(modTime);
		}
	}

	/**
	 * Removes the quick action from the icon except for view type 1, which never gets one.
	 */
	private void checkClickListener(GenericViewHolder vh) {
		if(!(GenericViewType.GRIDVIEW == dataView)) {
			vh.icon.setOnClickListener(null);
		}
	}

	private void showQuickAction(View v) {
		// The selection is recorded on the activity before any action or dialog runs.
		activity.setSelectedFile(item);
		final ListQuickAction qa = new ListQuickAction(v);

		//on rend visible ou pas le bouton editer
		//selon l'element selectionne
		final Integer[] actionIds;
		if (item.isDirectory()) {
			// Directories lack ids 30, 31 and 32, so those buttons are wired only for files below.
			Integer[] dirActionIds = { ActionItemRegistry.PROPERTIES_ID,
					ActionItemRegistry.FAVORITE_ID, ActionItemRegistry.RENAME_ID,
					ActionItemRegistry.COPY_ID, ActionItemRegistry.CUT_ID,
					ActionItemRegistry.ZIP_ID, ActionItemRegistry.DELETE_ID };
			actionIds = dirActionIds;
		} else {
			Integer[] fileActionIds = { ActionItemRegistry.SHARE_ID, ActionItemRegistry.OPEN_ID,
					ActionItemRegistry.OPEN_WITH_ID, ActionItemRegistry.PROPERTIES_ID,
					ActionItemRegistry.FAVORITE_ID, ActionItemRegistry.RENAME_ID,
					ActionItemRegistry.COPY_ID, ActionItemRegistry.CUT_ID,
					ActionItemRegistry.ZIP_ID, ActionItemRegistry.DELETE_ID };
			actionIds = fileActionIds;
		}		

		qa.addActionListId(actionIds);
		qa.setAnimStyle(3);
		qa.show();

		if (!item.isDirectory()) {
			// send to
			final Button sendToButton = qa.getActionButton(ActionItemRegistry.SHARE_ID);
			sendToButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionUtils.shareFileInAssociatedApp(context, item);
					qa.dismiss();
				}
			});

			// open
			final Button openButton = qa.getActionButton(ActionItemRegistry.OPEN_ID);
			openButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionUtils.openDocument(context, item);
					qa.dismiss();
				}
			});

			// open with
			final Button openWithButton = qa.getActionButton(ActionItemRegistry.OPEN_WITH_ID);
			openWithButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionUtils.openWithDocument(context, item);
					qa.dismiss();
				}
			});
		}

		final Button properties = qa.getActionButton(ActionItemRegistry.PROPERTIES_ID);
		properties.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FilePropertiesActivity.class);
				intent.putExtra("file",item.getPath());
				context.startActivity(intent);
				qa.dismiss();
			}
		});

		final Button rename = qa.getActionButton(ActionItemRegistry.RENAME_ID);
		rename.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText edit = activity.getInput();
				if (edit == null) {
					edit = new EditText(activity);
				}
				edit.setText(item.getName());
				// Rename uses dialog 3, its input prefilled with the current name.
				activity.showDialog(GenericFragmentActivity.DIALOG_RENAME);
				qa.dismiss();
			}
		});

		final Button copy = qa.getActionButton(ActionItemRegistry.COPY_ID);
		copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.copiedFiles.add(item);
				MessageUtils.displayMessage(activity, R.string.action_clipboard_add);
				// Before Honeycomb the activity's buttons 20, 26 and 27 are revealed here once the
				// clipboard has content.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					activity.getMa().getActionButton(ActionItemRegistry.CLIPBOARD_ID).setVisibility(View.VISIBLE);
					activity.getMa().getActionButton(ActionItemRegistry.PASTE_ID).setVisibility(View.VISIBLE);
					activity.getMa().getActionButton(ActionItemRegistry.CLEAR_ID).setVisibility(View.VISIBLE);
				} else if (activity instanceof FileExplorerActivity) {
					// From API 11 paste is an action bar item.
					((FileExplorerActivity) activity).getPasteActionItem().setVisible(true);
				}
				qa.dismiss();
			}
		});

		final Button cut = qa.getActionButton(ActionItemRegistry.CUT_ID);
		cut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.cutFiles.add(item);
				MessageUtils.displayMessage(activity, R.string.action_clipboard_add);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					activity.getMa().getActionButton(ActionItemRegistry.CLIPBOARD_ID).setVisibility(View.VISIBLE);
					activity.getMa().getActionButton(ActionItemRegistry.PASTE_ID).setVisibility(View.VISIBLE);
					activity.getMa().getActionButton(ActionItemRegistry.CLEAR_ID).setVisibility(View.VISIBLE);
				} else if (activity instanceof FileExplorerActivity) {
					// From API 11 paste is an action bar item.
					((FileExplorerActivity) activity).getPasteActionItem().setVisible(true);
				}
				qa.dismiss();
			}
		});

		final Button zip = qa.getActionButton(ActionItemRegistry.ZIP_ID);
		zip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The archive is written beside the item, e.g. "/x/doc" becomes "/x/doc.zip".
				if (!FeActionUtils.zip(item.getPath(), item.getPath() + ".zip")) {
					MessageUtils.displayMessage(activity, R.string.generic_error);
				}
				qa.dismiss();
			}
		});

		final Button delete = qa.getActionButton(ActionItemRegistry.DELETE_ID);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText edit = activity.getInput();
				if (edit == null) {
					edit = new EditText(activity);
				}
				edit.setText(item.getName());
				// Delete uses dialog 2, its input prefilled with the name.
				activity.showDialog(GenericFragmentActivity.DIALOG_DELETE);
				qa.dismiss();
			}
		});
		
		final Button favorite = qa.getActionButton(ActionItemRegistry.FAVORITE_ID);
		favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Favorite.createFavorite(context, item);
				qa.dismiss();
			}
		});
	}
}

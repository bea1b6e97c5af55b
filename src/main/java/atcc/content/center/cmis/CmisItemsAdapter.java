/*
 * Binds CMIS repository items to list rows and builds the per-row quick-action menu. getView
 * stores the row's item in a shared field and picks a search or normal binder; both draw the type
 * icon and status icon through updateControlIcon and build the detail line through
 * buildBottomText. In sync state updateControlIcon also compares the item with its local copy,
 * picks a status icon and records a sync state on the item. A tap on a row icon selects that item
 * and calls showQuickAction, which turns the item's allowable actions, the activity state and the
 * repository type into visible buttons with click handlers.
 */
package atcc.content.center.cmis;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import atcc.content.center.ACCApplication;
import atcc.content.center.alfresco.item.comment.CommentViewerActivity;
import atcc.content.center.alfresco.item.comment.CommentViewerFragment;
import atcc.content.center.cmis.item.CmisItem;
import atcc.content.center.cmis.item.CmisItemCollection;
import atcc.content.center.cmis.item.CmisItemLazy;
import atcc.content.center.cmis.item.properties.PropertiesViewerFragment;
import atcc.content.center.cmis.item.version.CmisItemVersionActivity;
import atcc.content.center.cmis.item.version.CmisItemVersionFragment;
import atcc.content.center.cmis.repo.AllowableActions;
import atcc.content.center.cmis.repo.CmisRepository;
import atcc.content.center.cmis.utils.CmisActionUtils;
import atcc.content.center.common.manager.StateManager;
import atcc.content.center.common.mimetype.MimetypeUtils;
import atcc.content.center.common.preferences.CustomViewPreferences;
import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.common.utils.AdapterUtils;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.GenericViewHolder;
import atcc.content.center.common.utils.ui.GenericViewType;
import atcc.content.center.common.utils.ui.ImageLoader;
import atcc.content.center.common.utils.ui.ListQuickAction;
import atcc.content.center.fe.FileExplorerPickActivity;
import atcc.content.center.icommon.repo.ACCRepositoryManager;
import atcc.content.center.icommon.system.StorageException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class CmisItemsAdapter extends ArrayAdapter<CmisItem> {
    private static final String SD = "sd";
    private static final String SDCARD = "sdcard";

    /**
     * Item of the row being bound or tapped; showQuickAction reads it once into a local so its
     * handlers keep that row.
     */
    private CmisItem item;
    private GenericCmisExplorerActivity activity;
    /**
     * View type read from the application when the adapter is built; later changes to it are not
     * seen by this adapter.
     */
    private int dataView;
    private CustomViewPreferences custom_view;
    private PackageManager packageManager;
    private File parent;
    private ImageLoader imageLoader;
    private String downloadfolder;
    private CmisRepository repository;
    
    public static final Integer DEFAULT = 0;
    public static final Integer SEARCH = 1;
    public static final Integer VERSION = 2;

    /**
     * One of DEFAULT, SEARCH or VERSION; chooses the row layout in getView and the binder used.
     */
    public Integer state = DEFAULT;
    private boolean customViewActivate;
    /**
     * Used only when sync status is computed, for an item that has neither a local content file
     * nor a feed file.
     */
    private boolean parentSync = false;

	/**
	 * Holds onto the collection's list as the adapter data and caches the view type, custom view
	 * settings, image loader and active repository at construction.
	 */
	public CmisItemsAdapter(GenericCmisExplorerActivity context, int textViewResourceId,
	                        CmisItemCollection itemCollection) {
		super(context, textViewResourceId, itemCollection.getItems());
		this.activity = context;
		this.dataView = ((ACCApplication) context.getApplicationContext()).getCurrentTypeView();
		this.custom_view = PreferenceRegistry.getCustomViewPreferences(context);
		customViewActivate = custom_view.isActivate();
		this.packageManager = context.getPackageManager();
        imageLoader = ((ACCApplication)context.getApplicationContext()).getImageLoader();
        downloadfolder = PreferenceRegistry.getCmisPreferences(activity).getDownloadFolder();
        repository = (CmisRepository) ACCRepositoryManager.getRepoManager(activity).getActiveRepository();
	}

	/**
	 * Adds a display state (SEARCH or VERSION) on top of the base setup; parentSync stays false.
	 */
	public CmisItemsAdapter(GenericCmisExplorerActivity context, int textViewResourceId, CmisItemCollection itemCollection, Integer state) {
		this(context, textViewResourceId, itemCollection);
		this.state = state;
	}
	
	/**
	 * For sync listings: records whether the parent folder is synchronized, which changes the
	 * status of items never fetched locally; state stays DEFAULT.
	 */
	public CmisItemsAdapter(GenericCmisExplorerActivity context, int textViewResourceId, CmisItemCollection itemCollection, boolean parentSync) {
		this(context, textViewResourceId, itemCollection);
		this.parentSync = parentSync;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The state is passed so search and version rows can use their own layouts; the view's tag
		// holds its GenericViewHolder.
		View v = AdapterUtils.recycleOrCreateView(activity, convertView, position, dataView, state);
		GenericViewHolder vh = (GenericViewHolder) v.getTag();;
		// This field is shared. Every bind overwrites it, and the icon click handler resets it to
		// the tapped row. showQuickAction keeps its own copy, so the quick action handlers act on
		// the tapped row.
		this.item = getItem(position);
		// Search rows get only title, icon and description; every other state goes through the
		// full binder.
		if (state != SEARCH)
			updateControls(vh, item, position);
		else
			updateSearchControls(vh,item, position);
		return v;
	}

	/**
	 * Update the controls when the search mode is enabled
	 */
	private void updateSearchControls(GenericViewHolder vh, CmisItem item, int position) {
		// A null item leaves the recycled view as it was.
		if (item != null) {
			vh.topText.setText(item.getTitle());
            // The position tag is set here too, though search rows get no icon click handler.
            vh.icon.setTag(position);
            	
			updateControlIcon(vh, item);
			updateControlDescriptionText(vh, item);
		}
	}

	/**
	 * Update the control only in normal mode
	 */
	private void updateControls(GenericViewHolder vh, final CmisItem itemR, int position) {
		// The null check guards against empty slots in the list; a null item keeps the recycled
		// view's content.
		if (itemR != null) {
			int tempdataView = dataView;
			
			// Custom view: use the configured view type
			if(GenericViewType.CUSTOM == dataView){
				// With the custom view type, the real layout (grid or details) comes from the
				// custom preferences, which decide below whether there is a click handler or a
				// description.
				tempdataView = custom_view.getViewType();
			}
			
			if(state == VERSION){
				// Version rows show the label before the title, for example "1.2 - report.pdf",
				// plus the author, date and size line.
				vh.topText.setText(item.getVersionLabel()+" - "+itemR.getTitle());
				vh.bottomText.setText(buildBottomText(item));
			}
			else{
				vh.topText.setText(itemR.getTitle());
				
				
			}
			
			// The click handler reads the position back from this tag, so one recycled icon always
			// opens the row it currently shows.
			vh.icon.setTag(position);
			
			// Create the quickaction when an item is selected
			if (GenericViewType.GRIDVIEW != tempdataView) {
				
				// Runs when tapped, not when bound: it resets the shared item to the tapped row
				// and marks it selected on the activity before building the menu.
				vh.icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Integer position = (Integer) v.getTag();
						item = getItem(position);
						activity.setSelectedItem(item);
						showQuickAction(v);
					}
				});
			}
			

			// The returned icon id is reused below as the image loader's icon for the thumbnail.
			Integer id = updateControlIcon(vh, itemR);
			
			// Has to come after updateControlIcon, which sets the status frame visibility itself
			// and would undo this.
			if(activity.getActivityState() == StateManager.IS_CHOOSE_DIRECTORY){
				vh.fl.setVisibility(View.GONE);
			}
			
			if (GenericViewType.DETAILSVIEW == tempdataView) {
				updateControlDescriptionText(vh, itemR);
			}

			// Rows in the activity's current selection are drawn red while selection mode is on;
			// all others light gray.
			if (activity.getSelectionMode() && activity.getSelectionFiles().contains(itemR))
				vh.topText.setTextColor(Color.RED);
			else
				vh.topText.setTextColor(Color.LTGRAY);
			
            // Only items with a non-empty alternate URL get a thumbnail; the URL is also stored
            // under the fe_thumbnails tag key of the icon.
            if (imageLoader != null && item.getAlternateUrl() != null && item.getAlternateUrl().length() > 0) {
                vh.icon.setTag(R.string.fe_thumbnails, item.getAlternateUrl());
                imageLoader.DisplayImage(item.getAlternateUrl(), activity, vh.icon, repository.getServer(),id);
                vh.icon.setAdjustViewBounds(false);
            }

        }
	}

	/**
	 * Returns the part of the uri after the last dot, an empty string if there is none,
	 * or null for a null uri.
	 */
	public static String getExtension(String uri) {
		String s;
		if (uri == null) {
			s = null;
		} else {
			// lastIndexOf makes only the final dot count for multi-dot names.
			int dot = uri.lastIndexOf(".");
			s = dot >= 0 ? uri.substring(dot + 1) : "";
		}
		return s;
	}

	/**
	 * Update the type icon and the status icon of an item
	 * @return the resource id of the type icon
	 */
	private Integer updateControlIcon(GenericViewHolder vh, CmisItem item) {
		// Picks the type icon, then the status icon, then sizes the icon and font for the current
		// view type; returns the type icon id.
		int id;

		// Update the icon for the type of view or the extension
		if (item.isDirectory()) {
			id = R.drawable.mimetype_folderopen_normal;
		} else if (item.isDocument()) {
            // A blank or whitespace-only MIME type falls back to matching on the title.
            if ( item.getMimeType()!= null && item.getMimeType().trim().length() != 0) {
                id = MimetypeUtils.getIconByMimetype(activity, item.getMimeType());
            } else {
                id = MimetypeUtils.getIcon(activity, item.getTitle());
            }
		} else {
            // An item that is neither folder nor document and has the id "+" gets the add icon.
            if (item.getId().equals("+")){
                id = R.drawable.mimetype_add;
            }
            else{
                id = MimetypeUtils.getIcon(activity, item.getTitle());
            }

		}

		// Initialize the status
        Integer idStatut = R.drawable.statut_unknown;

        // Show the synchronization status
        if(activity.getActivityState() == GenericCmisExplorerActivity.SYNC){

            // Status stays unknown if the storage lookups below throw; the exception is printed
            // and the status frame still becomes visible.
            idStatut = R.drawable.statut_unknown;
            try{
                File feedFile;
                File contentFile;
                if(item.isDirectory()){
                	// For a folder the local content is the sync folder itself and the feed file
                	// marks that its listing was synced.
                	feedFile = item.getFeedFileContentSync(activity.getApplication());
                    contentFile = new File(item.getFolderSync(activity.getApplication()));
                }
                else{
                	feedFile = item.getFeedFileContentSync(activity.getApplication());
                	String parentFolder;
                	// With an empty navigation stack the file is placed under the repository root
                	// path, otherwise under the current folder.
                	if(activity.getCurrentStack().isEmpty())
                		parentFolder = repository.getRootItem().getPath();
                	else
                		parentFolder = activity.getItem().getPath();

                    contentFile = item.getContentSync(activity.getApplication(),parentFolder);
                }

                // A local copy exists: a server date earlier than the local file's date means the
                // local side is current, a later or equal one means the server changed
                // (statut_diff_server).
                if(contentFile.exists()){
                    if(item.getModificationDate().before(new Date(contentFile.lastModified()))){
                        // Example: size "2048" and a local file of 2048 bytes gives statut_ok; the
                        // size string is parsed as a long.
                        if(item.getSize() != null && item.getSize().length() >0 && contentFile.length()==Long.parseLong(item.getSize())){
                            idStatut = R.drawable.statut_ok;
                        }
                        else{
                            // Size mismatch on a folder: the feed file decides between synced and
                            // incomplete.
                            if(item.isDirectory()){
                                if(feedFile.exists()){
                                    idStatut = R.drawable.statut_ok;
                                }
                                else{
                                    idStatut = R.drawable.statut_incomplete;
                                }
                            }
                            else{
                                // A document with no size and an empty local file still counts as
                                // synced; any other mismatch means local changes.
                                if((item.getSize() == null || item.getSize().length() == 0) && contentFile.length() == 0){
                                    idStatut = R.drawable.statut_ok;
                                }
                                else{
                                    idStatut = R.drawable.statut_diff_local;
                                }

                            }
                        }
                    }
                    else{
                        idStatut = R.drawable.statut_diff_server;
                    }

                }
                else{
                    // No local content but a feed file means the item was synced and its local
                    // copy is gone.
                    if(feedFile.exists()){
                        idStatut = R.drawable.statut_delete;
                    }
                    else{
                    	// If parent folder is synchronized, then set the status to distant
                    	// Else to unknown
                    	if(parentSync)
                    		idStatut = R.drawable.statut_diff_server;
                    	else
                    		idStatut = R.drawable.statut_unknown;
                    }

                }
                
                // Update the synchronization state on the item
                int state = CmisItemLazy.SYNC_NONE;
                // Both ok and local changes map to SYNC_UP, server changes to SYNC_DOWN;
                // incomplete, deleted and unknown stay SYNC_NONE. showQuickAction reads this state
                // later to decide whether undo sync is shown.
                switch(idStatut){
                	case R.drawable.statut_ok:
                	case R.drawable.statut_diff_local:
                    	state = CmisItemLazy.SYNC_UP; break;
                	case R.drawable.statut_diff_server:
                    	state = CmisItemLazy.SYNC_DOWN; break;
                }
                item.setSyncState(state);
                
            }catch(StorageException e){
                e.printStackTrace();
            } catch (FileNotFoundException e) {
				e.printStackTrace();
			}
            vh.fl.setVisibility(View.VISIBLE);
        }
        else{
            // Lock image if checked out, otherwise hide the status icon
            if (item.isCheckOut()) {
                idStatut = R.drawable.lock;
                vh.fl.setVisibility(View.VISIBLE);
            }
            else{
                vh.fl.setVisibility(View.GONE);
            }
        }

        // The status icon is set in both branches, so a recycled row never keeps the previous
        // item's status.
        vh.circle.setImageResource(idStatut);
        vh.circle.setVisibility(View.VISIBLE);
        vh.nbFiles.setVisibility(View.GONE);

        vh.icon.setImageDrawable(getContext().getResources().getDrawable(id));

		AdapterUtils.generateDimensionIcon(activity, vh, dataView, custom_view);
		AdapterUtils.generateDimensionFont(activity, vh, dataView, custom_view);
		return id;
	}

	/**
	 * Update the description text of an item
	 */
	private void updateControlDescriptionText(GenericViewHolder vh, CmisItem item) {
		vh.bottomText.setText(buildBottomText(item));
	}

	/**
	 * Joins only the pieces that exist with " | ", for example "author | date | time | size"; with
	 * no author and no date only the size remains, and with nothing the text is empty.
	 */
	private CharSequence buildBottomText(CmisItem doc) {
		List<String> infos = new LinkedList<String>();
		appendInfoAuthor(doc, infos);
		appendInfoModificationDate(doc, infos);
		appendInfoDocumentSize(doc, infos);
		return TextUtils.join(" | ", infos);
	}
	
	
	
	
	/**
     * Display in the document info the size of the document.
     */
    private void appendInfoDocumentSize(CmisItem item, List<String> infos) {
        // Only a null size is skipped; an empty string is still passed to the formatter.
        if (item.getSize() != null) {
            infos.add(CmisActionUtils.convertAndFormatSize(activity, item.getSize()));
        }
    }

    private void appendInfoAuthor(CmisItem doc, List<String> infos) {
        if (!TextUtils.isEmpty(doc.getAuthor())) {
            infos.add(doc.getAuthor());
        }
    }

    /**
     * Date and time are formatted with the device's locale settings and added as two separate
     * pieces.
     */
    private void appendInfoModificationDate(CmisItem item, List<String> infos) {
        Date modificationDate = item.getModificationDate();
        if (modificationDate != null) {
            String modDate = DateFormat.getDateFormat(activity).format(modificationDate);
            String modTime = DateFormat.getTimeFormat(activity).format(modificationDate);

            if (!TextUtils.isEmpty(modDate)) {
                infos.add(modDate);
            }

            if (!TextUtils.isEmpty(modTime)) {
                infos.add(modTime);
            }
        }
    }

	/**
	 * Possible action on an item where the enabled actions are differents for each one
	 * @param v
	 */
	private void showQuickAction(View v) {
        // Copies the shared field once so every handler below acts on the row that was tapped,
        // even after later binds change the field.
        final CmisItem item = this.item;
        final ListQuickAction qa = new ListQuickAction(v);

        Integer[] actionIds;

        // Quick action ids depending on the view state and the item
        if(activity.getActivityState() == GenericCmisExplorerActivity.SYNC){
            actionIds = new Integer[]{ActionItemRegistry.FOLDER_SYNC_ID,
            		ActionItemRegistry.PROPERTIES_ID, ActionItemRegistry.UPDATE_CONTENT,
            		ActionItemRegistry.SYNC_ID, ActionItemRegistry.UNDO_SYNC_ID,
            		ActionItemRegistry.DELETE_ID};
        }
        else{
            if(item.isDirectory()){
            	actionIds = new Integer[]{ActionItemRegistry.PROPERTIES_ID,
            			ActionItemRegistry.ALFRESCO_COMMENTS, ActionItemRegistry.FAVORITE_ID,
            			ActionItemRegistry.DELETE_ID};
            }
            else{
            	if(item.isCheckOut())
            		actionIds = new Integer[]{ActionItemRegistry.PROPERTIES_ID,
            				ActionItemRegistry.SHARE_ID, ActionItemRegistry.OPEN_ID,
            				ActionItemRegistry.OPEN_WITH_ID, ActionItemRegistry.ALFRESCO_COMMENTS,
            				ActionItemRegistry.VERSIONS_ID, ActionItemRegistry.UPDATE_CONTENT,
            				ActionItemRegistry.CHECK_IN, ActionItemRegistry.CANCEL_CHECK_OUT,
            				ActionItemRegistry.DOWNLOAD_ID, ActionItemRegistry.FAVORITE_ID,
            				ActionItemRegistry.DELETE_ID};
            	else
            		actionIds = new Integer[]{ActionItemRegistry.PROPERTIES_ID,
            				ActionItemRegistry.SHARE_ID, ActionItemRegistry.OPEN_ID,
            				ActionItemRegistry.OPEN_WITH_ID, ActionItemRegistry.ALFRESCO_COMMENTS,
            				ActionItemRegistry.VERSIONS_ID, ActionItemRegistry.CHECK_OUT,
            				ActionItemRegistry.UPDATE_CONTENT, ActionItemRegistry.DOWNLOAD_ID,
            				ActionItemRegistry.FAVORITE_ID, ActionItemRegistry.DELETE_ID};
            }
        }
        // Buttons exist only for the ids added here, so each getActionButton call below depends on
        // its id being in the chosen list.
        qa.addActionListId(actionIds);
        qa.setAnimStyle(3);
        qa.show();



		// Comments, share, open, download, check-in or check-out and versions are wired only
		// outside sync state.
		if(activity.getActivityState() != GenericCmisExplorerActivity.SYNC){
			if(repository.getRepositoryType() == R.id.repository_alfresco){
				qa.getActionButton(ActionItemRegistry.ALFRESCO_COMMENTS).setVisibility(View.VISIBLE);
				qa.getActionButton(ActionItemRegistry.ALFRESCO_COMMENTS).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// The details pane is used when the layout has one; otherwise the comments
						// open in their own activity with a lazy copy of the item.
						if (activity.findViewById(R.id.details) != null && repository.getRepositoryType() == R.id.repository_alfresco) {
	                    	CommentViewerFragment newFragment = new CommentViewerFragment(item);
	                        
	                        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
	                        ft.replace(R.id.details, newFragment, "CommentViewerFragment");
	                        ft.commit();
	                    } else {
	                        Intent in = new Intent(activity, CommentViewerActivity.class);

							in.putExtra("item", new CmisItemLazy(item));
	                        activity.startActivity(in);
	                    }
						qa.dismiss();
					}
				});
			}
			else{
				qa.getActionButton(ActionItemRegistry.ALFRESCO_COMMENTS).setVisibility(View.GONE);
			}
			
			// Only items without children get the share, open, download, check and version buttons
			// wired.
			if (!item.hasChildren()) {
				qa.getActionButton(ActionItemRegistry.SHARE_ID).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CmisActionUtils.shareDocument(activity,repository.getServer(), item);
						qa.dismiss();
					}
				});
				
				// Opening and downloading need the content-read permission and a parsed size above
				// zero; a size of "0" or an empty size hides the buttons.
				if(item.getAllowableActions().contains(AllowableActions.ACTIONS_GET_CONTENT)){
					qa.getActionButton(ActionItemRegistry.OPEN_WITH_ID).setVisibility(View.VISIBLE);
					qa.getActionButton(ActionItemRegistry.DOWNLOAD_ID).setVisibility(View.VISIBLE);
					qa.getActionButton(31).setVisibility(View.VISIBLE);
					if(item.getSize() != null && item.getSize().length() > 0 && Long.parseLong(item.getSize()) > 0){
						qa.getActionButton(31).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CmisActionUtils.openDocument(activity, item);
								qa.dismiss();
							}
						});
						qa.getActionButton(ActionItemRegistry.OPEN_WITH_ID).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CmisActionUtils.openWithDocument(activity,item);
								qa.dismiss();
							}
						});
						qa.getActionButton(ActionItemRegistry.DOWNLOAD_ID).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CmisActionUtils.saveAs(activity, repository.getServer(), item);
								qa.dismiss();
							}
						});
					}
					else{
						qa.getActionButton(ActionItemRegistry.OPEN_WITH_ID).setVisibility(View.GONE);
						qa.getActionButton(ActionItemRegistry.DOWNLOAD_ID).setVisibility(View.GONE);
						qa.getActionButton(ActionItemRegistry.OPEN_ID).setVisibility(View.GONE);
					}
				}
				else{
					qa.getActionButton(ActionItemRegistry.OPEN_WITH_ID).setVisibility(View.GONE);
					qa.getActionButton(ActionItemRegistry.DOWNLOAD_ID).setVisibility(View.GONE);
					qa.getActionButton(ActionItemRegistry.OPEN_ID).setVisibility(View.GONE);
				}

				if (!item.hasChildren()){
					if(item.isCheckOut()){
						// OpenCMIS gives canCancelCheckOut and canCheckIn to the working copy only, so a
						// checked-out series id offers them on the document too.
						if(item.getAllowableActions().contains(AllowableActions.ACTIONS_CANCEL_CHECK_OUT) || item.getCheckOutSerieId() != null) {
                            qa.getActionButton(ActionItemRegistry.CANCEL_CHECK_OUT).setVisibility(View.VISIBLE);
                            if(item.getId().equals( item.getCheckOutSerieId())){
                                qa.getActionButton(ActionItemRegistry.CANCEL_CHECK_OUT).setVisibility(View.GONE);
                            }
                            else{
                                qa.getActionButton(ActionItemRegistry.CANCEL_CHECK_OUT).setVisibility(View.VISIBLE);
                            }

                            qa.getActionButton(ActionItemRegistry.CANCEL_CHECK_OUT).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    CmisActionUtils.releaseCheck(activity,repository.getServer(),item);
                                    qa.dismiss();
                                }
                            });
                        }
						else
                            qa.getActionButton(ActionItemRegistry.CANCEL_CHECK_OUT).setVisibility(View.GONE);

						// Same rule as cancel check-out: hidden when the item id equals the
						// checked-out series id.
						if(item.getAllowableActions().contains(AllowableActions.ACTIONS_CHECK_IN) || item.getCheckOutSerieId() != null){
							qa.getActionButton(ActionItemRegistry.CHECK_IN).setVisibility(View.VISIBLE);
							if(item.getId().equals( item.getCheckOutSerieId())){
								qa.getActionButton(ActionItemRegistry.CHECK_IN).setVisibility(View.GONE);
							}
							else{
								qa.getActionButton(ActionItemRegistry.CHECK_IN).setVisibility(View.VISIBLE);
							}

							qa.getActionButton(ActionItemRegistry.CHECK_IN).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The item is stored on the activity before the file picker
									// starts, and request code 246 tells this pick apart from the
									// update-content pick (245).
									activity.setSelectedItem(item);
									Intent i = new Intent(activity, FileExplorerPickActivity.class);
									i.setAction("atcc.fileexplorer.action.PICK_FILE");
									activity.startActivityForResult(i, 246);
									qa.dismiss();
								}
							});
						}
						else
							qa.getActionButton(ActionItemRegistry.CHECK_IN).setVisibility(View.GONE);

					}
					else{
						if(item.getAllowableActions().contains(AllowableActions.ACTIONS_CHECK_OUT)){
							qa.getActionButton(ActionItemRegistry.CHECK_OUT).setVisibility(View.VISIBLE);
							qa.getActionButton(ActionItemRegistry.CHECK_OUT).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CmisActionUtils.checkOut(activity, repository.getServer(), item);
									qa.dismiss();
								}
							});
						}
						else
							qa.getActionButton(ActionItemRegistry.CHECK_OUT).setVisibility(View.GONE);
					}

					// Versions need both the permission and a version URL.
					if(item.getAllowableActions().contains(AllowableActions.ACTIONS_GET_VERSIONS)&& item.getVersionUrl()!=null){
						qa.getActionButton(ActionItemRegistry.VERSIONS_ID).setVisibility(View.VISIBLE);
						qa.getActionButton(ActionItemRegistry.VERSIONS_ID).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The version fragment replaces the details pane only in
								// CmisExplorerActivity with a details view; otherwise a version
								// activity opens with a lazy copy of the item.
								if(activity instanceof CmisExplorerActivity && activity.findViewById(R.id.details) != null) {
									CmisItemVersionFragment fr = new CmisItemVersionFragment(item);
									FragmentTransaction transaction;
									transaction = activity.getSupportFragmentManager().beginTransaction();

									transaction.replace(R.id.details, fr);
									transaction.commit();
								}
								else{
									Intent i = new Intent(activity, CmisItemVersionActivity.class);
									i.putExtra("item",new CmisItemLazy( item));
									activity.startActivity(i);
								}
								

								qa.dismiss();
							}
						});

					}
					else
						qa.getActionButton(ActionItemRegistry.VERSIONS_ID).setVisibility(View.GONE);
				}
			}
		}

		// Only documents can have their content replaced; the file comes back to the activity
		// under request code 245.
		if (item.isDocument()) {
			if(item.getAllowableActions().contains(AllowableActions.ACTIONS_SET_CONTENT)){
				qa.getActionButton(ActionItemRegistry.UPDATE_CONTENT).setVisibility(View.VISIBLE);
				qa.getActionButton(ActionItemRegistry.UPDATE_CONTENT).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.setSelectedItem(item);
						Intent i = new Intent(activity, FileExplorerPickActivity.class);
						i.setAction("atcc.fileexplorer.action.PICK_FILE");
						activity.startActivityForResult(i, 245);
						qa.dismiss();
					}
				});
			}
			else
				qa.getActionButton(ActionItemRegistry.UPDATE_CONTENT).setVisibility(View.GONE);
		}

		// Properties are shown in any state, but only with the get-properties permission.
		if(item.getAllowableActions().contains(AllowableActions.ACTIONS_GET_PROPERTIES)){
			qa.getActionButton(ActionItemRegistry.PROPERTIES_ID).setVisibility(View.VISIBLE);
			qa.getActionButton(ActionItemRegistry.PROPERTIES_ID).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (activity.findViewById(R.id.details) != null) {

					    PropertiesViewerFragment fr = new PropertiesViewerFragment(item, null);

					    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

					    // Replace whatever is in the details view with this fragment
					    transaction.setCustomAnimations(android.R.anim.slide_in_left,
                                android.R.anim.slide_out_right);

                        // The title fragment is hidden, if present, before the properties replace
                        // the details pane.
                        if(activity.getSupportFragmentManager().findFragmentById(R.id.title) != null)
                            transaction.hide(activity.getSupportFragmentManager().findFragmentById(R.id.title));

					    transaction.replace(R.id.details, fr, "PropertiesViewerFragment");

					    // Commit the transaction
					    transaction.commit();
					} else {
						CmisActionUtils.displayDocumentDetails(activity, item);
					}
					qa.dismiss();
					
				}
			});
		}
		else{
			qa.getActionButton(ActionItemRegistry.PROPERTIES_ID).setVisibility(View.GONE);
		}
			
		
		// Favorites outside sync; in sync state, folder sync, sync and undo sync instead.
		if(activity.getActivityState() != GenericCmisExplorerActivity.SYNC){
			qa.getActionButton(ActionItemRegistry.FAVORITE_ID).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CmisActionUtils.createFavorite(activity, repository.getServer(), item);
					qa.dismiss();
				}
			});
		
		}
		else{
			qa.getActionButton(ActionItemRegistry.FOLDER_SYNC_ID).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CmisActionUtils.openSyncFolder(activity, repository.getServer(),item, activity.getItem());
					qa.dismiss();
				}
			});

			qa.getActionButton(ActionItemRegistry.SYNC_ID).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CmisActionUtils.confirmSync(activity, item);
					qa.dismiss();

				}
			});
			
			// Relies on the sync state that updateControlIcon stored when the row was bound.
			if(item.getSyncState() != CmisItemLazy.SYNC_NONE)
			{
				qa.getActionButton(ActionItemRegistry.UNDO_SYNC_ID).setVisibility(View.VISIBLE);
				qa.getActionButton(ActionItemRegistry.UNDO_SYNC_ID).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CmisActionUtils.confirmUndoSync(activity, item);
						qa.dismiss();
	
					}
				});
			}
			else
				qa.getActionButton(ActionItemRegistry.UNDO_SYNC_ID).setVisibility(View.GONE);
		}

		// && binds tighter than ||, so documents need delete-object and folders need delete-tree.
		if (!item.isDirectory() && item.getAllowableActions().contains(AllowableActions.ACTIONS_DELETE_OBJECT)
				|| (item.isDirectory() && item.getAllowableActions().contains(AllowableActions.ACTIONS_DELETE_TREE))) {
			qa.getActionButton(ActionItemRegistry.DELETE_ID).setVisibility(View.VISIBLE);
			qa.getActionButton(ActionItemRegistry.DELETE_ID).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CmisActionUtils.deleteItem(activity, repository.getServer(), item);
					qa.dismiss();
				}
			});
		}
		else
			qa.getActionButton(ActionItemRegistry.DELETE_ID).setVisibility(View.GONE);
		
		// In the lite build a fixed set of action ids is hidden, through a helper that tolerates
		// ids missing from the menu.
		if(ACCApplication.isLiteVersion){
			hide(qa, 28);
			hide(qa, 83);
			hide(qa, 51);
			hide(qa, 53);
			hide(qa, 81);
		}

    }

	/**
	 * Null-checked because the id may not be in the action list chosen for this item.
	 */
	private static void hide(final ListQuickAction qa, int actionId) {
		if (qa.getActionButton(actionId) != null)
			qa.getActionButton(actionId).setVisibility(View.GONE);
	}





}

/*
 * Maps an action or menu id to the data needed to show it: getProperties returns an Integer array
 * holding the id to report, a string resource for the label and a drawable resource for the icon.
 * The public int constants are both the values callers pass in and the case labels of that switch,
 * grouped in numeric bands by area. Ids with no case fall back to the image gallery entry, so the
 * method never returns null.
 */
package atcc.content.center.common.utils.ui;

import alfresco.content.center.lite.R;

/**
 * Holds only static members. A constant used as a case label in getProperties must differ from
 * every other label there, R.id.detailstask included, or the switch no longer compiles; constants
 * with no case are not bound by this.
 */
public class ActionItemRegistry {
  /**
   * Zero has its own case, so getProperties(0) gives the home label and icon rather than the
   * fallback.
   */
  public static final int HOME_ID = 0;
  // Constants used for server action menu handling
  public static final int SERVER_ID = 40;
  public static final int SERVER_INFO_ID = 41;
  public static final int SERVER_EDIT_ID = 42;
  // Actions constants
  public static final int CLIPBOARD_ID = 20;
  public static final int MULTIPLE_ID = 21;
  public static final int CANCEL_ID = 22;
  public static final int COPY_ID = 23;
  public static final int CUT_ID = 24;
  public static final int ZIP_ID = 25;
  public static final int PASTE_ID = 26;
  public static final int CLEAR_ID = 27;
  public static final int DELETE_ID = 28;
  public static final int ADD_ID = 29;
  public static final int SHARE_ID = 30;
  public static final int OPEN_ID = 31;
  public static final int OPEN_WITH_ID = 32;
  public static final int PROPERTIES_ID = 33;
  public static final int RENAME_ID = 34;
  public static final int DOWNLOAD_ID = 35;
  public static final int FAVORITE_ID = 36;
  // Menu items ID
  public static final int SORT_ID = 11;
  public static final int GALLERY_ID = 12;
  public static final int SEARCH_ID = 13;
  public static final int VIEWCHOOSER_ID = 14;
  public static final int REFRESH_ID = 15;
  // Menu items ID for offline
  public static final int OFFLINE_ID = 50;
  public static final int SYNC_ID = 51;
  /**
   * The offline band skips 52, and no case handles 52, so getProperties(52) returns the gallery
   * fallback with 12 as its first element.
   */
  public static final int FOLDER_SYNC_ID = 53;
  public static final int UNDO_SYNC_ID = 54;
  // Miscellaneous
  public static final int FILTER_ID = 60;
  public static final int QRCODE_ID = 61;
  public static final int SAVE_SEARCH_ID = 70;
  public static final int PREFS_ID = 71;
  // versionning
  public static final int CHECK_IN = 80;
  public static final int CHECK_OUT = 81;
  public static final int CANCEL_CHECK_OUT = 82;
  public static final int UPDATE_CONTENT = 83;
  public static final int VERSIONS_ID = 90;
  // alfresco gui
  public static final int CMIS_EXPLORER_ID = 100;
  // alfresco action menu ID
  public static final int ALFRESCO_LINKS = 101;
  public static final int ALFRESCO_CALENDAR = 102;
  public static final int ALFRESCO_ACTIVITIES = 103;
  public static final int ALFRESCO_MEMBERS = 104;
  public static final int ALFRESCO_MEMBER = 106;
  public static final int ALFRESCO_COMMENTS = 107;
  public static final int ALFRESCO_WIKI = 108;
  /**
   * Has no case in getProperties, so this id resolves to the gallery fallback; IC_CALENDAR_ADD,
   * 211, is the id mapped to the add label and event icon.
   */
  public static final int CALENDAR_ADD = 111;
  public static final int DIAL_ID = 112;
  public static final int EMAIL_ID = 113;
  /**
   * Also has no case and so resolves to the gallery fallback; IC_ADD_CONTACT_ID, 170, carries the
   * add-contact label and icon.
   */
  public static final int CONTACT_ID = 114;
  public static final int SMS_ID = 115;
  public static final int IM_ID = 116;
  public static final int GTALK_ID = 117;
  public static final int SKYPE_ID = 118;
  public static final int MAP_ID = 119;
  public static final int ALFRESCO_MEMBER_JOIN = 120;
  public static final int ALFRESCO_MEMBER_LEAVE = 121;
  /**
   * This and ALFRESCO_MEMBER_CANCEL have no case, so both return the gallery triple; of the four
   * ALFRESCO_MEMBER_ action ids only JOIN and LEAVE have cases.
   */
  public static final int ALFRESCO_MEMBER_DELETE = 122;
  public static final int ALFRESCO_MEMBER_CANCEL = 123;
  public static final int ALFRESCO_PROFILE = 130;
  // common actions Id
  public static final int TOGGLE = 141;
  /**
   * Numbered one below TOGGLE and has no case of its own; IC_ZOOM_ID, 5, is the id that yields the
   * zoom label and icon.
   */
  public static final int ZOOM = 140;
  // alfresco wiki menu
  public static final int FILTER_WIKI_ALL = 145;
  public static final int FILTER_WIKI_RECENT_MODIFIED = 146;
  public static final int FILTER_WIKI_RECENT_CREATED = 147;
  public static final int FILTER_WIKI_MY = 148;
  // alfresco workflow menu ID
  public static final int FILTER_WF_ALL = 150;
  public static final int FILTER_WF_HIGH = 151;
  public static final int FILTER_WF_TODAY = 152;
  public static final int FILTER_WF_TOME = 153;
  public static final int FILTER_WF_LATE = 154;
  public static final int FILTER_WF_TOGROUP = 155;
  // other menu ID
  public static final int VIEW_ID = 160;
  public static final int DL_ID = 161;
  public static final int ACTIONS_ID = 162;
  public static final int MENU_ID = 163;
  public static final int SEARCHING_ID = 164;
  public static final int ADD_IC_ID = 165;
  public static final int IC_ADD_CONTACT_ID = 170;
  public static final int IC_RATING_ID = 200;
  public static final int IC_DOC_ID = 201;
  public static final int IC_MAP_ID = 210;
  public static final int IC_CALENDAR_ADD = 211;
  public static final int IC_CREATE_FOLDER = 220;
  public static final int IC_UPLOAD = 221;
  public static final int IC_SYNCHRONIZE = 300;
  /**
   * IC_LIST_ID and IC_ZOOM_ID sit at 4 and 5, below every band except HOME_ID's 0, so a new case
   * label must avoid 0, 4 and 5 as well as the banded values.
   */
  public static final int IC_LIST_ID = 4;
  public static final int IC_ZOOM_ID = 5;
  // activiti action menu ID
  public static final int ACTIVITI_FILTER_ASSIGNEE = 500;
  public static final int ACTIVITI_FILTER_OWNER = 501;
  public static final int ACTIVITI_FILTER_INVOLVED = 502;
  public static final int ACTIVITI_FILTER_CANDIDATE = 503;
  public static final int ACTIVITI_FILTER_GROUP = 504;
  /**
   * Activiti filters take 500 to 504 and the list views take 509 to 511, leaving 505 to 508
   * unassigned; those values fall to the gallery fallback.
   */
  public static final int ACTIVITI_TASKS = 509;
  public static final int ACTIVITI_PROCESS_INSTANCE = 510;
  public static final int ACTIVITI_PROCESS_DEFINITIONS = 511;

  /**
   * Builds a new three-element array on each call, so a caller may change it without affecting
   * later calls. The order is fixed: index 0 is the reported id, 1 the label string resource and 2
   * the icon drawable resource. For example, getProperties(COPY_ID) yields {23, R.string.copy,
   * R.drawable.action_copy_normal}, with the ints autoboxed into Integer.
   */
  public static Integer[] getProperties(int id) {
    Integer[] value;
    // Each branch assigns value once and ends with break, so no case falls through and value is
    // always set before the return.
    switch (id) {
      case CLIPBOARD_ID:
        value = new Integer[]{CLIPBOARD_ID, R.string.clipboard, R.drawable.action_clipboard};
        break;
      case MULTIPLE_ID:
        value = new Integer[]{MULTIPLE_ID, R.string.multiple, R.drawable.ic_multi};
        break;
      case CANCEL_ID:
        value = new Integer[]{CANCEL_ID, R.string.cancel, R.drawable.action_cancel_normal};
        break;
      case PASTE_ID:
        value = new Integer[]{PASTE_ID, R.string.paste, R.drawable.action_paste_normal};
        break;
      case ZIP_ID:
        value = new Integer[]{ZIP_ID, R.string.zip, R.drawable.action_zip};
        break;
      case CLEAR_ID:
        value = new Integer[]{CLEAR_ID, R.string.clear_clipboard, R.drawable.action_clear_normal};
        break;
      case COPY_ID:
        value = new Integer[]{COPY_ID, R.string.copy, R.drawable.action_copy_normal};
        break;
      case CUT_ID:
        value = new Integer[]{CUT_ID, R.string.cut, R.drawable.action_cut_normal};
        break;
      // content
      case OPEN_ID:
        value = new Integer[]{OPEN_ID, R.string.open, R.drawable.ic_view};
        break;
      case OPEN_WITH_ID:
        value = new Integer[]{OPEN_WITH_ID, R.string.open_with, R.drawable.open_with};
        break;
      case RENAME_ID:
        value = new Integer[]{RENAME_ID, R.string.rename, R.drawable.action_edit_normal};
        break;
      case PROPERTIES_ID:
        value = new Integer[]{PROPERTIES_ID, R.string.properties, R.drawable.view_details};
        break;
      case ADD_ID:
        // Uses the add-server menu label, unlike ADD_IC_ID, which uses the generic add string with
        // its own icon.
        value = new Integer[]{ADD_ID, R.string.menu_item_server_add, R.drawable.add};
        break;
      case DELETE_ID:
        value = new Integer[]{DELETE_ID, R.string.delete, R.drawable.action_delete_normal};
        break;
      case SHARE_ID:
        value = new Integer[]{SHARE_ID, R.string.share, R.drawable.ic_share};
        break;
      case SERVER_ID:
        // Shows the same open label as OPEN_ID; only the remote icon distinguishes the two entries
        // in a menu.
        value = new Integer[]{SERVER_ID, R.string.open, R.drawable.open_remote};
        break;
      case DOWNLOAD_ID:
        value = new Integer[]{DOWNLOAD_ID, R.string.download, R.drawable.download};
        break;
      case FAVORITE_ID:
        value = new Integer[]{FAVORITE_ID, R.string.menu_item_favorites, R.drawable.favorite};
        break;
      case SERVER_INFO_ID:
        value = new Integer[]{SERVER_INFO_ID, R.string.server_info, R.drawable.info};
        break;
      case SERVER_EDIT_ID:
        // Shares the edit icon with RENAME_ID but carries the edit label instead of the rename
        // label.
        value = new Integer[]{SERVER_EDIT_ID, R.string.edit, R.drawable.action_edit_normal};
        break;
      // repository
      case OFFLINE_ID:
        value = new Integer[]{OFFLINE_ID, R.string.online, R.drawable.online};
        break;
      case SYNC_ID:
        value = new Integer[]{SYNC_ID, R.string.synchro, R.drawable.repository_sync};
        break;
      case FOLDER_SYNC_ID:
        value = new Integer[]{FOLDER_SYNC_ID, R.string.open_folder, R.drawable.folder_sync};
        break;
      case UNDO_SYNC_ID:
        // Reuses the delete label, so its text matches DELETE_ID and only the unsync icon differs.
        value = new Integer[]{UNDO_SYNC_ID, R.string.delete, R.drawable.repository_unsync};
        break;
      // miscellaneous
      case PREFS_ID:
        // PREFS_ID and FILTER_ID share the filter icon and differ only by label.
        value = new Integer[]{PREFS_ID, R.string.menu_item_prefs, R.drawable.filter};
        break;
      case FILTER_ID:
        value = new Integer[]{FILTER_ID, R.string.menu_item_filter, R.drawable.filter};
        break;
      // The workflow of a task row (alfresco.task.WorkflowTasksAdapter)
      case R.id.detailstask:
        // A view resource id is used here as a case label and returned as the first element; as
        // the language requires of switch labels, its value must be a compile-time constant
        // distinct from every other case here.
        value = new Integer[]{R.id.detailstask, R.string.alf_workflow, R.drawable.dashboard_workflow};
        break;
      case QRCODE_ID:
        value = new Integer[]{QRCODE_ID, R.string.qrcode, R.drawable.qrcode};
        break;
      case SAVE_SEARCH_ID:
        value = new Integer[]{SAVE_SEARCH_ID, R.string.search_save, R.drawable.saved_search};
        break;
      // versionning
      case CHECK_IN:
        value = new Integer[]{CHECK_IN, R.string.check_in, R.drawable.unlock};
        break;
      case CHECK_OUT:
        value = new Integer[]{CHECK_OUT, R.string.check_out, R.drawable.lock};
        break;
      case CANCEL_CHECK_OUT:
        // Uses the same unlock icon as CHECK_IN, with the unlock label rather than the check-in
        // one.
        value = new Integer[]{CANCEL_CHECK_OUT, R.string.unlock, R.drawable.unlock};
        break;
      case UPDATE_CONTENT:
        value = new Integer[]{UPDATE_CONTENT, R.string.update, R.drawable.update};
        break;
      case VERSIONS_ID:
        value = new Integer[]{VERSIONS_ID, R.string.version_history, R.drawable.history};
        break;
      // menu
      case REFRESH_ID:
        value = new Integer[]{REFRESH_ID, R.string.menu_item_refresh, R.drawable.ic_refresh};
        break;
      case VIEWCHOOSER_ID:
        value = new Integer[]{VIEWCHOOSER_ID, R.string.view, R.drawable.view_list};
        break;
      case SEARCH_ID:
        value = new Integer[]{SEARCH_ID, R.string.menu_item_search, R.drawable.search};
        break;
      case IC_LIST_ID:
        // Shows the sorting label like SORT_ID, with the sort-view icon instead of the sort action
        // icon.
        value = new Integer[]{IC_LIST_ID, R.string.sorting, R.drawable.ic_sortview};
        break;
      case IC_ZOOM_ID:
        value = new Integer[]{IC_ZOOM_ID, R.string.zoom, R.drawable.ic_zoom};
        break;
      case SORT_ID:
        value = new Integer[]{SORT_ID, R.string.sorting, R.drawable.action_sort_normal};
        break;
      case TOGGLE:
        value = new Integer[]{TOGGLE, R.string.toggle, R.drawable.ic_toggle};
        break;
      case GALLERY_ID:
        value = new Integer[]{GALLERY_ID, R.string.image_gallery, R.drawable.action_gallery};
        break;
      // alfresco explorer
      case CMIS_EXPLORER_ID:
        value = new Integer[]{CMIS_EXPLORER_ID, R.string.cmis_explorer, R.drawable.folder_remote};
        break;
      case ALFRESCO_LINKS:
        value = new Integer[]{ALFRESCO_LINKS, R.string.links, R.drawable.link};
        break;
      case ALFRESCO_CALENDAR:
        value = new Integer[]{ALFRESCO_CALENDAR, R.string.calendar, R.drawable.calendar};
        break;
      case ALFRESCO_ACTIVITIES:
        value = new Integer[]{ALFRESCO_ACTIVITIES, R.string.activities, R.drawable.activities};
        break;
      case ALFRESCO_MEMBERS:
        value = new Integer[]{ALFRESCO_MEMBERS, R.string.members, R.drawable.members};
        break;
      case ALFRESCO_MEMBER:
        value = new Integer[]{ALFRESCO_MEMBER, R.string.member, R.drawable.profil};
        break;
      case ALFRESCO_COMMENTS:
        // Comments reuse the im icon, the same drawable as IM_ID.
        value = new Integer[]{ALFRESCO_COMMENTS, R.string.comments, R.drawable.im};
        break;
      case ALFRESCO_WIKI:
        value = new Integer[]{ALFRESCO_WIKI, R.string.wiki_page, R.drawable.wiki};
        break;
      // contact
      case DIAL_ID:
        value = new Integer[]{DIAL_ID, R.string.dial, R.drawable.phone_m};
        break;
      case EMAIL_ID:
        value = new Integer[]{EMAIL_ID, R.string.email, R.drawable.email};
        break;
      case SMS_ID:
        value = new Integer[]{SMS_ID, R.string.sms, R.drawable.sms};
        break;
      case IM_ID:
        value = new Integer[]{IM_ID, R.string.im, R.drawable.im};
        break;
      case GTALK_ID:
        value = new Integer[]{GTALK_ID, R.string.gtalk, R.drawable.gtalk};
        break;
      case SKYPE_ID:
        value = new Integer[]{SKYPE_ID, R.string.skype, R.drawable.skype};
        break;
      case MAP_ID:
        value = new Integer[]{MAP_ID, R.string.map, R.drawable.map};
        break;
      case ALFRESCO_MEMBER_JOIN:
        value = new Integer[]{ALFRESCO_MEMBER_JOIN, R.string.join_site, R.drawable.join_site};
        break;
      case ALFRESCO_MEMBER_LEAVE:
        value = new Integer[]{ALFRESCO_MEMBER_LEAVE, R.string.leave_site, R.drawable.leave_site};
        break;
      case ALFRESCO_PROFILE:
        // Profile and ALFRESCO_MEMBER share the profil icon but have different labels.
        value = new Integer[]{ALFRESCO_PROFILE, R.string.profile, R.drawable.profil};
        break;
      // wiki
      case FILTER_WIKI_ALL:
        // All four wiki filters show the wiki icon and differ only by label.
        value =
            new Integer[]{FILTER_WIKI_ALL, R.string.wiki_filter_all, R.drawable.wiki};
        break;
      case FILTER_WIKI_RECENT_MODIFIED:
        value = new Integer[]{FILTER_WIKI_RECENT_MODIFIED, R.string.wiki_filter_modified,
            R.drawable.wiki};
        break;
      case FILTER_WIKI_RECENT_CREATED:
        value = new Integer[]{FILTER_WIKI_RECENT_CREATED, R.string.wiki_filter_added,
            R.drawable.wiki};
        break;
      case FILTER_WIKI_MY:
        value = new Integer[]{FILTER_WIKI_MY, R.string.wiki_filter_my, R.drawable.wiki};
        break;
      // workflow
      case FILTER_WF_ALL:
        // All six workflow filters use the dashboard workflow icon, the same drawable as the
        // R.id.detailstask entry.
        value = new Integer[]{FILTER_WF_ALL, R.string.workflow_task_all,
            R.drawable.dashboard_workflow};
        break;
      case FILTER_WF_HIGH:
        value = new Integer[]{FILTER_WF_HIGH, R.string.workflow_task_highpriority,
            R.drawable.dashboard_workflow};
        break;
      case FILTER_WF_TODAY:
        value = new Integer[]{FILTER_WF_TODAY, R.string.workflow_task_today,
            R.drawable.dashboard_workflow};
        break;
      case FILTER_WF_TOME:
        value = new Integer[]{FILTER_WF_TOME, R.string.workflow_task_tome,
            R.drawable.dashboard_workflow};
        break;
      case FILTER_WF_LATE:
        value = new Integer[]{FILTER_WF_LATE, R.string.workflow_task_overdue,
            R.drawable.dashboard_workflow};
        break;
      case FILTER_WF_TOGROUP:
        value = new Integer[]{FILTER_WF_TOGROUP, R.string.workflow_task_pooled,
            R.drawable.dashboard_workflow};
        break;
      // icon menu
      case ADD_IC_ID:
        value = new Integer[]{ADD_IC_ID, R.string.add, R.drawable.ic_add};
        break;
      case IC_ADD_CONTACT_ID:
        value = new Integer[]{IC_ADD_CONTACT_ID, R.string.add_contact, R.drawable.ic_add_contact};
        break;
      case IC_MAP_ID:
        value = new Integer[]{IC_MAP_ID, R.string.map, R.drawable.ic_map_marker};
        break;
      case IC_CALENDAR_ADD:
        value = new Integer[]{IC_CALENDAR_ADD, R.string.add, R.drawable.ic_event_time};
        break;
      case IC_RATING_ID:
        // IC_RATING_ID and IC_DOC_ID both show the home label; only the star and help icons set
        // them apart.
        value = new Integer[]{IC_RATING_ID, R.string.home, R.drawable.ic_star};
        break;
      case IC_DOC_ID:
        value = new Integer[]{IC_DOC_ID, R.string.home, R.drawable.ic_help};
        break;
      case ACTIONS_ID:
        value = new Integer[]{ACTIONS_ID, R.string.actions, R.drawable.ic_action_bar};
        break;
      case DL_ID:
        value = new Integer[]{DL_ID, R.string.download, R.drawable.ic_download};
        break;
      case VIEW_ID:
        value = new Integer[]{VIEW_ID, R.string.view, R.drawable.ic_view};
        break;
      case MENU_ID:
        // MENU_ID returns the ACTIONS_ID triple unchanged, so getProperties(163) reports 162 as
        // its first element, along with the actions label and action bar icon.
        value = new Integer[]{ACTIONS_ID, R.string.actions, R.drawable.ic_action_bar};
        break;
      case HOME_ID:
        value = new Integer[]{HOME_ID, R.string.home, R.drawable.ic_action_home};
        break;
      case SEARCHING_ID:
        value = new Integer[]{SEARCHING_ID, R.string.search_label, R.drawable.ic_search};
        break;
      case IC_CREATE_FOLDER:
        value = new Integer[]{IC_CREATE_FOLDER, R.string.create_folder, R.drawable.ic_addfolder};
        break;
      case IC_UPLOAD:
        value = new Integer[]{IC_UPLOAD, R.string.menu_create_file, R.drawable.ic_menu_upload};
        break;
      case IC_SYNCHRONIZE:
        value = new Integer[]{IC_SYNCHRONIZE, R.string.synchro, R.drawable.sync_on};
        break;
      // activiti
      case ACTIVITI_FILTER_ASSIGNEE:
        // All five Activiti filters share the filter icon; only the label tells them apart.
        value = new Integer[]{ACTIVITI_FILTER_ASSIGNEE, R.string.activiti_filter_assignee,
            R.drawable.filter};
        break;
      case ACTIVITI_FILTER_OWNER:
        value = new Integer[]{ACTIVITI_FILTER_OWNER, R.string.activiti_filter_owner, R.drawable.filter};
        break;
      case ACTIVITI_FILTER_INVOLVED:
        value = new Integer[]{ACTIVITI_FILTER_INVOLVED, R.string.activiti_filter_involved,
            R.drawable.filter};
        break;
      case ACTIVITI_FILTER_CANDIDATE:
        value = new Integer[]{ACTIVITI_FILTER_CANDIDATE, R.string.activiti_filter_candidate,
            R.drawable.filter};
        break;
      case ACTIVITI_FILTER_GROUP:
        value = new Integer[]{ACTIVITI_FILTER_GROUP, R.string.activiti_filter_group,
            R.drawable.filter};
        break;
      case ACTIVITI_TASKS:
        value = new Integer[]{ACTIVITI_TASKS, R.string.activiti_tasks, R.drawable.ic_tasks};
        break;
      case ACTIVITI_PROCESS_INSTANCE:
        value = new Integer[]{ACTIVITI_PROCESS_INSTANCE, R.string.activiti_processinstance,
            R.drawable.ic_settings};
        break;
      case ACTIVITI_PROCESS_DEFINITIONS:
        value = new Integer[]{ACTIVITI_PROCESS_DEFINITIONS, R.string.activiti_processdefinitions,
            R.drawable.ic_settings};
        break;


      default:
        // Fallback for any id without a case, such as 52, 505 or CALENDAR_ADD: the result is the
        // image gallery triple, whose first element is GALLERY_ID, 12, rather than the requested
        // id.
        value = new Integer[]{GALLERY_ID, R.string.image_gallery, R.drawable.action_gallery};
        break;
    }
    return value;
  }
}

/*
 * Lightweight model of a CMIS object: its id, title, path, base type, link URLs, checkout and
 * version data, sync state and allowable actions, all set through plain setters. The copy
 * constructor takes these values from a full CmisItem. The helper methods turn the item into local
 * File locations for the cache, sync and download folders. They name files after the title, which
 * getFileName checks first, or after an MD5 of a link for sync feeds. Folder locations keep the
 * item's repository path, minus its first character.
 */
package atcc.content.center.cmis.item;

import android.app.Application;

import atcc.content.center.cmis.utils.CMISStorageUtils;
import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.common.repo.GenericItem;
import atcc.content.center.icommon.repo.ACCRepositoryManager;
import atcc.content.center.icommon.server.Server;
import atcc.content.center.icommon.system.StorageException;
import atcc.content.center.icommon.system.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CmisItemLazy extends GenericItem {

    /**
     * Constante de synchronisation (jamais synchronisé)
     */
    public final static int SYNC_NONE = 0;

    /**
     * Constante de synchronisation (fichier à jour)
     */
    public final static int SYNC_OK = 1;

    /**
     * Constante de synchronisation (à uploader)
     */
    public final static int SYNC_UP = 2;

    /**
     * Constante de synchronisation (à downloader)
     */
    public final static int SYNC_DOWN = 3;

    /**
     * Etat de synchronisation
     */
    protected int syncState = SYNC_NONE;

    /**
     * With a fixed serialVersionUID, serialization does not derive one from the class shape, and
     * changing it makes items serialized earlier unreadable.
     */
    private static final long serialVersionUID = -8274543604325636130L;

    // title
    protected String title;

    // item url
    protected String downLink;
    
    protected String contentUrl;
    
    protected String selfUrl;
    
    protected String id;
    
    protected String mimeType;
    
    protected Date modificationDate;

    protected String size;

    protected String path;

    protected String baseType;

    // parent Url
    protected String parentUrl;

    // descendant url
    protected String descendantUrl;

    protected String alternateUrl;
    
    // allowableAction Url
    protected String allowableUrl;

    protected String author;
    
    protected boolean checkOut;
    
    protected String checkOutIdUrl;

    protected String checkOutSerieId;
    
    protected String editMediaUrl;
    
    /**
     * Starts empty rather than null, with room for 20 entries, and the getter hands out this same
     * list.
     */
    protected List<Integer> allowableActions = new ArrayList<Integer>(20);

    protected String versionUrl;
    
    protected String versionLabel;

    public CmisItemLazy() {
    }

    /**
     * syncState, descendantUrl, checkOutIdUrl, editMediaUrl and allowableActions are not copied
     * and keep their defaults (SYNC_NONE, null, or a new empty list). The Date reference is
     * shared, not cloned.
     */
    public CmisItemLazy(CmisItem item) {
        title = item.getTitle();

        this.downLink = item.getDownLink();
        this.parentUrl = item.getParentUrl();
        this.allowableUrl = item.allowableUrl;

        this.author = item.getAuthor();
        this.contentUrl = item.getContentUrl();
        this.selfUrl = item.getSelfUrl();
        this.id = item.getId();
        this.mimeType = item.getMimeType();
        this.size = item.getSize();
        this.modificationDate = item.getModificationDate();
        this.path = item.getPath();

        this.baseType = item.getBaseType();

        this.checkOut = item.isCheckOut();
        this.checkOutSerieId = item.getCheckOutSerieId();
        
        this.versionUrl = item.getVersionUrl();
        this.versionLabel = item.getVersionLabel();
        
        this.alternateUrl = item.getAlternateUrl();
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // This is the title, which is null until setTitle or the copy constructor fills it in.
        return getTitle();
    }

    public String getSelfUrl() {
        return selfUrl;
    }

    public String getAuthor() {
        return author;
    }

    public boolean hasChildren() {
        // Depends only on a non-empty downLink, not on the base type, so a folder with no down
        // link reports no children.
        return downLink != null && downLink.length() > 0;
    }
    
    public boolean isDirectory() {
        return "cmis:folder".equalsIgnoreCase((getBaseType()));
    }

    public String getDownLink() {
        return downLink;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getId() {
        return id;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Date getModificationDate() {
        return modificationDate;
    }

    public String getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public String getParentUrl() {
        return parentUrl;
    }

    public void setParentUrl(String pParentUrl) {
        this.parentUrl = pParentUrl;
    }

    public String getBaseType() {
        return baseType;
    }

    public File getContent(Application pApplication, Server pServer) throws StorageException {

        // This is the per-server cache file under "files", keyed by the item id. The file is named
        // by getFileName, so an unsafe title throws IllegalArgumentException before any path is
        // built.
        return StorageUtils.getStorageFile(pApplication, pServer, "files", getId(), getFileName());
    }
    
    public File getContentDownload(Application pApplication) throws StorageException {

        // This goes directly into the download folder configured in the CMIS preferences and
        // ignores the item's repository path.
        return new File(new File(PreferenceRegistry.getCmisPreferences(pApplication).getDownloadFolder()), getFileName());
    }

    /**
     * The title is used as a single path component: a null title returns null, and any unsafe form
     * is rejected. For example, "report.pdf" passes, while "", "..", "a/b" and "..\x" all throw
     * IllegalArgumentException.
     */
    private String getFileName() {
        String lName = getTitle();
        if (lName == null) {
            return null;
        }
        // The final check catches any other name that File would split into a parent and a child,
        // so the file cannot leave its target folder.
        if (lName.length() == 0 || ".".equals(lName) || "..".equals(lName) || lName.indexOf('/') >= 0
                || lName.indexOf('\\') >= 0 || !lName.equals(new File(lName).getName())) {
            throw new IllegalArgumentException("Invalid file name: " + lName);
        }
        return lName;
    }

    public File getFeedFileContentSync(Application pApplication) throws StorageException, FileNotFoundException {
        String lName;
        if (isDirectory()) {
            // Folders are keyed by a hash of their children link and documents by a hash of their
            // self link, so the feed file name stays the same when the title changes.
            lName = StorageUtils.md5(downLink);
        } else {
            lName = StorageUtils.md5(selfUrl);
        }
        // This uses the repository manager's active server, so the result depends on which server
        // is active when it is called.
        return CMISStorageUtils.getSyncFeedFile(pApplication, lName, ACCRepositoryManager.getRepoManager(pApplication)
                .getActiveServer());
    }

    public String getFolderSync(Application pApplication) throws StorageException {

        // substring(1) drops the leading character of the path, so "/Sites/docs" becomes
        // "Sites/docs" under "sync". A null path gives the sync root, and an empty path throws
        // StringIndexOutOfBoundsException.
        return getPath() != null ? CMISStorageUtils.getStorageFile(pApplication, "sync",
                getPath().substring(1)).getPath() : CMISStorageUtils.getStorageFile(pApplication,
                "sync", "").getPath();
    }

    public File getContentSync(Application pApplication, String pServerName) throws StorageException {

        // The sync copy sits flat under the server's sync folder, named by the checked title.
        return CMISStorageUtils.getStorageFile(pApplication, "sync", pServerName, getFileName());
    }

    public String getFolderDownload(Application pApplication) throws StorageException {
        String lRetour = null;
        if (getPath() != null) {
            // The path is trimmed the same way as in getFolderSync, but here it is resolved
            // against the download folder preference.
            lRetour = StorageUtils.getFolderStorageFile(pApplication,
                    PreferenceRegistry.getCmisPreferences(pApplication).getDownloadFolder(), getPath().substring(1));
        } else {
            lRetour = StorageUtils.getFolderStorageFile(pApplication,
                    PreferenceRegistry.getCmisPreferences(pApplication).getDownloadFolder(), "");
        }
        return lRetour;
    }

    public File getContentDownload(Application pApplication, String pDataFolder, String pString)
            throws StorageException {
        // Generic form: the caller picks the data folder and the subfolder, and the file name
        // still goes through getFileName.
        return CMISStorageUtils.getStorageFile(pApplication, pDataFolder, pString, getFileName());
    }

    public boolean equals(CmisItemLazy pOb) {

        // True only when the argument's path is non-null and equals this path, so two items with
        // null paths are never equal.
        return pOb.getPath() != null ? pOb.getPath().equals(path) : false;
    }

    public void setTitle(String pTitle) {
        this.title = pTitle;
    }

    public void setDownLink(String pDownLink) {
        this.downLink = pDownLink;
    }

    public void setContentUrl(String pContentUrl) {
        this.contentUrl = pContentUrl;
    }

    public void setSelfUrl(String pSelfUrl) {
        this.selfUrl = pSelfUrl;
    }

    public void setId(String pId) {
        this.id = pId;
    }

    public void setMimeType(String pMimeType) {
        this.mimeType = pMimeType;
    }

    public void setSize(String pSize) {
        this.size = pSize;
    }

    public void setBaseType(String pBaseType) {
        this.baseType = pBaseType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }

    public boolean isCheckOut() {
        return checkOut;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCheckOut(boolean checkOut) {
        this.checkOut = checkOut;
    }

    public String getCheckOutIdUrl() {

        // Every literal occurrence of the id in the stored URL is replaced by the series id. For
        // example, ".../object?id=abc" with id "abc" and series "s1" gives ".../object?id=s1". The
        // stored URL, the id and the series id must all be set first.
        return checkOutIdUrl.replace(getId(), getCheckOutSerieId());
    }

    public void setCheckOutIdUrl(String pCmisCheckOutIdUrl) {
        checkOutIdUrl = pCmisCheckOutIdUrl;
    }

    public String getCheckOutSerieId() {
        return checkOutSerieId;
    }

    public void setCheckOutSerieId(String checkOutSerieId) {
        this.checkOutSerieId = checkOutSerieId;
    }

    /**
     * @return the descendantUrl
     */
    public String getDescendantUrl() {
        return descendantUrl;
    }

    /**
     * @param pDescendantUrl the descendantUrl to set
     */
    public void setDescendantLink(String pDescendantUrl) {
        this.descendantUrl = pDescendantUrl;
    }

    /**
     * @return the syncState
     */
    public int getSyncState() {
        return syncState;
    }

    /**
     * @param pSyncState the syncState to set
     */
    public void setSyncState(int pSyncState) {
        this.syncState = pSyncState;
    }

    /**
     * This is the live list, so any change a caller makes shows up in this item.
     */
    public List<Integer> getAllowableActions() {
        return allowableActions;
    }

    public void setAllowableActions(List<Integer> pAllowableActions) {
        this.allowableActions = pAllowableActions;
    }

    /**
     * @return the versionUrl
     */
    public String getVersionUrl() {
        return versionUrl;
    }

    /**
     * @param pVersionUrl the versionUrl to set
     */
    public void setVersionUrl(String pVersionUrl) {
        this.versionUrl = pVersionUrl;
    }

    /**
     * @return the versionLabel
     */
    public String getVersionLabel() {
        return versionLabel;
    }

    /**
     * @param pVersionLabel the versionLabel to set
     */
    public void setVersionLabel(String pVersionLabel) {
        this.versionLabel = pVersionLabel;
    }

    /**
     * @return the allowableUrl
     */
    public String getAllowableUrl() {
        return allowableUrl;
    }

    /**
     * @param pAllowableUrl the allowableUrl to set
     */
    public void setAllowableUrl(String pAllowableUrl) {
        this.allowableUrl = pAllowableUrl;
    }
    
    /**
     * @return the alternateUrl
     */
    public String getAlternateUrl() {
        return alternateUrl;
    }

    /**
     * @param pAlternateUrl the alternateUrl to set
     */
    public void setAlternateUrl(String pAlternateUrl) {
        this.alternateUrl = pAlternateUrl;
    }

    /**
     * @return the editMediaUrl
     */
    public String getEditMediaUrl() {
        return editMediaUrl;
    }

    /**
     * @param pEditMediaUrl the editMediaUrl to set
     */
    public void setEditMediaUrl(String pEditMediaUrl) {
        this.editMediaUrl = pEditMediaUrl;
    }
    
    /**
     * @see atcc.content.center.common.repo.GenericItem#getItemId()
     */
    @Override
    public String getItemId() {

        // This returns the same CMIS object id as getId.
        return id;
    }
}

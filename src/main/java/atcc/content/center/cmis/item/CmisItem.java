/*
 * Full CMIS item that adds a map from property name to CmisProperty on top of the lazy item's
 * links and metadata. Folder and document checks compare the base type string. Equality here is by
 * object id, in place of the path comparison the lazy item uses.
 */
package atcc.content.center.cmis.item;

import atcc.content.center.cmis.repo.CmisProperty;

import java.io.InputStream;
import java.util.Map;

/**
 * Item information. Heap of information about content.
 * 
 */
public class CmisItem extends CmisItemLazy {

    private static final long serialVersionUID = 1L;

    // properties
    private Map<String, CmisProperty> properties;

    /**
     * Only the fields that CmisItemLazy's copy constructor handles are copied, so properties
     * starts null in the copy.
     */
    public CmisItem(CmisItem item) {
        super(item);
    }

    public CmisItem() {
    }

    public void setProperties(Map<String, CmisProperty> properties) {
        this.properties = properties;
    }

    public Map<String, CmisProperty> getProperties() {
        return properties;
    }

    public static CmisItem createFromFeed(InputStream pInput) {
        CmisItem retour = new CmisItem();
        return retour;
    }

    private void checkValue(String pString) {
        if (pString != null) {
            pString.trim();
        }
    }

    @Override
    public boolean isDirectory() {
        // Case-insensitive, so "CMIS:FOLDER" also counts, and a null base type gives false.
        return "cmis:folder".equalsIgnoreCase((getBaseType()));
    }

    public boolean isDocument() {
        return "cmis:document".equalsIgnoreCase((getBaseType()));
    }
    
    @Override
    public boolean equals(CmisItemLazy pCmisItemLazy) {
        
        // True only when the argument and its id are non-null and the ids match. For example, ids
        // "a" and "a" give true, and a null argument id gives false even when this id is also
        // null.
        return pCmisItemLazy != null && pCmisItemLazy.getId() != null ? pCmisItemLazy.getId().equals(getId()) : false;
    }
}

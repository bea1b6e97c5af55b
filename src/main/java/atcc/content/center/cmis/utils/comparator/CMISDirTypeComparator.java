/*
 * Orders CMIS items for a listing with directories before files when ascending and after them when
 * descending. Directories compare by title and files by MIME type string, both ignoring case and
 * negated for descending.
 */
package atcc.content.center.cmis.utils.comparator;

import atcc.content.center.cmis.item.CmisItem;

import java.util.Comparator;

public class CMISDirTypeComparator implements Comparator<CmisItem> {

    private boolean asc;

    public CMISDirTypeComparator(boolean asc) {
        this.asc = asc;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compare(CmisItem filea, CmisItem fileb) {
        int result = -1;
        if (filea.isDirectory() && !fileb.isDirectory()) {
            if (!asc) {
                result = 1;
            }
        } else if (!filea.isDirectory() && fileb.isDirectory()) {
            if (asc) {
                result = 1;
            }
        } else if (filea.isDirectory() && fileb.isDirectory()) {
            result = filea.getTitle().compareToIgnoreCase(fileb.getTitle());
            if (!asc) {
                result = -result;
            }
        } else {
            // Files with the same MIME type compare equal, so this comparator puts no order
            // between them; "image/png" and "Image/PNG" count as the same.
            result = filea.getMimeType().compareToIgnoreCase(fileb.getMimeType());
            if (!asc) {
                result = -result;
            }
        }

        return result;
    }

}

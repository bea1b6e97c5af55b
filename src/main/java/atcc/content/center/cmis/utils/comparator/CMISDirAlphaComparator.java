/*
 * Orders CMIS items for a listing: directories come before files when ascending and after them
 * when descending, and items of the same kind are ordered by title ignoring case, with the sign
 * flipped for descending.
 */
package atcc.content.center.cmis.utils.comparator;

import atcc.content.center.cmis.item.CmisItem;

import java.util.Comparator;

public class CMISDirAlphaComparator implements Comparator<CmisItem> {

    private boolean asc;

    public CMISDirAlphaComparator(boolean asc) {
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
        } else {
            // For example "apple" against "Banana" is negative, so "apple" comes first ascending
            // and last descending.
            result = filea.getTitle().compareToIgnoreCase(fileb.getTitle());
            if (!asc) {
                result = -result;
            }
        }

        return result;
    }

}

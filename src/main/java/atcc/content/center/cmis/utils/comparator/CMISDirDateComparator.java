/*
 * Orders CMIS items by modification date, older first when ascending and newer first when
 * descending, whether or not they are directories. Two null dates compare equal, and an item with
 * a date sorts after one without in both directions.
 */
package atcc.content.center.cmis.utils.comparator;

import atcc.content.center.cmis.item.CmisItem;

import java.util.Comparator;
import java.util.Date;

public class CMISDirDateComparator implements Comparator<CmisItem> {

    private boolean asc = true;

    public CMISDirDateComparator(boolean asc) {
        this.asc = asc;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compare(CmisItem filea, CmisItem fileb) {
        // This stays -1 when only the first date is null, so items without a date come first.
        int result = -1;

        Date d1 = filea.getModificationDate();
        Date d2 = fileb.getModificationDate();
        if ((d1 != null) || (d2 != null)) {
            if (d1 != null && d2 != null) {
                // When d1 is the later date and the order is descending, the default of -1 is
                // kept, so the newer item comes first.
                if (d1.after(d2)) {
                    if (asc) {
                        result = 1;
                    }
                } else if (filea.getModificationDate().before(fileb.getModificationDate())) {
                    if (!asc) {
                        result = 1;
                    }
                } else {
                    result = 0;
                }
            } else if (d1 != null) {
                result = 1;
            }
        } else {
            result = 0;
        }
        return result;
    }
}

/*
 * Orders GenericItem values by modified date: oldest first when the flag is true and newest first
 * otherwise, while the null-date order ignores the flag.
 */
package atcc.content.center.common.utils.comparator;

import atcc.content.center.common.repo.GenericItem;

import java.util.Comparator;
import java.util.Date;

/**
 * This comparator is used to sort the list by date
 */
public class ItemDateComparator implements Comparator<GenericItem> {
    private boolean asc = true;


    public ItemDateComparator(boolean asc) {
        this.asc = asc;
    }

    @Override
    public int compare(GenericItem filea, GenericItem fileb) {
        Date d1 = filea.getModifiedDate();
        Date d2 = fileb.getModifiedDate();
        // Left at -1 for the one case no branch handles, where the first date is null and the
        // second is set.
        int result = -1;
        // Items with no date sort before dated items; two null-dated items compare as equal.
        if (d1 == null && d2 == null) {
            result = 0;
        } else if (d1 != null && d2 == null) {
            result = 1;
        } else if (d1 != null && d2 != null) {
            // For example, if a is later than b this gives 1 when ascending and -1 when
            // descending; equal times reach the final 0.
            if (d1.after(d2)) {
                if (asc) {
                    result = 1;
                } else {
                    result = -1;
                }
            } else {
                if (filea.getModifiedDate().before(fileb.getModifiedDate())) {
                    if (!asc) {
                        result = 1;
                    } else {
                        result = -1;
                    }
                } else {
                    result = 0;
                }
            }
        }
        return result;
    }
}

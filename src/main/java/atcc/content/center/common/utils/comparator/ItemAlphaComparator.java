/*
 * Orders GenericItem values by item id with case ignored, ascending or, when the constructor flag
 * is false, descending.
 */
package atcc.content.center.common.utils.comparator;

import atcc.content.center.common.repo.GenericItem;

import java.util.Comparator;

/**
 * This comparator is used to sort the list alphabetically
 */
public class ItemAlphaComparator implements Comparator<GenericItem> {
    private boolean asc;

    public ItemAlphaComparator(boolean asc) {
        this.asc = asc;
    }

    @Override
    public int compare(GenericItem filea, GenericItem fileb) {
        int result = filea.getItemId().compareToIgnoreCase(fileb.getItemId());
        if (!asc) {
            // For example, ids a and B compare negative, and descending order turns that result
            // positive.
            result = -result;
        }
        return result;
    }
}

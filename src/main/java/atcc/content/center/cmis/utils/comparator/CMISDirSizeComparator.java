package atcc.content.center.cmis.utils.comparator;

import atcc.content.center.cmis.item.CmisItem;

import java.util.Comparator;

/**
 * Directories are ordered among themselves by title, ignoring case. Files are ordered by their
 * size string read as a long, smaller first when ascending.
 */
public class CMISDirSizeComparator implements Comparator<CmisItem> {

    private boolean asc = true;

    public CMISDirSizeComparator(boolean asc) {
        this.asc = asc;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compare(CmisItem filea, CmisItem fileb) {
        int result = -1;

        // Directories come before files in ascending order, after them in descending order
        if (filea.isDirectory() && !fileb.isDirectory()) {
            if (!asc) {
                result = 1;
            }
        } else if (!filea.isDirectory() && fileb.isDirectory()) {
            if (asc) {
                result = 1;
            }
        } else if  (filea.isDirectory() && fileb.isDirectory()) {
            // Directories have no size to compare, so their order comes from the title comparator
            // with the same direction.
            CMISDirAlphaComparator alphaComparator = new CMISDirAlphaComparator(asc);
            result = alphaComparator.compare(filea, fileb);
        } else {
            // Sizes are strings. A null, empty or non-numeric size is read as 0.
            if (parseSize(filea.getSize()) > parseSize(fileb.getSize())) {
                if (asc) {
                    result = 1;
                }
            } else if (parseSize(filea.getSize()) < parseSize(fileb.getSize())) {
                if (!asc) {
                    result = 1;
                }
            } else {
                result = 0;
            }

        }
        return result;
    }

    private static long parseSize(String size) {
        try {
            return Long.parseLong(size);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

}

/*
 * Orders folders before files when ascending and after them when descending. Folders sort among
 * themselves by name and files by extension, both ignoring case, and asc false reverses each.
 */
package atcc.content.center.fe.utils.comparator;

import atcc.content.center.common.mimetype.MimetypeUtils;

import java.io.File;
import java.util.Comparator;

public class DirTypeComparator implements Comparator<File> {

	private boolean asc;
	
	public DirTypeComparator(boolean asc) {
		this.asc = asc;
	}
	
    public int compare(File filea, File fileb) {
        int result = -1;
        if(filea.isDirectory() && !fileb.isDirectory()) {
        	if(asc == false) {
        		result = 1;
        	}
        } else if(!filea.isDirectory() && fileb.isDirectory()) {
        	if(asc == true) {
        		result = 1;
        	}
        } else if(filea.isDirectory() && fileb.isDirectory()) {
        	result = filea.getName().compareToIgnoreCase(fileb.getName());
        	if(asc == false) {
        		result = -result;
        	}
        } else {
        	// Files that share an extension compare as 0, so their names play no part; for
        	// example, b.txt and a.txt tie.
        	result = MimetypeUtils.getExtension(filea.getName()).compareToIgnoreCase(MimetypeUtils.getExtension(fileb.getName()));
        	if(asc == false) {
        		result = -result;
        	}
    	}
        return result;
    }
}

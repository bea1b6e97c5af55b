/*
 * Orders files by name, ignoring case, with folders ahead of files when ascending and after them
 * when descending; descending also reverses the name order.
 */
package atcc.content.center.fe.utils.comparator;

import java.io.File;
import java.util.Comparator;

public class DirAlphaComparator implements Comparator<File> {

	private boolean asc;
	
	public DirAlphaComparator(boolean asc) {
		this.asc = asc;
	}
	
    public int compare(File filea, File fileb) {
        // Starting at -1 means that, when ascending, a folder compared with a file sorts first.
        int result = -1;
        if(filea.isDirectory() && !fileb.isDirectory()) {
        	if(asc == false) {
        		result = 1;
        	}
        } else if(!filea.isDirectory() && fileb.isDirectory()) {
        	if(asc == true) {
        		result = 1;
        	}
        }
        else {
        	result = filea.getName().compareToIgnoreCase(fileb.getName());
        	if(asc == false) {
        		result = -result;
        	}
        }
        return result;
    }
}

/*
 * Orders files by last-modified time, oldest first when asc is true and newest first otherwise,
 * with folders and files mixed together.
 */
package atcc.content.center.fe.utils.comparator;

import java.io.File;
import java.util.Comparator;

public class DirDateComparator implements Comparator<File> {

	private boolean asc = true;
	
	public DirDateComparator(boolean asc) {
		this.asc = asc;
	}
	
    public int compare(File filea, File fileb) {
        int result = 1;
        if(filea.lastModified() > fileb.lastModified()) {
    		if(asc == false) {
        		result = -1;
        	} else {
        		result = 1;
        	}
    	} else if(filea.lastModified() < fileb.lastModified()) {
    		if(asc == true) {
    			result = -1;
        	} else {
        		result = 1;
        	}
    	} else {
    		// Equal times compare as 0, so a stable sort keeps their incoming order.
    		result = 0;
    	}
        return result;
    }
}

/*
 * Orders files by length(), smallest first when asc is true, with folders grouped ahead of files
 * when ascending and behind them when descending.
 */
package atcc.content.center.fe.utils.comparator;

import java.io.File;
import java.util.Comparator;

public class DirSizeComparator implements Comparator<File> {

	private boolean asc = true;
	
	public DirSizeComparator(boolean asc) {
		this.asc = asc;
	}
	
    public int compare(File filea, File fileb) {
        int result = -1;
        if(filea.isDirectory() && !fileb.isDirectory()) {
        	if(asc == false) {
        		result = 1;
        	}
        }
        else if(!filea.isDirectory() && fileb.isDirectory()) {
        	if(asc == true) {
        		result = 1;
        	}
        }
        else if(filea.length() > fileb.length()) {
    		if(asc == true) {
        		result = 1;
        	} else {
        		result = -1;
        	}
    	} else if(filea.length() < fileb.length()) {
    		if(asc == false) {
    			result = 1;
        	} else {
        		result = -1;
        	}
    	} else {
    		result = 0;
    	}
        return result;
    }
}

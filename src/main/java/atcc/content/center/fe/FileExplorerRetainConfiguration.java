package atcc.content.center.fe;

import java.io.File;
import java.util.ArrayList;

/**
 * Allows to save the configuration of the file explorer
 */
public class FileExplorerRetainConfiguration  {

	private File currentDir;
	
	private boolean isDisplayImage;
	private File imageDisplay;

	private int state;
	
	/**
	 * Stored by reference, so later changes by the caller are visible here.
	 */
	private ArrayList<File> listFile;
	private String path;
	
	/**
	 * An Integer so "no selection" can be null, unlike state.
	 */
	private Integer selectedId;

	/**
	 * Constructor
	 * @param currentDir
	 * @param isDisplayImage
	 * @param imageDisplay
	 * @param state
	 * @param selectedId
	 */
	public FileExplorerRetainConfiguration(File currentDir,  
			boolean isDisplayImage, File imageDisplay, int state, Integer selectedId ) {
		// Leaves listFile and path null.
		this.currentDir = currentDir;
		setImageDisplay(imageDisplay);
		this.isDisplayImage = isDisplayImage;
		this.state = state;
		this.selectedId = selectedId;
	}
	
	/**
	 * Constructor
	 * @param currentDir
	 * @param isDisplayImage
	 * @param state
	 * @param selectedId
	 */
	public FileExplorerRetainConfiguration(File currentDir, boolean isDisplayImage, int state, Integer selectedId) {
		// Leaves imageDisplay, listFile and path null.
		setCurrentDir(currentDir);
		setDisplayImage(isDisplayImage);
		this.state = state;
		this.selectedId = selectedId;
	}
	
	/**
	 * Constructor
	 * @param list
	 * @param currentDir
	 * @param path
	 * @param selectedId
	 */
	public FileExplorerRetainConfiguration(ArrayList<File> list, File currentDir, String path, Integer selectedId) {

		// Leaves state at 0 and imageDisplay null. isDisplayImage is set to false explicitly.
		setListFile(list);
		isDisplayImage = false;
		setCurrentDir(currentDir);
		setPath(path);
		this.selectedId = selectedId;
	}

	/**
	 * @param currentDir
	 */
	public void setCurrentDir(File currentDir) {
		this.currentDir = currentDir;
	}

	/**
	 * @return the currentDir
	 */
	public File getCurrentDir() {
		return currentDir;
	}

	/**
	 * @param isDisplayImage
	 */
	public void setDisplayImage(boolean isDisplayImage) {
		this.isDisplayImage = isDisplayImage;
	}

	/**
	 * @return the isDisplayImage
	 */
	public boolean isDisplayImage() {
		return isDisplayImage;
	}
	/**
	 * @param imageDisplay
	 */
	public void setImageDisplay(File imageDisplay) {
		this.imageDisplay = imageDisplay;
	}

	/**
	 * @return the imageDisplay
	 */
	public File getImageDisplay() {
		return imageDisplay;
	}
	
	/**
	 * @return the state
	 */
	public int getState() {
		return state;
	}
	
	/**
	 * @param state
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * @param listFile
	 */
	public void setListFile(ArrayList<File> listFile) {
		this.listFile =listFile;
	}
	
	/**
	 * @return the listFile
	 */
	public ArrayList<File> getListFile() {
		return listFile;
	}
	
	/**
	 * @param path
	 */
	public void setPath(String path) {
		this.path =path;
	}
	
	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}
	
	public void setSelectedId(Integer selectedId) {
		this.selectedId = selectedId;
	}
	
	public Integer getSelectedId() {
		return this.selectedId;
	}
	
}

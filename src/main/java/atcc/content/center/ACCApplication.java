/*
 * Holds process-wide state for the app: on start it builds the database, preference and repository
 * managers, detects the lite build and loads a small private flags file. That file decides whether
 * the ratings prompt, EULA and disclaimer are shown. It holds three bytes: a launch counter, an
 * EULA byte (0 pending, 1 accepted) and the low byte of the version code. initFlags reads it at
 * launch, and acceptEula rewrites it, both through modifyFlags. Screens share further state
 * through the getters and setters, such as the viewed bitmap, connectivity type, search item and
 * downloaded files.
 */
package atcc.content.center;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import atcc.content.center.common.database.ACCDatabaseManager;
import atcc.content.center.common.preferences.ACCPreferenceManager;
import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.common.repo.GenericItem;
import atcc.content.center.common.utils.LiteUtils;
import atcc.content.center.common.utils.ui.ImageLoader;
import atcc.content.center.icommon.network.ConnectivityUtils;
import atcc.content.center.icommon.repo.ACCRepositoryManager;
import atcc.content.center.icommon.repo.Repository;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Application Object
 * 
 * 
 */
public class ACCApplication extends Application {

	/*
	 * preferences
	 */
	private ACCPreferenceManager accPreferenceManager;

	/*
	 * internal storage globals
	 */
	private ACCDatabaseManager accDatabaseManager;

	/*
	 * Display actions globals
	 */

	private boolean showActions = true;
	/**
	 * show ratings
	 */
	private boolean showRatings = false;
	/**
	 * Display the disclaimer mode
	 */
	private boolean showDisclaimer = false;
	/**
	 * show Eula mode
	 */
	private boolean showEula = false;

	// network
	private boolean offline = false;
	/**
	 * Compared by hasInternet against ConnectivityUtils.NO_INTERNET and changed only through
	 * setConnectivityType.
	 */
	private Integer connectivityType = 0;

	/*
	 * currently viewed image
	 */
	private Bitmap imageBm;

	/*
	 * type view
	 */
	private int currentTypeView;

	/**
	 * Not created here; stays null until setImageLoader is called.
	 */
	private ImageLoader imageLoader;

	private File searchFolder;

	/*
	 * search item
	 */
	private GenericItem searchItem;

	private boolean alreadyLogIn = false;
	/*
	 * save flags
	 */

	private static final String FILENAME = "FEFlags";
	/**
	 * Counter values at which initFlags turns on showRatings. The first launch writes 1 and each
	 * later initFlags writes the read value plus one, so with no acceptEula calls 7 is read on the
	 * eighth launch and 15 on the sixteenth.
	 */
	private static final int NB = 7;
	private static final int NB2 = 15;
	
	/**
	 * Static so other classes can read it without an application reference; null until onCreate
	 * sets it.
	 */
	public static Boolean isLiteVersion;

	/**
	 * manage repositories
	 */
	private ACCRepositoryManager accRepositoryManager;
	/**
	 * downloaded files
	 */
	private List<GenericItem> downloadedFiles = new ArrayList<GenericItem>(5);
	/**
	 * The managers and all flags are set here, before any activity runs, so screens can rely on
	 * their getters.
	 */
	@Override
	public void onCreate() {
		
		super.onCreate();

		// db
		setAccDatabaseManager(new ACCDatabaseManager(this));

		// pref
		setACCPreferenceManager(new ACCPreferenceManager(this));
		
		// repos
		setAccRepositoryManager(new ACCRepositoryManager(this));

		// lite Version or not
		isLiteVersion = LiteUtils.istLiteVersion(this);

		// flags
		initFlags();
		

	}

	/**
	 * Method which resets the flag "showEula" to false in the saved flags.
	 */
	public void acceptEula() {

		// Reads only the counter byte and skips the EULA and version bytes, then rewrites the file
		// with the counter plus one and the EULA byte set to 1; the in-memory showEula field is
		// left unchanged.
		FileInputStream fis = null;
		int versionCode = 0;
		try {
			fis = openFileInput(FILENAME);
			int valeur = fis.read();
			fis.read();
			fis.read();

			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionCode = pi.versionCode;

			// init flags
			try {
				// Closed before modifyFlags opens the same file for writing.
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			modifyFlags(valeur, false, versionCode);

		} catch (FileNotFoundException e2) {
			// no flags file yet : EULA showed
			try {
				versionCode = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			// With no file the counter starts from 0, so the new file holds 1, accepted, and the
			// current version byte.
			modifyFlags(0, false, versionCode);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Method which initialise the flag "showEula" at launch of the app
	 * The flag will be:
	 *  - true: if FILENAME doesn't exist 
	 *  - false: if FILENAME is "accepted == not 0"
	 * 
	 */
	public void initFlags() {
		FileInputStream fis = null;
		int valeur;
		int versionCode = 0;
		try {
			fis = openFileInput(FILENAME);

			// Byte order matches what modifyFlags writes; read returns -1 for any byte past the
			// end of a short file.
			valeur = fis.read();
			int cbVersion = fis.read();
			int version = fis.read();

			if (valeur == NB || valeur == NB2)
				showRatings = true;

			// Any non-zero EULA byte counts as accepted, including -1 from a truncated file.
			if (cbVersion != 0) {
				showEula = false;
			} else
				showEula = true;

			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// Only the low byte of the version code is stored, so the disclaimer shows when that
			// byte differs: code 258 is stored as 2 and matches on the next launch, while 259
			// gives 3 and shows it.
			versionCode = pi.versionCode;

			// show disclaimer
			if ((versionCode & 0xFF) != version)
				showDisclaimer = true;

			// init flags
			boolean cbVal = false;
			// The EULA byte is written back unchanged while the counter rises and the version byte
			// is refreshed, so the disclaimer shows once per version change.
			if (showEula)
				cbVal = true;
			modifyFlags(valeur, cbVal, versionCode);
		} catch (FileNotFoundException e) {
			// No file means a first launch: disclaimer and EULA are both shown and a file with
			// counter 1, EULA pending and the current version byte is written.
			showDisclaimer = true;
			showEula = true;

			PackageInfo pi = null;
			try {
				pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			versionCode = pi.versionCode;
			modifyFlags(0, true, versionCode);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Method which modify flags
	 * @param valeur launch count, stored incremented by one
	 * @param cbVal true if the EULA still has to be shown
	 * @param code version code of the application
	 */
	public void modifyFlags(int valeur, boolean cbVal, int code) {

		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces the whole file, so each call writes all three bytes anew.
			fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			// write(int) keeps only the low 8 bits, so the counter wraps: 255 read back is written
			// as 256, which stores 0.
			fos.write(valeur + 1);

			// cb
			if (cbVal)
				fos.write(0);
			else
				fos.write(1);
			fos.write(code);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void setImageBm(Bitmap bm) {
		imageBm = bm;
	}

	public Bitmap getImageBm() {
		return imageBm;
	}

	public void setShowActions(boolean showActions) {
		this.showActions = showActions;
	}

	public boolean isShowActions() {
		return showActions;
	}

	public void setCurrentTypeView(int currentTypeView) {
		this.currentTypeView = currentTypeView;
	}

	public int getCurrentTypeView() {
		return currentTypeView;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setSearchFolder(File searchFolder) {
		this.searchFolder = searchFolder;
	}

	public File getSearchFolder() {
		return searchFolder;
	}

	public void setShowRatings(boolean showRatings) {
		this.showRatings = showRatings;
	}

	public boolean isShowRatings() {
		return showRatings;
	}

	public boolean isShowDisclaimer() {
		return showDisclaimer;
	}

	public void setShowDisclaimer(boolean showDisclaimer) {
		this.showDisclaimer = showDisclaimer;
	}

	public boolean isShowEula() {
		return showEula;
	}

	public void setShowEula(boolean showEula) {
		this.showEula = showEula;
	}
	
	/**
	 * Delegates to the repository manager built in onCreate.
	 */
	public Repository getRepository(){
		return accRepositoryManager.getActiveRepository();
	}

	public void setDownloadedFiles(List<GenericItem> downloadedFiles){
		this.downloadedFiles = downloadedFiles;
	}
	
	public List<GenericItem> getDownloadedFiles(){
		return downloadedFiles;
	}
	
	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public boolean isOffline() {
		return offline;
	}
	
	
	/**
	 * Reads the security preference on every call, so a settings change applies at once.
	 */
	public boolean isAllowCache(){
		return PreferenceRegistry.getSecurityPreferences(this).getActivateCache();
	}
	
	
	public void setSearchItem(GenericItem searchItem){
		this.searchItem = searchItem;
	}
	
	public GenericItem getSearchItem(){
		return searchItem;
	}
	
	
	/**
	 * Reflects only the last value given to setConnectivityType; nothing here checks the network.
	 */
	public boolean hasInternet(){
		return connectivityType != ConnectivityUtils.NO_INTERNET;
	}
	
	public void setConnectivityType(Integer connectivityType){
		this.connectivityType = connectivityType;
	}
	
	public Integer getConnectivityType(){
		return connectivityType;
	}


	public void setAlreadyLogIn(boolean alreadyLogIn){
		this.alreadyLogIn = alreadyLogIn;
	}
	
	public boolean isAlreadyLogIn(){
		return alreadyLogIn;
	}
	
	public ACCPreferenceManager getACCPreferenceManager() {
		return accPreferenceManager;
	}

	public void setACCPreferenceManager(ACCPreferenceManager accPreferenceManager) {
		this.accPreferenceManager = accPreferenceManager;
	}
	
	public void setAccDatabaseManager(ACCDatabaseManager accDatabaseManager) {
		this.accDatabaseManager = accDatabaseManager;
	}

	public ACCDatabaseManager getAccDatabaseManager() {
		return accDatabaseManager;
	}
	
	@Override
	public void onTerminate() {
		
		// Closes the database opened by the manager built in onCreate, before the framework's own
		// teardown.
		getAccDatabaseManager().closeDatabase();
		
		super.onTerminate();
		
	}

	public void setAccRepositoryManager(ACCRepositoryManager accRepositoryManager) {
		this.accRepositoryManager = accRepositoryManager;
	}

	public ACCRepositoryManager getAccRepositoryManager() {
		return accRepositoryManager;
	}
	
}

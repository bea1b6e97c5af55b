/*
 * Holds one saved server's connection settings and declares what each kind of server must supply
 * to the screens: property pages, viewer and edit fragments, login, dashboard fragments and
 * actions, and the list of root feeds. Identity rests on the numeric id alone, so equals and
 * hashCode agree with each other and ignore name, url and credentials.
 */
package atcc.content.center.icommon.server;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import atcc.content.center.common.repo.GenericItem;

import java.util.List;

/**
 * A saved server: the row of the Servers table (icommon.database.ServerSchema) and what each
 * server type provides to the screens. Two servers are the same when their ids are.
 */
public abstract class GenericServer extends GenericItem {

	private static final long serialVersionUID = 1L;

	/** -1 marks a server that is not saved yet. */
	private long id = -1;
	private String name;
	private String url;
	private String username;
	private String password;
	private String workspace;
	private long typeId;
	private int passwordRemember;

	public GenericServer(Context context) {
		super();
	}

	public abstract FragmentPagerAdapter getPropertiesPagerAdapter(Context context, FragmentManager fm);

	public abstract Fragment getPropertiesViewerFragment();

	public abstract Fragment getExtraEditionFragment();

	/**
	 * Declared to throw Exception so an implementation can pass its network or parsing failures
	 * straight to the caller.
	 */
	public abstract List<String> getRootFeedsFromRepo() throws Exception;

	public abstract Fragment login();

	public abstract Fragment getDashboardFragment();

	public abstract void authenticate();

	public abstract Fragment getDashboardActions();

	@Override
	public String getItemId() {
		// Returns the display name as the item id, while equality below uses the numeric id
		// instead.
		return name;
	}

	@Override
	public boolean equals(Object o) {
		// Compares ids only, so two unsaved servers (both -1) count as equal, as do instances of
		// two different subclasses with the same id.
		return o instanceof GenericServer && ((GenericServer) o).id == id;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int by xoring its high half into its low half; id 5 gives 5,
		// and the unsaved id -1 (all bits set) gives 0.
		return (int) (id ^ (id >>> 32));
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getWorkspace() {
		return workspace;
	}

	public void setWorkspace(String workspace) {
		this.workspace = workspace;
	}

	public long getTypeId() {
		return typeId;
	}

	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}

	public int getPasswordRemember() {
		return passwordRemember;
	}

	public void setPasswordRemember(int passwordRemember) {
		this.passwordRemember = passwordRemember;
	}
}

package atcc.content.center.cmis.model;

/**
 * One row of the SyncItems table: a synchronised item (type 'd' folder or 'f' file) of a
 * repository.
 */
public class SyncItem {

	private final int id;
	private final String name;
	private final String url;
	private final String path;
	private final String type;
	private final int repoId;

	public SyncItem(int id, String name, String url, String path, String type, int repoId) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.path = path;
		this.type = type;
		this.repoId = repoId;
	}
}

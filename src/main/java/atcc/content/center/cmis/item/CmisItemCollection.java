package atcc.content.center.cmis.item;

import atcc.content.center.cmis.repo.CmisRepository;
import atcc.content.center.cmis.utils.CMISParserUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The entries of one CMIS feed, with cmisra:numItems and a load status (0 = loaded, else a
 * FeedLoadException error type or -1).
 */
public class CmisItemCollection {

	private List<CmisItem> items;

	private int statut;

	private int numberItems;

	private CmisItemCollection(List<CmisItem> items, int statut, int numberItems) {
		this.items = items;
		this.statut = statut;
		this.numberItems = numberItems;
	}

	public static CmisItemCollection createFromFeed(InputStream in, CmisRepository repository) {
		repository.setNumItems(0);
		List<CmisItem> items = CMISParserUtils.parseEntry(in, repository);
		return new CmisItemCollection(items, 0, repository.getNumItems());
	}

	public static CmisItemCollection emptyCollection(int statut) {
		return new CmisItemCollection(new ArrayList<CmisItem>(), statut, 0);
	}

	public List<CmisItem> getItems() {
		return items;
	}

	public int getStatut() {
		return statut;
	}

	/** True when the server holds more entries than this feed delivered. */
	public boolean isPaging() {
		return numberItems > items.size();
	}

	public int getNumberItems() {
		return numberItems;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}
}

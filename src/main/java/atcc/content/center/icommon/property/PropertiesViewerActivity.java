package atcc.content.center.icommon.property;

import alfresco.content.center.lite.R;

import android.os.Bundle;

import atcc.content.center.cmis.item.CmisItemLazy;
import atcc.content.center.cmis.repo.CmisRepository;
import atcc.content.center.common.fragment.GenericListFragmentActivity;

/**
 * Screen of the properties of one repository object; subclasses set item, itemParent and
 * repository from their intent before calling onCreate.
 */
public abstract class PropertiesViewerActivity extends GenericListFragmentActivity {

	protected CmisItemLazy item;

	protected CmisItemLazy itemParent;

	protected CmisRepository repository;

	/** Properties already loaded; null makes the viewer load them. */
	protected PropertyManager propertyFilter;

	/** True in the two-pane layout. */
	protected boolean detailsFragmentVisible;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detailsFragmentVisible = findViewById(R.id.details) != null;
	}
}

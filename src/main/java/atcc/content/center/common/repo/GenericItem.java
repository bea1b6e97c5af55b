/*
 * Base for entries shown in repository listings: only the id is required, and the other getters
 * return neutral defaults (no dates, empty bottom text, a generic file icon, no thumbnail) for
 * subclasses to override. order picks a comparator from a sort-action string id.
 */
package atcc.content.center.common.repo;

import alfresco.content.center.lite.R;

import android.content.Context;

import atcc.content.center.common.utils.comparator.ItemAlphaComparator;
import atcc.content.center.common.utils.comparator.ItemDateComparator;
import atcc.content.center.icommon.repo.Repository;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

public abstract class GenericItem implements Serializable {

	private static final long serialVersionUID = -375139465763881853L;

	public abstract String getItemId();
	
	public Date getModifiedDate() {
		return null;
	}
	
	public Date getCreatedDate() {
		return null;
	}
	
	public String getTopText(final Context context) {
		return getItemId();
	}
	
	public String getBottomText(final Context context) {
		return "";
	}
	
	public int getIconResourceId() {
		return R.drawable.mimetype_file_normal;
	}
	
	public String getThumbnailUrl(Repository repository) {
		return null;
	}
	
	/**
	 * Returns null for any orderType other than the name and date sort actions, so callers must
	 * handle a missing comparator; orderInverted is passed to the comparator unchanged.
	 */
	public static Comparator<GenericItem> order(int orderType, boolean orderInverted) {
		Comparator<GenericItem> result = null;
        switch (orderType) {
            case R.string.action_sorting_name:
                result = new ItemAlphaComparator(orderInverted);
                break;
            case R.string.action_sorting_date:
                result = new ItemDateComparator(orderInverted);
                break;
        }
        return result;
    }
}

/*
 * Holds the five text fields of one repository-object property and carries them through a Parcel,
 * as when passed in an Intent or Bundle. writeToParcel and CREATOR must keep the same field order:
 * type, definition id, local name, display name, value.
 */
package atcc.content.center.icommon.property;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One property of a repository object: type, definition id, local and display names and value.
 */
public class Property implements Parcelable {

	private String type;
	private String definitionId;
	private String localName;
	private String displayName;
	private String value;

	public Property(String type, String definitionId, String localName, String displayName, String value) {
		this.type = type;
		this.definitionId = definitionId;
		this.localName = localName;
		this.displayName = displayName;
		this.value = value;
	}

	public String getDefinitionId() {
		return definitionId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getValue() {
		return value;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(definitionId);
		dest.writeString(localName);
		dest.writeString(displayName);
		dest.writeString(value);
	}

	public static final Parcelable.Creator<Property> CREATOR = new Parcelable.Creator<Property>() {
		public Property createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the five readString calls return the
			// fields in the order writeToParcel wrote them.
			return new Property(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
		}

		public Property[] newArray(int size) {
			return new Property[size];
		}
	};
}

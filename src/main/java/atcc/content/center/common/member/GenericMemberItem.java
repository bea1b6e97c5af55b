/*
 * Abstract member profile that holds an enable flag and optional identity and contact strings,
 * read through getters; subclasses fill the protected fields. The display name serves as the item
 * id, and no created or modified dates are kept.
 */
package atcc.content.center.common.member;

import atcc.content.center.common.repo.GenericItem;

import java.util.Date;

public abstract class GenericMemberItem extends GenericItem
{
	private static final long serialVersionUID = 5616302220364478489L;
	
	protected Boolean enable;
	protected String userName, fullName, firstName, lastName, avatar,
					jobtitle, organization, location, telephone, mobile,
					email,skype,  instantmsg, googleusername, persondescription;
 
	public static final String PERSONDESCRIPTION_VALUE="persondescription";
	
	public String getUserName()
	{
		return userName;
	}
	
	public String getFullName()
	{
		// fullName is used only when it is set and differs from userName; otherwise first and last
		// names are joined. For example, fullName "jdoe" with userName "jdoe", "Jane" and "Doe"
		// gives "Jane Doe". Null name parts are concatenated as the text null.
		return fullName != null && !fullName.equals(userName) ? fullName : firstName + " " + lastName;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public String getAvatar()
	{
		return avatar;
	}

	public String getJobtitle()
	{
		return jobtitle;
	}

	public String getOrganization()
	{
		return organization;
	}
	

	public Boolean getEnable()
	{
		return enable;
	}

	public String getLocation()
	{
		return location;
	}

	public String getTelephone()
	{
		return telephone;
	}
	
	public String getMobile()
	{
		return mobile;
	}	

	public String getEmail()
	{
		return email;
	}
	
	public String getSkype()
	{
		return skype;
	}
	
	public String getInstantmsg()
	{
		return instantmsg;
	}
	
	public String getGoogleusername()
	{
		return googleusername;
	}
	
	public String getPersondescription()
	{
		return persondescription;
	}

	@Override
	public String getItemId()
	{
		return getFullName();
	}

	@Override
	public Date getModifiedDate()
	{
		return null;
	}

	@Override
	public Date getCreatedDate()
	{
		return null;
	}
	
	
}

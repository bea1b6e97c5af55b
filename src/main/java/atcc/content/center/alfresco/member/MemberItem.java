/*
 * Holds one person's profile, built from one of two JSON shapes or from a user name alone, and
 * exposes it to the list and profile views. parseJson reads a membership entry whose person data
 * sits in a nested "authority" object. parseDetailsJson reads a flat person record with contact,
 * company, quota and description fields. Each parser leaves unset the fields that only the other
 * one reads, and create gives a stub carrying just the user name. The list-item overrides at the
 * end derive the row id, texts, icon and avatar URL from these fields.
 */
package atcc.content.center.alfresco.member;

import alfresco.content.center.lite.R;

import android.content.Context;

import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.member.GenericMemberItem;
import atcc.content.center.icommon.network.JSonUtils;
import atcc.content.center.icommon.repo.Repository;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Member item (list item).
 * 
 */
public class MemberItem extends GenericMemberItem
{
   protected static final long serialVersionUID = 5616302220364478489L;
   /**
    * Equals the JSON key that parseDetailsJson reads into persondescription.
    */
   public static final String PERSONDESCRIPTION_VALUE = "persondescription";

   /**
    * Holds the top-level "url" of a membership entry. By contrast, url holds the "url" nested in
    * "authority", or the top-level one in details JSON.
    */
   protected String membershipUrl;
   protected String authorityType;
   protected String userStatus;
   protected String userStatusTime;
   protected String url;
   protected String role;
   protected String authority;
   protected String persondescription;
   protected String companyaddress1;
   protected String companyaddress2;
   protected String companyaddress3;
   protected String companytelephone;
   protected String companyfax;
   protected String companyemail;
   protected String companypostcode;
   /**
    * quota and sizeCurrent keep whatever string JSonUtils returns; no numeric parsing happens in
    * this class.
    */
   protected String quota;
   protected String sizeCurrent;

   
   /**
    * Parse a member Json object into a Member Item object User list
    * 
    * @return memberItem
    */
   public static MemberItem parseJson(final JSONObject item) throws JSONException
   {

      // Contact, company, location and messaging fields are not assigned by this method. The
      // contact-action checks in this package therefore find nothing to show for them unless they
      // are set elsewhere.
      final MemberItem memberItem = new MemberItem();
      memberItem.role = JSonUtils.checkValue(item, "role");
      memberItem.membershipUrl = JSonUtils.checkValue(item, "url");

      // getJSONObject throws JSONException when "authority" is missing or not an object, so the
      // whole parse fails instead of yielding a partial item. Every other key goes through
      // JSonUtils.checkValue.
      final JSONObject jsonauth = item.getJSONObject("authority");
      memberItem.authorityType = JSonUtils.checkValue(jsonauth, "authorityType");
      memberItem.fullName = JSonUtils.checkValue(jsonauth, "fullName");
      memberItem.userName = JSonUtils.checkValue(jsonauth, "userName");
      memberItem.firstName = JSonUtils.checkValue(jsonauth, "firstName");
      memberItem.lastName = JSonUtils.checkValue(jsonauth, "lastName");
      memberItem.avatar = JSonUtils.checkValue(jsonauth, "avatar");
      memberItem.jobtitle = JSonUtils.checkValue(jsonauth, "jobtitle");
      memberItem.organization = JSonUtils.checkValue(jsonauth, "organization");
      memberItem.userStatus = JSonUtils.checkValue(jsonauth, "userStatus");
      memberItem.userStatusTime = JSonUtils.checkValue(jsonauth, "userStatusTime");
      memberItem.url = JSonUtils.checkValue(jsonauth, "url");
      return memberItem;
   }

   /**
    * Parse a member details Json object into a Member Item object User details
    * 
    * @return memberItem
    */
   public static MemberItem parseDetailsJson(final JSONObject item) throws JSONException
   {
      final MemberItem memberDetails = new MemberItem();
      // In this shape "url" is read from the top level, and fullName, role and membershipUrl are
      // not read at all.
      memberDetails.url = JSonUtils.checkValue(item, "url");
      memberDetails.userName = JSonUtils.checkValue(item, "userName");
      // Unlike the checkValue reads, org.json getBoolean throws JSONException when "enabled" is
      // absent or is neither a Boolean nor the string "true" or "false".
      memberDetails.enable = item.getBoolean("enabled");
      memberDetails.avatar = JSonUtils.checkValue(item, "avatar");
      memberDetails.firstName = JSonUtils.checkValue(item, "firstName");
      memberDetails.lastName = JSonUtils.checkValue(item, "lastName");
      memberDetails.jobtitle = JSonUtils.checkValue(item, "jobtitle");
      memberDetails.organization = JSonUtils.checkValue(item, "organization");
      memberDetails.location = JSonUtils.checkValue(item, "location");
      memberDetails.telephone = JSonUtils.checkValue(item, "telephone");
      memberDetails.mobile = JSonUtils.checkValue(item, "mobile");
      memberDetails.email = JSonUtils.checkValue(item, "email");
      memberDetails.companyaddress1 = JSonUtils.checkValue(item, "companyaddress1");
      memberDetails.companyaddress2 = JSonUtils.checkValue(item, "companyaddress2");
      memberDetails.companyaddress3 = JSonUtils.checkValue(item, "companyaddress3");
      memberDetails.companypostcode = JSonUtils.checkValue(item, "companypostcode");
      memberDetails.companytelephone = JSonUtils.checkValue(item, "companytelephone");
      memberDetails.companyfax = JSonUtils.checkValue(item, "companyfax");
      memberDetails.companyemail = JSonUtils.checkValue(item, "companyemail");
      memberDetails.skype = JSonUtils.checkValue(item, "skype");
      memberDetails.googleusername = JSonUtils.checkValue(item, "googleusername");
      memberDetails.instantmsg = JSonUtils.checkValue(item, "instantmsg");
      memberDetails.userStatus = JSonUtils.checkValue(item, "userStatus");
      memberDetails.userStatusTime = JSonUtils.checkValue(item, "userStatusTime");
      memberDetails.quota = JSonUtils.checkValue(item, "quota");
      memberDetails.sizeCurrent = JSonUtils.checkValue(item, "sizeCurrent");
      memberDetails.persondescription = JSonUtils.checkValue(item, "persondescription");

      return memberDetails;
   }

   /**
    * Stub carrying only the user name, which is enough for getItemId; every other field is left
    * unset by this method.
    */
   public static MemberItem create(final String memberUserName)
   {
      final MemberItem memberItem = new MemberItem();
      memberItem.userName = memberUserName;

      return memberItem;

   }

   public String getRole()
   {
      return role;
   }

   public String getAuthority()
   {
      return authority;
   }

   public String getAuthorityType()
   {
      return authorityType;
   }

   public String getUserStatus()
   {
      return userStatus;
   }

   public String getUserStatusTime()
   {
      return userStatusTime;
   }

   public String getUrl()
   {
      return url;
   }

   public String getMembershipUrl()
   {
      return membershipUrl;
   }

   public String getCompanyaddress1()
   {
      return companyaddress1;
   }

   public String getCompanyaddress2()
   {
      return companyaddress2;
   }

   public String getCompanyaddress3()
   {
      return companyaddress3;
   }

   public String getCompanypostcode()
   {
      return companypostcode;
   }

   public String getCompanytelephone()
   {
      return companytelephone;
   }

   public String getCompanyfax()
   {
      return companyfax;
   }

   public String getCompanyemail()
   {
      return companyemail;
   }

   @Override
   public String getSkype()
   {
      return skype;
   }

   @Override
   public String getInstantmsg()
   {
      return instantmsg;
   }

   @Override
   public String getGoogleusername()
   {
      return googleusername;
   }

   public String getQuota()
   {
      return quota;
   }

   public String getSizeCurrent()
   {
      return sizeCurrent;
   }

   @Override
   public String getPersondescription()
   {
      return persondescription;
   }
   
   @Override
   public String getItemId()
   {
      // The user name doubles as the item id, so two items with the same user name yield the same
      // id.
      return getUserName();
   }

   @Override
   public String getTopText(final Context context)
   {
      return getFullName();
   }

   @Override
   public String getBottomText(final Context context)
   {
      // String concatenation renders a null part as "null". For example, role "SiteManager" with
      // no organization gives "SiteManager null".
      return (getRole() + " " + getOrganization());
   }

   @Override
   public int getIconResourceId()
   {
     return R.drawable.profil;
   }

   @Override
   public String getThumbnailUrl(final Repository alfRepo)
   {
      // Hands the stored avatar value to the repository, which builds the URL. Throws
      // ClassCastException if the repository is not an AlfrescoRepository.
      return ((AlfrescoRepository)alfRepo).getAvatarPeopleUrl(getAvatar());
   }
}

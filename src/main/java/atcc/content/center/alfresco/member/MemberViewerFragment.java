/*
 * Shows one member's profile, loaded asynchronously through the support-library loader with id 0.
 * onActivityCreated hides the profile layout and starts the loader only when the repository
 * already holds a member or the activity was opened with the "atcc.alfresco.view.people" action.
 * onCreateLoader passes that same intent test to MemberViewerLoader as an extra flag. When loading
 * finishes, showContent copies the member's fields into views looked up in the activity, the
 * progress bar is hidden and the layout is shown. MemberViewerActivity.reload restarts the same
 * loader to repeat this cycle.
 */
package atcc.content.center.alfresco.member;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import atcc.content.center.ACCApplication;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.fragment.GenericFragmentActivity;
import atcc.content.center.common.utils.ui.ImageLoader;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

/**
 * Member profile fragment.
 *
 */
public class MemberViewerFragment extends Fragment implements LoaderManager.LoaderCallbacks<MemberItem>
{
   private static final String TAG = "VIEWER";

   /**
    * Tag used for fragment loading.
    */
   public final static String FRAG_TAG = "MemberViewerFragment";
   private View progressBar;
   private View layout;

   /**
    * {@inheritDoc}
    */
   @Override
   public View onCreateView(LayoutInflater li, ViewGroup parent, Bundle icicle)
   {
      // With no parent container no view is inflated. Passing false for attachToRoot leaves
      // attaching the view to the fragment manager.
      return ((parent == null) ? null : li.inflate(R.layout.profile, parent, false));
   }

  /**
   * {@inheritDoc}
   */
   @Override
   public void onActivityCreated(Bundle icicle)
   {
      super.onActivityCreated(icicle);
      // The retained instance survives activity recreation, and this method runs again for the new
      // activity, so the views below are looked up afresh each time.
      setRetainInstance(true);

      // Both views are looked up in the activity's hierarchy rather than in the fragment's own
      // view, so they must be reachable from the activity.
      progressBar = getActivity().findViewById(R.id.progressbar);
      layout = getActivity().findViewById(R.id.layout_member);
     
      // Stays hidden until onLoadFinished makes it visible.
      layout.setVisibility(View.INVISIBLE);  
      
      if (getAlfrescoRepository().getMemberItem() != null || 
           MemberViewerFragment.showUserProfilIntent(getActivity().getIntent()).booleanValue())
      {
         LoaderManager lm = getLoaderManager();
         Loader<?> loader = lm.getLoader(0);
         // Both branches call initLoader. If loader 0 already exists, initLoader reuses it and
         // redelivers any result it already holds. A newly created loader is additionally started
         // explicitly.
         if (loader != null) 
         {
           lm.initLoader(0, null, this);
         }
         else
         {
           lm.initLoader(0, null, this);
           lm.getLoader(0).startLoading();
         }

         // display the progress bar
         progressBar.setVisibility(View.VISIBLE);
      }
   }

   public AlfrescoRepository getAlfrescoRepository()
   {
      // Reads the active repository from the repository manager rather than from the activity; the
      // cast fails if that repository is not an AlfrescoRepository.
      return (AlfrescoRepository)ACCRepositoryManager.getRepoManager(this.getActivity()).getActiveRepository();
   }
   

   @Override
   public Loader<MemberItem> onCreateLoader(int id, Bundle args)
   {
      // The boolean constructor argument is passed as true only for the
      // "atcc.alfresco.view.people" action; any other intent uses the two-argument constructor.
      if (MemberViewerFragment.showUserProfilIntent(getActivity().getIntent()))
      {
         return new MemberViewerLoader(getActivity(), getAlfrescoRepository(), true);
      }
      else
      {
         return new MemberViewerLoader(getActivity(), getAlfrescoRepository());
      }
   }

   @Override
   public void onLoadFinished(Loader<MemberItem> loader, MemberItem data)
   {  // refresh the action buttons on pre-Honeycomb devices
      // Runs on every finished load, before showContent. addNavigationBehaviour reads the member
      // from the repository, not from data.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
      {
         ((GenericFragmentActivity)getActivity()).addNavigationBehaviour();
      }
      
      // A null result still hides the progress bar and reveals the layout, which keeps whatever
      // the views already held.
      if (data != null)
      {
         showContent(data);
      }
      // hide the progress bar and show the content
      progressBar.setVisibility(View.GONE);
      layout.setVisibility(View.VISIBLE);
   }

   @Override
   public void onLoaderReset(Loader<MemberItem> loader)
   {
   }
   
   private void showContent(MemberItem data)
   {
      // Header panel
      TextView fullname = (TextView) getActivity().findViewById(R.id.toptext_profile);
      fullname.setText(data.getFullName());

      // corporate title
      TextView title = (TextView) getActivity().findViewById(R.id.bottomtext_profile);
      title.setText(data.getJobtitle());

      // Status
      if ((data.getUserStatus() != null) && (data.getUserStatus().length() > 0) && !data.getUserStatus().equals(""))
      {
         getActivity().findViewById(R.id.statut_profile).setVisibility(View.VISIBLE);
         TextView status = (TextView) getActivity().findViewById(R.id.prop_userstatus);
         status.setText(data.getUserStatus());
      }
      else getActivity().findViewById(R.id.statut_profile).setVisibility(View.GONE);

      // username
      TextView username = (TextView) getActivity().findViewById(R.id.prop_username);
      username.setText(data.getUserName());

      // description
      TextView summary = (TextView) getActivity().findViewById(R.id.prop_summary);
      summary.setText(data.getPersondescription());

      // telephone
      TextView telephone = (TextView)getActivity().findViewById(R.id.prop_tel);
      telephone.setText(data.getTelephone());
      // Linkify runs after setText because it scans the text already in the view. Phone numbers
      // and email addresses become tappable links, while the Skype, IM and GTalk values stay plain
      // text.
      Linkify.addLinks(telephone, Linkify.PHONE_NUMBERS);

      // mobile
      TextView mobile = (TextView)getActivity().findViewById(R.id.prop_mobile);
      mobile.setText(data.getMobile());
      Linkify.addLinks(mobile, Linkify.PHONE_NUMBERS);

      // primary email
      TextView email = (TextView)getActivity().findViewById(R.id.prop_email);
      email.setText(data.getEmail());
      Linkify.addLinks(email, Linkify.EMAIL_ADDRESSES);

      TextView skype = (TextView)getActivity().findViewById(R.id.prop_skype);
      skype.setText(data.getSkype());

      // instant messaging account
      TextView im = (TextView)getActivity().findViewById(R.id.prop_im);
      im.setText(data.getInstantmsg());

      // google talk account
      TextView gtalk = (TextView)getActivity().findViewById(R.id.prop_gtalk);
      gtalk.setText(data.getGoogleusername());

      // company name
      TextView companyname = (TextView)getActivity().findViewById(R.id.prop_company_name);
      companyname.setText(data.getOrganization());

      // company address
      TextView companyaddr1 = (TextView)getActivity().findViewById(R.id.prop_address1);
      companyaddr1.setText(data.getCompanyaddress1());

      TextView companyaddr2 = (TextView)getActivity().findViewById(R.id.prop_address2);
      companyaddr2.setText(data.getCompanyaddress2());

      TextView companyaddr3 = (TextView)getActivity().findViewById(R.id.prop_address3);
      companyaddr3.setText(data.getCompanyaddress3());

      // company postcode
      TextView postcode = (TextView)getActivity().findViewById(R.id.prop_postcode);
      postcode.setText(data.getCompanypostcode());

      // location
      TextView location = (TextView)getActivity().findViewById(R.id.prop_location);
      location.setText(data.getLocation());

      // company telephone
      TextView companytelephone = (TextView)getActivity().findViewById(R.id.prop_company_tel);
      companytelephone.setText(data.getCompanytelephone());
      Linkify.addLinks(companytelephone, Linkify.PHONE_NUMBERS);

      // company fax
      TextView companyfax = (TextView)getActivity().findViewById(R.id.prop_company_fax);
      companyfax.setText(data.getCompanyfax());
      Linkify.addLinks(companyfax, Linkify.PHONE_NUMBERS);

      // company email
      TextView companyEmail = (TextView)getActivity().findViewById(R.id.prop_company_email);
      companyEmail.setText(data.getCompanyemail());
      Linkify.addLinks(companyEmail, Linkify.EMAIL_ADDRESSES);
      
      // Avatar profil
      ImageView avatar = (ImageView) getActivity().findViewById(R.id.icon_profile);
      // The URL comes from the no-argument getAvatarPeopleUrl, not from data's avatar field as
      // MemberItem.getThumbnailUrl uses. The same URL is stored as the view's tag under
      // R.string.fe_thumbnails and passed to the image loader together with the server and
      // R.drawable.mimetype_people.
      avatar.setTag(R.string.fe_thumbnails, getAlfrescoRepository().getAvatarPeopleUrl());
      ImageLoader imgLoader = ((ACCApplication)(getActivity().getApplication())).getImageLoader();
      imgLoader.DisplayImage(getAlfrescoRepository().getAvatarPeopleUrl(),
                             getActivity(), avatar, getAlfrescoRepository().getServer(),
                             R.drawable.mimetype_people);
   }

   public static Boolean showUserProfilIntent(Intent intent)
   {
      // Same test as MemberViewerActivity.showUserProfilIntent. It returns a Boolean that the if
      // at 748 unboxes.
      return (intent != null && "atcc.alfresco.view.people".equals(intent.getAction()));
   }

}

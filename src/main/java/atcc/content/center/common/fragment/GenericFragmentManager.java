/*
 * Adds, removes and replaces support-library fragments in a FragmentActivity, using the class-name
 * string as the fragment tag. The string overloads build the fragment through the abstract
 * createInstance and then delegate to the Fragment overloads. Add and remove first look the tag
 * up, so adding a tag that is already present, or removing one that is absent, does nothing;
 * replace makes no such check.
 */
package atcc.content.center.common.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public abstract class GenericFragmentManager
{
    public void loadFragment(FragmentActivity activity, Integer container, String concreteClass)
    {
        // Checking before createInstance avoids building a fragment that would not be added; the
        // inner overload repeats the check.
        if (activity.getSupportFragmentManager().findFragmentByTag(concreteClass) == null)
        {
            loadFragment(activity, createInstance(concreteClass), container, concreteClass);
        }
    }

    public void loadFragment(FragmentActivity activity, Fragment fragment, Integer container,
            String concreteImplementation)
    {
        if (activity.getSupportFragmentManager().findFragmentByTag(concreteImplementation) == null)
        {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            // The tag equals the name passed in, which is what the findFragmentByTag lookups in
            // these methods rely on.
            transaction.add(container, fragment, concreteImplementation);
            transaction.commit();
        }
    }

    public void removeFragment(FragmentActivity activity, String concreteImplementation)
    {
        Fragment frag = activity.getSupportFragmentManager().findFragmentByTag(concreteImplementation);
        if (frag != null)
        {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.remove(frag);
            transaction.commit();

        }
    }

    public void replaceFragment(FragmentActivity activity, Integer container, String concreteImplementation,
            boolean addTransaction)
    {
        replaceFragment(activity, createInstance(concreteImplementation), container, concreteImplementation,
                addTransaction);
    }

    public void replaceFragment(FragmentActivity activity, Fragment fragment, Integer container,
            String concreteImplementation, boolean addTransaction)
    {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        // Replace removes whatever fragments sit in the container and adds this one.
        transaction.replace(container, fragment, concreteImplementation);
        if (addTransaction)
        {
            // With a back-stack entry, pressing back reverses this replace.
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Subclasses map a name to a new Fragment instance.
     */
    public abstract Fragment createInstance(String className);
}

/*
 * Builds a dashboard of buttons entirely in code. onCreateView creates a horizontal root that
 * holds one vertical column, l1. onActivityCreated then runs the subclass's initItems, which
 * queues buttons through addItem, and after that calls setup to lay them out in rows and append
 * settings and about buttons. Because setup writes into l1, it depends on onCreateView having run
 * with a non-null container. Clicks on the settings and about buttons start the preference or
 * about activity; any other id does nothing here.
 */
package atcc.content.center.common.fragment;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import atcc.content.center.common.about.AboutActivity;
import atcc.content.center.common.preferences.CommonPreferenceActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * This class display all dashboard common functions.
 */
public abstract class GenericDashboardFragment extends Fragment implements
        View.OnClickListener
{
    /** Fragment Tag */
    public static final String FRAG_TAG = "GenericDashboardFragment";
    
    /**
     * Vertical column that receives every row; it is set only when onCreateView was given a
     * container.
     */
    private LinearLayout l1;
    
    /**
     * Holds the button most recently built by createButton; each call overwrites it.
     */
    private Button v;
    
    /** List of item */
    private List<Button> items = new ArrayList<Button>();
    
    /** true if the container is inside a HorizontalScrollView */
    private boolean singleLine = false;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        ViewGroup root;
        
        // Without a container the fragment returns no view and builds no layout.
        if (container == null)
            root = null;
        else
        {
            // detect single line to display
            if (container.getParent() instanceof HorizontalScrollView)
                singleLine = true;
            
            // Generate layout designe
            
            // Main layout
            root = new LinearLayout(getActivity());
            ((LinearLayout) root).setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            root.setLayoutParams(llp);
            
            l1 = new LinearLayout(getActivity());
            l1.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            l1.setLayoutParams(llp1);
            ((LinearLayout) root).addView(l1);
        }
        
        return root;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // initItems must fill the items list before setup reads it.
        initItems();
        
        setup();
    }
    
    /**
     * To override and use addItem.
     */
    public abstract void initItems();
    
    /**
     * Add item to the view
     * 
     * @param id to use
     * @param textId to display
     * @param iconId to display
     */
    public void addItem(int id, int textId, int iconId)
    {
        // The button is only queued here; nothing is attached to the layout until setup runs.
        items.add(createButton(id, textId, iconId));
    }
    
    private void setup()
    {
        LinearLayout l2 = null;
        
        // 1 ligne si le conteneur est dans un HorizontalScrollView
        if (singleLine)
        {
            l2 = createLine();
            for (Button b : items)
            {
                l2.addView(b);
            }
        }
        else
        {
            // 2 colonnes
            if (items.size() >= 3)
            {
                // Add button
                for (int i = 0; i < items.size(); i++)
                {
                    // With three or more items, buttons pair into rows of two: i=0 opens row one
                    // and i=2 opens row two, so five items give rows [0,1], [2,3] and [4].
                    if (i % 2 == 0)
                    {
                        l2 = createLine();
                        // Each row is attached to l1 as soon as it is opened, before its buttons
                        // go in.
                        l1.addView(l2);
                    }
                    l2.addView(items.get(i));
                }
                // dernière ligne incomplète
                if (l2.getParent() == null)
                {
                    l1.addView(l2);
                }
            }
            else
            {
                // 1 colonne
                for (Button b : items)
                {
                    // With one or two items, each button gets a full-width row of its own.
                    l2 = createLine();
                    l2.addView(b);
                    l1.addView(l2);
                }
            }
        }
        
        // In the grid layouts, settings and about get a fresh row. In single-line mode they join
        // the same row as the items, so everything stays on one line.
        if (!singleLine)
        {
            l2 = createLine();
        }
        // Display Preference and about
        l2.addView(createButton(R.id.dashboard_settings,
                R.string.settings,
                R.drawable.action_preferences_large));
        l2.addView(createButton(R.id.dashboard_about,
                R.string.about,
                R.drawable.action_about_ml));
        // Attaches the last row; in single-line mode this is the only point where the single row
        // is added to l1.
        l1.addView(l2);
        
    }
    
    /**
     * Generate a button with the associated parameters
     * 
     * @param id
     * @param textId
     * @param iconId
     * @return associated button
     */
    protected Button createButton(int id, int textId, int iconId)
    {
        v = new Button(getActivity());
        // Every button has weight 1 with MATCH_PARENT width, so the buttons in a row split its
        // width evenly.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f);
        v.setLayoutParams(llp);
        v.setBackgroundResource(R.drawable.btn_block_border);
        v.setTextColor(getActivity().getResources().getColor(android.R.color.white));
        v.setGravity(Gravity.CENTER);
        // getDimension already returns pixels, so the size is passed as COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getActivity().getResources().getDimension(
                R.dimen.list_text_s));
        v.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        v.setId(id);
        v.setText(textId);
        // Places the icon above the text.
        v.setCompoundDrawablesWithIntrinsicBounds(0,
                iconId,
                0,
                0);
        // Sends clicks on every button, including the subclass items, to this fragment's onClick.
        v.setOnClickListener(this);
        return v;
    }
    
    /**
     * Generate a new line
     * 
     * @return layout
     */
    private LinearLayout createLine()
    {
        // This local l1 shadows the field; it is a new row, not the dashboard column.
        LinearLayout l1 = new LinearLayout(getActivity());
        l1.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f);
        l1.setLayoutParams(llp);
        // Disabling baseline alignment keeps buttons whose text wraps differently from being
        // shifted vertically to line up text baselines.
        l1.setBaselineAligned(false);
        return l1;
    }
    
    @Override
    public void onClick(View view)
    {
        // Only the two built-in ids are acted on; item ids added by subclasses fall through to
        // default.
        switch (view.getId())
        {
            case R.id.dashboard_settings:
                actionPrefs();
                break;
            case R.id.dashboard_about:
                actionAbout();
                break;
            default:
                break;
        }
    }
    
    /** Show Preference */
    private void actionPrefs()
    {
        startActivity(new Intent(getActivity(), CommonPreferenceActivity.class));
    }
    
    /** Show About */
    private void actionAbout()
    {
        startActivity(new Intent(getActivity(), AboutActivity.class));
    }
    
}

/*
 * Supplies the ViewPager pages from a fixed, ordered list of five fragment classes and creates
 * each page by reflection on its no-argument constructor. getRadioFragment fetches the page
 * instance built for the radio fragment class, so callers can reach it directly.
 */
package de.telbevex.android.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.telbevex.android.ui.fragment.ClockFragment;
import de.telbevex.android.ui.fragment.RadarFragment;
import de.telbevex.android.ui.fragment.RadioFragment;
import de.telbevex.android.ui.fragment.TrafficFragment;
import de.telbevex.android.ui.fragment.WebsiteFragment;

import java.util.ArrayList;
import java.util.List;

public class PagerAdapter extends FragmentPagerAdapter {

    /**
     * List order sets the page order, and the list size is the page count.
     */
    public final static List<Class<? extends Fragment>> fragmentClasses = new ArrayList<Class<? extends Fragment>>() {{
        add(RadioFragment.class);
        add(TrafficFragment.class);
        add(RadarFragment.class);
        add(ClockFragment.class);
        add(WebsiteFragment.class);
    }};

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragmentClasses.size();
    }

    @Override
    public Fragment getItem(int position) {
        try {
            Class<? extends Fragment> cls = fragmentClasses.get(position);
            return cls.newInstance();
        } catch (Exception e) {
            // Any reflection failure, such as a missing public no-argument constructor, is
            // rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    public RadioFragment getRadioFragment(ViewPager container) {
        // instantiateItem returns the fragment already attached at this position or creates one
        // through getItem. finishUpdate then commits the pending fragment transaction before the
        // instance is handed out.
        RadioFragment fragment = (RadioFragment) instantiateItem(container, fragmentClasses.indexOf(RadioFragment.class));
        finishUpdate(container);
        return fragment;
    }
}

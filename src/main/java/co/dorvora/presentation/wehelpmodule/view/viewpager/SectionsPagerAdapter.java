/*
 * Serves a fixed list of fragment instances as pager pages. The page count is the list size, and
 * page n is element n.
 */
package co.dorvora.presentation.wehelpmodule.view.viewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Shows the given fragments as the pages of the pager, in list order.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public SectionsPagerAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance itself. FragmentPagerAdapter asks for an item only when it
        // has no fragment for that position yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

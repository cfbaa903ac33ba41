/*
 * Feeds a view pager two pages: position 0 gives a new ProgressFragment and any other position a
 * new StatsFragment. The tab titles come from string resources through the stored context.
 */
package com.lanvefen.me.fastcharge;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Two pages: battery progress first, then battery stats.
 */
public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
    private Context mContext;

    public SimpleFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Every position other than 0 falls to the stats page; since getCount is 2, the pager asks
        // only for 0 and 1, so that means position 1.
        if (position == 0) {
            return new ProgressFragment();
        } else {
            return new StatsFragment();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return mContext.getString(R.string.tab_progress);
        } else {
            return mContext.getString(R.string.tab_stats);
        }
    }
}

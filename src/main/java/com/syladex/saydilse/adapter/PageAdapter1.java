package com.syladex.saydilse.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syladex.saydilse.Fragments.ScheduleFragment;
import com.syladex.saydilse.Fragments.SentFragment;

/**
 * The two tabs of the sent cards screen: the sent cards first, then the scheduled ones.
 */
public class PageAdapter1 extends FragmentStatePagerAdapter {

    private static final int TAB_COUNT = 2;

    public PageAdapter1(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new SentFragment();
        }
        return new ScheduleFragment();
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Sent" : "Scheduled";
    }
}

/*
 * Supplies the fragments and tab titles for a contacts pager whose layout depends on the page
 * count fixed at construction. A count of 2 gives SDS contacts then broadcast; any other count
 * gives SDS contacts, all contacts, then broadcast. getItem and getPageTitle must keep the same
 * position order, or tabs show the wrong title over a page.
 */
package com.syladex.saydilse.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syladex.saydilse.Fragments.ActivityBroadcast;
import com.syladex.saydilse.Fragments.ActivityContacts;
import com.syladex.saydilse.Fragments.ActivitySDSContacts;

public class Contact_Pager_Adapter extends FragmentStatePagerAdapter {
    /**
     * Number of pages, reported unchanged by getCount; 2 picks the two-page layout and any other
     * value the three-page one.
     */
    private int count;

    public Contact_Pager_Adapter(FragmentManager fm, int ct) {
        super(fm);
        count = ct;
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null for a position no case covers, such as position 2 when count is 2.
        Fragment frag = null;
        if (count == 2) {
            // two tabs: no "All Contacts" page
            switch (position) {
                case 0:
                    frag = new ActivitySDSContacts();
                    break;
                case 1:
                    frag = new ActivityBroadcast();
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    frag = new ActivitySDSContacts();
                    break;
                case 1:
                    frag = new ActivityContacts();
                    break;
                case 2:
                    frag = new ActivityBroadcast();
                    break;
            }
        }
        return frag;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the page order of getItem; positions outside it get a single space.
        String title = " ";
        switch (position) {
            case 0:
                title = "SDS Contacts";
                break;
            case 1:
                // The two-page layout drops the all-contacts page, so broadcast moves up from
                // position 2 to position 1.
                title = count == 2 ? "Broadcast" : "All Contacts";
                break;
            case 2:
                title = "Broadcast";
                break;
        }
        return title;
    }
}

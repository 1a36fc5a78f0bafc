package com.syladex.saydilse.Fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.syladex.saydilse.R;
import com.syladex.saydilse.activities.ActivityMainContact;
import com.syladex.saydilse.adapter.PinnedHeaderAdapter;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.data.Contacts;
import com.syladex.saydilse.widgets.IndexBarSDSView;
import com.syladex.saydilse.widgets.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

/**
 * The "All contacts" page of ActivityMainContact: every phone-book contact of the contacts table,
 * app users and others, grouped under letter headers. A contact who is not an app user can be
 * invited by SMS from its row (PinnedHeaderAdapter).
 */
public class ActivityContacts extends Fragment {
    /**
     * The rows shown (headers included); PinnedHeaderAdapter keeps the selection in them.
     */
    public static ArrayList<Contacts> mContactsList;
    public static int myflag1;
    /**
     * ActivityMainContact calls callAddCT/callRefreshCT on new instances, so they act on the
     * page that is on screen.
     */
    private static ActivityContacts shown;
    private View v;
    private PinnedHeaderListView mListView;
    private TextView mEmptyView;
    private PinnedHeaderAdapter mAdaptor;
    private ArrayList<Contacts> contacts = new ArrayList<>();
    private ArrayList<Contacts> mDisplayList = new ArrayList<>();
    private ArrayList<String> mListItems = new ArrayList<>();
    private ArrayList<String> mListItemsPositions = new ArrayList<>();
    private ArrayList<Integer> mListSectionPos = new ArrayList<>();
    private HashMap<String, String> keyVal = new HashMap<>();
    private boolean is_call = true;
    private TextWatcher filterTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            if (mAdaptor != null && shown == ActivityContacts.this) {
                mAdaptor.getFilter().filter(s.toString());
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_all_contacts, container, false);
        mListView = (PinnedHeaderListView) v.findViewById(R.id.list_view_all);
        mEmptyView = (TextView) v.findViewById(R.id.empty_view_all);
        shown = this;
        showContacts();
        return v;
    }

    /**
     * The page is made before the contacts are synced, so it is read again whenever it is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && v != null) {
            shown = this;
            showContacts();
        }
    }

    /**
     * Opens the phone's "new contact" screen; ActivityMainContact syncs the contacts when it comes
     * back (request 1).
     */
    public void callAddCT() {
        Intent phonebook_intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        ActivityMainContact.act_main_act.startActivityForResult(phonebook_intent, 1);
    }

    /**
     * With an empty contacts table the phone book is synced with the server first (as the Say
     * Dil Se page does); the list is then read again.
     */
    public void callRefreshCT() {
        Activity act = ActivityMainContact.act_main_act;
        if (new DBHelper(act).getAllContacts().size() == 0) {
            if (Utility.isOnline(act)) {
                ContentResolver cr = act.getContentResolver();
                Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                if (c != null && c.getCount() != 0) {
                    new ActivitySDSContacts().contactlist();
                } else {
                    Utility.showToast(act, R.string.msg_no_contact_try_again);
                }
                if (c != null)
                    c.close();
            } else {
                Utility.customshowAlertwithOneButtonNoInternet(act, R.string.msg_no_internet, "Ok");
            }
        }
        if (shown != null && shown.v != null) {
            shown.showContacts();
        }
    }

    private void showContacts() {
        contacts = new ArrayList<>();
        for (Contacts contact : new DBHelper(getActivity()).getAllContacts()) {
            if (Utility.isNotNull(contact.getCt_name()) && contact.getCt_name().trim().length() > 0) {
                contacts.add(contact);
            }
        }
        new Poplulate().execute(contacts);
    }

    private void setListAdaptor() {
        mAdaptor = new PinnedHeaderAdapter(getActivity(), mDisplayList, mListItems, mListItemsPositions, keyVal, mListSectionPos, ActivityMainContact.key, "ActivityContacts", this);
        mListView.setAdapter(mAdaptor);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        mListView.setPinnedHeaderView(inflater.inflate(R.layout.row_contact_section_row_view, mListView, false));
        IndexBarSDSView indexBarView = (IndexBarSDSView) inflater.inflate(R.layout.row_contact_sds_index_bar_view, mListView, false);
        indexBarView.setData(mListView, mListItems, mListSectionPos);
        mListView.setIndexBarSDSView(indexBarView);
        mListView.setPreviewView(inflater.inflate(R.layout.row_contact_preview_view, mListView, false));
        mListView.setOnScrollListener(mAdaptor);
        if (is_call && ActivityMainContact.edtSearchViewCT != null) {
            is_call = false;
            ActivityMainContact.edtSearchViewCT.addTextChangedListener(filterTextWatcher);
        }
    }

    public class ListFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String constraintStr = constraint.toString().toLowerCase(Locale.getDefault());
            ArrayList<Contacts> filterItems = new ArrayList<>();
            for (Contacts item : contacts) {
                if (item.getCt_name().toLowerCase(Locale.getDefault()).contains(constraintStr)) {
                    filterItems.add(item);
                }
            }
            FilterResults result = new FilterResults();
            result.values = filterItems;
            result.count = filterItems.size();
            return result;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The letter bar only makes sense for the whole list.
            mListView.setIndexBarVisibility(constraint.length() == 0);
            new Poplulate().execute((ArrayList<Contacts>) results.values);
        }
    }

    /**
     * Sorts the contacts and puts a letter row before each group, e.g. Amy, Ann, Bob gives rows
     * [A, Amy, Ann, B, Bob], keyVal {0:"-", 1:"0", 2:"1", 3:"-", 4:"2"} and sections [0, 3].
     */
    private class Poplulate extends AsyncTask<ArrayList<Contacts>, Void, Void> {
        private ArrayList<Contacts> rows = new ArrayList<>();
        private ArrayList<String> items = new ArrayList<>();
        private ArrayList<String> itemPositions = new ArrayList<>();
        private ArrayList<Integer> sectionPos = new ArrayList<>();
        private HashMap<String, String> keys = new HashMap<>();

        @Override
        protected Void doInBackground(ArrayList<Contacts>... params) {
            ArrayList<Contacts> list = new ArrayList<>(params[0]);
            Collections.sort(list, new Comparator<Contacts>() {
                @Override
                public int compare(Contacts emp1, Contacts emp2) {
                    return emp1.getCt_name().compareToIgnoreCase(emp2.getCt_name());
                }
            });
            String prev_section = "";
            int i = 0;
            int j = 0;
            for (Contacts current_item : list) {
                String current_section = current_item.getCt_name().substring(0, 1).toUpperCase(Locale.getDefault());
                if (!prev_section.equals(current_section)) {
                    rows.add(new Contacts("", current_section, "", ""));
                    items.add(current_section);
                    itemPositions.add(i + "");
                    keys.put("" + i, "-");
                    sectionPos.add(i);
                    i++;
                    prev_section = current_section;
                }
                rows.add(current_item);
                items.add(current_item.getCt_name());
                keys.put("" + i, "" + j);
                i++;
                j++;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (getActivity() == null || mListView == null) {
                return;
            }
            mDisplayList = rows;
            mListItems = items;
            mListItemsPositions = itemPositions;
            mListSectionPos = sectionPos;
            keyVal = keys;
            if (mListItems.size() == 0) {
                mListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                setListAdaptor();
                mListView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }
}

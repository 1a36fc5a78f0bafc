/*
 * Backs a sectioned, filterable contact list whose contact rows can be checked, with the current
 * letter header pinned at the top while scrolling. The caller supplies the row labels, the section
 * positions and a map from row to contact. The contacts list is also published as
 * ActivityContacts.mContactsList, so the selection flags that the row click handlers flip are the
 * same Contacts objects seen through that field. Checked server ids collect in the static
 * cheakitem list, which outlives any single adapter and is handed out by getChecabledata. The
 * pinned list view reaches getPinnedHeaderState and configurePinnedHeader through onScroll, and
 * filtering goes to a ListFilter owned by the activity or the fragment.
 */
package com.syladex.saydilse.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syladex.saydilse.Fragments.ActivitySDSContacts;
import com.syladex.saydilse.R;
import com.syladex.saydilse.activities.ActivityContacts;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.data.Contacts;
import com.syladex.saydilse.interfaces.IPinnedHeader;
import com.syladex.saydilse.widgets.PinnedHeaderSDSListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class PinnedHeaderSDSAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener, IPinnedHeader, Filterable {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;
    /**
     * There are two kinds of row, so the list view only hands a recycled convertView to a row of
     * the same kind.
     */
    private static final int TYPE_MAX_COUNT = TYPE_SECTION + 1;
    // Server ids of the contacts the user has checked
    public static ArrayList<String> cheakitem;
    /**
     * True from the start of a touch scroll or fling until the list goes idle; onScroll hides the
     * keyboard only while it is set.
     */
    private boolean isScrolling = false;
    private ArrayList<String> mListItems;
    /**
     * Maps a row position, written as a decimal string, to the index in contacts of that row's
     * contact, or to "-" for a section row; getItem is its only reader.
     */
    private HashMap<String, String> keyValues;
    /**
     * Positions of the section header rows; isEnabled, getItemViewType and the pinned header state
     * all depend on it.
     */
    private ArrayList<Integer> mListSectionPos;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Section position for the row last checked, and the section after it; written by
     * getPinnedHeaderState, and the first also by configurePinnedHeader.
     */
    private int mCurrentSectionPosition = 0;
    private int mNextSectionPostion = 0;
    private ArrayList<Contacts> contacts;
    private String key, calling_activity;
    private ActivitySDSContacts fragment;
    /**
     * Set to 1 only by the constructor that takes lstCheckedListC; getView consults that list only
     * when it is 1.
     */
    private int fromSecondAdp = 0;
    int i = 0;
    /**
     * Null unless the second constructor is used, and read only when fromSecondAdp is 1.
     */
    private ArrayList<String> lstCheckedListC;

    /**
     * Keeps the row data by reference and prepares the shared selection state; cnfileter needs a
     * Contacts for every position that getView binds.
     */
    public PinnedHeaderSDSAdapter(Context context,
                                  ArrayList<Contacts> cnfileter, ArrayList<String> listItems,
                                  ArrayList<String> listItemsPositions,
                                  HashMap<String, String> keyValues,
                                  ArrayList<Integer> listSectionPos, String Key,
                                  String Calling_Activity, ActivityContacts act,
                                  final ActivitySDSContacts fragment) {
        mContext = context;
        mListItems = listItems;
        this.keyValues = keyValues;
        this.mListSectionPos = listSectionPos;
        this.contacts = cnfileter;
        this.key = Key;
        this.calling_activity = Calling_Activity;
        this.fragment = fragment;
        mLayoutInflater = LayoutInflater.from(context);
        // cheakitem is static, so a non-empty selection from an earlier adapter survives this
        // construction; it is replaced by an empty list, presized to the contact count, when the
        // check fails or the list is empty.
        if (Utility.isNotNull(String.valueOf(cheakitem))) {
            if (cheakitem.size() <= 0) {
                cheakitem = new ArrayList<String>(cnfileter.size());
            }
        } else {
            cheakitem = new ArrayList<String>(cnfileter.size());
        }

        // The static field now refers to the same list object as contacts, so selection changes
        // made here are visible through it.
        ActivityContacts.mContactsList = cnfileter;

        // Only a null selected flag changes (to false); true and false are written back as they
        // were, so the getSelected() unboxing in getView and its handlers meets no null from this
        // list.
        for (int i = 0; i < ActivityContacts.mContactsList.size(); i++) {
            if (ActivityContacts.mContactsList.get(i).getSelected() == null) {
                ActivityContacts.mContactsList.get(i).setSelected(false);
            } else {
                if (ActivityContacts.mContactsList.get(i).getSelected().equals(true)) {
                    ActivityContacts.mContactsList.get(i).setSelected(true);
                } else {
                    ActivityContacts.mContactsList.get(i).setSelected(false);
                }
            }

        }

        ActivityContacts.myflag1 = 0;
    }

    /**
     * Same setup as the first constructor; it also keeps lstCheckedListC and sets fromSecondAdp so
     * that getView uses that list.
     */
    public PinnedHeaderSDSAdapter(Context context,
                                  ArrayList<Contacts> cnfileter, ArrayList<String> listItems,
                                  ArrayList<String> listItemsPositions,
                                  HashMap<String, String> keyValues,
                                  ArrayList<Integer> listSectionPos, String Key,
                                  String Calling_Activity, ActivityContacts act,
                                  final ActivitySDSContacts fragment, ArrayList<String> lstCheckedListC) {
        mContext = context;
        mListItems = listItems;
        this.keyValues = keyValues;
        this.mListSectionPos = listSectionPos;
        this.contacts = cnfileter;
        this.key = Key;
        this.calling_activity = Calling_Activity;
        this.fragment = fragment;
        this.lstCheckedListC = lstCheckedListC;
        mLayoutInflater = LayoutInflater.from(context);
        if (Utility.isNotNull(String.valueOf(cheakitem))) {
            if (cheakitem.size() <= 0) {
                cheakitem = new ArrayList<String>(cnfileter.size());
            }
        } else {
            cheakitem = new ArrayList<String>(cnfileter.size());
        }

        ActivityContacts.mContactsList = cnfileter;

        for (int i = 0; i < ActivityContacts.mContactsList.size(); i++) {
            if (ActivityContacts.mContactsList.get(i).getSelected() == null) {
                ActivityContacts.mContactsList.get(i).setSelected(false);
            } else {
                if (ActivityContacts.mContactsList.get(i).getSelected().equals(true)) {
                    ActivityContacts.mContactsList.get(i).setSelected(true);
                } else {
                    ActivityContacts.mContactsList.get(i).setSelected(false);
                }
            }

        }

        ActivityContacts.myflag1 = 0;
        fromSecondAdp = 1;
    }

    /**
     * Returns the static field itself, not a copy, so changes a caller makes through it affect the
     * adapter's selection.
     */
    public static ArrayList<String> getChecabledata() {
        return cheakitem;
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Section rows are disabled, so the list view does not treat them as clickable or selectable.
     */
    @Override
    public boolean isEnabled(int position) {
        return !mListSectionPos.contains(position);
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public Object getItem(int position) {

        // For example, if keyValues maps "5" to "2", row 5 returns contacts.get(2); a "-" entry
        // returns null for a section row. A position with no entry gives null from get, and equals
        // then throws.
        return (!keyValues.get("" + position).equals("-")) ? contacts
                .get(Integer.parseInt(keyValues.get("" + position))) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of the row's label text, so two rows with identical text share an id.
        return mListItems.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Records which layout this call inflated: 1 for an item, 2 for a section; it stays 0 when
        // convertView is reused.
        int flag = 0;
        final ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_SECTION:
                    convertView = mLayoutInflater.inflate(
                            R.layout.row_contact_sds_section_row_view, parent,
                            false);
                    flag = 2;
                    break;
                // TYPE_ITEM falls through to default, so any other type also gets the item layout.
                case TYPE_ITEM:

                default:
                    convertView = mLayoutInflater.inflate(
                            R.layout.row_contact_sds_item, parent, false);
                    flag = 1;
                    break;
            }
            // Both layouts must contain row_title; item rows also supply iv_sync, ck_contack and
            // row_number.
            holder.name = (TextView) convertView.findViewById(R.id.row_title);
            holder.name.setTextColor(Color.WHITE);
            holder.ck_contack = (CheckBox) convertView
                    .findViewById(R.id.ck_contack);
            if (flag == 1) {
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.iv_sync);
                holder.ck_contack = (CheckBox) convertView
                        .findViewById(R.id.ck_contack);
                holder.number = (TextView) convertView
                        .findViewById(R.id.row_number);
                holder.number.setTextColor(Color.WHITE);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // flag is non-zero only for a row inflated in this call, so this early sync runs only
        // then; reused rows get their checkbox state from the block further down.
        if (flag == 1
                && ActivityContacts.mContactsList != null
                && ActivityContacts.mContactsList.size() > position
                && ActivityContacts.mContactsList.get(position).getSelected() != null) {
            if (ActivityContacts.mContactsList.get(position).getSelected()) {
                holder.ck_contack.setChecked(true);

            } else {
                holder.ck_contack.setChecked(false);
            }

        }

        // The name comes from contacts by raw list position, so contacts must line up one-to-one
        // with the rows for labels to match.
        if (contacts != null && contacts.size() > position) {
            holder.name.setText(String.format("%s ",
                    contacts.get(position).getCt_name()));
        }
        // Any exception while binding is caught and ignored, and the row is returned with whatever
        // was set before it.
        try {
            if (contacts != null
                    && (contacts.get(position).getCt_server_id() != null)) {
                // A server id of "0" takes the last branch, which shows only the phone text and
                // hides the icon and checkbox, so such a contact gets no click handlers from this
                // call.
                if (!(contacts.get(position).getCt_server_id().equals("0"))) {
                holder.number.setText(String.format("%s ", contacts.get(position).getCt_phones()));
                    holder.icon.setImageResource(R.drawable.ic_noti);
                    holder.ck_contack = (CheckBox) convertView
                            .findViewById(R.id.ck_contack);
                    holder.icon.setVisibility(View.INVISIBLE);


                    // Marks matching contacts selected while their ids are still in cheakitem (a
                    // member unticked stays unticked), but does not add their ids to cheakitem.
                    if (fromSecondAdp == 1) {
                        for (int i = 0; i < lstCheckedListC.size(); i++) {
                            if (contacts.get(position).getCt_server_id().equals(lstCheckedListC.get(i)) && cheakitem.contains(lstCheckedListC.get(i))) {

                                contacts.get(position).setSelected(true);


                            }

                        }
                    }


                    // With key "show" the checkbox is hidden, yet the name and number handlers
                    // below still toggle selection.
                    if (key.equals("show")) {
                        holder.ck_contack.setVisibility(View.INVISIBLE);
                    } else {
                        holder.ck_contack.setVisibility(View.VISIBLE);
                    }

                    // Final copy so the anonymous handlers can reach this row's checkbox.
                    final ViewHolder holder1 = holder;

                    // Each of the four handlers toggles the same state. It flips selected on
                    // mContactsList at this position, removes the server id from cheakitem or adds
                    // it if absent (so no duplicates), then sets the checkbox to match. position
                    // is fixed at bind time, and rebinding a reused view installs new handlers for
                    // its new position.
                    holder.icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ActivityContacts.mContactsList.get(position).getSelected()) {
                                ActivityContacts.mContactsList.get(position).setSelected(false);
                                cheakitem.remove(ActivityContacts.mContactsList.get(position).getCt_server_id());


                                holder1.ck_contack.setChecked(false);
                            } else {

                                ActivityContacts.mContactsList.get(position).setSelected(true);
                                if (!cheakitem.contains(ActivityContacts.mContactsList.get(position).getCt_server_id())) {
                                    cheakitem.add(ActivityContacts.mContactsList.get(position).getCt_server_id());
                                }


                                holder1.ck_contack.setChecked(true);
                            }


                        }


                    });
                    holder.number.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ActivityContacts.mContactsList.get(position).getSelected()) {
                                ActivityContacts.mContactsList.get(position).setSelected(false);
                                cheakitem.remove(ActivityContacts.mContactsList.get(position).getCt_server_id());


                                holder1.ck_contack.setChecked(false);
                            } else {

                                ActivityContacts.mContactsList.get(position).setSelected(true);
                                if (!cheakitem.contains(ActivityContacts.mContactsList.get(position).getCt_server_id())) {
                                    cheakitem.add(ActivityContacts.mContactsList.get(position).getCt_server_id());
                                }


                                holder1.ck_contack.setChecked(true);
                            }


                        }


                    });
                    // This handler, unlike the other three, checks mContactsList for null before
                    // toggling.
                    holder.name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(ActivityContacts.mContactsList!=null) {
                                if (ActivityContacts.mContactsList.get(position).getSelected()) {
                                    ActivityContacts.mContactsList.get(position).setSelected(false);
                                    cheakitem.remove(ActivityContacts.mContactsList.get(position).getCt_server_id());

                                    holder1.ck_contack.setChecked(false);
                                } else {

                                    ActivityContacts.mContactsList.get(position).setSelected(true);
                                    if (!cheakitem.contains(ActivityContacts.mContactsList.get(position).getCt_server_id())) {
                                        cheakitem.add(ActivityContacts.mContactsList.get(position).getCt_server_id());
                                    }


                                    holder1.ck_contack.setChecked(true);
                                }
                            }


                        }
                    });

                    // The checkbox is synced after the lstCheckedListC step, so a contact just
                    // marked from that list shows checked on this same pass.
                    if (ActivityContacts.mContactsList.get(position).getSelected()) {
                        holder.ck_contack.setChecked(true);

                    } else {
                        holder.ck_contack.setChecked(false);
                    }


                    // A CheckBox toggles itself when clicked, before this handler runs; the
                    // handler then sets it from the model, so the box ends equal to the contact's
                    // new selected flag.
                    holder.ck_contack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ActivityContacts.mContactsList.get(position).getSelected()) {
                                ActivityContacts.mContactsList.get(position).setSelected(false);
                                cheakitem.remove(ActivityContacts.mContactsList.get(position).getCt_server_id());


                                holder1.ck_contack.setChecked(false);
                            } else {

                                ActivityContacts.mContactsList.get(position).setSelected(true);
                                if (!cheakitem.contains(ActivityContacts.mContactsList.get(position).getCt_server_id())) {
                                    cheakitem.add(ActivityContacts.mContactsList.get(position).getCt_server_id());
                                }


                                holder1.ck_contack.setChecked(true);
                            }
                        }
                    });
                } else {
                    // Reads the phone from mContactsList rather than contacts; since the
                    // constructor, both refer to the same list.
                    holder.number.setText(String.format("%s ", ActivityContacts.mContactsList.get(position).getCt_phones()));
                    holder.icon.setVisibility(View.INVISIBLE);
                    holder.ck_contack.setVisibility(View.INVISIBLE);

                }
            }
        } catch (Exception e) {

        }


        return convertView;
    }

    /**
     * Returns 0 for no pinned header (empty list, negative position, or the row is itself a
     * section), 2 when the row is the last one before the next section so the header is being
     * pushed up, and 1 otherwise.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        if (getCount() == 0 || position < 0 || mListSectionPos.indexOf(position) != -1) {
            return 0;
        }
        mCurrentSectionPosition = getCurrentSectionPosition(position);
        mNextSectionPostion = getNextSectionPosition(mCurrentSectionPosition);
        // Example: with sections at 0, 4 and 9, row 3 belongs to section 0 and the next section is
        // 4, so 3 == 4 - 1 gives 2; row 2 gives 1.
        if (mNextSectionPostion != -1 && position == mNextSectionPostion - 1) {
            return 2;
        }
        return 1;
    }

    /**
     * Finds the section by text: the first character of the row label, upper-cased in the default
     * locale, is looked up as a whole label. For example "alice" becomes "A" and yields the
     * position of the row labelled "A", or -1 if there is none.
     */
    public int getCurrentSectionPosition(int position) {
        String listChar = mListItems.get(position).substring(0, 1)
                .toUpperCase(Locale.getDefault());
        return mListItems.indexOf(listChar);
    }

    /**
     * For the last section it returns that same section's position, so no row after it can equal
     * next - 1, and state 2 never occurs there. If the argument is not a section position, index
     * is -1 and the first section's position is returned.
     */
    public int getNextSectionPosition(int currentSectionPosition) {
        int index = mListSectionPos.indexOf(currentSectionPosition);
        return (index + 1 < mListSectionPos.size()) ? (mListSectionPos
                .get(index + 1)) : mListSectionPos.get(index);
    }

    @Override
    public void configurePinnedHeader(View v, int position) {

        // v must be a LinearLayout that holds row_title, or the cast throws.
        LinearLayout headerLay = (LinearLayout) v;
        mCurrentSectionPosition = getCurrentSectionPosition(position);

        TextView header = (TextView) headerLay.findViewById(R.id.row_title);
        // A -1 section position (no row labelled with that letter) makes get throw; the catch
        // leaves the header text as it was.
        try {
            header.setText(mListItems.get(mCurrentSectionPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Child views cached as the row's tag; number and icon are looked up only for item rows and
     * stay null on section rows.
     */
    public static class ViewHolder {
        public TextView name;
        public TextView number;
        public ImageView icon;
        public CheckBox ck_contack;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Lets the pinned list view move or hide its header for the new first visible row on each
        // scroll step.
        if (view instanceof PinnedHeaderSDSListView) {
            ((PinnedHeaderSDSListView) view).configureHeaderView(firstVisibleItem);
        }

        if (isScrolling) {

            // mContext must be an Activity for this cast to succeed.
            Utility.hideKeyboard((Activity) mContext, view);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Hides the keyboard at the moment a drag or fling starts, before onScroll sees the flag.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL
                || scrollState == SCROLL_STATE_FLING) {
            Utility.hideKeyboard((Activity) mContext, view);
        }

        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                isScrolling = false;
                break;
            case SCROLL_STATE_FLING:
                isScrolling = true;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                isScrolling = true;
                break;
        }
    }

    /**
     * calling_activity picks the filter owner: "ActivityContacts" requires mContext to be that
     * activity; any other value uses the fragment, which must then be non-null.
     */
    @Override
    public Filter getFilter() {
        if (calling_activity.equals("ActivityContacts"))
            return ((ActivityContacts) mContext).new ListFilter();
        else {
            return fragment.new ListFilter();
        }
    }

}

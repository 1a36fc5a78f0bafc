/*
 * Backs an Android contact list that mixes single-letter section rows with contact rows, and keeps
 * a header pinned to the top that shows the current letter. The caller's lists share positions:
 * mListItems holds each row's text, mListSectionPos the positions of section rows, and keyValues
 * maps a position string to a contacts index or "-". Selection lives on the Contacts objects in
 * the static ActivityContacts.mContactsList, which the constructor points at this adapter's
 * contacts list, and the server ids of selected contacts are gathered in cheakitem. Scroll
 * callbacks pass the first visible position to PinnedHeaderListView, which calls back into
 * getPinnedHeaderState and configurePinnedHeader, and they hide the keyboard while the list moves.
 * Rows whose server id is "0" show an invite control that opens an SMS composer.
 */
package com.syladex.saydilse.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syladex.saydilse.Fragments.ActivityContacts;
import com.syladex.saydilse.R;
import com.syladex.saydilse.activities.ActivityMainContact;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.data.Contacts;
import com.syladex.saydilse.interfaces.IPinnedHeader;
import com.syladex.saydilse.widgets.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class PinnedHeaderAdapter extends BaseAdapter implements AbsListView.OnScrollListener, IPinnedHeader, Filterable {
    /**
     * Two row layouts, so getViewTypeCount returns 2 and the ListView only hands a recycled view
     * back to rows of the same type.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_MAX_COUNT = 2;
    private ArrayList<Contacts> contacts;
    /**
     * Server ids of the selected contacts, returned by getChecabledata; the click handlers add an
     * id only when it is absent, so a toggle never leaves duplicates.
     */
    public ArrayList<String> cheakitem;
    private LayoutInflater mLayoutInflater;
    private ArrayList<String> mListItems;
    private ArrayList<Integer> mListSectionPos;
    /**
     * Keyed by list position as a decimal string; a value of "-" makes getItem return null, any
     * other value is parsed as an index into contacts.
     */
    private HashMap<String, String> keyValues;
    /**
     * Set by onScrollStateChanged: true from a touch scroll or fling until the list goes idle;
     * onScroll reads it.
     */
    private boolean isScrolling = false;
    /**
     * Both section fields are recomputed on each getPinnedHeaderState call and only cache the last
     * result.
     */
    private int mCurrentSectionPosition = 0;
    private int mNextSectionPostion = 0;
    private Context mContext;
    int i = 0;
    private ActivityContacts fragment;

    public static class ViewHolder {
        public TextView name;
        public TextView number;
        public CheckBox ck_contack;
        public LinearLayout ll_menu_icon;
        public LinearLayout inviteContainerC;
        public ImageView icon;
    }

    public ArrayList<String> getChecabledata() {
        return this.cheakitem;
    }

    public PinnedHeaderAdapter(Context context, ArrayList<Contacts> contacts, ArrayList<String> listItems, ArrayList<String> listItemsPositions, HashMap<String, String> keyValues, ArrayList<Integer> listSectionPos, String key, String Calling_Activity, ActivityContacts fragment) {
        mContext = context;
        mListItems = listItems;
        this.keyValues = keyValues;
        mListSectionPos = listSectionPos;
        this.contacts = contacts;
        this.fragment = fragment;
        mLayoutInflater = LayoutInflater.from(context);
        if (Utility.isNotNull(String.valueOf(cheakitem))) {
            if (cheakitem.size() <= 0) {
                cheakitem = new ArrayList<String>(contacts.size());
            }
        } else {
            cheakitem = new ArrayList<String>(contacts.size());
        }

        // The static list refers to the same list object as contacts, so selection flags changed
        // by the click handlers below are visible to the fragment.
        ActivityContacts.mContactsList = contacts;
        for (int i = 0; i < ActivityContacts.mContactsList.size(); i++) {
            // Normalises every selected flag so a null becomes false and only true stays true;
            // getView unboxes getSelected() directly, which needs a non-null value.
            if (ActivityContacts.mContactsList.get(i).getSelected() == null) {
                ActivityContacts.mContactsList.get(i).setSelected(false);
            } else if (ActivityContacts.mContactsList.get(i).getSelected().equals(true)) {
                ActivityContacts.mContactsList.get(i).setSelected(true);
            } else {
                ActivityContacts.mContactsList.get(i).setSelected(false);
            }
        }

        ActivityContacts.myflag1 = 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Section rows cannot be clicked or selected; contact rows can.
        return !mListSectionPos.contains(position);
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public Object getItem(int position) {
        // A position with no key in keyValues throws here, so every position in range needs an
        // entry. Example: key "5" mapped to "3" returns contacts.get(3).
        if (!keyValues.get(position + "").equals("-")) {
            return contacts.get(Integer.parseInt(keyValues.get(position + "")));
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of the row text, so rows with equal text share an id.
        return mListItems.get(position).hashCode();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return mListSectionPos.contains(position) ? TYPE_SECTION
                : TYPE_ITEM;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Records which layout this call inflated: 1 for a contact row, 2 for a section row, and 0
        // when a recycled view is reused.
        int flag = 0;
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_ITEM:
                    convertView = mLayoutInflater.inflate(R.layout.row_contact_item, parent, false);
                    flag = 1;
                    break;
                case TYPE_SECTION:
                    convertView = mLayoutInflater.inflate(R.layout.row_contact_section_row_view, parent, false);
                    flag = 2;
                    break;
            }
            holder.name = (TextView) convertView.findViewById(R.id.row_title);
            // Set once at inflation; recycled views keep the colour.
            holder.name.setTextColor(Color.WHITE);
            holder.ck_contack = (CheckBox) convertView.findViewById(R.id.ck_contack);
            holder.inviteContainerC = (LinearLayout) convertView.findViewById(R.id.inviteContainer);

            if (flag == 1) {
                LinearLayout ll_row_contact_item = (LinearLayout) convertView.findViewById(R.id.ll_row_contact_item);
                // Padding scales with screen width against a 540-pixel base: on a 1080-pixel-wide
                // device the left is 1080*10/540 = 20 and the right 1080*20/540 = 40.
                ll_row_contact_item.setPadding(((Utility.getDeviceWidth((Activity) mContext) * 10) / 540), 0,
                        ((Utility.getDeviceWidth((Activity) mContext) * 20) / 540), 0);

                holder.icon = (ImageView) convertView.findViewById(R.id.iv_sync);
                holder.ll_menu_icon = (LinearLayout) convertView.findViewById(R.id.ll_menu_icon);

                holder.ck_contack = (CheckBox) convertView.findViewById(R.id.ck_contack);
                holder.number = (TextView) convertView.findViewById(R.id.row_number);
                holder.number.setTextColor(Color.WHITE);
                // Hidden until the binding below decides whether the row is a selectable contact.
                holder.icon.setVisibility(View.INVISIBLE);
                holder.ll_menu_icon.setVisibility(View.INVISIBLE);

            }
            // The holder is stored on the view so later calls with this convertView skip the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only freshly inflated contact rows are synced here; recycled rows get their checkbox
        // state in the non-"0" branch further down.
        if (flag == 1) {
            if (ActivityContacts.mContactsList.get(position).getSelected()) {
                holder.ck_contack.setChecked(true);
            } else {
                holder.ck_contack.setChecked(false);
            }
        }

        // The name is taken from contacts at the list position itself, not through keyValues.
        holder.name.setText(String.format("%s ", contacts.get(position).getCt_name()));
            // Any exception thrown while binding is caught and ignored, and the view is returned
            // as bound so far.
            try {
                if (contacts.get(position).getCt_server_id() != null) {
                    // A server id of "0" switches the row to invite mode. Listeners are cleared
                    // because a recycled view may carry listeners from a selectable row; the
                    // checkbox and icons are hidden and the invite container is shown.
                    if (contacts.get(position).getCt_server_id().equals("0")) {
                        holder.number.setText(String.format("%s ", ActivityContacts.mContactsList.get(position).getCt_phones()));
                        holder.name.setOnClickListener(null);
                        holder.number.setOnClickListener(null);
                        holder.icon.setOnClickListener(null);
                        holder.ck_contack.setOnClickListener(null);
                        holder.ck_contack.setVisibility(View.INVISIBLE);
                        holder.ll_menu_icon.setVisibility(View.GONE);
                        holder.icon.setVisibility(View.GONE);
                        holder.inviteContainerC.setVisibility(View.VISIBLE);
                    } else {

                        // Selectable row: phone text, notification icon and menu icon are shown
                        // and the invite container is hidden.
                        holder.number.setText(String.format("%s ", contacts.get(position).getCt_phones()));
                        holder.icon.setImageResource(R.drawable.ic_noti);
                        holder.ck_contack = (CheckBox) convertView.findViewById(R.id.ck_contack);
                        holder.ll_menu_icon.setVisibility(View.VISIBLE);
                        holder.icon.setVisibility(View.VISIBLE);
                        holder.inviteContainerC.setVisibility(View.GONE);

                        // When ActivityMainContact.key is "show", the checkbox stays hidden and no
                        // selection listeners are attached in this call.
                        if (ActivityMainContact.key.equals("show")) {
                            holder.ck_contack.setVisibility(View.INVISIBLE);
                        } else {
                            holder.ck_contack.setVisibility(View.VISIBLE);

                            // The icon, number, name and checkbox handlers all run the same
                            // toggle: flip the selected flag on the shared list entry, remove or
                            // add its server id in cheakitem, and set the checkbox to match. Each
                            // captures the final position and holder of this getView call.
                            holder.icon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (ActivityContacts.mContactsList.get(position).getSelected()) {
                                        ActivityContacts.mContactsList.get(position).setSelected(false);
                                        cheakitem.remove(ActivityContacts.mContactsList.get(position).getCt_server_id());
                                        holder.ck_contack.setChecked(false);
                                    } else {
                                        ActivityContacts.mContactsList.get(position).setSelected(true);
                                        if (!cheakitem.contains(ActivityContacts.mContactsList.get(position).getCt_server_id())) {
                                            cheakitem.add(ActivityContacts.mContactsList.get(position).getCt_server_id());
                                        }
                                        holder.ck_contack.setChecked(true);
                                    }
                                }
                            });

                            // Tapping the phone number toggles selection exactly as the icon does.
                            holder.number.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (ActivityContacts.mContactsList.get(position).getSelected()) {
                                        ActivityContacts.mContactsList.get(position).setSelected(false);
                                        cheakitem.remove(ActivityContacts.mContactsList.get(position).getCt_server_id());
                                        holder.ck_contack.setChecked(false);
                                    } else {
                                        ActivityContacts.mContactsList.get(position).setSelected(true);
                                        if (!cheakitem.contains(ActivityContacts.mContactsList.get(position).getCt_server_id())) {
                                            cheakitem.add(ActivityContacts.mContactsList.get(position).getCt_server_id());
                                        }
                                        holder.ck_contack.setChecked(true);
                                    }
                                }
                            });
                            // Tapping the name toggles selection exactly as the icon does.
                            holder.name.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (ActivityContacts.mContactsList.get(position).getSelected()) {
                                        ActivityContacts.mContactsList.get(position).setSelected(false);
                                        cheakitem.remove(ActivityContacts.mContactsList.get(position).getCt_server_id());
                                        holder.ck_contack.setChecked(false);
                                    } else {
                                        ActivityContacts.mContactsList.get(position).setSelected(true);
                                        if (!cheakitem.contains(ActivityContacts.mContactsList.get(position).getCt_server_id())) {
                                            cheakitem.add(ActivityContacts.mContactsList.get(position).getCt_server_id());
                                        }
                                        holder.ck_contack.setChecked(true);
                                    }

                                }
                            });
                            // Syncs the checkbox on every bind in this branch, recycled rows
                            // included, before the click listener is attached.
                            if (ActivityContacts.mContactsList.get(position).getSelected()) {
                                holder.ck_contack.setChecked(true);
                            } else {
                                holder.ck_contack.setChecked(false);
                            }

                            // A CheckBox flips its own state on click before this runs; the
                            // handler then sets it from the model. Example: an unselected contact
                            // becomes selected, its id is added, and the box ends checked.
                            holder.ck_contack.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (ActivityContacts.mContactsList.get(position).getSelected()) {
                                        ActivityContacts.mContactsList.get(position).setSelected(false);
                                        cheakitem.remove(ActivityContacts.mContactsList.get(position).getCt_server_id());
                                        holder.ck_contack.setChecked(false);
                                    } else {
                                        ActivityContacts.mContactsList.get(position).setSelected(true);
                                        if (!cheakitem.contains(ActivityContacts.mContactsList.get(position).getCt_server_id())) {
                                            cheakitem.add(ActivityContacts.mContactsList.get(position).getCt_server_id());
                                        }
                                        holder.ck_contack.setChecked(true);
                                    }
                                }
                            });
                        }

                    }

                    // Attached for every row with a non-null server id; sends to the text shown in
                    // the number view, which carries the trailing space added by String.format.
                    holder.inviteContainerC.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            sendSMS(holder.number.getText().toString());
                        }
                    });
                }
            } catch (Exception e) {
            }

        return convertView;
    }

    /**
     * Determine the view state of the pinned header view used at the top of the
     * ListView.
     */
    @Override
    public int getPinnedHeaderState(int position) {

        // Returns 0 for an empty list, a negative position, or a position that is itself a section
        // row.
        if (getCount() == 0 || (position < 0)) {
            return 0;
        }
        if (mListSectionPos.indexOf(position) != -1) {
            return 0;
        }
        // Get current section position
        mCurrentSectionPosition = getCurrentSectionPosition(position);

        // Get next section position
        mNextSectionPostion = getNextSectionPosition(mCurrentSectionPosition);

        // Example with sections at 0, 4 and 9: position 8 gives current 4, next 9, and 8 == 9 - 1
        // returns 2; position 6 returns 1.
        if (mNextSectionPostion != -1
                && position == mNextSectionPostion - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Get current section position according to first visible item position in
     * ListView.
     *
     * @param firstVisiblePosition Position of first visible item of ListView.
     * @return Current section start position of list data.
     */
    public int getCurrentSectionPosition(int firstVisiblePosition) {
        // Uppercases the row's first character with the default locale and finds the first row
        // whose whole text equals that letter, which is the section row. Example: "maria" gives
        // "M" and the index of the "M" row, or -1 if no row reads "M". An empty row text throws
        // here.
        String listChar = (mListItems.get(firstVisiblePosition))
                .substring(0, 1).toUpperCase(Locale.getDefault());
        int pos = mListItems.indexOf(listChar);
        return pos;
    }

    /**
     * Get next section position according to current section position of list
     * data.
     *
     * @param currentSectionPosition Current section start position of list data.
     * @return Next section start position of list data.
     */
    public int getNextSectionPosition(int currentSectionPosition) {
        // Example with sections [0, 4, 9]: current 4 is at index 1, so 9 is returned; current 9 is
        // last and 9 itself comes back. A position not in the list gives indexOf -1, so the first
        // section start is returned.
        int listPos = mListSectionPos.indexOf(currentSectionPosition);

        if (listPos + 1 < mListSectionPos.size()) {
            return mListSectionPos.get(listPos + 1);
        } else {
            return mListSectionPos.get(listPos);
        }
    }

    /**
     * Configure pinned header view.
     */
    @Override
    public void configurePinnedHeader(View v, int position) {

        // The header view passed in must be a LinearLayout with a row_title child.
        LinearLayout headerLay = (LinearLayout) v;

        mCurrentSectionPosition = getCurrentSectionPosition(position);

        TextView header = (TextView) headerLay.findViewById(R.id.row_title);
        try {
            // A current section of -1 throws here; the exception is printed and the header keeps
            // its previous text.
            header.setText(mListItems.get(mCurrentSectionPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Hands the first visible position to the list view so it can position and fill the pinned
        // header.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
        // Hides the keyboard on every scroll callback while dragging or flinging, not only when
        // scrolling starts.
        if (isScrolling) {
            Utility.hideKeyboard((Activity) mContext, view);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Also hides the keyboard as soon as a drag or fling begins.
        if (scrollState == OnScrollListener.SCROLL_STATE_FLING || scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            Utility.hideKeyboard((Activity) mContext, view);
        }

        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                isScrolling = false;
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isScrolling = true;
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                isScrolling = true;
                break;
        }
    }

    @Override
    public Filter getFilter() {
        // Each call creates a new instance of the fragment's inner ListFilter, bound to that
        // fragment.
        return fragment.new ListFilter();
    }

    public void refreshdata() {

    }

    private void sendSMS(String destinationNum) {
        // API 23 and above uses ACTION_SENDTO with an smsto: URI and a URI-encoded number; every
        // older level takes the ACTION_VIEW path with the mms-sms type and an address extra. Both
        // paths put the same text in the sms_body extra.
        if (Build.VERSION.SDK_INT >= 19) { // At least KitKat
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("smsto:" + Uri.encode(destinationNum)));
                intent.putExtra("sms_body", "Check out Saydilse. India's largest e-card & e-greeting app Download it today from https://link.example/app");
                // Started from the adapter's context, which the rest of the class casts to
                // Activity.
                mContext.startActivity(intent);
            } else {
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("address", destinationNum);
                smsIntent.putExtra("sms_body", "Check out Saydilse. India's largest e-card & e-greeting app Download it today from https://link.example/app");
                mContext.startActivity(smsIntent);
            }

        } else{
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setType("vnd.android-dir/mms-sms");
            smsIntent.putExtra("address", destinationNum);
            smsIntent.putExtra("sms_body", "Check out Saydilse. India's largest e-card & e-greeting app Download it today from https://link.example/app");
            mContext.startActivity(smsIntent);
        }

    }
}

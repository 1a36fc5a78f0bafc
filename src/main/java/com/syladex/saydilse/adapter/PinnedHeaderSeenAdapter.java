/*
 * Shows a sectioned list of people, each item row with a name, a date and a tick icon chosen from
 * "seen" and "sent" flags, and keeps the current section header pinned at the top. The caller
 * supplies the row labels and section positions, and list_names holds one map of display values
 * per row. Text sizes scale with the device width, and the pinned list view drives the header
 * through onScroll, getPinnedHeaderState and configurePinnedHeader.
 */
package com.syladex.saydilse.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syladex.saydilse.R;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.interfaces.IPinnedHeader;
import com.syladex.saydilse.widgets.PinnedHeaderSeenListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class PinnedHeaderSeenAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener, IPinnedHeader {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SECTION + 1;
    private boolean isScrolling = false;
    private ArrayList<String> mListItems;
    /**
     * One map per list row, holding "name" and, where present, "date", "seen" and "sent".
     */
    private ArrayList<HashMap<String, String>> list_names;
    private ArrayList<Integer> mListSectionPos;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private CommonClass cc;
    private int mCurrentSectionPosition = 0;
    private int mNextSectionPostion = 0;
    int i = 0;

    public PinnedHeaderSeenAdapter(Context context,
                                   ArrayList<HashMap<String, String>> list_names, ArrayList<String> listItems,
                                   ArrayList<Integer> listSectionPos) {
        mContext = context;
        cc = new CommonClass(context);
        mListItems = new ArrayList<String>();
        mListItems.clear();
        mListItems = null;
        // The caller's lists are kept by reference, so changes to them show only after
        // notifyDataSetChanged.
        mListItems = listItems;
        this.mListSectionPos = listSectionPos;
        this.list_names = new ArrayList<HashMap<String, String>>();
        this.list_names.clear();
        this.list_names = null;
        this.list_names = list_names;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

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

        // Always null; getView reads row data from list_names directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return mListItems.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            // Marks which layout was inflated: 1 for an item, 2 for a section.
            int flag = 0;
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_SECTION:
                    convertView = mLayoutInflater.inflate(
                            R.layout.custom_seen_header, parent, false);
                    flag = 2;
                    break;
                case TYPE_ITEM:

                default:
                    convertView = mLayoutInflater.inflate(
                            R.layout.custom_seen_item, parent, false);
                    flag = 1;
                    break;
            }
            holder.tv_user_name = (TextView) convertView
                    .findViewById(R.id.tv_user_name);
            holder.tv_user_name.setTypeface(cc.nunito_light());
            if (flag == 1) {
                holder.img_tick = (ImageView) convertView
                        .findViewById(R.id.img_tick);
                holder.tv_date = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.tv_date.setTypeface(cc.nunito_light());

                // Pixel sizes scale with screen width against a 540-pixel base using integer
                // division: a 1080-pixel-wide screen gives 1080*21/540 = 42 px for names and 36 px
                // for dates, and section rows get 50 px.
                holder.tv_user_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getDeviceWidth((Activity) mContext) * 21/ 540);
                holder.tv_date.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getDeviceWidth((Activity) mContext) * 18/ 540);

            }
            else
            {
                holder.tv_user_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getDeviceWidth((Activity) mContext) *25/ 540);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // list_names is indexed by list position, so it needs an entry for every row, header rows
        // included.
        holder.tv_user_name.setText(list_names.get(position).get("name"));
        // Only rows with a date touch tv_date and img_tick, which exist only on item rows, so a
        // section row must have no "date" entry.
        if (list_names.get(position).get("date") != null) {
            holder.tv_date.setText(list_names.get(position).get("date"));

            // Order of tests: "seen" = "1" gives img_seen, otherwise "sent" = "1" gives
            // img_delivered, otherwise "seen" = "0" gives img_seen, and anything else gives
            // img_delivered. For example, seen "0" with sent "1" picks img_delivered, because the
            // sent test comes first.
            if (list_names.get(position).get("seen") != null
                    && list_names.get(position).get("seen").equals("1")) {
                holder.img_tick.setImageResource(R.drawable.img_seen);
            } else if (list_names.get(position).get("sent") != null
                    && list_names.get(position).get("sent").equals("1")) {
                holder.img_tick.setImageResource(R.drawable.img_delivered);
            } else if (list_names.get(position).get("seen") != null
                    && list_names.get(position).get("seen").equals("0")) {
                holder.img_tick.setImageResource(R.drawable.img_seen);
            } else
                holder.img_tick.setImageResource(R.drawable.img_delivered);
        }
        return convertView;
    }

    /**
     * Returns 0 for no pinned header (empty list, negative position or a section row), 2 for the
     * last row before the next section, and 1 otherwise.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        if (getCount() == 0 || position < 0
                || mListSectionPos.indexOf(position) != -1) {
            return 0;
        }

        mCurrentSectionPosition = getCurrentSectionPosition(position);
        mNextSectionPostion = getNextSectionPosition(mCurrentSectionPosition);
        if (mNextSectionPostion != -1
                && position == mNextSectionPostion - 1) {
            return 2;
        }
        return 1;
    }

    public int getCurrentSectionPosition(int position) {
        String listChar = mListItems.get(position).substring(0, 1)
                .toUpperCase(Locale.getDefault());
        return mListItems.indexOf(listChar);
    }

    /**
     * For the last section this returns 0, so position == -1 never holds and rows there always get
     * state 1. A non-section argument gives index -1 and the first section's position.
     */
    public int getNextSectionPosition(int currentSectionPosition) {
        int index = mListSectionPos.indexOf(currentSectionPosition);
        return (index + 1 < mListSectionPos.size()) ? (mListSectionPos
                .get(index + 1)) : 0;
    }

    @Override
    public void configurePinnedHeader(View v, int position) {

        LinearLayout headerLay = (LinearLayout) v;
        TextView header = (TextView) headerLay
                .findViewById(R.id.tv_user_name);
        // Uses the same 25/540 width ratio as inflated section rows, so the pinned header matches
        // them.
        header.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getDeviceWidth((Activity) mContext) * 25/ 540);
        header.setTypeface(cc.nunito_light());
        try {
            // The header shows the label of the given position itself, not a looked-up section
            // row; an out-of-range position throws and is only printed.
            header.setText(mListItems.get(position));
            header.setTypeface(cc.nunito_light());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static class ViewHolder {
        public TextView tv_user_name, tv_date;
        public ImageView img_tick;

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (view instanceof PinnedHeaderSeenListView) {
            ((PinnedHeaderSeenListView) view).configureHeaderView(firstVisibleItem);
        }

        if (isScrolling) {

            // mContext must be an Activity for this cast.
            Utility.hideKeyboard((Activity) mContext, view);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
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
}

/*
 * Caches the views of one RecyclerView item row, found by id once when the holder is created, so
 * an adapter can bind rows without repeating the lookups.
 */
package com.syladex.saydilse.data;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syladex.saydilse.R;

public class View_Holder extends RecyclerView.ViewHolder {
    public CardView cv;
    public TextView name, inboxCount;
    public LinearLayout recyclerViewInnerLayoutContainerC;
    public RelativeLayout recyclerViewItemContainerC;

    public View_Holder(View itemView) {
        super(itemView);

        // Each lookup casts to a fixed type, so the layout must use these ids with matching view
        // types or a ClassCastException follows; an absent id leaves the field null.
        recyclerViewInnerLayoutContainerC = (LinearLayout) itemView.findViewById(R.id.recyclerViewInnerLayoutContainer);
        recyclerViewItemContainerC=(RelativeLayout)itemView.findViewById(R.id.recyclerViewItemContainer);
        name = (TextView) itemView.findViewById(R.id.txtNameInbox);
        inboxCount = (TextView) itemView.findViewById(R.id.txtinboxCount);
    }
}

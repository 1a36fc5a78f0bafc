package com.syladex.saydilse.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.syladex.saydilse.R;
import com.syladex.saydilse.activities.ActivityDetailNotifications;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.data.NotificationData;
import com.syladex.saydilse.data.View_Holder;

import java.util.List;

/**
 * Rows of the card inbox, one per sender (DBHelper.getNotificationdetail): the sender's name and
 * the number of that sender's unread cards. A tap opens ActivityDetailNotifications with that
 * sender's cards.
 */
public class Recycler_View_Adapter extends RecyclerView.Adapter<View_Holder> {

    /**
     * 1 lets the rows slide in the first time they are shown. The inbox sets it to 1 when it opens
     * and to 0 before it redraws the list after a delete or a push.
     */
    public static int animateOrNot = 1;
    /**
     * Reset to 0 by the inbox when a "sharecard" push rebuilds the list; nothing in this adapter
     * changes it.
     */
    public static int fromBroadcast = 0;

    private static final long ROW_ANIMATION_MS = 400;
    private static final long ROW_ANIMATION_STEP_MS = 60;
    private static final int MAX_STAGGERED_ROWS = 8;

    /**
     * Held by reference, so removeItem also removes the row from the inbox's own list.
     */
    private List<NotificationData> list;
    private Context context;
    /**
     * 1 for the inbox's normal fill, where rows may animate; 0 when a push rebuilt the list.
     */
    private int mode;
    private DBHelper dbHelper;
    private CommonClass cc;
    private int lastAnimatedPosition = -1;

    public Recycler_View_Adapter(Context context, List<NotificationData> list, int mode) {
        this.context = context;
        this.list = list;
        this.mode = mode;
        dbHelper = new DBHelper(context);
        cc = new CommonClass(context);
    }

    @Override
    public View_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_row, parent, false);
        return new View_Holder(v);
    }

    @Override
    public void onBindViewHolder(final View_Holder holder, int position) {
        final NotificationData notif = list.get(position);

        holder.name.setText(notif.getNt_sender_name());
        holder.name.setTypeface(cc.nunito_regular());

        int unread = dbHelper.getnoticount(notif.getNt_sender_id());
        if (unread > 0) {
            holder.inboxCount.setText(String.valueOf(unread));
            holder.inboxCount.setVisibility(View.VISIBLE);
        } else {
            holder.inboxCount.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ActivityDetailNotifications.class);
                i.putExtra("senderid", notif.getNt_sender_id());
                i.putExtra("sendername", notif.getNt_sender_name());
                i.putExtra("act_name", "ActivityNotificationNew");
                if (!(context instanceof Activity)) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(i);
            }
        });

        // Each row slides in once, the first time it is bound, a little after the row above it.
        if (mode == 1 && animateOrNot == 1 && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 1f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f));
            set.addAnimation(new AlphaAnimation(0f, 1f));
            set.setDuration(ROW_ANIMATION_MS);
            set.setStartOffset(Math.min(position, MAX_STAGGERED_ROWS) * ROW_ANIMATION_STEP_MS);
            holder.itemView.startAnimation(set);
        } else {
            holder.itemView.clearAnimation();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<NotificationData> getList() {
        return list;
    }

    public void removeItem(int position) {
        list.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, list.size());
    }
}

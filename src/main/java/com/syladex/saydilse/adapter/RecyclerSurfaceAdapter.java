/*
 * Shows a list of bitmaps in a RecyclerView, one gallery_image_layout row per bitmap, all of a
 * single view type. The bitmap list is held by reference, and each bind sets the row's image view
 * to the bitmap at that position.
 */
package com.syladex.saydilse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syladex.saydilse.R;

import java.util.ArrayList;

public class RecyclerSurfaceAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the holder from the latest bind; each onBindViewHolder call overwrites it.
     */
    private ListViewHolder1 h;
    ArrayList<Bitmap> bitmaps;

    public RecyclerSurfaceAdapter(Context context, ArrayList<Bitmap> bitmap) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        bitmaps = bitmap;
    }

    @Override
    public int getItemViewType(int position) {

        return 0;
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = inflater.inflate(R.layout.gallery_image_layout, parent, false);
        RecyclerView.ViewHolder vh = new ListViewHolder1(v);
        return vh;


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Only holders created by this adapter are bound; any other holder is left unchanged.
            if (holder instanceof RecyclerSurfaceAdapter.ListViewHolder1) {
                h = (RecyclerSurfaceAdapter.ListViewHolder1) holder;
                h.imgView.setImageBitmap(bitmaps.get(position));
            }


    }

    public class ListViewHolder1 extends RecyclerView.ViewHolder {
        public ImageView imgView;

        public ListViewHolder1(View itemView) {
            super(itemView);
            imgView = (ImageView) itemView.findViewById(R.id.gallery_image_preview_item);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Cancels any animation on a row as it leaves the window, so a reused view starts without
        // it.
        holder.itemView.clearAnimation();
    }
}

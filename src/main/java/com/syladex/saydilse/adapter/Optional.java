/*
 * Shows a strip of preview thumbnails and, on a tap, moves the pager on
 * ActivityCardsPreviewOptionalEditorFinal to that card. Items and the count come from one list
 * while images come from a parallel thumbnail list read at the same position, so the thumbnail
 * list must be at least as long as the item list.
 */
package com.syladex.saydilse.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syladex.saydilse.R;
import com.syladex.saydilse.activities.ActivityCardsPreviewOptionalEditorFinal;
import com.syladex.saydilse.common.Utility;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;

public class Optional extends ArrayAdapter<String>
{
    private int layoutId;
    private LayoutInflater mInflater;
    private ArrayList<String> priviewcards;
    private ArrayList<String> priviewcards_thumb;

    /**
     * Only the context, both lists and the layout id are used; act, type and imageView are
     * accepted but not stored.
     */
    public Optional(Context context, Activity act, ArrayList<String> itemList, ArrayList<String> itemList_thumb, int id, String type, ImageView imageView)
    {
        super(context, id, itemList);
        mInflater = LayoutInflater.from(context);
        priviewcards = itemList;
        priviewcards_thumb = itemList_thumb;
        this.layoutId = id;

    }

    /**
     * Affects only rows inflated afterwards; recycled rows that already carry a ViewHolder keep
     * the layout they were inflated with.
     */
    public void setLayoutId(int id)
    {
        layoutId = id;
    }

    @Override
    public int getCount()
    {
        return priviewcards.size();
    }

    @Override
    public String getItem(int position)
    {
        return priviewcards.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return priviewcards.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent)
    {
        ViewHolder h;
        if (v != null && v.getTag() != null && v.getTag() instanceof ViewHolder)
        {
            h = (ViewHolder) v.getTag();
        } else
        {
            h = new ViewHolder();
            v = mInflater.inflate(layoutId, parent, false);
            h.iv_card = (SimpleDraweeView) v.findViewById(R.id.iv_optional);
            LinearLayout.LayoutParams params;
            // The thumbnail box is 160/540 of the screen width by 160/960 of its height, e.g.
            // 320x320 on a 1080x1920 device.
            params = new LinearLayout.LayoutParams(Utility.getDeviceWidth((Activity) getContext()) * 160 / 540, Utility.getDeviceHeight((Activity) getContext()) * 160 / 960);
            h.iv_card.setLayoutParams(params);
            v.setTag(h);
        }
        // Spaces are replaced with %20 before parsing, and the image is decoded at the same box
        // size as the view.
        Uri imageUri = Uri.parse(priviewcards_thumb.get(position).replace(" ", "%20"));
        int width = Utility.getDeviceWidth((Activity) getContext()) * 160 / 540;
        int height = Utility.getDeviceHeight((Activity) getContext()) * 160 / 960;
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri).setResizeOptions(new ResizeOptions(width, height)).build();
        // Passing the view's current controller lets the new one reuse it when a recycled row is
        // rebound.
        PipelineDraweeController controller = (PipelineDraweeController) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setOldController(h.iv_card.getController())
                .setAutoPlayAnimations(true))
                .setImageRequest(request)
                .build();
        h.iv_card.setController(controller);
        h.iv_card.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The static current position is updated and the pager scrolled with animation
                // only when the tapped card differs from the stored position.
                if (ActivityCardsPreviewOptionalEditorFinal.curruntposition != position)
                {
                    ActivityCardsPreviewOptionalEditorFinal.curruntposition = position;
                    ActivityCardsPreviewOptionalEditorFinal.mViewPager.setCurrentItem(position, true);
                }
            }
        });
        return v;
    }

    class ViewHolder
    {
        private SimpleDraweeView iv_card;
    }
}

/*
 * Shows saved cards in a ViewPager, one full-size image per page, loaded with Fresco. Each page
 * inflates custome_no_adapter, points its SimpleDraweeView at the card's image path and is added
 * to the container, and destroyItem removes it again. The last instantiated image view is kept so
 * getHeightofCurrentImage can measure it through Utility.
 */
package com.syladex.saydilse.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.syladex.saydilse.R;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.data.Saved_card;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.List;

public class Mysave_adapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<Saved_card> myitems;
    private SimpleDraweeView current_view;

    public Mysave_adapter(Context context,List<Saved_card> myitems){
        this.mContext=context;
        this.myitems=myitems;
        mLayoutInflater=LayoutInflater.from(context);

    }
    @Override
    public int getCount() {
        // The page count follows myitems, which is held by reference. After the list changes,
        // notifyDataSetChanged must be called for the pager to see it.
        return myitems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by their root view, so the layout's root must be a RelativeLayout.
        // Any other root type would fail this cast and the one in destroyItem.
        return (view==(RelativeLayout)object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView=mLayoutInflater.inflate(R.layout.custome_no_adapter,container,false);
        SimpleDraweeView imageView=(SimpleDraweeView)itemView.findViewById(R.id.iv_fullimg);

        // The image fills the page in both directions, whatever size the XML sets.
        RelativeLayout.LayoutParams pager_layout_params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(pager_layout_params);



        Uri imageUri;
        // Paths containing ".gif" are parsed as URIs. All others are treated as local file paths.
        // Spaces become %20 in parsed URIs only.
        if (myitems.get(position).getCa_image_path().contains(".gif")) {

            imageUri = Uri.parse(myitems.get(position).getCa_image_path().replace(" ", "%20"));
        } else {
            imageUri = Uri.fromFile(new File(myitems.get(position).getCa_image_path()));
        }
        // Progressive rendering lets progressive JPEGs sharpen as they load, and auto-play starts
        // GIF animations once they are decoded.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(imageUri).setProgressiveRenderingEnabled
                        (true)
                .build();
        // Passing the view's current controller lets Fresco reuse it where it can instead of
        // building a new one.
        DraweeController controllerOne = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(imageView.getController()).setAutoPlayAnimations
                        (true).build();

        imageView.setController(controllerOne);
        // Overwritten on every instantiateItem call, so it holds the most recently instantiated
        // page. Its image height is measured when asked, once the page is laid out and loaded.
        current_view = imageView;

        container.addView(itemView);
        return itemView;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout)object);
    }

    /**
     * Returns element 3 of the array that Utility computes for the last instantiated page. Before
     * any page exists, current_view is still null.
     */
    public int getHeightofCurrentImage(){
        return Utility.getBitmapPositionInsideImageViewF(current_view)[3];
    }
}

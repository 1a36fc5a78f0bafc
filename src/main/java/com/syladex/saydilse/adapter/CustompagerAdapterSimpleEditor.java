/*
 * Builds the pages of a card-preview pager. Each page inflates a layout, loads a card image
 * through Fresco, and places a sender-name label at the image's bottom right using margins read
 * from the card's JSON. When the share screen's static fromSearchIntent is "yes", the pager shows
 * a single page that renders the card at positionForSearch; otherwise it shows one page per card.
 * When a full-quality image arrives, the load listener stores its drawable, bitmap bounds and
 * pixel height in lists indexed by card position. getCurrentDrawable and getHeightSize read those
 * lists back, and refresh rebuilds every page.
 */
package com.syladex.saydilse.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syladex.saydilse.R;
import com.syladex.saydilse.activities.ActivityNoEditorShare;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.data.AllCards;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustompagerAdapterSimpleEditor extends PagerAdapter {
    /**
     * Reassigned on every instantiateItem call, so this and the other public view fields refer to
     * the page built last, which may differ from the page on screen.
     */
    public SimpleDraweeView draweeView;
    public TextView txt_from_name;
    /**
     * Cards backing the pages; the three cache lists are sized to this list in the constructor and
     * indexed by card position.
     */
    public List<AllCards> myitems;
    public RelativeLayout rl_screenshot;
    /**
     * Pixel height of each card's loaded image; 0 until that card's full-quality image is set.
     */
    ArrayList<Integer> height_pos;
    private Context mContext;
    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    private PreferencesUtils mPreferences;
    /**
     * Drawable shown for each card position; null until that card's full-quality image is set.
     */
    private ArrayList<Drawable> drawables;
    /**
     * Bounds of the bitmap inside its view for each card, from
     * Utility.getBitmapPositionInsideImageViewF; null until loaded.
     */
    private ArrayList<int[]> array_pos;
    /**
     * Sender-label margins in pixels, shared by all pages and recomputed in each instantiateItem
     * before the layout params read them.
     */
    private int from_right;
    private int from_bottom;

    public CustompagerAdapterSimpleEditor(Context context, List<AllCards> myitems,
                                          String screen_name) {
        this.mContext = context;
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here.
        this.mActivity = (Activity) context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.myitems = myitems;
        mPreferences = new PreferencesUtils(mActivity);
        drawables = new ArrayList<>();
        array_pos = new ArrayList<>();
        height_pos = new ArrayList<>();
        // Pre-fills one slot per card so the listener's set(position, ...) has an element to
        // replace; set on a shorter list would throw IndexOutOfBoundsException.
        for (int i = 0; i < myitems.size(); i++) {
            drawables.add(null);
            array_pos.add(null);
            height_pos.add(0);
        }
    }

    @Override
    public int getCount() {

        // Search mode shows one page whatever the list size, and that page renders the card at
        // positionForSearch rather than position 0.
        return ActivityNoEditorShare.fromSearchIntent.equals("yes") ? 1 : myitems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object is the RelativeLayout root returned by instantiateItem, so a reference
        // comparison matches a page to its view.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.custome_no_adapter, container,
                false);

        CommonClass CC = new CommonClass(mActivity);

        rl_screenshot = (RelativeLayout) itemView.findViewById(R.id.rl_screenshot);
        draweeView = (SimpleDraweeView) itemView.findViewById(R.id.iv_fullimg);
        txt_from_name = (TextView) itemView.findViewById(R.id.txt_from_name);
        txt_from_name.setTypeface(CC.caliban_std());
        // Text size scales with screen width against a 540-pixel reference; for example, on a
        // 1080-pixel-wide screen it is 1080 * 32 / 540 = 64 px.
        txt_from_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(mActivity) * 32) / 540);

        rl_screenshot.setTag(position);
        // Search mode ignores position and builds the page from the card at positionForSearch.
        if ((ActivityNoEditorShare.fromSearchIntent).equals("yes")) {
            // Spaces in the card URL are percent-encoded before the string becomes a Uri.
            Uri imageUri = Uri.parse(myitems.get(ActivityNoEditorShare.positionForSearch).getCard_url().replace(" ", "%20"));
            ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo,
                                            @Nullable Animatable anim) {
                    if (imageInfo != null) {
                        QualityInfo qualityInfo = imageInfo.getQualityInfo();
                        // Only a full-quality result is cached and flagged, so while only
                        // lower-quality results have arrived, the cache slots keep their empty
                        // values.
                        if (qualityInfo.isOfFullQuality()) {
                            myitems.get(ActivityNoEditorShare.positionForSearch).setCat_dwnld_flag(true);

                            drawables.set(ActivityNoEditorShare.positionForSearch,
                                    draweeView.getDrawable());

                            int[] pos = Utility.getBitmapPositionInsideImageViewF(draweeView);
                            array_pos.set(ActivityNoEditorShare.positionForSearch, pos);

                            height_pos.set(ActivityNoEditorShare.positionForSearch,
                                    imageInfo.getHeight());
                        }
                        // Animated images such as GIFs play only after start() is called on the
                        // returned Animatable.
                        if (anim != null) {
                            anim.start();
                        }
                    }
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                }
            };

            // Reusing the view's old controller lets Fresco recycle it. Tap-to-retry lets the user
            // reload the image by tapping after a failed load.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(controllerListener)
                    .setUri(imageUri)
                    .setOldController(draweeView
                            .getController()).setControllerListener(controllerListener)
                    .setTapToRetryEnabled(true).build();


            draweeView.setController(controller);

            // for set from name margin
            try {
                // The card's margin JSON must contain a "From" object; a JSONException is only
                // logged, so the margins and label keep whatever the previous page set.
                JSONObject mainJobj = new JSONObject(myitems.get(ActivityNoEditorShare.positionForSearch).getCard_margin());
                JSONObject FromMargin = mainJobj.getJSONObject("From");

                from_right = Integer.parseInt(FromMargin.optString("right_margin").trim());
                from_bottom = Integer.parseInt(FromMargin.optString("bottom_margin").trim());
                // A bottom margin of 0 means no sender label, so the text is emptied and the
                // margins stay unscaled. Otherwise both margins scale from a 540x960 reference to
                // the screen: right 20 on a 1080-wide screen gives 40 px, and bottom 100 on a
                // 1920-high screen gives 200 px.
                if (from_bottom != 0) {
                    from_right = from_right * Utility.getDeviceWidth(mActivity) / 540;
                    from_bottom = from_bottom * Utility.getDeviceHeight(mActivity) / 960;
                    txt_from_name.setText("- " + mPreferences.getPrefUserName() + " ");
                } else {
                    txt_from_name.setText("");
                }
                // GIF cards hide the label with INVISIBLE, so the label keeps its space in the
                // layout.
                if (myitems.get(ActivityNoEditorShare.positionForSearch).getCard_url().contains(".gif")) {
                    txt_from_name.setVisibility(View.INVISIBLE);
                } else {
                    txt_from_name.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Orientation sets the image's width-to-height ratio and the label offset: landscape
            // 1.3081396, square 1, and any other value 0.7644445. The width matches the parent and
            // the height follows from the ratio.
            if (myitems.get(ActivityNoEditorShare.positionForSearch).getCar_oriantation().equalsIgnoreCase(
                    "landscape")) {
                RelativeLayout.LayoutParams pager_layout_params = new
                        RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                draweeView.setLayoutParams(pager_layout_params);
                draweeView.setAspectRatio(1.3081396f);

                RelativeLayout.LayoutParams params = new
                        RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_fullimg);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // The label is raised above the image's bottom edge by the scaled margin minus 45
                // reference pixels. For example, from_bottom 200 on a 1920-high screen gives 200 -
                // 45 * 1920 / 960 = 110 px.
                params.setMargins(0, 0, from_right, from_bottom - (45 * Utility.getDeviceHeight(mActivity) / 960));
                txt_from_name.setLayoutParams(params);

            } else if (myitems.get(ActivityNoEditorShare.positionForSearch).getCar_oriantation().equalsIgnoreCase(
                    "square")) {
                RelativeLayout.LayoutParams pager_layout_params = new
                        RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                draweeView.setLayoutParams(pager_layout_params);
                draweeView.setAspectRatio(1);

                RelativeLayout.LayoutParams params = new
                        RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_fullimg);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Square cards subtract 40 reference pixels instead of 45, so on a 1920-high
                // screen the offset is 80 px.
                params.setMargins(0, 0, from_right, from_bottom - (40 * Utility.getDeviceHeight(mActivity) / 960));
                txt_from_name.setLayoutParams(params);

            } else {
                RelativeLayout.LayoutParams pager_layout_params = new
                        RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                draweeView.setLayoutParams(pager_layout_params);
                draweeView.setAspectRatio(0.7644445f);
                RelativeLayout.LayoutParams params = new
                        RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_fullimg);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Any orientation other than landscape or square subtracts 35 reference pixels, 70
                // px on a 1920-high screen.
                params.setMargins(0, 0, from_right, from_bottom - (35 * Utility.getDeviceHeight(mActivity) / 960));
                txt_from_name.setLayoutParams(params);
            }

        } else {
            // Normal mode: the page at position shows the card at the same index.
            Uri imageUri = Uri.parse(myitems.get(position).getCard_url().replace(" ", "%20"));
            // Captures this page's view for the asynchronous callback, because draweeView is
            // reassigned when the next page is instantiated. The callback therefore reads the
            // drawable and bounds from the view this image was loaded into.
            final SimpleDraweeView pageView = draweeView;
            ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo,
                                            @Nullable Animatable anim) {
                    if (imageInfo != null) {
                        QualityInfo qualityInfo = imageInfo.getQualityInfo();
                        if (qualityInfo.isOfFullQuality()) {
                            // Marks the card as downloaded only once its full-quality image is
                            // set.
                            myitems.get(position).setCat_dwnld_flag(true);

                            drawables.set(position,
                                    pageView.getDrawable());

                            int[] pos = Utility.getBitmapPositionInsideImageViewF(pageView);
                            array_pos.set(position, pos);

                            height_pos.set(position,
                                    imageInfo.getHeight());
                        }
                        if (anim != null) {
                            anim.start();
                        }
                    }
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                }
            };

            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(imageUri)
                    .setOldController(draweeView
                            .getController())
                    .setControllerListener(controllerListener)
                    .setTapToRetryEnabled(true).build();

            draweeView.setController(controller);

            // for set from name margin
            try {
                // Same margin parsing as in search mode, read from the card at position; a
                // JSONException again leaves the previous page's margins in place.
                JSONObject mainJobj = new JSONObject(myitems.get(position).getCard_margin());
                JSONObject FromMargin = mainJobj.getJSONObject("From");

                from_right = Integer.parseInt(FromMargin.optString("right_margin").trim());
                from_bottom = Integer.parseInt(FromMargin.optString("bottom_margin").trim());
                if (from_bottom != 0) {
                    from_right = from_right * Utility.getDeviceWidth(mActivity) / 540;
                    from_bottom = from_bottom * Utility.getDeviceHeight(mActivity) / 960;
                    txt_from_name.setText("- " + mPreferences.getPrefUserName() + " ");
                } else {
                    txt_from_name.setText("");
                }
                if (myitems.get(position).getCard_url().contains(".gif")) {
                    txt_from_name.setVisibility(View.INVISIBLE);
                } else {
                    txt_from_name.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Same orientation ratios and label offsets as in search mode, applied to the card at
            // position.
            if (myitems.get(position).getCar_oriantation().equalsIgnoreCase("landscape")) {
                RelativeLayout.LayoutParams pager_layout_params = new
                        RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                draweeView.setLayoutParams(pager_layout_params);
                draweeView.setAspectRatio(1.3081396f);

                RelativeLayout.LayoutParams params = new
                        RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_fullimg);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMargins(0, 0, from_right, from_bottom - (45 * Utility.getDeviceHeight(mActivity) / 960));
                txt_from_name.setLayoutParams(params);

            } else if (myitems.get(position).getCar_oriantation().equalsIgnoreCase("square")) {
                RelativeLayout.LayoutParams pager_layout_params = new
                        RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                draweeView.setLayoutParams(pager_layout_params);
                draweeView.setAspectRatio(1);

                RelativeLayout.LayoutParams params = new
                        RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_fullimg);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMargins(0, 0, from_right, from_bottom - (40 * Utility.getDeviceHeight(mActivity) / 960));
                txt_from_name.setLayoutParams(params);

            } else {
                RelativeLayout.LayoutParams pager_layout_params = new
                        RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                draweeView.setLayoutParams(pager_layout_params);
                draweeView.setAspectRatio(0.7644445f);
                RelativeLayout.LayoutParams params = new
                        RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_fullimg);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMargins(0, 0, from_right, from_bottom - (35 * Utility.getDeviceHeight(mActivity) / 960));
                txt_from_name.setLayoutParams(params);
            }
        }

        // The returned root view is the key object ViewPager later passes to isViewFromObject and
        // destroyItem.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the cached drawable, bounds and height stay in their lists.
        container.removeView((RelativeLayout) object);
    }

    /**
     * Returns null until the card's full-quality image has been set; in search mode the argument
     * is ignored.
     */
    public Drawable getCurrentDrawable(int position) {
        return ActivityNoEditorShare.fromSearchIntent.equals("yes") ?
                drawables.get(ActivityNoEditorShare.positionForSearch) :
                drawables.get(position);
    }

    /**
     * Returns 0 until the card's full-quality image has been set; in search mode the argument is
     * ignored.
     */
    public int getHeightSize(int position) {
        return ActivityNoEditorShare.fromSearchIntent.equals("yes") ?
                height_pos.get(ActivityNoEditorShare.positionForSearch) :
                height_pos.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so each notifyDataSetChanged destroys
        // and re-instantiates all live pages instead of keeping them.
        return POSITION_NONE;
    }

    /**
     * Because every page is reported stale, this re-runs instantiateItem for each live page,
     * re-reading fromSearchIntent, positionForSearch, and each card's margins and orientation.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}

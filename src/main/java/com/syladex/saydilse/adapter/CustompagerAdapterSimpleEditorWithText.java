/*
 * Backs a ViewPager of card previews: each page inflates the preview layout, loads the card image
 * through Fresco with the card's thumbnail as the low-resolution request, and places an add-text
 * icon using the card's JSON margins scaled to the screen. The static fromSearchIntent and
 * positionForSearch from ActivityCardsPreviewSimpleEditor switch the adapter into a single-page
 * mode, where every lookup uses the searched card instead of the pager position. When a page's
 * final image is set, its drawable is stored in a per-card list that getCurrentDrawable reads
 * back, so that method returns null for a card whose image has not finished loading. Tapping the
 * icon forwards a long click and then a click to the activity's static tv_add_text view.
 */
package com.syladex.saydilse.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syladex.saydilse.R;
import com.syladex.saydilse.activities.ActivityCardsPreviewSimpleEditor;
import com.syladex.saydilse.activities.ActivityNoEditorShare;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.data.AllCards;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import static com.syladex.saydilse.activities.ActivityCardsPreviewSimpleEditor.fromSearchIntent;
import static com.syladex.saydilse.activities.ActivityCardsPreviewSimpleEditor.positionForSearch;

public class CustompagerAdapterSimpleEditorWithText extends PagerAdapter {

    /**
     * Scaled margins of the page instantiated last; the To set positions the edit icon, while the
     * From set is parsed and scaled the same way but is only kept in these fields.
     */
    private int to_left, to_right, to_top, to_bottom;
    private int from_left, from_right, from_top, from_bottom;
    private Context mContext;
    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    private DBHelper dbHelper;
    private PreferencesUtils mPreferences;
    private CommonClass CC;
    private List<AllCards> myitems;
    private ArrayList<int[]> array_pos;
    /**
     * imgEditIcon, params, imgEditIconT and txtFromSE are overwritten on every instantiateItem
     * call, so after the pager builds neighbouring pages they point at the most recently created
     * page, not necessarily the visible one.
     */
    private RelativeLayout imgEditIcon;
    private SimpleDraweeView imgEditIconT;
    private RelativeLayout.LayoutParams params;
    private int height;
    /**
     * drawables and array_pos hold one slot per card and are pre-filled with null in the
     * constructor so that set(index) works; their size is fixed from Items at construction time.
     */
    private ArrayList<Drawable> drawables;
    private int color_hex;
    private TextView txtFromSE;

    public CustompagerAdapterSimpleEditorWithText(Activity activity, Context context, List<AllCards> Items,String hex) {
        this.mActivity = activity;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.dbHelper = new DBHelper(mActivity);
        this.mPreferences = new PreferencesUtils(mActivity);
        this.CC = new CommonClass(mContext);
        myitems = Items;
        // Color.parseColor throws IllegalArgumentException for an unrecognised colour string; when
        // Utility.isNotNull rejects hex, color_hex keeps its default 0, a fully transparent
        // colour, and that is the value used for the icon tint.
        if(Utility.isNotNull(hex)) {
            color_hex = Color.parseColor(hex);
        }

        drawables = new ArrayList<>();
        array_pos = new ArrayList<int[]>();
        for (int i = 0; i < Items.size(); i++) {
            drawables.add(null);
            array_pos.add(null);
        }
        int mul_height=Utility.getDeviceHeight((Activity) mContext);

        // Multiplying and dividing by 960 gives back the device height, e.g. 1920 * 960 / 960 =
        // 1920.
        height=(int)(mul_height* 960)/960;

    }

    @Override
    public int getCount() {
        // In search mode the pager shows exactly one page, whatever the list size; the static flag
        // must be non-null or equals throws NullPointerException.
        return fromSearchIntent.equals("yes")? 1 : myitems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the inflated root itself as the page key; the
        // cast requires that root to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false because the page is added to the container explicitly, after its
        // image controller has been set.
        View itemView = mLayoutInflater.inflate(R.layout.activity_cards_preview, container, false);

        imgEditIcon = (RelativeLayout) itemView.findViewById(R.id.imgEditIcon);
        params = (RelativeLayout.LayoutParams) imgEditIcon.getLayoutParams();

        imgEditIconT = (SimpleDraweeView) itemView.findViewById(R.id.imgEditIconTrans);
        txtFromSE = (TextView) itemView.findViewById(R.id.txtFromSE);

        final SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_fullimg);

        // The icon image URI comes from the database, chosen by the current theme preference;
        // auto-play lets an animated icon run without a listener.
        Uri imageUriMenu = Uri.parse(dbHelper.getAddtextResource(mPreferences.getPrefTheme()));
        DraweeController controllerMenu = Fresco.newDraweeControllerBuilder()
                .setUri(imageUriMenu)
                .setAutoPlayAnimations(true)
                .build();
        imgEditIconT.setController(controllerMenu);
        // With the default color_hex of 0 the tint colour is fully transparent.
        imgEditIconT.setColorFilter(color_hex);
        imgEditIconT.requestLayout();
        imgEditIconT.refreshDrawableState();
        // A JSONException from getJSONObject (missing "To"/"From" or malformed margin text) is
        // caught below, which skips the remaining icon layout and the click listener while the
        // image still loads; a missing margin key makes optString return "", and the
        // NumberFormatException from parseInt is not caught here.
        try {
            if (fromSearchIntent.equals("yes")) {

                // positionForSearch must be a valid index into myitems; the page position is
                // ignored throughout this branch.
                JSONObject margin = new JSONObject(myitems.get(positionForSearch).getCard_margin());
                JSONObject ToMargin = margin.getJSONObject("To");
                to_left = Integer.parseInt(ToMargin.optString("left_margin").trim());
                to_right = Integer.parseInt(ToMargin.optString("right_margin").trim());
                to_top = Integer.parseInt(ToMargin.optString("top_margin").trim());
                to_bottom = Integer.parseInt(ToMargin.optString("bottom_margin").trim());

                // Margins are given for a 540x960 layout; scale them to the device
                to_left = to_left * Utility.getDeviceWidth((Activity) mActivity) / 540;
                to_right = to_right * Utility.getDeviceWidth((Activity) mActivity) / 540;
                to_top = to_top * Utility.getDeviceHeight((Activity) mActivity) / 960;
                to_bottom = to_bottom * Utility.getDeviceHeight((Activity) mActivity) / 960;

                JSONObject FromMargin = margin.getJSONObject("From");
                from_left = Integer.parseInt(FromMargin.optString("left_margin").trim());
                from_right = Integer.parseInt(FromMargin.optString("right_margin").trim());
                from_top = Integer.parseInt(FromMargin.optString("top_margin").trim());
                from_bottom = Integer.parseInt(FromMargin.optString("bottom_margin").trim());

                from_left = from_left * Utility.getDeviceWidth((Activity) mActivity) / 540;
                from_right = from_right * Utility.getDeviceWidth((Activity) mActivity) / 540;
                from_top = from_top * Utility.getDeviceHeight((Activity) mActivity) / 960;
                from_bottom = from_bottom * Utility.getDeviceHeight((Activity) mActivity) / 960;

                txtFromSE.setText(String.format("- %s", mPreferences.getPrefUserName()));
                // The text gets the user's name but stays hidden.
                txtFromSE.setVisibility(View.GONE);

                // The GIF fallback applies only when the scaled top margin is exactly 0; on a
                // 1920-pixel-tall screen it becomes 1920 * 55 / 960 = 110.
                if (myitems.get(positionForSearch).getCard_url().contains(".gif")
                        && (to_top == 0)) {
                    to_top = Utility.getDeviceHeight((Activity) mActivity) * 55 / 960;
                }
                // In this branch the ternary always resolves to positionForSearch. For landscape
                // the icon drops by 155/960 and the image by 175/960 of the screen height; with
                // height 1920 and to_top 110 that is 110 + 310 = 420 for the icon and 110 + 350 =
                // 460 for the image.
                if (myitems.get(fromSearchIntent.equals("yes") ? positionForSearch : position).getCar_oriantation().equalsIgnoreCase("landscape")) {
                    params.setMargins(to_left, to_top + Utility.getDeviceHeight
                            ((Activity) mActivity) * 155 / 960, to_right, to_bottom);
                    RelativeLayout.LayoutParams pager_layout_params = new RelativeLayout
                            .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    pager_layout_params.setMargins(0, to_top + Utility.getDeviceHeight
                            ((Activity) mActivity) * 175 / 960, 0, 0);
                    imageView.setLayoutParams(pager_layout_params);
                } else if (myitems.get(fromSearchIntent.equals("yes") ? positionForSearch : position).getCar_oriantation().equalsIgnoreCase("square")) {
                    params.setMargins(to_left, to_top + Utility.getDeviceHeight
                            ((Activity) mActivity) * 85 / 960, to_right, to_bottom);
                    RelativeLayout.LayoutParams pager_layout_params = new RelativeLayout
                            .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    pager_layout_params.setMargins(0, to_top + Utility.getDeviceHeight
                            ((Activity) mActivity) * 105 / 960, 0, 0);
                    imageView.setLayoutParams(pager_layout_params);
                } else {
                    params.setMargins(to_left, to_top, to_right, to_bottom);
                    RelativeLayout.LayoutParams pager_layout_params = new RelativeLayout
                            .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    pager_layout_params.setMargins(0, to_top + Utility.getDeviceHeight
                            ((Activity) mActivity) * 20 / 960, 0, 0);
                    imageView.setLayoutParams(pager_layout_params);
                }

                // INVISIBLE hides the icon on GIF cards but still reserves its space in the
                // layout. The check is a substring match on the URL.
                if (myitems.get(fromSearchIntent.equals("yes") ? positionForSearch : position).getCard_url().contains(".gif")) {
                    imgEditIcon.setVisibility(View.INVISIBLE);
                } else {
                    imgEditIcon.setVisibility(View.VISIBLE);
                }

            } else {
                // Same margin and orientation rules as the search branch, keyed by the pager
                // position, with an orientation-specific placeholder added; the search branch sets
                // no placeholder.
                JSONObject margin = new JSONObject(myitems.get(position).getCard_margin());
                JSONObject ToMargin = margin.getJSONObject("To");
                to_left = Integer.parseInt(ToMargin.optString("left_margin").trim());
                to_right = Integer.parseInt(ToMargin.optString("right_margin").trim());
                to_top = Integer.parseInt(ToMargin.optString("top_margin").trim());
                to_bottom = Integer.parseInt(ToMargin.optString("bottom_margin").trim());

                to_left = to_left * Utility.getDeviceWidth((Activity) mActivity) / 540;
                to_right = to_right * Utility.getDeviceWidth((Activity) mActivity) / 540;
                to_top = to_top * Utility.getDeviceHeight((Activity) mActivity) / 960;
                to_bottom = to_bottom * Utility.getDeviceHeight((Activity) mActivity) / 960;


                JSONObject FromMargin = margin.getJSONObject("From");
                from_left = Integer.parseInt(FromMargin.optString("left_margin").trim());
                from_right = Integer.parseInt(FromMargin.optString("right_margin").trim());
                from_top = Integer.parseInt(FromMargin.optString("top_margin").trim());
                from_bottom = Integer.parseInt(FromMargin.optString("bottom_margin").trim());

                from_left = from_left * Utility.getDeviceWidth((Activity) mActivity) / 540;
                from_right = from_right * Utility.getDeviceWidth((Activity) mActivity) / 540;
                from_top = from_top * Utility.getDeviceHeight((Activity) mActivity) / 960;
                from_bottom = from_bottom * Utility.getDeviceHeight((Activity) mActivity) / 960;

                txtFromSE.setText(String.format("- %s", mPreferences.getPrefUserName()));
                txtFromSE.setVisibility(View.GONE);

                if (myitems.get(position).getCard_url().contains(".gif")
                        && (to_top == 0)) {
                    to_top = Utility.getDeviceHeight((Activity) mActivity) * 55 / 960;
                }

                if (myitems.get(position).getCar_oriantation().equalsIgnoreCase("landscape")) {
                    params.setMargins(to_left, to_top + Utility.getDeviceHeight
                            ((Activity) mActivity) * 155 / 960, to_right, to_bottom);
                    RelativeLayout.LayoutParams pager_layout_params = new RelativeLayout
                            .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    pager_layout_params.setMargins(0, to_top + Utility.getDeviceHeight
                            ((Activity) mActivity) * 175 / 960, 0, 0);
                    imageView.setLayoutParams(pager_layout_params);

                    GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
                    // Fresco draws the placeholder until the low-resolution or final image
                    // arrives.
                    hierarchy.setPlaceholderImage(R.drawable.image_placeholder_land);
                } else if (myitems.get(position).getCar_oriantation().equalsIgnoreCase("square")) {
                    params.setMargins(to_left, to_top + Utility.getDeviceHeight
                            ((Activity) mActivity) * 85 / 960, to_right, to_bottom);
                    RelativeLayout.LayoutParams pager_layout_params = new RelativeLayout
                            .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    pager_layout_params.setMargins(0, to_top + Utility.getDeviceHeight
                            ((Activity) mActivity) * 105 / 960, 0, 0);
                    imageView.setLayoutParams(pager_layout_params);

                    GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
                    hierarchy.setPlaceholderImage(R.drawable.image_placeholder);

                } else {
                    params.setMargins(to_left, to_top, to_right, to_bottom);
                    RelativeLayout.LayoutParams pager_layout_params = new RelativeLayout
                            .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    pager_layout_params.setMargins(0, to_top + Utility.getDeviceHeight
                            ((Activity) mActivity) * 20 / 960, 0, 0);
                    imageView.setLayoutParams(pager_layout_params);

                    GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
                    hierarchy.setPlaceholderImage(R.drawable.image_placeholder_portrait);
                }

                if (myitems.get(position).getCard_url().contains(".gif")) {
                    imgEditIcon.setVisibility(View.INVISIBLE);
                } else {
                    imgEditIcon.setVisibility(View.VISIBLE);
                }
            }

            // setLayoutParams requests a new layout, so the margins set on params above are
            // applied to the icon.
            imgEditIcon.setLayoutParams(params);

            imgEditIconT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Long click first, then click; this relies on the activity having assigned
                    // its static tv_add_text before a tap, otherwise it throws
                    // NullPointerException.
                    ActivityCardsPreviewSimpleEditor.tv_add_text.performLongClick();
                    ActivityCardsPreviewSimpleEditor.tv_add_text.callOnClick();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (fromSearchIntent.equals("yes")) {

            // Only spaces are percent-encoded before parsing; other characters are passed to
            // Uri.parse unchanged.
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(myitems.get(positionForSearch).getCard_url()
                            .replace(" ", "%20")))
                    .setProgressiveRenderingEnabled(true)
                    .build();
            // The listener captures this page's imageView, so the drawable it stores is the one
            // shown on this page.
            ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(
                        String id,
                        @Nullable ImageInfo imageInfo,
                        @Nullable Animatable anim) {
                    // A GIF arrives as an Animatable and is started here once the final image is
                    // set.
                    if (anim != null) {
                        anim.start();
                    }
                    if (imageInfo != null) {
                        imageInfo.getQualityInfo();

                        // Stored under positionForSearch, the same slot getCurrentDrawable reads
                        // in search mode.
                        drawables.set(positionForSearch, imageView.getDrawable());
                    }
                }

                // Until the first progressive frame arrives, the card's thumbnail is shown through
                // the low-resolution request set on the controller below.
                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                }
            };

            // Tap-to-retry lets the user tap a failed image to request it again, and
            // setOldController lets Fresco reuse the view's existing controller.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(controllerListener)
                    .setImageRequest(request)
                    .setLowResImageRequest(ImageRequest.fromUri(Uri.parse(myitems.get(positionForSearch)
                            .getCard_thumb_url().replace(" ", "%20"))))
                    .setOldController(imageView.getController())
                    .setControllerListener(controllerListener)
                    .setTapToRetryEnabled(true)
                    .build();

            imageView.setController(controller);
            // The page joins the container only after its image controller is attached.
            container.addView(itemView);

            // The tag carries the card index, so in search mode it names the searched card and not
            // pager position 0.
            itemView.setTag("myview" + positionForSearch);
        } else {

            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(myitems.get(position).getCard_url()
                            .replace(" ", "%20")))
                    .setProgressiveRenderingEnabled(true)
                    .build();
            ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(
                        String id,
                        @Nullable ImageInfo imageInfo,
                        @Nullable Animatable anim) {
                    if (anim != null) {
                        anim.start();
                    }
                    if (imageInfo != null) {
                        imageInfo.getQualityInfo();
                        // position is final so the callback writes to this card's slot even if it
                        // fires after other pages were created.
                        drawables.set(position, imageView.getDrawable());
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
                    .setControllerListener(controllerListener)
                    .setImageRequest(request)
                    .setLowResImageRequest(ImageRequest.fromUri(Uri.parse(myitems.get(position)
                            .getCard_thumb_url().replace(" ", "%20"))))
                    .setOldController(imageView.getController())
                    .setControllerListener(controllerListener)
                    .setTapToRetryEnabled(true)
                    .build();

            imageView.setController(controller);
            container.addView(itemView);

            // Tag format matches the search branch: "myview" followed by the card index, e.g.
            // "myview3".
            itemView.setTag("myview" + position);
        }

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page root returned by instantiateItem, so removing it drops that
        // page's whole view tree.
        container.removeView((RelativeLayout) object);
    }

    public int[] getposOfCurrentImage(int position) {
        // The slot choice follows ActivityNoEditorShare.fromSearchIntent, a separate static from
        // the ActivityCardsPreviewSimpleEditor flag that the rest of the adapter reads.
        return ActivityNoEditorShare.fromSearchIntent.equals("yes") ? array_pos.get(positionForSearch) : array_pos
                .get(position);
    }

    public Drawable getCurrentDrawable(int position) {
        // Returns null until the final image for that card has been set by its controller
        // listener.
        return fromSearchIntent.equals("yes") ? drawables.get(positionForSearch) : drawables.get(position);
    }

}

/*
 * Binds saved cards to list cells. Each cell shows the card's image through Fresco and, once the
 * image is decoded, replaces it with a copy that has a status tag drawn in its top-right corner.
 * getView reuses a ViewHolder stored in the view tag, picks the tag bitmap from the card's type
 * and seen/broadcast flags, and loads either a thumbnail URL for GIF paths or the local file. It
 * then attaches a controller whose listener does the compositing, or composites the tag onto a
 * placeholder when loading fails. Cell size comes from device dimensions scaled against a 540x960
 * reference and is widened or narrowed once the image's orientation is known.
 */
package com.syladex.saydilse.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syladex.saydilse.R;
import com.syladex.saydilse.common.BitmapUtility;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.data.Saved_card;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.List;

public class SavedCardSchedule extends ArrayAdapter<Saved_card> {

    private Context context;
    private List<Saved_card> cardlist;
    private LayoutInflater mInflater;
    private int layoutId;
    /**
     * Tag edge length in pixels before orientation scaling; the initial 30 is replaced in the
     * constructor by 30 passed through Utility.intToDP.
     */
    private int tagSize = 30;
    /**
     * Bound passed as both width and height when scaling the loaded image or placeholder; the
     * constructor overwrites it from the saved_card_image_view dimension.
     */
    private int imageSize = 255;
    public int count = 0;


    /**
     * Child views of one cell, stored as the row view's tag so that recycled rows skip
     * findViewById and the layout setup.
     */
    static class ViewHolder {
        public SimpleDraweeView iv_card;
        public ImageView iv_saved_tag;
        public CheckBox checkable;
    }

    /**
     * Keeps the given list itself, not a copy, so getCount and getItem see later changes to it;
     * context must be an Activity because getView casts it to read the device size.
     */
    public SavedCardSchedule(Context context, int layoutId, List<Saved_card> itemList) {
        super(context, layoutId, itemList);
        this.cardlist = itemList;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.layoutId = layoutId;

        tagSize = Utility.intToDP(context, 30);
        imageSize = (int) context.getResources().getDimension(R.dimen.saved_card_image_view);
    }

    /**
     * Affects only rows inflated afterwards; recycled rows that already carry a ViewHolder keep
     * the layout they were built from.
     */
    public void setLayoutId(int id) {
        layoutId = id;
    }

    @Override
    public int getCount() {
        return cardlist.size();
    }

    @Override
    public Saved_card getItem(int position) {
        return cardlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the card's hashCode, so whether it stays stable depends on
        // Saved_card's hashCode.
        return cardlist.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;

        // Check if a recycled view is provided otherwise create a new one
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();

        } else {
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(layoutId, parent, false);

            viewHolder.iv_card = (SimpleDraweeView) convertView.findViewById(R.id.saved_card);
            viewHolder.iv_saved_tag = (ImageView) convertView.findViewById(R.id.saved_tag);
            viewHolder.checkable = (CheckBox) convertView.findViewById(R.id.iv_delete);
            // The delete checkbox is hidden on every row this adapter builds.
            viewHolder.checkable.setVisibility(View.GONE);

            // Default cell size before the image loads: on a 1080x1920 screen this is 1080*190/540
            // = 380 wide by 1920*190/960 = 380 tall, with a 1920*20/960 = 40 px bottom margin;
            // onFinalImageSet replaces these params.
            FrameLayout.LayoutParams params_height = new FrameLayout.LayoutParams((Utility.getDeviceWidth((Activity) context) * 190) / 540,
                    (Utility.getDeviceHeight((Activity) context) * 190) / 960);
            params_height.setMargins(0, 0, 0, (Utility.getDeviceHeight((Activity) context) * 20) / 960);
            viewHolder.iv_card.setLayoutParams(params_height);

            viewHolder.iv_card.setBackgroundResource(android.R.color.transparent);

            convertView.setTag(viewHolder);
        }

        // The tag is chosen by card type: Liked, then Sent, and any other type gets the scheduled
        // tag. The tag ImageView is hidden below, so the decoded bitmap drawn onto the card image
        // is what the user sees.
        Bitmap tag_liked;
        if (cardlist.get(position).getCa_type().equalsIgnoreCase("Liked")) {
            viewHolder.iv_saved_tag.setImageResource(R.drawable.ic_tag_liked);
            tag_liked = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_tag_liked);
        } else if (cardlist.get(position).getCa_type().equalsIgnoreCase("Sent")) {
            viewHolder.iv_saved_tag.setImageResource(R.drawable.ic_tag_saved);
            // Seen and broadcast both "1" gives orange, and seen alone gives green; the orange
            // test must come first because an orange card also meets the green condition.
            if (cardlist.get(position).getCa_is_seen() != null && (cardlist.get(position).getCa_is_seen().equals("1") && cardlist.get(position).getCa_is_broadcast().equals("1"))) {
                tag_liked = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_tag_saved_orange);
            } else if (cardlist.get(position).getCa_is_seen() != null && cardlist.get(position).getCa_is_seen().equals("1")) {
                tag_liked = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_tag_saved_green);
            } else {
                tag_liked = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_tag_saved);
            }
        } else {
            viewHolder.iv_saved_tag.setImageResource(R.drawable.ic_tag_scheduled);
            tag_liked = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_tag_scheduled);
        }
        viewHolder.iv_saved_tag.setVisibility(View.GONE);


        Uri imageUri;

        // Paths containing .gif load from the card's thumbnail URL; every other card loads the
        // local file at its image path.
        if (cardlist.get(position).getCa_image_path().contains(".gif")) {
            imageUri = Uri.parse(cardlist.get(position).getCa_image_thumb_url());
        } else {
            imageUri = Uri.fromFile(new File(cardlist.get(position).getCa_image_path()));
        }


        // The listener reuses this same request to fetch the decoded bitmap, so the fetch uses the
        // same source as the displayed image.
        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri)
                .setProgressiveRenderingEnabled(true)
                .build();

        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id,
                    @Nullable ImageInfo imageInfo,
                    @Nullable Animatable anim) {
                if (anim != null) {
                    // app-specific logic to enable animation starting
                    anim.start();
                }
                // This runs when the final image arrives. It fetches the decoded bitmap, scales it
                // into a local b1, and then rebuilds the cell from b1. The data source is
                // closed once a finished result or a failure arrives.
                if (imageInfo != null) {
                    imageInfo.getQualityInfo();
                    ImagePipeline imagePipeline = Fresco.getImagePipeline();

                    DataSource<CloseableReference<CloseableImage>>
                            dataSource = imagePipeline.fetchDecodedImage(request, this);

                    // The callback runs on the UI thread, and the cell is composited there from
                    // the delivered bitmap.
                    dataSource.subscribe(new BaseBitmapDataSubscriber() {

                        @Override
                        public void onNewResultImpl(@Nullable Bitmap bitmap) {
                            // Skips progressive intermediate results and null bitmaps, so only the
                            // finished bitmap is composited.
                            if (!dataSource.isFinished() || bitmap == null) {
                                return;
                            }
                            Bitmap bmp = bitmap;
                            Bitmap b1 = BitmapUtility.scaleBitmap(bmp, imageSize, imageSize);

                    int oldWidth = b1.getWidth();
                    int oldHeight = b1.getHeight();

                    int new_tag_dimensions = 0;

                    // Cell width follows orientation: landscape images get 243/540 of device
                    // width, portrait 151/540 and square 190/540, each 190/960 of height. The tag
                    // grows by dividing tagSize by the short/long side ratio, e.g. a 300x200
                    // bitmap with tagSize 60 gives a ratio of 0.667 and a 90 px tag.
                    if (oldWidth > oldHeight) {
                        float ratio = (float) oldHeight / oldWidth;
                        new_tag_dimensions = Math.round(tagSize / ratio);

                        FrameLayout.LayoutParams relative_layout_params = new FrameLayout.LayoutParams((Utility.getDeviceWidth((Activity) context) * 243) / 540,
                                (Utility.getDeviceHeight((Activity) context) * 190) / 960);
                        relative_layout_params.setMargins(0, 0, 0, (Utility.getDeviceHeight((Activity) context) * 20) / 960);
                        viewHolder.iv_card.setLayoutParams(relative_layout_params);

                        viewHolder.iv_card.setBackgroundResource(R.drawable.grey_border);

                    } else if (oldWidth < oldHeight) {
                        float ratio = (float) oldWidth / oldHeight;
                        new_tag_dimensions = Math.round(tagSize / ratio);

                        FrameLayout.LayoutParams neww_params = new FrameLayout.LayoutParams((Utility.getDeviceWidth((Activity) context) * 151) / 540,
                                (Utility.getDeviceHeight((Activity) context) * 190) / 960);
                        neww_params.setMargins(0, 0, 0, (Utility.getDeviceHeight((Activity) context) * 20) / 960);
                        viewHolder.iv_card.setLayoutParams(neww_params);

                        viewHolder.iv_card.setBackgroundResource(R.drawable.grey_border);
                    } else {
                        new_tag_dimensions = tagSize;

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((Utility.getDeviceWidth((Activity) context) * 190) / 540,
                                (Utility.getDeviceHeight((Activity) context) * 190) / 960);
                        params.setMargins(0, 0, 0, (Utility.getDeviceHeight((Activity) context) * 20) / 960);
                        viewHolder.iv_card.setLayoutParams(params);

                        viewHolder.iv_card.setBackgroundResource(R.drawable.grey_border);
                    }

                    Bitmap bmOverlay = Bitmap.createBitmap(b1.getWidth(), b1.getHeight(), Bitmap.Config.ARGB_8888);
                    Bitmap tag_liked2 = BitmapUtility.scaleBitmap(tag_liked, new_tag_dimensions, new_tag_dimensions);

                    Canvas canvas = new Canvas(bmOverlay);
                    // The offset puts the tag flush with the right edge at the top: a 300 px wide
                    // image with a 90 px tag draws it at x = 210.
                    int offset = b1.getWidth() - tag_liked2.getWidth();

                    canvas.drawBitmap(b1, new Matrix(), null);
                    canvas.drawBitmap(tag_liked2, offset, 0, null);

                    viewHolder.iv_card.setImageBitmap(bmOverlay);
                    // FIT_XY stretches the composite to fill the resized cell params set above.
                    viewHolder.iv_card.setScaleType(ImageView.ScaleType.FIT_XY);
                            dataSource.close();
                        }

                        @Override
                        public void onFailureImpl(DataSource dataSource) {

                            if (dataSource != null) {
                                dataSource.close();
                            }
                        }
                    }, UiThreadImmediateExecutorService.getInstance());
                }
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
            }

            // On failure the placeholder is scaled and tagged by the same ratio rule, but the cell
            // params, border and scale type stay as getView left them.
            @Override
            public void onFailure(String id, Throwable throwable) {
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_placeholder);
                bmp = BitmapUtility.scaleBitmap(bmp, imageSize, imageSize);

                int oldWidth = bmp.getWidth();
                int oldHeight = bmp.getHeight();

                int new_tag_dimensions = 0;

                if (oldWidth > oldHeight) {
                    float ratio = (float) oldHeight / oldWidth;
                    new_tag_dimensions = Math.round(tagSize / ratio);

                } else if (oldWidth < oldHeight) {
                    float ratio = (float) oldWidth / oldHeight;
                    new_tag_dimensions = Math.round(tagSize / ratio);

                } else {
                    new_tag_dimensions = tagSize;

                }

                Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
                Bitmap tag_liked2 = BitmapUtility.scaleBitmap(tag_liked, new_tag_dimensions, new_tag_dimensions);

                Canvas canvas = new Canvas(bmOverlay);
                int offset = bmp.getWidth() - tag_liked2.getWidth();

                canvas.drawBitmap(bmp, new Matrix(), null);
                canvas.drawBitmap(tag_liked2, offset, 0, null);

                viewHolder.iv_card.setImageBitmap(bmOverlay);
            }
        };

        // setOldController lets a recycled cell reuse its previous controller, and tap-to-retry
        // lets the user restart a failed load.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setImageRequest(request)
                .setOldController(viewHolder.iv_card.getController())
                .setControllerListener(controllerListener)
                .setTapToRetryEnabled(true)
                .build();

        viewHolder.iv_card.setController(controller);

        return convertView;
    }

}

/*
 * An ArrayAdapter that shows saved cards as image tiles and runs a multi-select delete mode over
 * them. getView reuses a ViewHolder, picks a badge bitmap from the card's type and seen/broadcast
 * flags, and loads the card image through Fresco. When the final image is set, or the load fails,
 * the listener draws the image and the badge into a new bitmap. Long press enters delete mode;
 * taps and checkbox touches then toggle each card's selected flag and keep count, and
 * SentFragment's static delete icon and resume flag follow that count. Selection lives on the
 * Saved_card objects, which getCheckedItems reads back.
 */
package com.syladex.saydilse.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syladex.saydilse.Fragments.SentFragment;
import com.syladex.saydilse.R;
import com.syladex.saydilse.activities.ActivityShareSaved;
import com.syladex.saydilse.common.BitmapUtility;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.data.Saved_card;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SavedCard extends ArrayAdapter<Saved_card>{

	private LayoutInflater mInflater;
	private List<Saved_card> cardlist;
	/**
	 * tagSize and imageSize are only starting values: the constructor converts tagSize with
	 * Utility.intToDP and replaces imageSize with the saved_card_image_view dimension.
	 */
	private int layoutId,tagSize = 30,imageSize = 255;
	private Context context;
	/**
	 * 1 means selection mode (checkboxes shown, taps toggle selection); 0 means a tap opens the
	 * card. The listeners below set it back to 0 when count reaches zero.
	 */
	public int deleteMode=0;
	/**
	 * Number of cards selected through this adapter's listeners; each deselect lowers it, never
	 * below 0.
	 */
	public int count=0;
	/**
	 * Standalone CheckBox objects kept by position and never added to a row layout;
	 * showAllCheckboxes and the click handlers update them by index.
	 */
	private List<CheckBox> checkboxes;
	/**
	 * Reused by getCheckedItems, so every call returns the same list object.
	 */
	private ArrayList<Saved_card> checkedItems;
	
	/**
	 * Clears every card's selection and makes one standalone CheckBox per card; that list is sized
	 * here and refreshdatalist grows it to match a longer list.
	 */
	public SavedCard(Context context, int layoutId,List<Saved_card> cardlist) {
		super(context, layoutId, cardlist);
		this.cardlist = cardlist;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.layoutId = layoutId;
		tagSize = Utility.intToDP(context, tagSize);
		imageSize = (int) context.getResources().getDimension(R.dimen.saved_card_image_view);
		checkboxes = new ArrayList<CheckBox>(cardlist.size());
		checkedItems=new ArrayList<Saved_card>(cardlist.size());
		for(int i=0; i<cardlist.size(); i++){
			cardlist.get(i).setSelected(false);
			checkboxes.add(new CheckBox(context));
		}
	}
	
	/**
	 * Swaps the list without clearing selection flags or count and without calling
	 * notifyDataSetChanged, so the caller must refresh the view. The checkbox list grows to the
	 * new size but never shrinks.
	 */
	public void refreshdatalist(List<Saved_card> datalist) {
		this.cardlist = datalist;
		while (checkboxes.size() < datalist.size()) {
			checkboxes.add(new CheckBox(context));
		}
	}

	/**
	 * Only affects rows inflated after this call, because getView reuses any convertView that
	 * already carries a ViewHolder.
	 */
	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}
	
	/**
	 * The count and items come from cardlist, not from ArrayAdapter's own storage, so they follow
	 * the list passed to refreshdatalist.
	 */
	@Override
	public int getCount() {
		return cardlist.size();
	}

	@Override
	public Saved_card getItem(int position) {
		return cardlist.get(position);
	}

	/**
	 * The id is the card's hashCode, so it depends on how Saved_card defines hashCode.
	 */
	@Override
	public long getItemId(int position) {
		return cardlist.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		final ViewHolder h;
		if(v==null || v.getTag()==null || !(v.getTag() instanceof ViewHolder)) {
			h = new ViewHolder();
			v = mInflater.inflate(layoutId, parent, false);
			h.iv_card = (SimpleDraweeView) v.findViewById(R.id.saved_card);
			h.iv_saved_tag = (ImageView) v.findViewById(R.id.saved_tag);
			h.checkable=(CheckBox)v.findViewById(R.id.iv_delete);
			// Default tile size is scaled from a 540x960 reference: on a 1080x1920 screen this
			// gives 380x380 px with a 40 px bottom margin.
			FrameLayout.LayoutParams params_height = new FrameLayout.LayoutParams(
					Utility.getDeviceWidth((Activity) context)*190 / 540,
					Utility.getDeviceHeight((Activity) context)*190 / 960);
			params_height.setMargins(0, 0, 0, Utility.getDeviceHeight((Activity) context)*20 / 960);
			h.iv_card.setLayoutParams(params_height);
			h.iv_card.setBackgroundResource(android.R.color.transparent);
			h.iv_card.setClickable(true);
			v.setTag(h);
		} else
			h = (ViewHolder) v.getTag();
		
		// In delete mode the row checkbox mirrors the card's selected flag. Any exception while
		// reading the flag is ignored.
		if (deleteMode==1) {
			h.checkable.setVisibility(View.VISIBLE);
			try{
			if (cardlist.get(position).getSelected()==true) {
				
				h.checkable.setChecked(true);
			} else {
				h.checkable.setChecked(false);
			}
			
			}
			catch(Exception e){}
		} else {
			
			h.checkable.setVisibility(View.GONE);
			
		}

		// Badge choice: "Liked" gives the liked tag. "Sent" gives orange when seen and broadcast
		// are both "1", green when only seen is "1", and the plain saved tag otherwise. Any other
		// type gives the scheduled tag.
		final Bitmap b;
		
		if(cardlist.get(position).getCa_type().equalsIgnoreCase("Liked")){
			h.iv_saved_tag.setImageResource(R.drawable.ic_tag_liked);
			b = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_tag_liked);
		}else if(cardlist.get(position).getCa_type().equalsIgnoreCase("Sent")){
			h.iv_saved_tag.setImageResource(R.drawable.ic_tag_saved);
			if(cardlist.get(position).getCa_is_seen() != null && cardlist.get(position).getCa_is_seen().equals("1") && cardlist.get(position).getCa_is_broadcast().equals("1")){
				b = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_tag_saved_orange);
			}
			else if(cardlist.get(position).getCa_is_seen() != null && cardlist.get(position).getCa_is_seen().equals("1")){
				b = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_tag_saved_green);
			}
			else{
				b = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_tag_saved);
			}
		}else{
			h.iv_saved_tag.setImageResource(R.drawable.ic_tag_scheduled);
			b = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_tag_scheduled);
		}
		
		// The tag view stays hidden; the badge appears only by being drawn into the card bitmap in
		// the listener below.
		h.iv_saved_tag.setVisibility(View.GONE);

		// Paths containing ".gif" load from the thumbnail URL; all others load from the local file
		// at that path.
		Uri imageUri;
		if(cardlist.get(position).getCa_image_path().contains(".gif")){
			imageUri = Uri.parse(cardlist.get(position).getCa_image_thumb_url());
		}
		else{
			imageUri = Uri.fromFile(new File(cardlist.get(position).getCa_image_path()));
		}
		
		final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri).setProgressiveRenderingEnabled(true).build();
		ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
			@Override
			public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
				// Animated images are started as soon as they are set.
				if (anim != null) {
					anim.start();
				}
				if (imageInfo == null) {
					return;
				}
				imageInfo.getQualityInfo();
				final ImagePipeline imagePipeline = Fresco.getImagePipeline();
				// Fetches the same request again to get a Bitmap to draw on. With
				// CallerThreadExecutor the subscriber runs on the thread that delivers the result,
				// so b1 is set before the next lines only if the result arrives during subscribe;
				// otherwise the row keeps the plain image.
				final Bitmap[] loaded = new Bitmap[1];
				final DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, this);
				dataSource.subscribe(new BaseBitmapDataSubscriber() {
					@Override
					public void onNewResultImpl(@Nullable Bitmap bitmap) {

						if (dataSource.isFinished() && bitmap != null) {
							Bitmap sample = bitmap;
							loaded[0] = BitmapUtility.scaleBitmap(sample, imageSize, imageSize);
							dataSource.close();
						}
					}

					@Override
					public void onFailureImpl(DataSource dataSource) {
						if (dataSource != null) {
							dataSource.close();
						}
					}

				}, CallerThreadExecutor.getInstance());
				
				Bitmap b1 = loaded[0];
				if (b1 == null) {
					return;
				}
				
				// The badge is enlarged by the long/short side ratio. With tagSize 60 and a
				// 300x200 image, ratio is 0.667 and tagSize1 = round(60/0.667) = 90. The tile is
				// 243/540 of screen width for landscape, 151/540 for portrait and 190/540 for
				// square; its height is always 190/960.
				int tagSize1;
				
				int oldWidth = b1.getWidth();
				int oldHeight = b1.getHeight();
				
				if(oldWidth > oldHeight){
					float ratio = (float)oldHeight/(float)oldWidth;
					tagSize1 = Math.round(tagSize/ratio);
					FrameLayout.LayoutParams pager_layout_params = new FrameLayout.LayoutParams(Utility.getDeviceWidth((Activity) context)*243 / 540,Utility.getDeviceHeight((Activity) context)*190 / 960);
					pager_layout_params.setMargins(0, 0, 0,Utility.getDeviceHeight((Activity) context)*20 / 960);
					h.iv_card.setLayoutParams(pager_layout_params);
					h.iv_card.setBackgroundResource(R.drawable.grey_border);	
				}
				else if(oldWidth < oldHeight){
					float ratio = (float)oldWidth/(float)oldHeight;
					tagSize1 = Math.round(tagSize/ratio);
					FrameLayout.LayoutParams pager_layout_params = new FrameLayout.LayoutParams(Utility.getDeviceWidth((Activity) context)*151 / 540,Utility.getDeviceHeight((Activity) context)*190 / 960);
					pager_layout_params.setMargins(0, 0, 0,Utility.getDeviceHeight((Activity) context)*20 / 960);
					h.iv_card.setLayoutParams(pager_layout_params);
					h.iv_card.setBackgroundResource(R.drawable.grey_border);	
				}
				else{
					tagSize1 = tagSize;
					FrameLayout.LayoutParams pager_layout_params = new FrameLayout.LayoutParams(Utility.getDeviceWidth((Activity) context)*190 / 540,Utility.getDeviceHeight((Activity) context)*190 / 960);
					pager_layout_params.setMargins(0, 0, 0,Utility.getDeviceHeight((Activity) context)*20 / 960);
					h.iv_card.setLayoutParams(pager_layout_params);
					h.iv_card.setBackgroundResource(R.drawable.grey_border);	
				}
				// The result is a new ARGB_8888 bitmap the size of the loaded image, with the
				// image drawn at the origin and the badge at the top-right corner (x = image width
				// minus badge width, y = 0).
				Bitmap bmOverlay = Bitmap.createBitmap(b1.getWidth(), b1.getHeight(), Bitmap.Config.ARGB_8888);
				Bitmap b2 = BitmapUtility.scaleBitmap(b, tagSize1, tagSize1);
				Canvas canvas = new Canvas(bmOverlay);
				int x=b1.getWidth()-b2.getWidth();
				canvas.drawBitmap(b1, new Matrix(), null);
				canvas.drawBitmap(b2, x, 0, null);
				h.iv_card.setImageBitmap(bmOverlay);
				// FIT_XY stretches the composed bitmap to the tile size set above.
				h.iv_card.setScaleType(ImageView.ScaleType.FIT_XY);
			}

			@Override
			public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {}

			// When the load fails, a placeholder scaled to imageSize square gets the same badge.
			// The tile's layout params and scale type are left as they were.
			@Override
			public void onFailure(String id, Throwable throwable) {
				Bitmap sample = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_placeholder);
				Bitmap b1 = BitmapUtility.scaleBitmap(sample, imageSize, imageSize);
				int tagSize1;
				
				int oldWidth = b1.getWidth();
				int oldHeight = b1.getHeight();
				
				if(oldWidth > oldHeight){
					float ratio = (float)oldHeight/(float)oldWidth;
					tagSize1 = Math.round(tagSize/ratio);
				}
				else if(oldWidth < oldHeight){
					float ratio = (float)oldWidth/(float)oldHeight;
					tagSize1 = Math.round(tagSize/ratio);
				}
				else{
					tagSize1 = tagSize;
				}
				Bitmap bmOverlay = Bitmap.createBitmap(b1.getWidth(), b1.getHeight(), Bitmap.Config.ARGB_8888);
				Bitmap b2 = BitmapUtility.scaleBitmap(b, tagSize1, tagSize1);
				Canvas canvas = new Canvas(bmOverlay);
				int x=b1.getWidth()-b2.getWidth();
				canvas.drawBitmap(b1, new Matrix(), null);
				canvas.drawBitmap(b2, x, 0, null);
				h.iv_card.setImageBitmap(bmOverlay);
			}

		};
		// Passing the row's old controller lets a recycled row reuse it instead of building a new
		// one. Tap-to-retry lets the user reload a failed image.
		PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
				.setControllerListener(controllerListener)
				.setImageRequest(request)
				.setOldController(h.iv_card.getController())
				.setControllerListener(controllerListener)
				.setTapToRetryEnabled(true);
		h.iv_card.setController(controllerBuilder.build());
		
		// Long press counts the card only if it was not already selected, enters delete mode,
		// selects it via showAllCheckboxes, and shows the fragment's delete icon.
		h.iv_card.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (!cardlist.get(position).getSelected())
					count++;
				deleteMode = 1;
				showAllCheckboxes(position);
				notifyDataSetChanged();
				SentFragment.delete_icon.setVisibility(View.VISIBLE);
				SentFragment.flagForResume = true;
				return true;
			}
		});
		
		// Outside delete mode a tap opens ActivityShareSaved for this card. The cast means
		// cardlist must be an ArrayList, or the tap throws ClassCastException.
		h.iv_card.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (deleteMode == 0) {
					Intent i = new Intent(context, ActivityShareSaved.class);
					i.putExtra("card_id", cardlist.get(position)
							.getCa_card_id());
					i.putExtra("card_name", cardlist.get(position)
							.getCa_card_name());
					i.putExtra("save_card_name", cardlist.get(position)
							.getCa_sch_card_name());
					i.putExtra("flag", "Mysave");
					i.putExtra("type", "sent");
					i.putExtra("position", position);
					i.putExtra("parse",(ArrayList<Saved_card>)cardlist);
					i.putExtra("texttitle", "Sent");
					context.startActivity(i);
				} else {
					// In delete mode a tap toggles the selection. When count drops to 0, delete
					// mode ends and the delete icon is hidden.
					if (cardlist.get(position).getSelected()==true) {
						cardlist.get(position).setSelected(false);
						h.checkable.setChecked(false);
						checkboxes.get(position).setChecked(false);
						if(count != 0)
							count--;
						if(count == 0){
							SentFragment.flagForResume = false;
							SentFragment.delete_icon.setVisibility(View.GONE);
							deleteMode = 0;
						}
					} else {
						
						checkboxes.get(position).setChecked(true);
						h.checkable.setChecked(false);
						cardlist.get(position).setSelected(true);
						count++;
					}
					notifyDataSetChanged();
				}
			}
		});
		
		// Only ACTION_DOWN toggles the selection, using the same rules as a tap. Returning true
		// consumes the event so the CheckBox does not toggle itself. The redraw then sets the
		// checkbox from the selected flag.
		h.checkable.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					if(cardlist.get(position).getSelected()==true){
						
						cardlist.get(position).setSelected(false);
						h.checkable.setChecked(false);
						checkboxes.get(position).setChecked(false);
						if(count != 0)
							count--;
						if(count == 0){
							SentFragment.flagForResume = false;
							SentFragment.delete_icon.setVisibility(View.GONE);
							deleteMode = 0;
						}
					}
					else{
						checkboxes.get(position).setChecked(true);
						h.checkable.setChecked(false);
						cardlist.get(position).setSelected(true);
						count++;
					}
					
				}
				
				notifyDataSetChanged();
				return true;
			}
		});
		
		return v;
	}
	
	/**
	 * Rebuilds the same checkedItems list from the current selection on every call.
	 */
	public ArrayList<Saved_card> getCheckedItems()
	{
		checkedItems.clear();
		for (int i = 0; i < cardlist.size(); i++) {
			if(cardlist.get(i).getSelected()){
				checkedItems.add(cardlist.get(i));
			}
		}
		
		
		return checkedItems;
	}
	
	/**
	 * Caches the row's three child views so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		public SimpleDraweeView iv_card;
		public ImageView iv_saved_tag;
		public CheckBox checkable;
	}
	
	/**
	 * Shows and raises every standalone checkbox and marks the card at position selected. It does
	 * not change count; the long-press handler does that before calling it.
	 */
	public void showAllCheckboxes(int position){ 
        for(int i=0; i<checkboxes.size(); i++){
            checkboxes.get(i).setVisibility(View.VISIBLE);
            checkboxes.get(i).bringToFront();
        }
		cardlist.get(position).setSelected(true);
    }
	
}

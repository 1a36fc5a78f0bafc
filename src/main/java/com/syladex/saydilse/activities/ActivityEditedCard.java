/*
 * Shows a finished greeting card and lets the user share it right away through the Facebook app,
 * WhatsApp, the system share chooser or the in-app contact screen, or schedule it for later.
 * onCreate reads the card and category details from the launching Intent and then shows the card.
 * A card whose URL contains ".gif" is loaded remotely as an animation through Fresco; any other
 * card is loaded from a local PNG at imageFile. The share buttons start unclickable and are
 * enabled once the local image has loaded (when from_preview is 1) or once "share now" flips the
 * card to the share panel. The share listeners all use the same doubleBackToExitPressedOnce flag
 * as a 4-second guard against repeat taps. GIF shares go through DownloadGif, which downloads the
 * GIF to a ".part" file, renames it, and then reads share_type to choose the target app.
 */
package com.syladex.saydilse.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syladex.saydilse.R;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.FlipAnimation;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.widgets.MyDialog;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.flurry.android.FlurryAgent;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements AnimationListener so that animation1 and animation2, both loaded in onCreate, report
 * their lifecycle to this activity.
 */
public class ActivityEditedCard extends Activity implements AnimationListener {
	private TextView tv_share_now, tv_share_later, tv_cancelBtn;
	private LinearLayout btnRel_shareInstant;
	private RelativeLayout shareOptnRel, shareLayout, mail_rl;
	private Animation animation1, animation2;
	private SimpleDraweeView imgEdit,imgEdit_share;
	private CommonClass cc;
	/**
	 * All of these come from the launching Intent's extras and may be null when an extra is
	 * absent. Every share path checks card_url with a substring test, so card_url must be non-null
	 * before any button is used.
	 */
	private String card_id, card_name, card_url, card_thumb_url, subcat_id, subcat_name, sub_name, editor_type;
	/**
	 * color_hex stays 0 when no "hex" extra is given. from_bottom_orgnl and from_right are offsets
	 * that onResume uses to place the sender name over the card. from_preview defaults to 1 and
	 * selects between the preview flow and the share-now flow.
	 */
	private int color_hex, from_bottom_orgnl, from_right, from_preview, from_bottom_density;
	private TextView txtFrom, tital;
	private SimpleDraweeView iv_back, iv_menu, ivMoreI;
	private ImageView ivFacebbokI, ivWhatsappI, ivApptoAppI;
	private PreferencesUtils mPreferences;
	private ImageView rotate_img;
	private int first_rotate_flag = 0;
	/**
	 * Set to "image<card_id>.png" in onCreate and combined with Utility.SAVED_IMAGE_PATH to build
	 * imageFile, the local card image that is shared for non-GIF cards.
	 */
	private String shareFileName = "";
	private float angle = 90f;
	private int i = 0, hight_diff;
	private DBHelper dbHelper;
	private MyDialog loaderDialog;
	/**
	 * doubleBackToExitPressedOnce is one debounce flag for the Facebook, More, WhatsApp and
	 * app-to-app buttons. A tap on any of them blocks all four for 4000 ms.
	 * loginDoneFirstTimeTrack keeps the value of ActivityLogin.loginDoneFirstTime captured in
	 * onResume, after that static is cleared.
	 */
	private boolean doubleBackToExitPressedOnce = false, loginDoneFirstTimeTrack = false;
	private String calling_screen_name, cat_image, cat_id, cat_name, hex, orientation;
	private RelativeLayout iv_card_lay;
	private File imageFile;
	/**
	 * Blocks a second menu launch until 1300 ms after a tap on the menu icon.
	 */
	private boolean menu_flag = true;



	/**
	 * Builds the screen, loads the card image and wires every button. The setup only runs when
	 * external-storage write permission is already granted.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The transition is set before the layout is inflated so that the activity's entry uses
		// the slide-in/fade-out pair.
		overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_fade_out);
		setContentView(R.layout.activity_edited_card);
		int permissionCheck = ContextCompat.checkSelfPermission(ActivityEditedCard.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Without the permission the activity finishes with every field still unset. This is why
		// onResume checks txtFrom and mPreferences for null before using them.
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			finish();
		} else {

			cc = new CommonClass(ActivityEditedCard.this);
			mPreferences = new PreferencesUtils(ActivityEditedCard.this);
			dbHelper = new DBHelper(ActivityEditedCard.this);

			tv_share_now = (TextView) findViewById(R.id.tv_share_now);
			tv_share_later = (TextView) findViewById(R.id.tv_share_later);
			// Both share buttons are wired later with setOnClickListener, which in Android makes a
			// view clickable again.
			tv_share_later.setClickable(false);
			tv_share_now.setClickable(false);

			tv_cancelBtn = (TextView) findViewById(R.id.tv_cancelBtn);

			shareOptnRel = (RelativeLayout) findViewById(R.id.shareOptnRel);
			shareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
			imgEdit = (SimpleDraweeView) findViewById(R.id.imgEdit);
			iv_card_lay = (RelativeLayout) findViewById(R.id.iv_card_lay);
			imgEdit_share = (SimpleDraweeView) findViewById(R.id.imgEdit_share);
			rotate_img = (ImageView) findViewById(R.id.rotate_img);
			btnRel_shareInstant = (LinearLayout) findViewById(R.id.btnRel_shareInstant);

			mail_rl = (RelativeLayout) findViewById(R.id.mail_rl);
			txtFrom = (TextView) findViewById(R.id.txtFrom);
			txtFrom.setText(String.format("- %s", mPreferences.getPrefUserName()));
			txtFrom.setTypeface(cc.caliban_std());
			// The text size scales with screen width against a 540 px base. For example, a 1080 px
			// wide device gives 1080 * 32 / 540 = 64 px.
			txtFrom.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getDeviceWidth(ActivityEditedCard.this) * (32) / 540);

			//set animations on share layout
			animation1 = AnimationUtils.loadAnimation(ActivityEditedCard.this, R.anim.anim_to_middle);
			animation1.setAnimationListener(this);
			animation2 = AnimationUtils.loadAnimation(ActivityEditedCard.this, R.anim.anim_from_middle);
			animation2.setAnimationListener(this);

			iv_back = (SimpleDraweeView) findViewById(R.id.iv_back);
			iv_menu = (SimpleDraweeView) findViewById(R.id.iv_menu);

			subcat_id = getIntent().getStringExtra("subcat_id");
			subcat_name = getIntent().getStringExtra("subcat_name");
			from_preview = getIntent().getIntExtra("from_preview", 1);
			hex = getIntent().getStringExtra("hex");
			sub_name = getIntent().getStringExtra("sub_name");
			editor_type = getIntent().getStringExtra("editor_type");

			cat_id = getIntent().getStringExtra("cat_id");
			cat_image = getIntent().getStringExtra("cat_image");
			cat_name = getIntent().getStringExtra("cat_name");

			from_right = getIntent().getIntExtra("from_right", 0);
			from_bottom_orgnl = getIntent().getIntExtra("from_bottom_orgnl", 0);

			card_id = getIntent().getStringExtra("card_id");
			card_name = getIntent().getStringExtra("card_name");
			card_url = getIntent().getStringExtra("card_url");
			card_thumb_url = getIntent().getStringExtra("card_thumb_url");
			calling_screen_name = getIntent().getStringExtra("screen_name");
			// Without a card_id, shareFileName keeps its initial value.
			if (Utility.isNotNull(card_id)) {
				shareFileName = "image" + card_id + ".png";
			}
			imageFile = new File(Utility.SAVED_IMAGE_PATH, shareFileName);
			orientation = getIntent().getStringExtra("orientation");

			if (Utility.isNotNull(hex)) {
				// Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" (plus named colours) and
				// throws IllegalArgumentException on anything else, which would abort onCreate.
				color_hex = Color.parseColor(hex);
			}

			tital = (TextView) findViewById(R.id.title);
			// Uses the subcategory name as the title when present and falls back to sub_name
			// otherwise. The back button and onBackPressed restore the title with the same rule.
			if (Utility.isNotNull(subcat_name)) {
				tital.setText(subcat_name);
			} else {
				tital.setText(sub_name);
			}
			tital.setTypeface(cc.nexa_book());
			tital.setTextColor(color_hex);



			ivMoreI = (SimpleDraweeView) findViewById(R.id.ivMoreI);
			ivMoreI.setOnClickListener(onclicklistener);

			ivFacebbokI = (ImageView) findViewById(R.id.ivFacebbokI);
			// Facebook share: logs an analytics event, then tries the "com.facebook.android"
			// package first and "com.facebook.katana" second. A GIF card is always handed to
			// DownloadGif with share_type "facebook", and DownloadGif targets the katana package
			// whichever package was found here.
			ivFacebbokI.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!doubleBackToExitPressedOnce) {

						Map<String, String> articleParams = new HashMap<String, String>();
						articleParams.put("Card_URL", card_url);
						articleParams.put("User_ID", mPreferences.getPrefUserId());
						// Card type is decided by the substring "gif" anywhere in the URL. The
						// image-loading branch further down tests for ".gif" instead.
						if(card_url.contains("gif")){
							articleParams.put("Image_type", "Gif_Card");
						}else {
							articleParams.put("Image_type", "Image_Card");
						}
						FlurryAgent.logEvent("SDS_TO_FB", articleParams);

						if (Utility.isInstalled(ActivityEditedCard.this, "com.facebook.android")) {
							if (card_url.contains("gif")) {
								share_type = "facebook";
								DownloadGif downloadGif = new DownloadGif();
								downloadGif.execute();
							} else {
								Intent share = new Intent(android.content.Intent.ACTION_SEND);
								share.setType("image/*");
								share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								share.setPackage("com.facebook.android");
								if (Build.VERSION.SDK_INT > 23) {
									share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ActivityEditedCard.this, "com.syladex.saydilse.provider", imageFile));
								} else {
									Uri uri = Uri.fromFile(imageFile);
									share.putExtra(Intent.EXTRA_STREAM, uri);
								}
								startActivity(share);
							}
						} else if (Utility.isInstalled(ActivityEditedCard.this, "com.facebook.katana")) {
							if (card_url.contains("gif")) {
								share_type = "facebook";
								DownloadGif downloadGif = new DownloadGif();
								downloadGif.execute();
							} else {
								Intent share = new Intent(android.content.Intent.ACTION_SEND);
								share.setType("image/*");
								share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								share.setPackage("com.facebook.katana");
								if (Build.VERSION.SDK_INT > 23) {
									share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ActivityEditedCard.this, "com.syladex.saydilse.provider", imageFile));
								} else {
									Uri uri = Uri.fromFile(imageFile);
									share.putExtra(Intent.EXTRA_STREAM, uri);
								}
								startActivity(share);
							}
						} else {
							Utility.showToast(ActivityEditedCard.this, "Facebook is not installed in your phone");
						}
					}
					// The flag is set on every tap, including ones ignored by the check above.
					// Each tap therefore schedules its own reset 4000 ms later.
					doubleBackToExitPressedOnce = true;
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							doubleBackToExitPressedOnce = false;
						}
					}, 4000);
				}
			});

			ivWhatsappI = (ImageView) findViewById(R.id.ivWhatsappI);
			ivWhatsappI.setOnClickListener(whatsappshare);

			ivApptoAppI = (ImageView) findViewById(R.id.ivApptoAppI);
			ivApptoAppI.setOnClickListener(apptoappshare);
			// The order matters here: setOnClickListener makes a view clickable, so these calls
			// must come after the listeners are attached to keep the buttons disabled until the
			// image has loaded.
			ivApptoAppI.setClickable(false);
			ivFacebbokI.setClickable(false);
			ivWhatsappI.setClickable(false);
			ivMoreI.setClickable(false);

			FacebookSdk.sdkInitialize(ActivityEditedCard.this);

			/**
			 * MENU AND BACK BUTTON
			 */
			Uri image_menu_uri = Uri.parse(dbHelper.getMenuResource(mPreferences.getPrefTheme()));
			DraweeController controllerMenu = Fresco.newDraweeControllerBuilder().setUri(image_menu_uri).setAutoPlayAnimations(true).build();
			iv_menu.setController(controllerMenu);
			iv_menu.setColorFilter(color_hex);

			Uri image_back_uri = Uri.parse(dbHelper.getBackResource(mPreferences.getPrefTheme()));
			DraweeController controllerBack = Fresco.newDraweeControllerBuilder().setUri(image_back_uri).setAutoPlayAnimations(true).build();
			iv_back.setController(controllerBack);
			iv_back.setColorFilter(color_hex);

			Uri image_more_uri = Uri.parse(dbHelper.GetsharemoreResource(mPreferences.getPrefTheme()));
			DraweeController controller_more = Fresco.newDraweeControllerBuilder().setUri(image_more_uri).setAutoPlayAnimations(true).build();
			ivMoreI.setController(controller_more);
			ivMoreI.setColorFilter(color_hex);

			// Opens the menu activity at most once per 1300 ms. menu_flag is cleared on launch and
			// restored by the delayed runnable, which is posted on every tap.
			iv_menu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (menu_flag) {
						menu_flag = false;
						Map<String, String> articleParams = new HashMap<String, String>();
						articleParams.put("From", "Card_Priview");
						FlurryAgent.logEvent("Menu", articleParams);
						Intent imenu = new Intent(ActivityEditedCard.this, ActivityMenu.class);
						startActivity(imenu);
						overridePendingTransition(R.anim.push_down, R.anim.push_up);
					}
					final Handler hnd = new Handler();
					Runnable mediaPlayerRunnable = new Runnable() {
						@Override
						public void run() {
							menu_flag = true;
						}
					};
					hnd.postDelayed(mediaPlayerRunnable, 1300);
				}
			});

			//setting the rotate image for preview
			rotate_img.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			int resizeW_heading = rotate_img.getMeasuredWidth();
			cc.scaleImage(rotate_img, resizeW_heading);

			// When the share panel is showing, back flips the card back to the options panel and
			// restores the title 300 ms later. Otherwise it leaves for the preview editor through
			// showConfirmDialogBackPressed.
			iv_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					if (shareLayout.getVisibility() == View.VISIBLE) {

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (Utility.isNotNull(subcat_name)) {
									tital.setText(subcat_name);
								} else {
									tital.setText(sub_name);
								}
							}
						}, 300);
						FlipAnimation flipAnimation = new FlipAnimation(shareLayout, shareOptnRel);
						if (shareLayout.getVisibility() == View.GONE) {
							flipAnimation.reverse();
						}
						mail_rl.startAnimation(flipAnimation);
						shareOptnRel.bringToFront();
					} else {
						showConfirmDialogBackPressed();
					}
				}
			});



                // GIF cards are streamed from card_url with progressive rendering, and their
                // animation starts once the final frame set arrives. No share button is enabled on
                // this path.
                if(card_url.contains(".gif")){
                    try {
                        Uri imageUri = Uri.parse(card_url);
                        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri)
                                .setProgressiveRenderingEnabled(true)
                                .build();
                        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                                if (anim != null) {
                                    anim.start();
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
                                .setImageRequest(request)
                                .setOldController(imgEdit.getController())
                                .setControllerListener(controllerListener)
                                .setTapToRetryEnabled(true)
                                .build();
                        imgEdit.setController(controller);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {

                        // Non-GIF cards are read from the local PNG. If that file does not exist,
                        // nothing is loaded here and the share buttons stay unclickable.
                        if (imageFile.exists()) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = false;
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            options.inDither = true;
                            imgEdit.setBackgroundResource(R.drawable.background_trasparent);

                            // doInBackground does no work. The task only shows the loading dialog
                            // in onPreExecute and then builds the Fresco controller in
                            // onPostExecute, both on the main thread. The dialog exists only when
                            // from_preview is 1.
                            new AsyncTask<Void, Void, Void>() {

                                MyDialog dialog;

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    if (from_preview == 1) {
                                        dialog = new MyDialog(ActivityEditedCard.this, android.R.style.Theme_Dialog);
                                        if (!ActivityEditedCard.this.isFinishing()) {
                                            dialog.show();
                                        }
                                    }
                                }

                                @Override
                                protected Void doInBackground(Void... params) {
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    try {
                                        Uri imageUri = Uri.fromFile(imageFile);

                                        ImagePipeline imagePipeline = Fresco.getImagePipeline();
                                        // Evicting the URI from Fresco's caches makes a file
                                        // rewritten at the same path decode again instead of
                                        // showing a cached bitmap.
                                        imagePipeline.evictFromCache(imageUri);

                                        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri)
                                                .setProgressiveRenderingEnabled(true)
                                                .build();
                                        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                                            @Override
                                            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                                                if (anim != null) {
                                                    anim.start();
                                                }

                                                // Once a final image is available in preview mode,
                                                // all four share buttons and both action buttons are
                                                // enabled and the loading dialog is dismissed.
                                                if (imageInfo != null) {
                                                    imageInfo.getQualityInfo();
                                                    if (from_preview == 1) {
                                                        ivApptoAppI.setClickable(true);
                                                        ivFacebbokI.setClickable(true);
                                                        ivWhatsappI.setClickable(true);
                                                        ivMoreI.setClickable(true);
                                                        tv_share_now.setEnabled(true);
                                                        tv_share_later.setEnabled(true);
                                                        if (dialog != null)
                                                            if (dialog.isShowing())
                                                                dialog.dismiss();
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
                                                .setImageRequest(request)
                                                .setOldController(imgEdit.getController())
                                                .setControllerListener(controllerListener)
                                                .setTapToRetryEnabled(true)
                                                .build();
                                        imgEdit.setController(controller);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                            }.execute();
                        }
                }
			// Share now: a user who is neither logged in nor verified is sent to login, tagged
			// "editedcard". Otherwise the flip to the share panel runs only when from_preview is
			// not 1 and either the sender name is hidden or no first login was captured. For
			// example, from_preview 0 with txtFrom visible and loginDoneFirstTimeTrack false
			// flips, but from_preview 1 does nothing.
			tv_share_now.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if ((!mPreferences.isLogin()) && (!mPreferences.isVerfy())) {
						Utility.showToast(ActivityEditedCard.this, "You must login First");
						Intent it = new Intent(ActivityEditedCard.this, ActivityLogin.class);
						it.putExtra("activity", "editedcard");
						startActivity(it);
					}
					else if ((from_preview != 1) && ((txtFrom.getVisibility() != View.VISIBLE) || (!loginDoneFirstTimeTrack))) {

						Uri imageUri;
                        // A non-GIF card is first saved through Utility.saveimageFromPathTemp and
                        // then shown from imageFile. A GIF is shown straight from its remote URL.
                        if(!card_url.contains(".gif")) {
                            final MyDialog dialog = new MyDialog(ActivityEditedCard.this);
                            dialog.show();
                            Utility.saveimageFromPathTemp(imageFile);
                            dialog.dismiss();
                            imageUri = Uri.fromFile(imageFile);
                        }else{
                            imageUri = Uri.parse(card_url);
                        }
						FlipAnimation flipAnimation = new FlipAnimation(shareLayout, shareOptnRel);
						if (shareLayout.getVisibility() == View.GONE) {
							flipAnimation.reverse();
						}

						// The title changes to "SHARE" 300 ms after the flip starts.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								tital.setText("SHARE");
							}
						}, 300);

						mail_rl.startAnimation(flipAnimation);
						shareLayout.bringToFront();
						btnRel_shareInstant.setVisibility(View.VISIBLE);

						ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri)
								.setProgressiveRenderingEnabled(true)
								.build();
						ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
							@Override
							public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
								if (anim != null) {
									anim.start();
								}
							}

							@Override
							public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
							}

							@Override
							public void onFailure(String id, Throwable throwable) {
							}
						};
						// This controller sets no old controller, so each share-now tap gives
						// imgEdit_share a fresh controller.
						DraweeController controllerOne = Fresco.newDraweeControllerBuilder()
								.setImageRequest(request)
								.setControllerListener(controllerListener)
								.build();
						imgEdit_share.setController(controllerOne);
						imgEdit_share.refreshDrawableState();
						imgEdit_share.requestLayout();

						ivApptoAppI.setClickable(true);
						ivFacebbokI.setClickable(true);
						ivWhatsappI.setClickable(true);
						ivMoreI.setClickable(true);
						// Replaces the cancel listener installed at the end of onCreate. From here
						// on, cancel deletes the temp folder and closes the activity instead of
						// flipping back.
						tv_cancelBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Utility.deleteTempFolder();
								iv_back.clearColorFilter();
								iv_menu.clearColorFilter();
								finish();
							}
						});
					}
				}
			});

			tv_share_later.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if ((!mPreferences.isLogin()) && (!mPreferences.isVerfy())) {
						Utility.showToast(ActivityEditedCard.this, "You must login First");
						Intent it = new Intent(ActivityEditedCard.this, ActivityLogin.class);
						it.putExtra("activity", "editedcard");
						startActivity(it);
					} else {

						// Scheduling is capped at 75 saved cards per user. At 75 or more, the
						// maximum-limit alert is shown and the contact screen is not opened.
						if (dbHelper.getsavedcardForScheduled(mPreferences.getPrefUserId()).size() < 75) {
							try {
								Map<String, String> articleParams1 = new HashMap<String, String>();
								articleParams1.put("Sub_Category_name", subcat_name);
								articleParams1.put("user_id", mPreferences.getPrefUserId());
								if(card_url.contains("gif")){
									articleParams1.put("Image_type", "Gif_Card");
								}else {
									articleParams1.put("Image_type", "Image_Card");
								}
								FlurryAgent.logEvent("Share_Later", articleParams1);
							} catch (Exception e) {
							}
							// Hands the card to the contact picker with key "share_later", along
							// with the same card extras that the app-to-app share sends.
							Intent intent = new Intent(ActivityEditedCard.this, ActivityMainContact.class);
							intent.putExtra("key", "share_later");
							intent.putExtra("hex", hex);

							intent.putExtra("subcat_name", subcat_name);
							intent.putExtra("subcat_id", subcat_id);
							intent.putExtra("card_name", card_name);
							intent.putExtra("card_id", card_id);
							intent.putExtra("card_url", card_url);
							intent.putExtra("card_thumb_url", card_thumb_url);
							intent.putExtra("editor_type", editor_type);
							startActivity(intent);
						} else {
							Utility.customshowAlertwithMaximumLimit(ActivityEditedCard.this, R.string.max_limit, "Ok");
						}
					}
				}
			});
            tv_cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareLayout.setVisibility(View.GONE);
                    shareOptnRel.setVisibility(View.VISIBLE);
                }
            });

			// MULTIPLY tints each button's background drawable with the card colour while keeping
			// its shading.
			tv_share_now.getBackground().setColorFilter(color_hex, PorterDuff.Mode.MULTIPLY);
			tv_share_later.getBackground().setColorFilter(color_hex, PorterDuff.Mode.MULTIPLY);
			tv_share_now.setTypeface(cc.nexa_book());
			tv_cancelBtn.getBackground().setColorFilter(color_hex, PorterDuff.Mode.MULTIPLY);
			tv_cancelBtn.setTypeface(cc.nexa_book());
			tv_share_later.setTypeface(cc.nexa_book());

			// When from_preview is 0, cancel flips back from the share panel, or leaves for the
			// preview editor when that panel is hidden. In preview mode it deletes the temp
			// folder, clears the icon tints and closes the activity.
			tv_cancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (from_preview == 0) {
						if (shareLayout.getVisibility() == View.VISIBLE) {
							FlipAnimation flipAnimation = new FlipAnimation(shareOptnRel, shareLayout);
							if (shareOptnRel.getVisibility() == View.GONE) {
								flipAnimation.reverse();
							}
							mail_rl.startAnimation(flipAnimation);
							shareOptnRel.bringToFront();
						} else {
							showConfirmDialogBackPressed();
						}
					} else {
						Utility.deleteTempFolder();
						iv_back.clearColorFilter();
						iv_menu.clearColorFilter();
						finish();
					}
				}
			});
		}
	}

	/**
	 * Same behaviour as the back icon: flip back when the share panel is showing, otherwise return
	 * to the preview editor.
	 */
	@Override
	public void onBackPressed() {
		if (shareLayout.getVisibility() == View.VISIBLE) {
			FlipAnimation flipAnimation = new FlipAnimation(shareLayout, shareOptnRel);
			if (shareLayout.getVisibility() == View.GONE) {
				flipAnimation.reverse();
			}
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (Utility.isNotNull(subcat_name)) {
						tital.setText(subcat_name);
					} else {
						tital.setText(sub_name);
					}
				}
			}, 300);
			mail_rl.startAnimation(flipAnimation);
			shareOptnRel.bringToFront();

		}
		else
			showConfirmDialogBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * "More" share: sends the card through the system chooser with request code 1. A GIF goes
	 * through DownloadGif with share_type "others". Exceptions are caught and printed so that a
	 * failed share does not crash the screen.
	 */
	OnClickListener onclicklistener = new OnClickListener() {
		public void onClick(View v) {
			if (!doubleBackToExitPressedOnce) {
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("Card_URL", card_url);
				articleParams.put("User_ID", mPreferences.getPrefUserId());
				if(card_url.contains("gif")){
					articleParams.put("Image_type", "Gif_Card");
				}else {
					articleParams.put("Image_type", "Image_Card");
				}
				FlurryAgent.logEvent("SDS_TO_More", articleParams);
				try {
					if (card_url.contains("gif")) {
						ActivityEditedCard.this.share_type = "others";
						DownloadGif downloadGif = new DownloadGif();
						downloadGif.execute();
					} else {
						Intent share = new Intent(android.content.Intent.ACTION_SEND);
						share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						share.setType("image/*");
						if (Build.VERSION.SDK_INT > 23) {
							share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ActivityEditedCard.this, "com.syladex.saydilse.provider", imageFile));
						} else {
							Uri uri = Uri.fromFile(imageFile);
							share.putExtra(Intent.EXTRA_STREAM, uri);
						}
						startActivityForResult(Intent.createChooser(share, "Share Card!"), 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			doubleBackToExitPressedOnce = true;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					doubleBackToExitPressedOnce = false;
				}
			}, 4000);
		}
	};

	/**
	 * Returns to the screen named by calling_screen_name, which must be non-null: "subcategory"
	 * and unknown names open the subcategory list, "CardsAdapter" opens the cards list and
	 * "ActivitySearch" opens search. With a cat_id the category extras are passed and this
	 * activity finishes; without one it stays on the back stack.
	 */
	public void showConfirmDialog() {
		if (Utility.isNotNull(cat_id)) {
			Intent i;
			if (calling_screen_name.equals("subcategory")) {
				i = new Intent(ActivityEditedCard.this, ActivitySubCategoryList.class);
			} else if (calling_screen_name.equals("CardsAdapter")) {
				i = new Intent(ActivityEditedCard.this, ActivityCardsList.class);
			} else if (calling_screen_name.equals("ActivitySearch")) {
				i = new Intent(ActivityEditedCard.this, ActivitySearch.class);
			} else {
				i = new Intent(ActivityEditedCard.this, ActivitySubCategoryList.class);
			}
			i.putExtra("cat_id", cat_id);
			i.putExtra("bc_image", cat_image);
			i.putExtra("c_name", cat_name);
			i.putExtra("fromrepmode", "yes");
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
			iv_back.clearColorFilter();
			iv_menu.clearColorFilter();
			Utility.deleteTempFolder();
			finish();
			overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
		} else {
			Intent i;
			if (calling_screen_name.equals("subcategory")) {
				i = new Intent(ActivityEditedCard.this, ActivitySubCategoryList.class);
			} else if (calling_screen_name.equals("CardsAdapter")) {
				i = new Intent(ActivityEditedCard.this, ActivityCardsList.class);
			} else if (calling_screen_name.equals("ActivitySearch")) {
				i = new Intent(ActivityEditedCard.this, ActivitySearch.class);
			} else {
				i = new Intent(ActivityEditedCard.this, ActivitySubCategoryList.class);
			}
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
			Utility.deleteTempFolder();
			overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
		}
	}

	/**
	 * Goes back to the simple-editor preview with the category extras. CLEAR_TOP with SINGLE_TOP
	 * reuses an existing instance in the task and removes the activities above it. Before
	 * finishing, the icon tints are cleared and the temp folder is deleted.
	 */
	public void showConfirmDialogBackPressed() {
		Intent i = new Intent(ActivityEditedCard.this, ActivityCardsPreviewSimpleEditor.class);
		i.putExtra("cat_id", cat_id);
		i.putExtra("bc_image", cat_image);
		i.putExtra("c_name", cat_name);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
		iv_back.clearColorFilter();
		iv_menu.clearColorFilter();
		Utility.deleteTempFolder();
		finish();
		overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_slide_out_right);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Restarts animation2 on shareLayout only when both fields refer to the same Animation object.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation1 == animation2) {
			shareLayout.setAnimation(animation2);
			shareLayout.startAnimation(animation2);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * The analytics session opens in onStart and closes in onStop, so that it covers the time the
	 * activity is visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, MyApplication.MY_FLURRY_APIKEY);
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	/**
	 * WhatsApp share: checks that "com.whatsapp" is installed, sends GIF cards through DownloadGif
	 * with share_type "whatsapp", and sends the local PNG directly otherwise.
	 */
	OnClickListener whatsappshare = new OnClickListener() {

		public void onClick(View v) {
			if (!doubleBackToExitPressedOnce) {
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("Card_URL", card_url);
				articleParams.put("User_ID", mPreferences.getPrefUserId());
				if(card_url.contains("gif")){
					articleParams.put("Image_type", "Gif_Card");
				}else {
					articleParams.put("Image_type", "Image_Card");
				}
				FlurryAgent.logEvent("SDS_TO_WHATSAPP", articleParams);
				if (Utility.isInstalled(ActivityEditedCard.this, "com.whatsapp")) {
					try {
						if (card_url.contains("gif")) {
							share_type = "whatsapp";
							DownloadGif downloadGif = new DownloadGif();
							downloadGif.execute();
						} else {

							// Registers the file with the gallery before sending it to WhatsApp.
							Utility.refreshGallery(ActivityEditedCard.this, imageFile);
							Intent intent1 = new Intent(android.content.Intent.ACTION_SEND);
							// setFlags replaces all flags, so the URI read grant has to be added
							// after it. Otherwise the grant would be erased.
							intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent1.setPackage("com.whatsapp");
							intent1.setType("image/*");
							if (Build.VERSION.SDK_INT > 23) {
								intent1.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ActivityEditedCard.this, "com.syladex.saydilse.provider", imageFile));
							} else {
								intent1.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
							}
							startActivity(intent1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Utility.showToast(ActivityEditedCard.this, "Whatsapp is not installed in your phone");
				}
			}
			doubleBackToExitPressedOnce = true;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					doubleBackToExitPressedOnce = false;
				}
			}, 4000);
		}
	};

	/**
	 * App-to-app share: logs two analytics events and opens the contact picker with key "share".
	 * Unlike the other targets, there is no install check and no GIF download.
	 */
	OnClickListener apptoappshare = new OnClickListener() {

		public void onClick(View v) {
			if (!doubleBackToExitPressedOnce) {
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("Card_URL", card_url);
				articleParams.put("User_ID", mPreferences.getPrefUserId());
				if(card_url.contains("gif")){
					articleParams.put("Image_type", "Gif_Card");
				}else {
					articleParams.put("Image_type", "Image_Card");
				}
				FlurryAgent.logEvent("SDS_TO_SDS", articleParams);

				Map<String, String> articleParams1 = new HashMap<String, String>();
				articleParams1.put("User_ID", mPreferences.getPrefUserId());
				articleParams1.put("From", "Card_share");
				FlurryAgent.logEvent("Contact", articleParams1);

				Intent intent = new Intent(ActivityEditedCard.this, ActivityMainContact.class);
				intent.putExtra("key", "share");
				intent.putExtra("hex", hex);

				intent.putExtra("subcat_name", subcat_name);
				intent.putExtra("subcat_id", subcat_id);
				intent.putExtra("card_name", card_name);
				intent.putExtra("card_id", card_id);
				intent.putExtra("card_url", card_url);
				intent.putExtra("card_thumb_url", card_thumb_url);
				intent.putExtra("editor_type", editor_type);
				startActivity(intent);
			}
			doubleBackToExitPressedOnce = true;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					doubleBackToExitPressedOnce = false;
				}
			}, 4000);
		}
	};

	/**
	 * Places the sender name over the bottom-right of the card. hight_diff is the container height
	 * minus the drawn bitmap height (point[3]), and half of it is added to the bottom margin. For
	 * example, 900 - 700 gives 100, plus the converted offset, plus height * 5 / 960 (10 px on a
	 * 1920 px screen).
	 */
	@Override
	protected void onResume() {
		super.onResume();
        if((txtFrom != null) && (mPreferences != null)) {
            int[] point = Utility.getBitmapPositionInsideImageView(imgEdit);
            hight_diff = iv_card_lay.getHeight() - point[3];
            // The incoming offset is divided by 3 before Utility.intToDP converts it. For example,
            // 90 becomes 30 before conversion.
            int from_bottom_mdpi = from_bottom_orgnl / 3;
            from_bottom_density = Utility.intToDP(ActivityEditedCard.this, from_bottom_mdpi);
            RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            viewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            viewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            viewParams.setMargins(0, 0, from_right, hight_diff / 2 + from_bottom_density + ((Utility.getDeviceHeight(ActivityEditedCard.this) * 5) / 960));
            // The name is shown in preview mode or right after a first login. The static flag is
            // cleared so that a first login takes effect on one resume only, and its value is kept
            // in loginDoneFirstTimeTrack for the share-now check.
            if ((from_preview == 1) || (ActivityLogin.loginDoneFirstTime)) {
                txtFrom.setLayoutParams(viewParams);
                txtFrom.setVisibility(View.VISIBLE);
                txtFrom.setText("- " + mPreferences.getPrefUserName());
                if (ActivityLogin.loginDoneFirstTime) {
                    loginDoneFirstTimeTrack = ActivityLogin.loginDoneFirstTime;
                }
                ActivityLogin.loginDoneFirstTime = false;
            }
        }
	}

	/**
	 * Written by a share listener just before DownloadGif is started and read in
	 * DownloadGif.onPostExecute. The values in use are "facebook", "whatsapp" and "others"; any
	 * other value shares nothing.
	 */
	private String share_type = "";

	/**
	 * Makes sure the GIF is stored at SAVED_IMAGE_PATH/image<card_id>.gif and then shares it to
	 * the target named by share_type. A loading dialog is shown while the task runs.
	 */
	private class DownloadGif extends AsyncTask<Void , Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each run creates a new dialog and stores it in the shared loaderDialog field, so
			// onPostExecute dismisses the dialog from the most recent run.
			loaderDialog = new MyDialog(ActivityEditedCard.this, android.R.style.Theme_Dialog);
			if (!loaderDialog.isShowing() && !ActivityEditedCard.this.isFinishing())
				loaderDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// A previously finished download counts as success without touching the network.
			if (new File(Utility.SAVED_IMAGE_PATH + "image" + card_id + ".gif").exists())
				return true;
			else {
				boolean is_downloaded = false;
				InputStream input = null;
				OutputStream output = null;
				// Bytes are written to a ".part" file and renamed only after the copy completes. A
				// file left by an interrupted download therefore keeps the suffix and never passes
				// the existence check above.
				File partFile = new File(Utility.SAVED_IMAGE_PATH + "image" + card_id + ".gif.part");
				try {
					URL u = new URL(card_url);
					URLConnection conection = u.openConnection();
					conection.connect();

					// The input is buffered with an 8192-byte buffer and copied in 1024-byte
					// chunks until read returns -1.
					input = new BufferedInputStream(u.openStream(), 8192);
					output = new FileOutputStream(partFile);

					byte data[] = new byte[1024];
					int count;
					while ((count = input.read(data)) != -1) {
						output.write(data, 0, count);
					}
					output.flush();
					output.close();
					input.close();
					// Success depends on the rename alone. Any exception during the copy leaves
					// is_downloaded false.
					is_downloaded = partFile.renameTo(new File(Utility.SAVED_IMAGE_PATH + "image" + card_id + ".gif"));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// These closes also run when an exception skipped the explicit close calls.
					// For streams that were already closed, they are repeat calls.
					closeQuietly(input);
					closeQuietly(output);
				}
				return is_downloaded;
			}
		}

		/**
		 * Closes a stream if it exists, printing rather than throwing any failure so that cleanup
		 * cannot replace the task's result.
		 */
		private void closeQuietly(Closeable c) {
			if (c == null)
				return;
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			// Dismissing a dialog whose window has already been detached can throw
			// IllegalArgumentException. The exception is ignored so that the share can still go
			// ahead.
			try {
				if (loaderDialog != null) {
					if (loaderDialog.isShowing()) {
						if (!isFinishing())
							loaderDialog.dismiss();
					}
				}
			} catch (IllegalArgumentException ie){

			}
			// A null or false result means no usable GIF. The user sees a toast and nothing is
			// shared.
			if (aBoolean == null || !aBoolean) {
				Utility.showToast(ActivityEditedCard.this, "Unable to download the card");
				return;
			}
			Uri uri;
			if (Build.VERSION.SDK_INT > 23) {
				uri = FileProvider.getUriForFile(ActivityEditedCard.this, "com.syladex.saydilse.provider", new File(Utility.SAVED_IMAGE_PATH + "image" + card_id + ".gif"));
			} else {
				uri = Uri.fromFile(new File(Utility.SAVED_IMAGE_PATH + "image" + card_id + ".gif"));
			}
			// For the chooser on API 24 and above, read and write access to the content URI is
			// granted to every package that resolves ACTION_SEND. The grant is needed because the
			// chooser's targets are not known in advance.
			if (share_type.equals("others")) {
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
				if (Build.VERSION.SDK_INT > 23) {
					List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
					for (ResolveInfo resolveInfo : resInfoList) {
						String packageName = resolveInfo.activityInfo.packageName;
						grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
				}
				share.setType("image/gif");
				share.putExtra(Intent.EXTRA_STREAM, uri);
				startActivityForResult(Intent.createChooser(share, "Share Card!"), 1);
			} else if (share_type.equals("whatsapp")) {
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
				if (Build.VERSION.SDK_INT > 23) {
					grantUriPermission("com.whatsapp", uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
				share.putExtra(Intent.EXTRA_STREAM, uri);
				share.setType("image/gif");
				share.setPackage("com.whatsapp");
				startActivity(share);
			} else if (share_type.equals("facebook")) {
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
				if (Build.VERSION.SDK_INT > 23) {
					grantUriPermission("com.facebook.katana", uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
				share.setType("image/gif");
				share.setPackage("com.facebook.katana");
				share.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(share);
			}
		}
	}

	/**
	 * The result of the chooser started with request code 1 is received here and ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}

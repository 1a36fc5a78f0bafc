/*
 * Feeds a RecyclerView grid of greeting-card thumbnails in one of two modes, chosen by the
 * constructor. Category mode is backed by a list of AllCards. Saved-cards mode is backed by a list
 * of Saved_card, mirrored into AllCards entries in the same order. Binding sizes each Fresco
 * thumbnail from the device size and the card orientation, then wires a tap that logs Flurry
 * events, checks write-storage permission and opens a screen chosen by the card's editor type. In
 * category mode a long press stores the card in the local database and flashes a heart through the
 * shared lst_fav flags and handler; in saved mode a long press confirms, deletes the row and image
 * file, and calls removeAt, which relies on parentMain being set by onCreateViewHolder.
 */
package com.syladex.saydilse.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syladex.saydilse.R;
import com.syladex.saydilse.activities.ActivityCardsPreviewOptionalEditorFinal;
import com.syladex.saydilse.activities.ActivityCardsPreviewSimpleEditor;
import com.syladex.saydilse.activities.ActivityInvitationFinal;
import com.syladex.saydilse.activities.ActivityNoEditorShare;
import com.syladex.saydilse.activities.ActivityPhotoCardShare;
import com.syladex.saydilse.activities.ActivitySubCategoryList;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.data.AllCards;
import com.syladex.saydilse.data.Saved_card;
import com.syladex.saydilse.widgets.MyDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declared with the raw adapter type, so onBindViewHolder has to check and cast each holder to
 * ListViewHolder1 itself.
 */
public class SubCategoryAdapter extends RecyclerView.Adapter {

    /**
     * Duration in milliseconds for both the scale and the fade animation: at 500 a scrolled-in
     * card grows from nothing to full size in half a second.
     */
    private static final int FADE_DURATION = 500;
    public int count = 0;
    /**
     * Per-position flags for the heart overlay in category mode. Binding shows and animates imgFav
     * only while the flag at that position is true; the long-press handler sets it true and a
     * delayed runnable sets it back to false.
     */
    public ArrayList<Boolean> lst_fav;
    /**
     * Created by the category-mode constructor on the thread that builds the adapter, using that
     * thread's looper. It schedules the delayed reset of a heart flag.
     */
    Handler handler;
    /**
     * Cast to Activity for screen size, permissions, transitions and finishing, so the adapter
     * must be built with an Activity context.
     */
    private Context context;
    private List<AllCards> dataList;
    /**
     * Set only by the saved-cards constructor. It stays null in category mode, where neither
     * getItemCount nor the category branch of onBindViewHolder reads it.
     */
    private List<Saved_card> cardlist = null;
    /**
     * The holder most recently bound, overwritten on every onBindViewHolder call. The delayed
     * heart reset clears the animation on whichever holder this points to when the runnable runs.
     */
    private ListViewHolder1 h;
    /**
     * Heart animation, loaded again each time a holder is created and shared by every imgFav that
     * starts it.
     */
    private Animation animCrossFadeIn;
    /**
     * Supplies the login state that gates saving and the user id sent with every analytics event.
     */
    private PreferencesUtils mPreferences;
    private String cat_image, sender_id, card_subcat_id, card_subcat_name, cat_id, cat_name;
    /**
     * Mode switch: false for the category constructor and true for the saved-cards one.
     * getItemViewType, getItemCount and onBindViewHolder all branch on it.
     */
    private boolean callForSaveCards = false;
    private DBHelper dbHelper;
    private CommonClass CC;
    private AllCards allCardsForFav;
    /**
     * The RecyclerView passed to onCreateViewHolder. removeAt climbs from it to the surrounding
     * layouts, so it stays null until at least one holder has been created.
     */
    private ViewGroup parentMain;

    /**
     * Category-mode constructor. The category and subcategory ids and names given here are shared
     * by every card, and are copied into each analytics event and each launched screen's extras.
     */
    public SubCategoryAdapter(List<AllCards> dataList, String editor_type, Context context, String cat_image, String card_cat_id, String card_cat_name, String cat_id, String cat_name, String sender_id) {
        this.dataList = dataList;
        this.context = context;
        this.cat_image = cat_image;
        this.card_subcat_id = card_cat_id;
        this.card_subcat_name = card_cat_name;
        this.cat_id = cat_id;
        this.cat_name = cat_name;
        this.sender_id = sender_id;
        mPreferences=new PreferencesUtils(context);
        callForSaveCards = false;
        this.lst_fav = new ArrayList<>();

        dbHelper = new DBHelper(this.context);
        handler = new Handler();

        // Adds one false flag for each index from 0 through dataList.size(), so a list of 5 cards
        // gets 6 entries and every bound position starts with its heart hidden. The flags are not
        // resized if dataList changes later.
        for (int i = 0; i <= dataList.size(); i++)
            lst_fav.add(i, false);
    }

    /**
     * Saved-cards constructor. It builds dataList so that index i always mirrors cardlist index i;
     * removeAt and the list sent with each tap depend on that pairing.
     */
    public SubCategoryAdapter(Context context, List<Saved_card> itemList) {
        this.cardlist = itemList;
        this.context = context;
        dbHelper = new DBHelper(context);
        mPreferences=new PreferencesUtils(context);
        callForSaveCards = true;
        dataList = new ArrayList<>();
        for (int i = 0; i < itemList.size(); i++) {
            // The last two constructor arguments are the same literals for every saved card rather
            // than values read from the Saved_card.
            allCardsForFav = new AllCards(itemList.get(i).getCa_card_cat_id(), itemList.get(i).getCa_subcat_name(), itemList.get(i).getCa_orientation(), itemList.get(i).getCa_card_name(), itemList.get(i).getCa_image_url(), itemList.get(i).getCa_image_thumb_url(), itemList.get(i).getCa_editorType(), itemList.get(i).getCa_margin()
                    , itemList.get(i).getCa_verient(), itemList.get(i).getCa_thumb_verient(), itemList.get(i).getCa_hex(), "255,160,122", "liked");

            dataList.add(allCardsForFav);
        }
        // CC supplies the typeface for the showConfirmDialog dialog; only this constructor sets
        // it.
        CC = new CommonClass(context);
    }

    /**
     * Picks the layout. In category mode a card whose editor type equals "play", ignoring case,
     * gets type 1 and the single-item layout, and every other card gets type 0. Saved mode always
     * returns 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (callForSaveCards == false) {
            String s = dataList.get(position).getEditorType();
            if (s.equalsIgnoreCase("play")) {
                return 1;
            } else {

                return 0;
            }
        } else {
            return 0;
        }

    }

    @Override
    public int getItemCount() {

        // In saved mode the count comes from cardlist. It matches dataList's size because the
        // constructor builds one AllCards per saved card and removeAt removes from both lists.
        if (callForSaveCards == false)
            return dataList.size();
        else
            return cardlist.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Kept for removeAt, which walks up from this parent to drop the section when the last
        // saved card is deleted.
        parentMain = parent;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder vh;
        // Both layouts are wrapped in the same holder class, so each must contain the iv_img,
        // imgFav and txtGif views it looks up.
        if (viewType == 0) {
            View v = inflater.inflate(R.layout.custom_showitem, parent, false);
            vh = new ListViewHolder1(v);
        } else {
            View v = inflater.inflate(R.layout.custom_showoneitem, parent, false);
            vh = new ListViewHolder1(v);
        }

        animCrossFadeIn = AnimationUtils.loadAnimation(context, R.anim.anim_heart_fav);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Always true for holders made here, since onCreateViewHolder only creates
        // ListViewHolder1.
        if (holder instanceof ListViewHolder1) {

            h = (ListViewHolder1) holder;

            if (callForSaveCards == false) {

                // Replays the heart animation on every bind while the flag is set. Otherwise it
                // clears the animation, so a rebound view does not keep running it.
                if (lst_fav.get(position)) {
                    h.imgFav.setVisibility(View.VISIBLE);
                    h.imgFav.startAnimation(animCrossFadeIn);
                } else {
                    h.imgFav.setVisibility(View.GONE);
                    h.imgFav.clearAnimation();
                }


                // Sizes are fractions of a 540x960 reference screen, using integer division after
                // the multiply. On a 1080x1920 device a square card is 432x432, a portrait card
                // 344x432, and any other orientation 548x432; the equal heights keep a row
                // aligned.
                if (dataList.get(position).getCar_oriantation().equalsIgnoreCase("square")) {

                    RelativeLayout.LayoutParams pager_layout_params = new RelativeLayout.LayoutParams(Utility.getDeviceWidth((Activity) context) * 216 / 540, Utility.getDeviceHeight((Activity) context) * 216 / 960);
                    h.iv_img.setLayoutParams(pager_layout_params);
                } else if (dataList.get(position).getCar_oriantation().equalsIgnoreCase("portrait")) {
                    RelativeLayout.LayoutParams pager_layout_params = new RelativeLayout.LayoutParams(Utility.getDeviceWidth((Activity) context) * 172 / 540, Utility.getDeviceHeight((Activity) context) * 216 / 960);
                    h.iv_img.setLayoutParams(pager_layout_params);

                } else {

                    RelativeLayout.LayoutParams pager_layout_params = new RelativeLayout.LayoutParams(Utility.getDeviceWidth((Activity) context) * 274 / 540, Utility.getDeviceHeight((Activity) context) * 216 / 960);
                    h.iv_img.setLayoutParams(pager_layout_params);
                }


                // Spaces in the thumbnail URL are encoded as %20 before parsing. Auto-play lets
                // Fresco animate GIF thumbnails as soon as they load.
                Uri imageUri = Uri.parse(dataList.get(position).getCard_thumb_url().replace(" ", "%20"));
                DraweeController controllerOne = Fresco.newDraweeControllerBuilder().setUri(imageUri).setAutoPlayAnimations(true).build();
                h.iv_img.setController(controllerOne);

                h.iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Each tap logs two Flurry events, a subcategory visit and a card click,
                        // before the permission check, so they are sent even when the tap opens
                        // nothing.
                        Map<String, String> articleParams = new HashMap<String, String>();
                        articleParams.put("Sub_Categoryname", cat_name+"_"+card_subcat_name);
                        articleParams.put("Sub_Category_Id", card_subcat_id);
                        articleParams.put("Main_Category_Id", cat_id);
                        articleParams.put("Main_Category_name", cat_name);
                        articleParams.put("user_id", mPreferences.getPrefUserId());
                        FlurryAgent.logEvent("Sub_cat", articleParams);

                        Map<String, String> cardclick = new HashMap<String, String>();
                        cardclick.put("Card_URL", dataList.get(position).getCard_url());
                        cardclick.put("User_ID", mPreferences.getPrefUserId());
                        cardclick.put("Sub_Categoryname", card_subcat_name);
                        cardclick.put("Sub_Category_Id", card_subcat_id);
                        cardclick.put("Main_Category_Id", cat_id);
                        cardclick.put("Main_Category_name", cat_name);

                        // The card is tagged as a GIF when ".gif" appears anywhere in its full
                        // URL, not only at the end.
                        String gifcard = dataList.get(position).getCard_url();
                        if (gifcard.contains(".gif")) {
                            cardclick.put("Image_type", "Gif_Card");
                        } else {
                            cardclick.put("Image_type", "Image_Card");
                        }
                        FlurryAgent.logEvent("Card", cardclick);
                        Intent i = null;

                        // Without write-storage permission no screen opens. On API 23 and up, if a
                        // rationale should be shown the permission is requested again with code
                        // 15; otherwise the settings dialog is shown with code 19. Below API 23
                        // the tap stops here.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (((Activity) context).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 15);
                                } else {
                                    showAlertBlockedPerm(context, R.string.write_ext_storage_settings, 19);
                                }
                            }
                        } else {

                            // Editor types are matched ignoring case. "play" returns without
                            // navigating, and any type not listed falls through to
                            // ActivityNoEditorShare, so i is always set before the extras are
                            // added.
                            if (dataList.get(position).getEditorType().equalsIgnoreCase("Simple")) {
                                i = new Intent(context, ActivityCardsPreviewSimpleEditor.class);
                            } else if (dataList.get(position).getEditorType().equalsIgnoreCase("Optional") || dataList.get(position).getEditorType().equalsIgnoreCase("Quotes")) {
                                i = new Intent(context, ActivityCardsPreviewOptionalEditorFinal.class);
                            } else if (dataList.get(position).getEditorType().equalsIgnoreCase("No")) {

                                i = new Intent(context, ActivityNoEditorShare.class);
                            } else if (dataList.get(position).getEditorType().equalsIgnoreCase("play")) {
                                // play cards get no target screen
                                return;
                            } else if (dataList.get(position).getEditorType().equalsIgnoreCase("Special invitation") || dataList.get(position).getEditorType().equalsIgnoreCase("invitation")) {

                                i = new Intent(context, ActivityInvitationFinal.class);

                            } else if (dataList.get(position).getEditorType().equalsIgnoreCase("Frame")) {
                                i = new Intent(context, ActivityPhotoCardShare.class);

                            } else {
                                i = new Intent(context, ActivityNoEditorShare.class);
                            }
                            i.putExtra("sender_id", sender_id);
                            i.putExtra("card_id", dataList.get(position).getCard_id());
                            i.putExtra("card_name", dataList.get(position).getCard_name());
                            i.putExtra("subcat_name", card_subcat_name);
                            i.putExtra("subcat_id", card_subcat_id);
                            // The full-size card URL gets the same space encoding as the
                            // thumbnail.
                            i.putExtra("card_url", dataList.get(position).getCard_url().replaceAll(" ", "%20"));
                            i.putExtra("editor_type", dataList.get(position).getEditorType());
                            i.putExtra("cat_id", cat_id);

                            i.putExtra("hex", dataList.get(position).getHex());

                            i.putExtra("orientation", dataList.get(position).getCar_oriantation());
                            i.putExtra("position", position);
                            i.putExtra("cat_image", cat_image);

                            i.putExtra("cat_name", cat_name);
                            // The whole card list travels with the intent together with this
                            // card's position, so the opened screen receives every card of the
                            // subcategory.
                            i.putExtra("parse", (ArrayList) dataList);

                            i.putExtra("veriance", dataList.get(position).getCard_image_variants());
                            i.putExtra("card_margins", dataList.get(position).getCard_margin());
                            i.putExtra("calling_activity", cat_name);
                            i.putExtra("screen_name", "subcategory");
                            context.startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                        }
                    }
                });

                // Marking the holder non-recyclable keeps each holder tied to the position
                // captured by its listeners and to its heart flag.
                holder.setIsRecyclable(false);
                // Long-press saving is wired only when ActivitySubCategoryList.fromRep is "no";
                // otherwise the thumbnail responds only to a tap.
                if (ActivitySubCategoryList.fromRep.equals("no")) {
                    h.iv_img.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View view) {
                            // A long press from a logged-out user does nothing but still consumes
                            // the event, since the method returns true on every path.
                            if (mPreferences.isLogin()) {
                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 15);
                                } else {

                                    // Caps saved cards per subcategory at 12. With 11 already
                                    // stored one more is accepted; at 12 the limit alert is shown
                                    // instead. This runs before the duplicate check, so a full
                                    // subcategory reports the limit even for a card already saved.
                                    int favriteCount = dbHelper.getsavedcardBySubCatId(card_subcat_id).size();
                                    if (favriteCount < 12) {


                                        // A card counts as already saved when a "Liked" row with
                                        // its name exists. Only when none exists is a new row
                                        // written and the image saved.
                                        if (dbHelper.cardDownloaded(dataList.get(position).getCard_name(), "Liked") == 0) {

                                            dbHelper.addCardEntry(dataList.get(position).getCard_name(), "Liked", dataList.get(position).getCard_id(), card_subcat_id, card_subcat_name, dataList.get(position).getCard_thumb_url(), dataList.get(position).getCard_url(), dataList.get(position).getHex(), dataList.get(position).getCar_oriantation(), dataList.get(position).getCard_margin(), dataList.get(position).getEditorType(), dataList.get(position).getCard_image_variants(), dataList.get(position).getThumb_varients(), cat_name);

                                            // The progress dialog is shown before the image save
                                            // call and dismissed as soon as that call returns.
                                            MyDialog myDialog = new MyDialog(context);
                                            myDialog.show();
                                            Utility.saveimageFromUrlTK(dataList.get(position).getCard_url(), dataList.get(position).getCard_name());
                                            myDialog.dismiss();


                                            // Sets the heart flag and rebinds so the heart shows.
                                            // After 500 ms the runnable clears the flag and
                                            // rebinds again, which hides it.
                                            lst_fav.set(position, true);
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    lst_fav.set(position, false);
                                                    h.imgFav.clearAnimation();
                                                    notifyDataSetChanged();
                                                }
                                            }, 500);


                                            notifyDataSetChanged();
                                        } else {
                                            Utility.showToast(context, "Card already saved");
                                        }

                                        // The My_Saves event is logged whenever the limit check
                                        // passes, both after a new save and after the "already
                                        // saved" toast.
                                        Map<String, String> mysaves = new HashMap<String, String>();
                                        mysaves.put("Card_URL", dataList.get(position).getCard_url());
                                        mysaves.put("User_ID", mPreferences.getPrefUserId());
                                        mysaves.put("Card_Name", dataList.get(position).getCard_name());
                                        mysaves.put("Cat_Id", cat_id);
                                        mysaves.put("Subcat_Id", card_subcat_id);
                                        mysaves.put("Subcat_name", card_subcat_name);
                                        mysaves.put("editor_type", dataList.get(position).getEditorType());
                                        mysaves.put("card_id", dataList.get(position).getCard_id());


                                        FlurryAgent.logEvent("My_Saves", mysaves);
                                    } else {
                                        Utility.customshowAlertwithMaximumLimit(context, R.string.max_limit, "OK");
                                    }


                                }
                            }
                            return true;
                        }
                    });
                }


            } else {

                // Saved mode uses narrower widths on the same 540x960 scale: on a 1080x1920 device
                // square is 400x432, portrait 316x432 and any other orientation 508x432.
                if (dataList.get(position).getCar_oriantation().equalsIgnoreCase("square")) {

                    RelativeLayout.LayoutParams pager_layout_params = new RelativeLayout.LayoutParams(Utility.getDeviceWidth((Activity) context) * 200 / 540, Utility.getDeviceHeight((Activity) context) * 216 / 960);
                    h.iv_img.setLayoutParams(pager_layout_params);
                } else if (dataList.get(position).getCar_oriantation().equalsIgnoreCase("portrait")) {
                    RelativeLayout.LayoutParams pager_layout_params = new RelativeLayout.LayoutParams(Utility.getDeviceWidth((Activity) context) * 158 / 540, Utility.getDeviceHeight((Activity) context) * 216 / 960);
                    h.iv_img.setLayoutParams(pager_layout_params);

                } else {

                    RelativeLayout.LayoutParams pager_layout_params = new RelativeLayout.LayoutParams(Utility.getDeviceWidth((Activity) context) * 254 / 540, Utility.getDeviceHeight((Activity) context) * 216 / 960);
                    h.iv_img.setLayoutParams(pager_layout_params);
                }

                // The thumbnail URL is read from the Saved_card itself, with the same space
                // encoding as in category mode.
                Uri imageUri = Uri.parse(cardlist.get(position).getCa_image_thumb_url().toString().replace(" ", "%20"));
                DraweeController controllerOne = Fresco.newDraweeControllerBuilder().setUri(imageUri).setAutoPlayAnimations(true).build();
                h.iv_img.setController(controllerOne);


                h.iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Map<String, String> articleParams = new HashMap<String, String>();
                        articleParams.put("Sub_Categoryname", cat_name+"_"+card_subcat_name);
                        articleParams.put("Sub_Category_Id", card_subcat_id);
                        articleParams.put("Main_Category_Id", cat_id);
                        articleParams.put("Main_Category_name", cat_name);
                        articleParams.put("user_id", mPreferences.getPrefUserId());
                        FlurryAgent.logEvent("Sub_cat", articleParams);

                        Map<String, String> cardclick = new HashMap<String, String>();
                        cardclick.put("Card_URL", cardlist.get(position).getCa_image_url());
                        cardclick.put("User_ID", mPreferences.getPrefUserId());
                        cardclick.put("Sub_Categoryname", card_subcat_name);
                        cardclick.put("Sub_Category_Id", card_subcat_id);
                        cardclick.put("Main_Category_Id", cat_id);
                        cardclick.put("Main_Category_name", cat_name);

                        String gifcard = cardlist.get(position).getCa_image_url();
                        if (gifcard.contains(".gif")) {
                            cardclick.put("Image_type", "Gif_Card");
                        } else {
                            cardclick.put("Image_type", "Image_Card");
                        }
                        FlurryAgent.logEvent("Card", cardclick);
                        Intent i = null;

                        // Saved mode requests the permission with code 15 whenever it is missing,
                        // with no rationale or settings branch and no API-level check.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 15);
                        } else {

                            // Same case-insensitive type-to-screen mapping as category mode.
                            // "play" opens nothing and an unlisted type opens
                            // ActivityNoEditorShare.
                            if (cardlist.get(position).getCa_editorType().equalsIgnoreCase("Simple")) {
                                i = new Intent(context, ActivityCardsPreviewSimpleEditor.class);
                            } else if (cardlist.get(position).getCa_editorType().equalsIgnoreCase("Optional") || cardlist.get(position).getCa_editorType().equalsIgnoreCase("Quotes")) {
                                i = new Intent(context, ActivityCardsPreviewOptionalEditorFinal.class);
                            } else if (cardlist.get(position).getCa_editorType().equalsIgnoreCase("No")) {

                                i = new Intent(context, ActivityNoEditorShare.class);
                            } else if (cardlist.get(position).getCa_editorType().equalsIgnoreCase("play")) {
                                // play cards get no target screen
                                return;
                            } else if (cardlist.get(position).getCa_editorType().equalsIgnoreCase("Special invitation") || cardlist.get(position).getCa_editorType().equalsIgnoreCase("invitation")) {

                                i = new Intent(context, ActivityInvitationFinal.class);
                            } else if (dataList.get(position).getEditorType().equalsIgnoreCase("Frame")) {
                                i = new Intent(context, ActivityPhotoCardShare.class);

                            }

                            else{
                                i = new Intent(context, ActivityNoEditorShare.class);
                            }

                            // Identifiers and names come from the saved row rather than from the
                            // adapter's category fields, which this constructor never sets.
                            i.putExtra("sender_id", sender_id);
                            i.putExtra("card_id", cardlist.get(position).getCa_card_cat_id());
                            i.putExtra("card_name", cardlist.get(position).getCa_card_name());
                            i.putExtra("subcat_name", cardlist.get(position).getCa_subcat_name());
                            i.putExtra("subcat_id", cardlist.get(position).getCa_subcat_id());
                            i.putExtra("card_url", cardlist.get(position).getCa_image_url().replaceAll(" ", "%20"));
                            i.putExtra("editor_type", cardlist.get(position).getCa_editorType());
                            i.putExtra("cat_id", cardlist.get(position).getCa_card_cat_id());

                            i.putExtra("hex", cardlist.get(position).getCa_hex());

                            i.putExtra("orientation", cardlist.get(position).getCa_orientation());
                            i.putExtra("position", position);
                            i.putExtra("veriance", cardlist.get(position).getCa_verient());
                            i.putExtra("card_margins", cardlist.get(position).getCa_margin());
                            i.putExtra("calling_activity", "EVERYDAY CARDS");
                            i.putExtra("screen_name", cardlist.get(position).getCa_subcat_name());
                            i.putExtra("parse", (ArrayList) dataList);
                            // Marks the launched screen as opened from the saved-cards list.
                            i.putExtra("forsavecards", "yes");


                            // These puts reuse keys set a few lines earlier. The later value
                            // replaces the earlier one in the intent, so the screen receives
                            // cat_name and "subcategory".
                            i.putExtra("calling_activity", cat_name);
                            i.putExtra("screen_name", "subcategory");
                            context.startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);

                        }
                    }
                });


                // Gives the thumbnail view its bound position as its view id.
                h.iv_img.setId(position);
                // In saved mode a long press always offers deletion, with no login or fromRep
                // check, and consumes the event.
                h.iv_img.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {

                        String card_id_to_delete = cardlist.get(position).getCa_card_id();
                        String card_name_to_delete = cardlist.get(position).getCa_card_name();
                        showConfirmDialog2(position, card_id_to_delete, card_name_to_delete);
                        return true;
                    }
                });
                holder.setIsRecyclable(false);

            }


            // The scale-in runs on every bind, in both modes, while
            // ActivitySubCategoryList.flagScrolling is true.
            if (ActivitySubCategoryList.flagScrolling) {
                setScaleAnimation(holder.itemView);

            }

        }
    }

    /**
     * Dialog for a permission the user has blocked. It is not cancelable, so back presses and
     * outside taps are ignored and the user must choose Settings or Cancel.
     */
    public void showAlertBlockedPerm(@NonNull final Context context, @NonNull final int message, @NonNull final int requestCode) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(R.string.dialog_btn_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Opens this app's own details page in system settings, addressed by the package
                // name. The request code lets the hosting activity get a result when the user
                // returns.
                final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                final Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                ((Activity) context).startActivityForResult(intent, requestCode);
                dialogInterface.dismiss();
            }
        });
        // Cancel closes the dialog and also finishes the whole hosting activity.
        alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((Activity) context).finish();
            }
        });
        final AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Clears any running scale or heart animation when a card leaves the window.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        holder.itemView.clearAnimation();
    }

    /**
     * Scales the card from zero to full size around its own center, so it appears to grow out of
     * its middle over FADE_DURATION.
     */
    private void setScaleAnimation(View view) {
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    /**
     * Fades the view from fully transparent to opaque over FADE_DURATION.
     */
    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    /**
     * Yes/no dialog built from dialog_alert. Yes dismisses it and deletes the row for the given
     * card and user through deletecard, leaving the adapter's lists unchanged. It reads CC, which
     * only the saved-cards constructor sets.
     */
    public void showConfirmDialog(final int position, final String card_id, final String user_id) {


        LayoutInflater layoutInflaterDelete = LayoutInflater.from(context);
        View view = layoutInflaterDelete.inflate(R.layout.dialog_alert, null, false);
        final AlertDialog confirmDialog = new AlertDialog.Builder(context).create();
        // A fully transparent window background lets the custom layout draw its own shape.
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        confirmDialog.setView(view);
        confirmDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        TextView header = (TextView) view.findViewById(R.id.tv_titledialog);
        header.setText(context.getString(R.string.my_saves_dialog_message));
        header.setTypeface(CC.nexa_book());
        TextView btn_cancel = (TextView) view.findViewById(R.id.cancel);
        btn_cancel.setText(android.R.string.no);
        btn_cancel.setTypeface(CC.nexa_book());
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();

            }
        });

        final TextView btn_save = (TextView) view.findViewById(R.id.submmit);
        btn_save.setText(android.R.string.yes);
        btn_save.setTypeface(CC.nexa_book());
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                dbHelper.deletecard(card_id, user_id);

            }
        });
        // Shows the dialog only if it is not already on screen.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * Removes the position from both parallel lists, which must still be in step, then notifies
     * the removal and finally rebinds everything. Holders keep the position they were bound with,
     * so the full rebind gives each remaining card its new index for taps and deletes.
     */
    public void removeAt(int position) {

        cardlist.remove(position);
        dataList.remove(position);
        notifyItemRemoved(position);
        notifyItemChanged(position);
        notifyItemRangeChanged(position, cardlist.size());
        notifyDataSetChanged();

        // with no saved cards left, drop this section and show the placeholder view
        if (cardlist.size() == 0) {
            // Assumes a fixed hierarchy: the RecyclerView sits in a LinearLayout section inside
            // another LinearLayout, inside a ScrollView, inside a RelativeLayout. The empty
            // section is removed, and if its container then holds one child, the RelativeLayout's
            // second child is made visible.
            LinearLayout r = (LinearLayout) ((ViewGroup) parentMain.getParent()).getParent();
            LinearLayout r2 = (LinearLayout) (ViewGroup) parentMain.getParent();
            r.removeView(r2);
            if (r.getChildCount() == 1) {
                ScrollView sv = (ScrollView) r.getParent();
                RelativeLayout ll = (RelativeLayout) sv.getParent();
                LinearLayout ll1 = (LinearLayout) ll.getChildAt(1);
                ll1.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Delete confirmation for a saved card. Yes removes its favorite row, deletes its PNG under
     * SAVED_IMAGE_PATH_TK if present, then drops it from the grid through removeAt; No only closes
     * the dialog.
     */
    public void showConfirmDialog2(final int position, final String card_id_del, final String card_name_to_delete) {

        // Builds its own CommonClass for the typefaces instead of using the field.
        CommonClass CC = new CommonClass(context);
        LayoutInflater layoutInflaterDelete = LayoutInflater.from(context);
        View view = layoutInflaterDelete.inflate(R.layout.dialog_alert, null, false);
        final AlertDialog confirmDialog = new AlertDialog.Builder(context).create();
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        confirmDialog.setView(view);
        confirmDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        TextView header = (TextView) view.findViewById(R.id.tv_titledialog);
        header.setText(context.getString(R.string.my_saves_dialog_message));
        header.setTypeface(CC.nexa_book());
        TextView btn_cancel = (TextView) view.findViewById(R.id.cancel);
        btn_cancel.setText(android.R.string.no);
        btn_cancel.setTypeface(CC.nexa_book());
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();

            }
        });

        final TextView btn_save = (TextView) view.findViewById(R.id.submmit);
        btn_save.setText(android.R.string.yes);
        btn_save.setTypeface(CC.nexa_book());
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();

                dbHelper.deleteFavcard(card_id_del);
                // The stored image is looked up by card name with a .png suffix; if no such file
                // exists, the delete step is skipped and removal continues.
                File file = new File(Utility.SAVED_IMAGE_PATH_TK, card_name_to_delete + ".png");
                if (file.exists()) {
                    file.delete();
                }

                removeAt(position);

            }
        });
        // Skips showing when the hosting activity is finishing, because a dialog cannot attach to
        // a window that is going away.
        if (!confirmDialog.isShowing() && !((Activity) context).isFinishing()) {
            confirmDialog.show();
        }
    }

    /**
     * One holder type serves both layouts. The views are looked up once here, so binding does not
     * repeat findViewById calls.
     */
    public class ListViewHolder1 extends RecyclerView.ViewHolder {

        /**
         * Fresco view for the thumbnail; binding replaces its layout params and image controller
         * each time.
         */
        public SimpleDraweeView iv_img;

        private TextView txtGif;
        public ImageView imgFav;

        public ListViewHolder1(View itemview) {
            super(itemview);

            iv_img = (SimpleDraweeView) itemview.findViewById(R.id.iv_img);
            imgFav = (ImageView) itemview.findViewById(R.id.imgFav);

            txtGif = (TextView) itemview.findViewById(R.id.txtGif);

        }
    }

}

/*
 * Shows a list of greeting cards as thumbnail tiles and routes taps on them. getView inflates or
 * reuses a row, loads the card thumbnail through Fresco, and sizes the tile from the card's
 * orientation and the screen size. A tap checks storage permission, logs two Flurry events, and
 * opens a screen chosen by the card's editor type, passing card data and the whole list as extras.
 * A long press saves the card into the local DBHelper favourites and onto storage, with a cap per
 * subcategory. Both listeners read the shared category fields and the same cardlist that
 * updatecardsList refills.
 */
package com.syladex.saydilse.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syladex.saydilse.R;
import com.syladex.saydilse.activities.ActivityCardsPreviewOptionalEditorFinal;
import com.syladex.saydilse.activities.ActivityCardsPreviewSimpleEditor;
import com.syladex.saydilse.activities.ActivityInvitationFinal;
import com.syladex.saydilse.activities.ActivityNoEditorShare;
import com.syladex.saydilse.activities.ActivityPhotoCardShare;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.data.AllCards;
import com.syladex.saydilse.widgets.MyDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter over a caller-supplied card list, with the category context of the screen that hosts it.
 */
public class CardsAdapter extends ArrayAdapter<AllCards> {

    /**
     * Built from the activity, not the context, so rows inflate with the activity's theme.
     */
    private LayoutInflater mInflater;
    /**
     * The list passed to the constructor, held by reference; updatecardsList clears and refills
     * this same object.
     */
    private ArrayList<AllCards> cardlist;
    /**
     * Same object as mContext; c is cast to Activity for dialogs and for starting the next screen,
     * mContext for reading the screen size.
     */
    private Context c;
    /**
     * Temp file name for the fallback editor path; replaced by a per-card name when the card has
     * an id, and the last value is kept for later taps.
     */
    private String shareFileName = "image.png";
    private Activity activity;
    private int layoutId;
    /**
     * screen_name starts as "CardsAdapter" but both constructors overwrite it; "ActivitySearch"
     * switches the long-press save to the card's own category fields.
     */
    private String subcat_name, subcat_id, cat_id,screen_name = "CardsAdapter";
    /**
     * Heart animation played on imgFav when a card is saved.
     */
    private Animation animCrossFadeIn;
    private DBHelper dbHelper;
    private PreferencesUtils mPreferences;
    /**
     * fromSearch starts as "" so the equals("yes") checks never see null when the first
     * constructor is used.
     */
    private String send_id, cat_name, fromSearch = "";
    private Context mContext;

    /**
     * The context passed here must be an Activity, since getView and the click handlers cast it;
     * fromSearch stays "".
     */
    public CardsAdapter(Context context, Activity act, ArrayList<AllCards> itemList, int id, String editor_type,
                        String subcat_name, String subcat_id, String cat_id, String sender_id, String screen_name,String cat_name) {
        super(context, id, itemList);
        this.cardlist = itemList;
        this.c = context;
        this.activity = act;
        this.layoutId = id;
        this.subcat_name = subcat_name;
        this.subcat_id = subcat_id;
        this.cat_id = cat_id;
        dbHelper = new DBHelper(context);
        mPreferences = new PreferencesUtils(context);
        this.mInflater = LayoutInflater.from(activity);
        this.send_id = sender_id;
        this.screen_name = screen_name;
        this.cat_name = cat_name;
        mContext = context;
        animCrossFadeIn = AnimationUtils.loadAnimation(context, R.anim.anim_heart_fav);

    }

    /**
     * Same as the first constructor, but it also takes fromSearch, which adds a "fromsearch" extra
     * on taps and allows saving even when a sender id is set.
     */
    public CardsAdapter(Context context, Activity act, ArrayList<AllCards> itemList, int id, String editor_type,
                        String subcat_name, String subcat_id, String cat_id, String sender_id, String screen_name,String cat_name, String fromSearch) {
        super(context, id, itemList);
        this.cardlist = itemList;
        this.c = context;
        this.activity = act;
        this.layoutId = id;
        this.subcat_name = subcat_name;
        this.subcat_id = subcat_id;
        this.cat_id = cat_id;
        dbHelper = new DBHelper(context);
        mPreferences = new PreferencesUtils(context);
        this.mInflater = LayoutInflater.from(activity);
        this.send_id = sender_id;
        this.screen_name = screen_name;
        this.cat_name = cat_name;
        this.fromSearch = fromSearch;
        mContext = context;
        animCrossFadeIn = AnimationUtils.loadAnimation(context, R.anim.anim_heart_fav);

    }


    /**
     * Affects only rows inflated from now on; a recycled row tagged with a ViewHolder is reused
     * whatever layout it came from.
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return cardlist.size();
    }

    @Override
    public AllCards getItem(int position) {
        return cardlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the card object's hashCode, not from its position.
        return cardlist.get(position).hashCode();
    }

    /**
     * Rows are recycled, so both listeners are set again on every call and capture this call's
     * position; a reused row never keeps an older card's handlers.
     */
    public View getView(final int position, View v, ViewGroup parent) {
        final ViewHolder h;

        // A recycled view is reused only if its tag is a ViewHolder; any other view is replaced by
        // a fresh inflation.
        if (v != null && v.getTag() != null && v.getTag() instanceof ViewHolder) {
            h = (ViewHolder) v.getTag();
        } else {
            v = mInflater.inflate(layoutId, parent, false);
            h = new ViewHolder();
            h.iv_card = (SimpleDraweeView) v.findViewById(R.id.iv_sub_cat_img);
            h.imgFav = (ImageView) v.findViewById(R.id.imgFav);
            v.setTag(h);

        }
        h.iv_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Without storage permission the tap only sends the request with code 15 and then
                // returns; the user must tap again after granting.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) getContext(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            15);
                } else {
                    // Flurry
                    Map<String, String> articleParams = new HashMap<String, String>();
                    // This event combines the category and subcategory names, for example
                    // "Birthday_Kids", while the Card event below sends them separately.
                    articleParams.put("Sub_Categoryname", cat_name + "_" + subcat_name);
                    articleParams.put("Sub_Category_Id", subcat_id);
                    articleParams.put("Main_Category_Id", cat_id);
                    articleParams.put("Main_Category_name", cat_name);
                    articleParams.put("user_id", mPreferences.getPrefUserId());
                    FlurryAgent.logEvent("Sub_cat", articleParams);

                    Map<String, String> articleParams1 = new HashMap<String, String>();
                    articleParams1.put("Card_URL", cardlist.get(position).getCard_url());
                    articleParams1.put("User_ID", mPreferences.getPrefUserId());
                    articleParams1.put("Sub_Categoryname", subcat_name);
                    articleParams1.put("Sub_Category_Id", subcat_id);
                    articleParams1.put("Main_Category_Id", cat_id);
                    articleParams1.put("Main_Category_name", cat_name);
                    // The card counts as a GIF whenever ".gif" appears anywhere in its URL, not
                    // only at the end.
                    if (cardlist.get(position).getCard_url().contains(".gif")) {
                        articleParams1.put("Image_type", "Gif_Card");
                    } else {
                        articleParams1.put("Image_type", "Image_Card");
                    }
                    FlurryAgent.logEvent("Card", articleParams1);
                    Intent i;


                    // "Simple" is matched case-sensitively, while every other editor type is
                    // matched ignoring case; any type not listed falls through to the download
                    // path in the last else.
                    if (cardlist.get(position).getEditorType().equals("Simple")) {
                        i = new Intent(getContext(), ActivityCardsPreviewSimpleEditor.class);
                        if (fromSearch.equals("yes")) {
                            i.putExtra("fromsearch", "yes");
                        }
                    } else if (cardlist.get(position).getEditorType().equalsIgnoreCase("Optional") || cardlist.get(position).getEditorType().equalsIgnoreCase("Quotes")) {
                        i = new Intent(getContext(), ActivityCardsPreviewOptionalEditorFinal.class);
                        if (fromSearch.equals("yes")) {
                            i.putExtra("fromsearch", "yes");
                        }
                        // A sender id is forwarded only to the Optional/Quotes, No and Frame
                        // screens, not to the Simple or invitation screens.
                        if (Utility.isNotNull(send_id)) {
                            i.putExtra("sender_id", send_id);
                        }
                    } else if (cardlist.get(position).getEditorType().equalsIgnoreCase("No")) {
                        i = new Intent(getContext(), ActivityNoEditorShare.class);
                        if (fromSearch.equals("yes")) {
                            i.putExtra("fromsearch", "yes");
                        }
                        if (Utility.isNotNull(send_id)) {
                            i.putExtra("sender_id", send_id);
                        }
                    } else if (cardlist.get(position).getEditorType().equalsIgnoreCase("Frame")) {
                        i = new Intent(getContext(), ActivityPhotoCardShare.class);
                        if (fromSearch.equals("yes")) {
                            i.putExtra("fromsearch", "yes");
                        }
                        if (Utility.isNotNull(send_id)) {
                            i.putExtra("sender_id", send_id);
                        }
                    } else if (cardlist.get(position).getEditorType().equalsIgnoreCase("Special invitation") || cardlist.get(position).getEditorType().equalsIgnoreCase("invitation")) {
                        i = new Intent(getContext(), ActivityInvitationFinal.class);
                        if (fromSearch.equals("yes")) {
                            i.putExtra("fromsearch", "yes");
                        }
                    } else {
                        // Unknown editor type: the card image is downloaded to a temp file while a
                        // dialog is shown, then the No-editor share screen opens.
                        final MyDialog myDialog = new MyDialog(c);
                        myDialog.show();

                        if (Utility.isNotNull(cardlist.get(position).getCard_id())) {
                            // A card with id 42 writes to "image42.png"; with no id the name from
                            // the previous tap, or "image.png", is used.
                            shareFileName = "image" + cardlist.get(position).getCard_id() + ".png";
                        }

                        Utility.downloadtempimage(cardlist.get(position).getCard_url(), shareFileName);
                        myDialog.dismiss();
                        i = new Intent(getContext(), ActivityNoEditorShare.class);
                    }
                    // The card's own subcategory id wins; the adapter's id is used only when the
                    // card has none, as for mixed search results.
                    if (Utility.isNotNull(cardlist.get(position).getSub_category_id())) {
                        i.putExtra("subcat_id", cardlist.get(position).getSub_category_id());
                    } else {
                        i.putExtra("subcat_id", subcat_id);
                    }
                    i.putExtra("card_id", cardlist.get(position).getCard_id());
                    i.putExtra("card_name", cardlist.get(position).getCard_name());
                    // An empty adapter subcategory name means the list is not tied to one
                    // subcategory, so each card's own name is sent instead.
                    if (subcat_name.equals("")) {
                        i.putExtra("subcat_name", cardlist.get(position).getSub_category_name());
                    } else {
                        i.putExtra("subcat_name", subcat_name);
                    }
                    i.putExtra("card_url", cardlist.get(position).getCard_url());
                    i.putExtra("editor_type", cardlist.get(position).getEditorType());
                    i.putExtra("hex", cardlist.get(position).getHex());
                    i.putExtra("orientation", cardlist.get(position).getCar_oriantation());
                    // The whole list and the tapped index are sent together, so the next screen
                    // receives every card in this adapter.
                    i.putExtra("position", position);
                    i.putExtra("parse", cardlist);
                    i.putExtra("sub_name", cardlist.get(position).getSub_category_name());
                    i.putExtra("veriance", cardlist.get(position).getCard_image_variants());
                    i.putExtra("card_margins", cardlist.get(position).getCard_margin());
                    i.putExtra("calling_activity", "CardsAdapter");
                    i.putExtra("screen_name", screen_name);
                    ((Activity) c).overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_slide_out);
                    ((Activity) c).startActivity(i);
                }
            }
        });

        // Alias of the row's holder, used by the long-press handler and its delayed Runnable.
        final ViewHolder holder = h;
        h.iv_card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                // Long press does nothing when the user is not logged in, but still returns true.
                if (mPreferences.isLogin()) {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) getContext(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                15);
                    } else {

                        // Saving is allowed only when there is no sender id, or when the adapter
                        // was built for search.
                        if (Utility.isNull(send_id) || fromSearch.equals("yes")) {

                            // On the search screen the category fields are taken from the
                            // card, for this save alone, so later taps keep the adapter's own.
                            String cat_name = CardsAdapter.this.cat_name, subcat_name = CardsAdapter.this.subcat_name, subcat_id = CardsAdapter.this.subcat_id;
                            if (screen_name.equals("ActivitySearch")) {
                                cat_name = cardlist.get(position).getCat_NameSearch();
                                subcat_name = cardlist.get(position).getSub_category_name();
                                subcat_id = cardlist.get(position).getSub_category_id();
                            }
                            // Each subcategory holds at most 12 saved cards.
                            int favriteCount=dbHelper.getsavedcardBySubCatId(subcat_id).size();

                            if(favriteCount<12){
                                // A result of 0 means no "Liked" entry exists yet for this card
                                // name; duplicates are matched by name, not by id.
                                int isDownloaded = dbHelper.cardDownloaded(cardlist.get(position).getCard_name(), "Liked");
                                if (isDownloaded == 0) {

                                    // Heart is shown and animated first, then the database row is
                                    // written and the image saved, with a dialog shown and
                                    // dismissed around the save call.
                                    holder.imgFav.setVisibility(View.VISIBLE);
                                    holder.imgFav.startAnimation(animCrossFadeIn);
                                    dbHelper.addCardEntry(cardlist.get(position).getCard_name(), "Liked", cardlist.get(position).getCard_id(), subcat_id,
                                            subcat_name, cardlist.get(position).getCard_thumb_url(), cardlist.get(position).getCard_url(), cardlist.get(position).getHex(),
                                            cardlist.get(position).getCar_oriantation(), cardlist.get(position).getCard_margin(), cardlist.get(position).getEditorType(), cardlist.get(position).getCard_image_variants(),
                                            cardlist.get(position).getThumb_varients(), cat_name);
                                    final MyDialog myDialog = new MyDialog(c);
                                    myDialog.show();
                                    Utility.saveimageFromUrlTK(cardlist.get(position).getCard_url(), cardlist.get(position).getCard_name());
                                    myDialog.dismiss();
                                    // Hides the heart again 500 ms later; the Handler is created
                                    // on this thread, which is the UI thread inside a long-click
                                    // callback.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            holder.imgFav.setVisibility(View.GONE);
                                            holder.imgFav.clearAnimation();
                                        }
                                    }, 500);

                                } else {
                                    Utility.showToast(getContext(), "Card already saved!");
                                }


                                // This event is logged while under the cap whether or not the card
                                // was new, so an "already saved" press also logs it.
                                Map<String, String> articleParams1 = new HashMap<String, String>();
                                articleParams1.put("Card_URL", cardlist.get(position).getCard_url());
                                articleParams1.put("User_ID", mPreferences.getPrefUserId());
                                articleParams1.put("Card_Name", cardlist.get(position).getCard_name());
                                articleParams1.put("Cat_Id", cat_id);
                                articleParams1.put("Subcat_Id", subcat_id);
                                articleParams1.put("Subcat_name", subcat_name);
                                articleParams1.put("editor_type", cardlist.get(position).getEditorType());
                                articleParams1.put("card_id", cardlist.get(position).getCard_id());
                                FlurryAgent.logEvent("My_Saves", articleParams1);
                            }else{
                                Utility.customshowAlertwithMaximumLimit(getContext(),R.string.max_limit,"Ok");
                            }

                        }
                    }
                }

                // Returning true consumes the long press, so the tap handler does not also fire.
                return true;
            }
        });


        // Spaces are encoded as %20 before parsing so a thumbnail URL with spaces still loads.
        Uri imageUri = Uri.parse(cardlist.get(position).getCard_thumb_url().replace(" ", "%20"));

        DraweeController controllerOne = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .setAutoPlayAnimations(true)
                .build();
        h.iv_card.setController(controllerOne);

        // Width and height are scaled from a 540x960 reference screen. On a 1080x1920 device,
        // square gives 1080*216/540 = 432 by 1920*216/960 = 432, portrait gives 344 by 432, and
        // any other orientation gives 548 by 432.
        if (cardlist.get(position).getCar_oriantation().equalsIgnoreCase("square")) {
            RelativeLayout.LayoutParams pager_layout_params = new RelativeLayout.LayoutParams(
                    Utility.getDeviceWidth((Activity) mContext) * 216 / 540, Utility.getDeviceHeight((Activity) mContext) * 216 / 960);
            h.iv_card.setLayoutParams(pager_layout_params);
        } else if (cardlist.get(position).getCar_oriantation().equalsIgnoreCase("portrait")) {
            RelativeLayout.LayoutParams pager_layout_params = new RelativeLayout.LayoutParams(
                    Utility.getDeviceWidth((Activity) mContext) * 172 / 540, Utility.getDeviceHeight((Activity) mContext) * 216 / 960);
            h.iv_card.setLayoutParams(pager_layout_params);
        } else {
            RelativeLayout.LayoutParams pager_layout_params = new RelativeLayout.LayoutParams(
                    Utility.getDeviceWidth((Activity) mContext) * 274 / 540, Utility.getDeviceHeight((Activity) mContext) * 216 / 960);
            h.iv_card.setLayoutParams(pager_layout_params);
        }
        return v;
    }


    class ViewHolder {
        public SimpleDraweeView iv_card;
        ImageView imgFav;
    }

    /**
     * Refills the existing list in place and tells the view to redraw; the caller's list is copied
     * element by element into the adapter's own list.
     */
    public void updatecardsList(final ArrayList<AllCards> cardlist) {
        if (this.cardlist != null) {
            this.cardlist.clear();
        }
        this.cardlist.addAll(cardlist);

        notifyDataSetChanged();
    }
}

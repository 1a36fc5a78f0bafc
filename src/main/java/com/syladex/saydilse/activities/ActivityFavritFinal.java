/*
 * Shows the user's saved cards for one category as a vertical stack of rows built in code inside
 * the layout's scroll container, each row holding a header strip, a horizontal RecyclerView fed by
 * SubCategoryAdapter and a thin grey divider. onCreate reads the category name from the launching
 * intent, loads one list of saved cards per sub-category through DBHelper into dataArr, and builds
 * one row per dataArr entry. Tapping a header strip reads the row index stored as its tag,
 * converts that row's saved cards into AllCards items and opens ActivityCardsList with them. The
 * back and menu icons load theme images through Fresco, and back either restarts the main category
 * list or simply finishes, depending on the from_menu extra.
 */
package com.syladex.saydilse.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syladex.saydilse.R;
import com.syladex.saydilse.adapter.SubCategoryAdapter;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.data.AllCards;
import com.syladex.saydilse.data.Saved_card;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityFavritFinal extends AppCompatActivity {

    private SimpleDraweeView iv_back;
    private TextView tital, tital_one;
    private RecyclerView rv_suggested;
    private SubCategoryAdapter subFav;
    private SimpleDraweeView iv_menu;
    /**
     * All saved cards for the current user id; only whether it is non-null and non-empty is read,
     * as the gate for building any rows.
     */
    private List<Saved_card> data;
    private String catName = "";
    /**
     * One list of saved cards per row, in row order; the row index stored as each header strip's
     * tag points into this list, so rows and entries must stay aligned.
     */
    private ArrayList<List<Saved_card>> dataArr;
    /**
     * Result of the category query; only each entry's sub-category id is read, to fetch that
     * sub-category's cards.
     */
    private List<Saved_card> lstAllSubForCat;
    private AllCards allCardsForFav;
    /**
     * Scratch list reused across taps: filled with converted cards, put into the intent, then
     * cleared after startActivity.
     */
    private List<AllCards> allCardsForFavList;

    /**
     * Holds only the most recently built row's list; each loop iteration replaces it.
     */
    public RecyclerView recyclerView;
    /**
     * Layout params taken from the XML list rv_suggested; this one object is also assigned to
     * every row's RecyclerView, so its margins apply to all of them.
     */
    private RelativeLayout.LayoutParams param1;
    private LinearLayout linear_scroll, see_all_card;
    private LinearLayout.LayoutParams Linear;
    private LinearLayout ll_main;
    private TextView tv_see_all;
    private PreferencesUtils mPreferences;
    private DBHelper dbHelper;
    private CommonClass CC;
    /**
     * Menu tap guard: cleared when the menu opens and set back by a Handler 1300 ms later, so taps
     * in between open nothing.
     */
    private boolean menu_flag = true;

    /**
     * Picks the back behaviour; read from the intent at the end of onCreate.
     */
    boolean from_menu = false;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the layout is set so this screen enters with the slide-in and fade-out
        // pair instead of the default transition.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_fade_out);
        setContentView(R.layout.activity_subcategory_list);

        dbHelper = new DBHelper(this);
        mPreferences = new PreferencesUtils(this);
        CC = new CommonClass(this);

        linear_scroll = (LinearLayout) findViewById(R.id.line_scroll);
        ll_main = new LinearLayout(this);
        // When the extra is missing catName stays empty, which later skips the category query
        // entirely and leaves the screen with no rows.
        if (getIntent().getStringExtra("cat_name_from_menu") != null) {
            catName = getIntent().getStringExtra("cat_name_from_menu");
        }
        allCardsForFavList = new ArrayList<>();

        iv_back = (SimpleDraweeView) findViewById(R.id.iv_back);
        iv_menu = (SimpleDraweeView) findViewById(R.id.iv_menu);


        // The theme preference is written before it is read back, so both icon lookups below use
        // this theme name whatever was stored before.
        mPreferences.setPrefTheme("Default Theme");

        // DBHelper turns the theme name into an image URI string; Fresco loads it with animations
        // autoplaying and the white filter tints it.
        Uri imageUri_back = Uri.parse(dbHelper.getBackResource(mPreferences.getPrefTheme()));

        DraweeController controller_back = Fresco
                .newDraweeControllerBuilder()
                .setUri(imageUri_back)
                .setAutoPlayAnimations(true)
                .build();

        iv_back.setController(controller_back);
        iv_back.setColorFilter(Color.WHITE);

        Uri imageUri_menu = Uri.parse(dbHelper.getMenuResource(mPreferences.getPrefTheme()));

        DraweeController controller_menu = Fresco
                .newDraweeControllerBuilder()
                .setUri(imageUri_menu)
                .setAutoPlayAnimations(true)
                .build();

        iv_menu.setController(controller_menu);
        iv_menu.setColorFilter(Color.WHITE);


        tital = (TextView) findViewById(R.id.title);
        tital.setTypeface(CC.nexa_book());
        tital.setTextColor(getResources().getColor(R.color.color_white));

        tital_one = (TextView) findViewById(R.id.tittle_one);
        tital_one.setTypeface(CC.nexa_book());
        tital_one.setTextColor(getResources().getColor(R.color.color_white));


        rv_suggested = (RecyclerView) findViewById(R.id.rv_one);


        LinearLayoutManager lm_suggested = new LinearLayoutManager(getApplication(), LinearLayoutManager.HORIZONTAL, false);
        rv_suggested.setHasFixedSize(false);
        rv_suggested.setLayoutManager(lm_suggested);
        rv_suggested.setItemAnimator(new DefaultItemAnimator());


        int top = Utility.intToDP(getApplicationContext(), 15);
        int bottom = Utility.intToDP(getApplicationContext(), 10);

        param1 = (RelativeLayout.LayoutParams) rv_suggested.getLayoutParams();
        // This mutates the params object rv_suggested holds, so the margins from Utility.intToDP
        // for 15 and 10 apply to it and to every row that later reuses param1.
        param1.setMargins(0, top, 0, bottom);

        ll_main = new LinearLayout(this);
        ll_main.setOrientation(LinearLayout.VERTICAL);


        see_all_card = new LinearLayout(this);

        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
        );
        params.setMargins(0, 10, 0, 10);
        see_all_card.setWeightSum(1f);
        see_all_card.setOrientation(LinearLayout.HORIZONTAL);
        see_all_card.setLayoutParams(params);

        Linear = new LinearLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        Linear.weight = 0.7f;

        int left = Utility.intToDP(getApplicationContext(), 10);
        int paddingTop = Utility.intToDP(getApplicationContext(), 5);
        int paddingBottom = Utility.intToDP(getApplicationContext(), 10);

        tv_see_all = new TextView(this);
        top = Utility.intToDP(getApplicationContext(), 25);
        bottom = Utility.intToDP(getApplicationContext(), 5);


        LinearLayout line = new LinearLayout(this);
        LinearLayout.LayoutParams linear_param = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 2);
        linear_param.setMargins(0, top, 0, bottom);
        line.setBackgroundColor(getResources().getColor(R.color.light_grey));
        line.setLayoutParams(linear_param);


        Linear = new LinearLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        Linear.weight = 0.3f;
        tv_see_all.setLayoutParams(Linear);
        tv_see_all.setSingleLine();
        tv_see_all.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv_see_all.setPadding(left, paddingTop, 0, paddingBottom);
        tv_see_all.setTextColor(getResources().getColor(R.color.color_white));
        tv_see_all.setGravity(Gravity.END);
        tv_see_all.setTypeface(CC.nexa_book());
        see_all_card.addView(tv_see_all);
        tv_see_all.setVisibility(View.VISIBLE);


        subFav = null;


        // Rows are built from dataArr, not from this list; it only decides whether the loop below
        // runs at all.
        data = dbHelper.getsavedcard(mPreferences.getPrefUserId());
        dataArr = new ArrayList<List<Saved_card>>();
        if (!catName.equals(""))

        {
            lstAllSubForCat = dbHelper.getsavedcardByCatName(catName);
            tital.setText(catName);
            // Builds one dataArr entry per sub-category in the category (the query groups the saved
            // cards by sub-category), in query order. Index i here is the row index used for tags
            // and clicks.
            for (int i = 0; i < lstAllSubForCat.size(); i++) {
                dataArr.add(dbHelper.getsavedcardBySubCatId(lstAllSubForCat.get(i).getCa_subcat_id()));
            }
        }


        // Both conditions must hold for rows to appear: the user has saved cards, and a category
        // name produced at least one dataArr entry.
        if (data != null && data.size() > 0) {
            // Each iteration creates a fresh adapter, container, header strip, list and divider,
            // so no view is shared between rows except the layout params param1.
            for (int i = 0; i < dataArr.size(); i++) {
                subFav = new SubCategoryAdapter(ActivityFavritFinal.this, dataArr.get(i));
                ll_main = new LinearLayout(this);
                ll_main.setOrientation(LinearLayout.VERTICAL);


                see_all_card = new LinearLayout(this);

                LinearLayoutCompat.LayoutParams params1 = new LinearLayoutCompat.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT
                );
                // These margins are raw pixel values (10), unlike the padding and divider margins
                // converted with Utility.intToDP.
                params1.setMargins(0, 10, 0, 10);
                // With a weight sum of 1, the title takes 0.7 of the strip width on the left and
                // the second text view takes 0.3 on the right.
                see_all_card.setWeightSum(1f);
                see_all_card.setOrientation(LinearLayout.HORIZONTAL);
                see_all_card.setLayoutParams(params1);

                Linear = new LinearLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                Linear.weight = 0.7f;

                left = Utility.intToDP(getApplicationContext(), 10);
                paddingTop = Utility.intToDP(getApplicationContext(), 5);
                paddingBottom = Utility.intToDP(getApplicationContext(), 10);

                TextView tv_tital = new TextView(this);
                tv_tital.setLayoutParams(Linear);
                tv_tital.setPadding(0, paddingTop, 0, paddingBottom);
                // The row title is the sub-category name of the entry's first card, so every
                // dataArr entry must hold at least one card or get(0) throws
                // IndexOutOfBoundsException.
                tv_tital.setText(String.format("%s", (dataArr.get(i)).get(0).getCa_subcat_name()));
                tv_tital.setTextColor(getResources().getColor(R.color.color_white));
                tv_tital.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv_tital.setGravity(Gravity.START);
                tv_tital.setTypeface(CC.nexa_book());

                tv_see_all = new TextView(this);
                top = Utility.intToDP(getApplicationContext(), 25);
                bottom = Utility.intToDP(getApplicationContext(), 5);


                LinearLayout line1 = new LinearLayout(this);
                // The divider is a 2-pixel-high full-width strip, spaced by the 25 and 5 values
                // from Utility.intToDP above and below.
                LinearLayout.LayoutParams linear_param1 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 2);
                linear_param1.setMargins(0, top, 0, bottom);
                line1.setBackgroundColor(getResources().getColor(R.color.light_grey));
                line1.setLayoutParams(linear_param1);


                Linear = new LinearLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                Linear.weight = 0.3f;
                tv_see_all.setLayoutParams(Linear);
                tv_see_all.setSingleLine();
                tv_see_all.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv_see_all.setPadding(left, paddingTop, 0, paddingBottom);
                tv_see_all.setTextColor(getResources().getColor(R.color.color_white));
                tv_see_all.setGravity(Gravity.END);
                tv_see_all.setTypeface(CC.nexa_book());

                see_all_card.addView(tv_tital);
                see_all_card.addView(tv_see_all);
                // The tag is the boxed loop index; the click listener parses it back through
                // toString, so the third strip, tagged 2, opens dataArr.get(2).
                see_all_card.setTag(i);
                // One listener instance serves every row; only the tag tells the rows apart.
                see_all_card.setOnClickListener(onclicklistener);




                LinearLayoutManager lm_Category = new LinearLayoutManager(getApplication(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView = new RecyclerView(this);
                recyclerView.setLayoutManager(lm_Category);
                recyclerView.setLayoutParams(param1);
                recyclerView.requestLayout();

                recyclerView.setAdapter(subFav);

                // Order inside a row is header, list, divider, and rows are appended to the scroll
                // container in dataArr order.
                ll_main.addView(see_all_card);
                ll_main.addView(recyclerView);
                ll_main.addView(line1);
                linear_scroll.addView(ll_main);

            }
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first tap clears the flag and opens the menu; a second tap within 1300 ms
                // finds it false and does nothing. Every tap, ignored or not, schedules its own
                // reset.
                if (menu_flag) {
                    menu_flag = false;

                    Map<String, String> articleParams = new HashMap<String, String>();
                    // Logs a Menu event whose From value marks this screen as the source.
                    articleParams.put("From", "Favorite");
                    FlurryAgent.logEvent("Menu", articleParams);

                    Intent imenu = new Intent(ActivityFavritFinal.this, ActivityMenu.class);
                    startActivity(imenu);
                    overridePendingTransition(R.anim.push_down, R.anim.push_up);
                }
                Handler hnd = new Handler();
                hnd.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        menu_flag = true;


                    }
                }, 1300);


            }
        });
        // Read after all views are set up; only onBackPressed uses it.
        from_menu = getIntent().getBooleanExtra("from_menu",false);

    }

    View.OnClickListener onclicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int pos = Integer.parseInt(view.getTag().toString());
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Favorite", (dataArr.get(pos)).get(0).getCa_subcat_name());
            FlurryAgent.logEvent("Fav_Sub_cat", articleParams);

            // Copies each saved card field by field into an AllCards item, adding the two fixed
            // string arguments at the end of the constructor call.
            for (int j = 0; j < dataArr.get(pos).size(); j++) {
                if (!dataArr.get(pos).equals(null)) {
                    allCardsForFav = new AllCards(((Saved_card) (dataArr.get(pos)).get(j)).getCa_card_id(), (dataArr.get(pos)).get(j).getCa_subcat_name(), (dataArr.get(pos)).get(j).getCa_orientation(), (dataArr.get(pos)).get(j).getCa_card_name(),
                            (dataArr.get(pos)).get(j).getCa_image_url(), (dataArr.get(pos)).get(j).getCa_image_thumb_url(), (dataArr.get(pos)).get(j).getCa_editorType(),
                            (dataArr.get(pos)).get(j).getCa_margin(), (dataArr.get(pos)).get(j).getCa_verient(), (dataArr.get(pos)).get(j).getCa_thumb_verient(), (dataArr.get(pos)).get(j).getCa_hex(),
                            "255,160,122", "liked");
                    allCardsForFavList.add(allCardsForFav);
                }
            }


            Intent i = new Intent(ActivityFavritFinal.this, ActivityCardsList.class);
            // Sub-category id, name, category id and editor type all come from the row's first
            // card; the image, sender and category-name extras are sent empty and fromfavrite
            // carries the fixed value "fav".
            i.putExtra("Sub_Cat_id", (dataArr.get(pos)).get(0).getCa_subcat_id());
            i.putExtra("Sub_Cat_Name", (dataArr.get(pos)).get(0).getCa_subcat_name());
            i.putExtra("Cat_image", "");
            i.putExtra("cat_id", (dataArr.get(pos)).get(0).getCa_card_cat_id());
            i.putExtra("editor_type", (dataArr.get(pos)).get(0).getCa_editorType());
            i.putExtra("sender_id", "");
            i.putExtra("Cat_name", "");
            i.putExtra("fromfavrite", "fav");
            // The cast to ArrayList lets the list go through the Serializable putExtra overload.
            i.putExtra("parse", (ArrayList<AllCards>) allCardsForFavList);
            startActivity(i);
            // Cleared after startActivity so the next tap starts from an empty list; without this,
            // cards from earlier taps would be appended and sent again.
            allCardsForFavList.clear();

            overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_slide_out);


        }
    };

    @Override
    public void onBackPressed() {
        // When opened from the menu, back restarts the main category list instead of returning to
        // whatever lies below this screen.
        if(from_menu)
        {
            Intent intent = new Intent(this, ActivityMainCategoryList.class);
            // These flags clear the whole task, so the main category list becomes the only screen
            // left and back from it leaves the app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            finish();

        }
        else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

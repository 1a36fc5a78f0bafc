package com.syladex.saydilse.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.syladex.saydilse.R;
import com.syladex.saydilse.adapter.Optional;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.DateTimeUtils;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.data.AllCards;
import com.syladex.saydilse.webservices.ScheduledShareMaltipleWSRetrofit;
import com.syladex.saydilse.widgets.CustomGridView;
import com.syladex.saydilse.widgets.MyDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Preview of "Optional" and "Quotes" cards: a pager over the cards with the Optional thumbnail
 * strip under it. "Share" saves the chosen card and hands its file on to the contacts screen with
 * act "optional" and "filepath"; with a sender_id the card goes straight back to that sender.
 */
public class ActivityCardsPreviewOptionalEditorFinal extends AppCompatActivity {

    public static ViewPager mViewPager;
    public static int curruntposition = 0;
    private ArrayList<AllCards> allCardArrayList;
    private String subcat_id, subcat_name, sub_name, hex, editortype, sender_id;
    private int color_hex;
    private TextView tital;
    private SimpleDraweeView iv_back, iv_menu;
    private PreferencesUtils mPreferences;
    private boolean menu_flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_preview_card);
        CommonClass CC = new CommonClass(this);
        DBHelper dbHelper = new DBHelper(this);
        mPreferences = new PreferencesUtils(this);

        curruntposition = getIntent().getIntExtra("position", 0);
        editortype = getIntent().getStringExtra("editor_type");
        subcat_id = getIntent().getStringExtra("subcat_id");
        subcat_name = getIntent().getStringExtra("subcat_name");
        sub_name = getIntent().getStringExtra("sub_name");
        hex = getIntent().getStringExtra("hex");
        sender_id = getIntent().getStringExtra("sender_id");
        allCardArrayList = (ArrayList<AllCards>) getIntent().getSerializableExtra("parse");
        if (Utility.isNotNull(hex)) {
            color_hex = Color.parseColor(hex);
        }

        mViewPager = (ViewPager) findViewById(R.id.iv_card_pager);
        findViewById(R.id.close_img).bringToFront();
        findViewById(R.id.tv_preview).setVisibility(View.GONE);
        findViewById(R.id.txtFrom).setVisibility(View.GONE);
        TextView tv_share = (TextView) findViewById(R.id.tv_add_text);
        tv_share.setText(R.string.screens_share);
        tv_share.setTypeface(CC.nexa_book());
        tv_share.getBackground().setColorFilter(color_hex, PorterDuff.Mode.MULTIPLY);

        tital = (TextView) findViewById(R.id.title);
        tital.setTypeface(CC.nexa_book());
        tital.setTextColor(color_hex);
        showTitle(curruntposition);

        iv_back = (SimpleDraweeView) findViewById(R.id.iv_back);
        iv_menu = (SimpleDraweeView) findViewById(R.id.iv_menu);
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(dbHelper.getBackResource(mPreferences.getPrefTheme()))).setAutoPlayAnimations(true).build();
        iv_back.setController(controller);
        iv_back.setColorFilter(color_hex);
        DraweeController controllerMenu = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(dbHelper.getMenuResource(mPreferences.getPrefTheme()))).setAutoPlayAnimations(true).build();
        iv_menu.setController(controllerMenu);
        iv_menu.setColorFilter(color_hex);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu_flag) {
                    menu_flag = false;
                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("From", "Card_Detail");
                    FlurryAgent.logEvent("Menu", articleParams);
                    startActivity(new Intent(ActivityCardsPreviewOptionalEditorFinal.this, ActivityMenu.class));
                    overridePendingTransition(R.anim.push_down, R.anim.push_up);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        menu_flag = true;
                    }
                }, 1300);
            }
        });

        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return allCardArrayList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = LayoutInflater.from(ActivityCardsPreviewOptionalEditorFinal.this).inflate(R.layout.custome_no_adapter, container, false);
                SimpleDraweeView iv_fullimg = (SimpleDraweeView) page.findViewById(R.id.iv_fullimg);
                page.findViewById(R.id.txt_from_name).setVisibility(View.GONE);
                DraweeController pageController = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(allCardArrayList.get(position).getCard_url().replace(" ", "%20")))
                        .setAutoPlayAnimations(true)
                        .build();
                iv_fullimg.setController(pageController);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mViewPager.setCurrentItem(curruntposition);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                curruntposition = position;
                if (Utility.isNotNull(allCardArrayList.get(position).getHex())) {
                    color_hex = Color.parseColor(allCardArrayList.get(position).getHex());
                }
                iv_menu.setColorFilter(color_hex);
                iv_back.setColorFilter(color_hex);
                tital.setTextColor(color_hex);
                showTitle(position);
            }
        });

        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> thumbs = new ArrayList<>();
        for (AllCards card : allCardArrayList) {
            urls.add(card.getCard_url());
            thumbs.add(card.getCard_thumb_url());
        }
        CustomGridView gv_optional_editor = (CustomGridView) findViewById(R.id.gv_optional_editor);
        gv_optional_editor.setNumColumns(GridView.AUTO_FIT);
        gv_optional_editor.setColumnWidth(Utility.getDeviceWidth(this) * 160 / 540);
        gv_optional_editor.setAdapter(new Optional(this, this, urls, thumbs, R.layout.row_optional_thumb, editortype, null));
        gv_optional_editor.setVisibility(View.VISIBLE);

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mPreferences.isLogin() && !mPreferences.isVerfy()) {
                    Utility.showToast(ActivityCardsPreviewOptionalEditorFinal.this, "You must login First");
                    Intent it = new Intent(ActivityCardsPreviewOptionalEditorFinal.this, ActivityLogin.class);
                    it.putExtra("activity", "optionaleditor");
                    startActivity(it);
                } else if (sender_id != null) {
                    // A reply goes straight back to the sender, with the card as it is.
                    ArrayList<String> rec_user_id = new ArrayList<String>();
                    rec_user_id.add(sender_id);
                    AllCards card = allCardArrayList.get(curruntposition);
                    new ScheduledShareMaltipleWSRetrofit(ActivityCardsPreviewOptionalEditorFinal.this, mPreferences.getPrefUserId(), rec_user_id, card.getCard_url(), "", "", "", DateTimeUtils.getCurrentTimeZone(), subcatId(card), subcatName(card), "1", card.getCard_id(), editortype);
                } else {
                    new saveimage().execute();
                }
            }
        });
    }

    private void showTitle(int position) {
        if (Utility.isNotNull(subcat_name)) {
            tital.setText(subcat_name);
        } else if (Utility.isNotNull(allCardArrayList.get(position).getSub_category_name())) {
            tital.setText(allCardArrayList.get(position).getSub_category_name());
        } else {
            tital.setText(sub_name);
        }
    }

    private String subcatId(AllCards card) {
        return Utility.isNotNull(card.getSub_category_id()) ? card.getSub_category_id() : subcat_id;
    }

    private String subcatName(AllCards card) {
        return Utility.isNotNull(subcat_name) ? subcat_name : card.getSub_category_name();
    }

    /**
     * Saves the chosen card under SAVED_IMAGE_PATH/image<card_id>.png and opens the contacts
     * screen with that file.
     */
    private class saveimage extends AsyncTask<Void, Void, Void> {

        MyDialog myDialog = new MyDialog(ActivityCardsPreviewOptionalEditorFinal.this);
        AllCards card = allCardArrayList.get(curruntposition);
        boolean saved = false;

        @Override
        protected void onPreExecute() {
            if (!isFinishing())
                myDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Utility.downloadtempimage(card.getCard_url(), "image" + card.getCard_id() + ".png");
                saved = new File(Utility.SAVED_IMAGE_PATH, "image" + card.getCard_id() + ".png").exists();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (myDialog.isShowing())
                myDialog.dismiss();
            if (!saved) {
                Utility.showToast(ActivityCardsPreviewOptionalEditorFinal.this, R.string.msg_try_again);
                return;
            }
            Intent intent = new Intent(ActivityCardsPreviewOptionalEditorFinal.this, ActivityMainContact.class);
            intent.putExtra("key", "share");
            intent.putExtra("act", "optional");
            intent.putExtra("filepath", Utility.SAVED_IMAGE_PATH + "image" + card.getCard_id() + ".png");
            intent.putExtra("hex", card.getHex());
            intent.putExtra("subcat_name", subcatName(card));
            intent.putExtra("subcat_id", subcatId(card));
            intent.putExtra("card_name", card.getCard_name());
            intent.putExtra("card_id", card.getCard_id());
            intent.putExtra("card_url", card.getCard_url());
            intent.putExtra("card_thumb_url", card.getCard_thumb_url());
            intent.putExtra("editor_type", editortype);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("From", "Card_detail");
            FlurryAgent.logEvent("Back", articleParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        iv_menu.clearColorFilter();
        iv_back.clearColorFilter();
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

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
}

package com.syladex.saydilse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syladex.saydilse.R;
import com.syladex.saydilse.common.CommonClass;

/**
 * A short tour of the app. With type "splash" (first start, login, register, welcome card) it goes
 * on to the dashboard; with "Tour" (the menu's Getting Started) it just closes.
 */
public class QuickTourActivity extends AppCompatActivity {

    private String type;
    private ViewPager vp_tour;
    private TextView tv_tour_next;
    private String[] titles, texts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_tour);

        type = getIntent().getStringExtra("type");
        titles = getResources().getStringArray(R.array.screens_tour_titles);
        texts = getResources().getStringArray(R.array.screens_tour_texts);
        final CommonClass cc = new CommonClass(this);

        vp_tour = (ViewPager) findViewById(R.id.vp_tour);
        TextView tv_tour_skip = (TextView) findViewById(R.id.tv_tour_skip);
        tv_tour_next = (TextView) findViewById(R.id.tv_tour_next);
        tv_tour_skip.setTypeface(cc.nexa_book());
        tv_tour_next.setTypeface(cc.nexa_book());

        vp_tour.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = LayoutInflater.from(QuickTourActivity.this).inflate(R.layout.row_tour_page, container, false);
                TextView title = (TextView) page.findViewById(R.id.tv_tour_title);
                TextView text = (TextView) page.findViewById(R.id.tv_tour_text);
                title.setText(titles[position]);
                text.setText(texts[position]);
                title.setTypeface(cc.nexa_book());
                text.setTypeface(cc.nexa_book());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp_tour.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setNextLabel(position);
            }
        });
        setNextLabel(0);

        tv_tour_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endTour();
            }
        });
        tv_tour_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vp_tour.getCurrentItem() < titles.length - 1) {
                    vp_tour.setCurrentItem(vp_tour.getCurrentItem() + 1, true);
                } else {
                    endTour();
                }
            }
        });
    }

    private void setNextLabel(int position) {
        tv_tour_next.setText(position < titles.length - 1 ? R.string.screens_tour_next : R.string.screens_tour_done);
    }

    /**
     * From the first start the tour leads on to the dashboard; from the menu it returns.
     */
    private void endTour() {
        if ("splash".equals(type)) {
            Intent intent = new Intent(QuickTourActivity.this, ActivityMainCategoryList.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        endTour();
    }
}

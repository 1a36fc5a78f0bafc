/*
 * Shows categories in a RecyclerView, each with a Fresco image, an optional name, a favourite
 * count and a click hook. Row heights come from the screen height, worked out in the constructor
 * and again on each new view, with the first row taller than the rest. Binding reads the
 * liked-card count from the local DBHelper and the login state from preferences. Taps are
 * forwarded to a CategoryClickListener by position, but only while the device is online.
 */
package com.syladex.saydilse.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syladex.saydilse.R;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.data.Category;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.Locale;

/**
 * RecyclerView adapter over a fixed category list; the context must be an Activity because the
 * screen height is read through a cast.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    private List<Category> items;
    private CategoryClickListener mListener;


    private Context c;
    /**
     * h1 is a quarter of the screen height rounded up; h2 is the height used by every row except
     * the first.
     */
    private int itemLayout,height,rel_height,h1,h2;
    private DBHelper dbHelper;
    private PreferencesUtils mPreferences;
    private CommonClass CC;
    /**
     * Shared scratch field, overwritten with the current row's params on every bind.
     */
    private RecyclerView.LayoutParams relParams;

    public CategoryAdapter(Context context, List<Category> items, int itemLayout) {
        this.items = items;
        this.itemLayout = itemLayout;
        this.c = context;
        CC = new CommonClass(context);
        dbHelper = new DBHelper(context);
        mPreferences = new PreferencesUtils(context);
        // With stable ids set, getItemId below gives each row its position as its id.
        setHasStableIds(true);
        height = Utility.getDeviceHeight((Activity) c);
        rel_height = height;
        // On a 1920 px screen h1 = ceil(1920 / 4.0) = 480.
        h1 = (int) Math.ceil(height / 4.0f);
    }

    public void setCategoryClickListener(CategoryClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public CategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);

        // Recomputed for each new view, so heights follow the current screen height, for example
        // after rotation.
        height = Utility.getDeviceHeight((Activity) c);
        rel_height = height;
        h1 = (int) Math.ceil(height / 4.0f);
        v.setMinimumHeight(h1);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(CategoryAdapter.ViewHolder holder, final int position) {
        Category item = items.get(position);
        relParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The view id is set to the position, so the check below picks out position 0.
        holder.itemView.setId(position);
        // The first row is taller than the rest
        if(holder.itemView.getId()==0) {
            // First row: 480 + 1920*30/960 = 540 px on a 1920 px screen.
            relParams.height = h1+rel_height*30/960;
            holder.itemView.setLayoutParams(relParams);
        }
        else {
            // Other rows: 480 - 1920*21/960 = 438 px on a 1920 px screen.
            h2 = h1-rel_height*21/960;
            relParams.height = h2;
            holder.itemView.setLayoutParams(relParams);
        }
        // The name is shown only when display_name is exactly "1"; otherwise the text is cleared
        // so a recycled row does not keep an old name.
        if (item.getDisplay_name().equals("1")) {
            holder.text.setText(item.getCat_name());
        } else {
            holder.text.setText("");
        }
        holder.text.setTypeface(CC.nexa_book());

        // The icon and the count are hidden in both branches; when the user is logged in and the
        // category has liked cards, the icon's image is also set to a drawable resource through a
        // res: URI.
        if (dbHelper.getLikedCardscount(item.getCatId()) == 0) {
            holder.iv_fav.setVisibility(View.GONE);
            holder.favCount.setVisibility(View.GONE);
        } else {
            if (mPreferences.isLogin()) {
                holder.iv_fav.setVisibility(View.GONE);
                holder.favCount.setVisibility(View.GONE);
                Uri uri =
                        new Uri.Builder()
                                .scheme("res")
                                .path(String.valueOf(R.drawable.db_fav_icon))
                                .build();
                holder.iv_fav.setImageURI(uri);
            }
        }
        // Formats the count with the default locale's digits.
        holder.favCount.setText(String.format(Locale.getDefault(),"%d",dbHelper.getLikedCardscount(item.getCatId())));
        // A missing bg colour, or any value other than "dark", gives black text.
        if (Utility.isNotNull(item.getCat_bg_color()) && item.getCat_bg_color().equalsIgnoreCase("dark")) {
            holder.text.setTextColor(Color.WHITE);
        } else {
            holder.text.setTextColor(Color.BLACK);
        }

        Uri imageUri = Uri.parse(item.getCat_image().replace(" ", "%20"));
        DraweeController controllerOne = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .setAutoPlayAnimations(true)
                .build();
        holder.image.setController(controllerOne);


        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the listener is not called and a toast is shown instead;
                // with no listener set, the tap is ignored.
                if (Utility.isOnline(c)) {
                    if (mListener != null) {
                        mListener.onClick(position);
                    }
                } else {
                    Toast.makeText(c, c.getResources().getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();

                }
            }
        });
        holder.itemView.setTag(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_fav;
        public SimpleDraweeView image;
        public TextView text, favCount;


        public ViewHolder(View itemView) {
            super(itemView);
            // The view is cast to SimpleDraweeView but stored as an ImageView, so only ImageView
            // methods are used on it.
            iv_fav = (SimpleDraweeView) itemView.findViewById(R.id.fav_img);
            image = (SimpleDraweeView) itemView.findViewById(R.id.ivCategory);
            text = (TextView) itemView.findViewById(R.id.tvCategory);
            favCount = (TextView) itemView.findViewById(R.id.tvFavCount);

        }
    }

    /**
     * Receives the adapter position of a tapped category image.
     */
    public interface CategoryClickListener {
        void onClick(int position);
    }
}

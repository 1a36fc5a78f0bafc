/*
 * Shows a grid of recipient images loaded through Fresco and lets the user select at most one of
 * them to filter a card list. A tap toggles the selection, stores the chosen id in the static
 * ActivityCardsList.towhom_id, resets paging and calls callappyfiltermethod. That method either
 * starts applyFilterWSCallRetrofit directly or first fetches a guest OAuth token through
 * getGuestOauth, which then starts the same request. The shared counter start is the paging
 * offset: a tap resets it to 0, and it grows by 5 after each request is started. CustomGridView
 * calls loadDataFromGrid to ask for the next page while start stays below card_count.
 */
package com.syladex.saydilse.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syladex.saydilse.R;
import com.syladex.saydilse.activities.ActivityCardsList;
import com.syladex.saydilse.activities.ActivityMaintenance;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.RestApi;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.common.Utils;
import com.syladex.saydilse.data.ToWhoms;
import com.syladex.saydilse.interfaces.ApiList;
import com.syladex.saydilse.webservices.applyFilterWSCallRetrofit;
import com.syladex.saydilse.widgets.CustomGridView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FilterToWhomImageAdapter extends RecyclerView.Adapter implements CustomGridView.CustomGridListener {

    private List<ToWhoms> dataList;
    private Context context;
    /**
     * Position of the selected item, or -1 when none is selected, so at most one item is selected
     * at a time.
     */
    private int mSelectedPosition = -1;
    private String card_cat_id;
    /**
     * Paging offset passed to each filter request; it advances by 5 after every request started,
     * so after three requests it is 15.
     */
    private int start;
    /**
     * Total card count kept as a string; it is parsed with Integer.parseInt whenever paging is
     * checked, so it must hold a number.
     */
    private String card_count;

    public FilterToWhomImageAdapter(List<ToWhoms> dataList, String editor_type, Context context,
                                    String cat_image, String card_cat_id, String card_cat_name, String crad_count) {
        this.dataList = dataList;
        this.context = context;
        this.card_cat_id = card_cat_id;
        this.card_count = crad_count;
        // Clears the selected flag on every item so the grid starts with no selection; the objects
        // in the passed list are changed in place.
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setSelected(false);

        }
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.size();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_to_whom, parent, false);
        return new ListViewHolder1(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // While nothing is selected the view's selected state is left as it is; once a position is
        // chosen, each bound view is set to match it, which matters because views are recycled.
        if (mSelectedPosition != -1) {
            holder.itemView.setSelected(mSelectedPosition == position);
        }
        if (holder instanceof ListViewHolder1) {
            // The border drawable goes only on the view that is both selected and at
            // mSelectedPosition; every other view gets the plain background.
            if (holder.itemView.isSelected() && mSelectedPosition == position && mSelectedPosition != -1) {
                ((ListViewHolder1) holder).iv_img.setBackgroundResource(R.drawable.boarder);
            } else {
                ((ListViewHolder1) holder).iv_img.setBackgroundResource(R.drawable.non_doarder);
            }
            // Spaces in the URL are replaced before parsing, so "my img.gif" becomes
            // "my%20img.gif"; auto-play lets animated images run.
            Uri imageUriFilter = Uri.parse(dataList.get(position).getTo_whom_image_url().replace(" ", "%20"));
            DraweeController controllerFilter = Fresco.newDraweeControllerBuilder()
                    .setUri(imageUriFilter)
                    .setAutoPlayAnimations(true)
                    .build();
            ((ListViewHolder1) holder).iv_img.setController(controllerFilter);

            ((ListViewHolder1) holder).iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception while logging analytics is swallowed, so logging cannot stop
                    // the selection logic below.
                    try{
                        Map<String, String> articleParams1 = new HashMap<>();
                        PreferencesUtils mPreferences = new PreferencesUtils(context);
                        articleParams1.put("Name_of_to_whom", dataList.get(position).getTo_whom_name());
                        articleParams1.put("user_id",  mPreferences.getPrefUserId());
                        FlurryAgent.logEvent("To_Whom", articleParams1);
                    }catch (Exception e){}

                    ((ListViewHolder1) holder).iv_img.setId(Integer.parseInt(dataList.get(position).getTo_whom_id()));
                    // Tapping the item that is already selected clears the selection and the
                    // recipient id, then reloads from offset 0 with no recipient filter.
                    if (mSelectedPosition == position) {
                        holder.itemView.setSelected(false);
                        mSelectedPosition = -1;
                        notifyDataSetChanged();
                        ActivityCardsList.towhom_id = null;
                        start = 0;
                        callappyfiltermethod();

                    } else {
                        start = 0;
                        mSelectedPosition = position;
                        holder.itemView.setSelected(true);
                        notifyDataSetChanged();
                        ActivityCardsList.towhom_id = dataList.get(position).getTo_whom_id();
                        ((ListViewHolder1) holder).iv_img.setBackgroundResource(R.drawable.boarder);
                        if (start != 0) {
                            if (start < Integer.parseInt(card_count)) {
                                callappyfiltermethod();
                            }
                        } else {
                            callappyfiltermethod();
                        }
                    }
                }
            });
        }
    }

    private void callappyfiltermethod() {
        PreferencesUtils mPreferences = new PreferencesUtils(context);
        // An empty stored token leads to a guest token being fetched first. A user id of "-1"
        // marks a guest, whose token is checked for expiry. Any other user id uses the stored
        // token without a check.
        if (mPreferences.getAccessTokan().equals("")) {
            getGuestOauth();
        } else if (mPreferences.getPrefUserId().equals("-1")) {
            // Guest user: reuse the stored token only while it has not expired
            long tokanGettime = mPreferences.getTokanGetTime();
            long timestamp = System.currentTimeMillis();

            long differnce_in_milli = timestamp - tokanGettime;
            // Time since the token was obtained, converted from milliseconds to whole seconds.
            long second_in_millis = TimeUnit.MILLISECONDS.toSeconds(differnce_in_milli);

            if (mPreferences.getTokanExpireTime().equals("")) {
                getGuestOauth();
            } else {
                // Five seconds are added as a margin, so a token with an expires_in of 3600 is
                // renewed once 3595 s have passed, because 3595 + 5 is not less than 3600.
                long current_tokan_time_return = second_in_millis + 5;
                long tokan_expire_time = Long.parseLong(mPreferences.getTokanExpireTime());
                if (current_tokan_time_return < tokan_expire_time) {
                    new applyFilterWSCallRetrofit(context, card_cat_id, ActivityCardsList.towhom_id,
                            "", "", start, card_count);
                    // start advances only after a request is started, so the next page begins 5
                    // further on.
                    start = start + 5;
                } else {
                    getGuestOauth();
                }
            }
        } else {
            new applyFilterWSCallRetrofit(context,
                    card_cat_id,
                    ActivityCardsList.towhom_id,
                    "",
                    "",
                    start, card_count);
            start = start + 5;
        }


    }

    private void getGuestOauth() {

        // A new Retrofit client is built for each token request, using RestApi.WS_URL as the base
        // URL and the HTTP client from Utils.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        final Call<ResponseBody> objlogin = retrofit.create(ApiList.class)
                .getGuestOauth("android", "YOUR_CLIENT_SECRET");
        // The call is asynchronous. On failure no filter request is sent and the user is told.
        objlogin.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // For an unsuccessful HTTP status Retrofit's body() is null, so the exception
                    // raised here is caught below and the retry toast is shown.
                    String result = response.body().string();
                    JSONObject jsonresult = new JSONObject(result);
                    // A maintenance flag in the reply opens ActivityMaintenance and finishes the
                    // current screen, so context must be an Activity for this cast.
                    if (jsonresult.optBoolean("maintenance_break")) {
                        Intent in = new Intent(context, ActivityMaintenance.class);
                        context.startActivity(in);
                        ((Activity) context).finish();
                    } else {
                        JSONObject jo = jsonresult.getJSONObject("data");
                        PreferencesUtils preferencesUtils = new PreferencesUtils(context);
                        preferencesUtils.setAccessTokan(jo.optString("access_token"));
                        preferencesUtils.setScope(jo.optString("scope"));
                        // expires_in is stored as a string in seconds and the fetch time in epoch
                        // milliseconds; callappyfiltermethod compares the two on the next request.
                        preferencesUtils.setTokanExpireTime(jo.optString("expires_in"));
                        preferencesUtils.setTokanGetTime(System.currentTimeMillis());


                        // The recipient is the selected one, ActivityCardsList.towhom_id.
                        new applyFilterWSCallRetrofit(context,
                                card_cat_id,
                                ActivityCardsList.towhom_id,
                                "",
                                "",
                                start, card_count);
                        start = start + 5;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utility.showToast(context, R.string.msg_try_again);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utility.showToast(context, R.string.msg_try_again);
            }
        });
    }

    @Override
    public void loadDataFromGrid() {
        // Pages are requested while start is below card_count. With card_count "12", requests
        // start at 0, 5 and 10, and stop once start reaches 15. When start is 0 a request is
        // always made, even if card_count is "0".
        if (start != 0) {
            if (start < Integer.parseInt(card_count)) {

                callappyfiltermethod();
            }
        } else {



            callappyfiltermethod();
        }
    }

    public class ListViewHolder1 extends RecyclerView.ViewHolder  {
        public SimpleDraweeView iv_img;
        public ListViewHolder1(View itemView) {
            super(itemView);
            // Finds the image view in the inflated layout_to_whom row; binding and the click
            // handler both use it.
            iv_img = (SimpleDraweeView) itemView.findViewById(R.id.iv_img);

        }


    }
}

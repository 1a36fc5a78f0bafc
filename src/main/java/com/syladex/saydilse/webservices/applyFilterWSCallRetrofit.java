package com.syladex.saydilse.webservices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.syladex.saydilse.R;
import com.syladex.saydilse.activities.ActivityCardsList;
import com.syladex.saydilse.activities.ActivityLogin;
import com.syladex.saydilse.activities.ActivityMaintenance;
import com.syladex.saydilse.common.DateTimeUtils;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.RestApi;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.common.Utils;
import com.syladex.saydilse.data.AllCards;
import com.syladex.saydilse.interfaces.ApiList;
import com.syladex.saydilse.widgets.MyDialog;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Runs the cards-list filter from the to-whom strip: posts apply_filter for the sub-category with
 * the chosen recipient, tone and canvas (an empty or null id leaves that filter out) from offset
 * start, card_count cards at most, and puts the filtered cards and their total into
 * ActivityCardsList's grid (all_carditem, crad_count, subAdapter). Creating the object starts the
 * request. context must be the ActivityCardsList screen.
 */
public class applyFilterWSCallRetrofit {

    private Context context;
    private PreferencesUtils mPreferences;
    private MyDialog myDialog;

    public applyFilterWSCallRetrofit(Context context, String sub_cat_id, String towhom_id, String tone_id, String canvas_id,
                                     int start, String card_count) {
        this.context = context;
        mPreferences = new PreferencesUtils(context);

        myDialog = new MyDialog(context);
        if (!((Activity) context).isFinishing())
            myDialog.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        ApiList restInterface = retrofit.create(ApiList.class);

        // Null leaves a field out of the form, so an unset filter is not sent as an empty id.
        Call<ResponseBody> objfilter = restInterface.applyfilter1(
                Utility.getAppVersionName(context),
                mPreferences.getPrefUserId(),
                Utility.isNotNull(canvas_id) ? canvas_id : null,
                sub_cat_id,
                Utility.isNotNull(tone_id) ? tone_id : null,
                Utility.isNotNull(towhom_id) ? towhom_id : null,
                DateTimeUtils.getCurrentTimeZone(),
                String.valueOf(start),
                card_count,
                mPreferences.getAccessTokan(),
                mPreferences.getScope(),
                mPreferences.getRefreshTokan()
        );
        objfilter.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissDialog();
                String result = null;
                try {
                    result = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handleResult(result);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                dismissDialog();
                Utility.showToast(applyFilterWSCallRetrofit.this.context, R.string.msg_try_again);
            }
        });
    }

    private void dismissDialog() {
        try {
            if (myDialog != null && myDialog.isShowing())
                myDialog.dismiss();
        } catch (IllegalArgumentException e) {
        }
    }

    private void handleResult(String result) {
        Activity activity = (Activity) context;
        if (!Utility.isNotNull(result)) {
            Utility.customshowAlertwithOneButtonNoInternet(activity, R.string.msg_try_again, "Ok");
            return;
        }
        if (result.equals("NOCONNECTION")) {
            Utility.customshowAlertwithOneButtonNoInternet(activity, R.string.msg_no_internet, "Ok");
            return;
        }
        try {
            JSONObject objRes = new JSONObject(result);
            if (objRes.optBoolean("maintenance_break")) {
                Intent in = new Intent(activity, ActivityMaintenance.class);
                activity.startActivity(in);
                activity.finish();
                return;
            }
            if (objRes.optBoolean("sign_up")) {
                Toast.makeText(activity, objRes.optString("errorMessage"), Toast.LENGTH_LONG).show();
                Utility.redirectafterdelete(activity);
                return;
            }
            if (objRes.optBoolean("login")) {
                mPreferences.setAccessTokan("");
                mPreferences.setScope("");
                Toast.makeText(activity, R.string.session_expired, Toast.LENGTH_LONG).show();
                Intent intent = new Intent(activity, ActivityLogin.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                activity.finish();
                return;
            }
            if (objRes.optBoolean("tokenUpdated")) {
                JSONObject joauth = objRes.getJSONObject("oauth");
                mPreferences.setAccessTokan(joauth.optString("access_token"));
                mPreferences.setScope(joauth.optString("scope"));
                mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
            }
            int errorCode = objRes.optInt("errorCode", 0);
            String path = objRes.optString("url");

            if (errorCode == 1) {
                JSONObject jcard = new JSONObject(objRes.optString("data"));
                JSONArray dataArray = jcard.optJSONArray("cards");
                String hex = jcard.getString("hex");
                String margin = jcard.getJSONObject("margin").toString();
                String rgb = jcard.getString("rgb");
                String editor_type = jcard.getString("editor_type");
                ArrayList<AllCards> cards = new ArrayList<>();
                if (dataArray != null) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        AllCards item = new AllCards(path, dataArray.getJSONObject(i), hex, margin, rgb);
                        item.setEditorType(editor_type);
                        cards.add(item);
                    }
                }
                ActivityCardsList.crad_count = jcard.optString("total_cards_count");
                ActivityCardsList.all_carditem = cards;
                if (ActivityCardsList.subAdapter != null) {
                    ActivityCardsList.subAdapter.updatecardsList(cards);
                }
            } else if (objRes.optBoolean("guestOauthToken")) {
                // The guest token is no longer accepted; clearing it makes the next filter tap
                // fetch a new one first.
                mPreferences.setAccessTokan("");
                Utility.showToast(activity, R.string.msg_try_again);
            } else {
                Utility.showToast(activity, R.string.msg_no_cards);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utility.showToast(activity, R.string.msg_try_again);
        }
    }
}

package com.syladex.saydilse.webservices;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.syladex.saydilse.R;
import com.syladex.saydilse.activities.ActivityLogin;
import com.syladex.saydilse.activities.ActivityMaintenance;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.RestApi;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.common.Utils;
import com.syladex.saydilse.interfaces.ApiList;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sends one card to app users through schedule_share_multiple, now (share_now "1", empty date) or
 * at share_date_time ("yyyy-MM-dd HH:mm:ss", share_now "0"). Creating the object starts the
 * request; the reply is handled like every other backend reply (maintenance, removed account,
 * expired session, refreshed tokens) and ends in a toast.
 *
 * rec_phone_no and editor_type are taken for the callers' sake; the service has no field for them.
 */
public class ScheduledShareMaltipleWSRetrofit {

    private Activity act;
    private PreferencesUtils mPreferences;
    private String share_now;

    public ScheduledShareMaltipleWSRetrofit(Activity act, String sen_user_id, ArrayList<String> rec_user_ids, String card_url,
                                            String share_date_time, String rec_email_id, String rec_phone_no, String time_zone,
                                            String subcat_id, String subcat_name, String share_now, String card_id, String editor_type) {
        this.act = act;
        this.share_now = share_now;
        mPreferences = new PreferencesUtils(act);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        ApiList restInterface = retrofit.create(ApiList.class);

        Call<ResponseBody> objshare = restInterface.schedulesharemultiple(sen_user_id, card_url, share_date_time, rec_email_id,
                time_zone, subcat_id, subcat_name, share_now, card_id, Utility.getDeviceUniqueID(act), rec_user_ids,
                mPreferences.getAccessTokan(), mPreferences.getScope(), mPreferences.getRefreshTokan());
        objshare.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String result = null;
                try {
                    // body() is null for a non-2xx status; that reads as a failed send.
                    result = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handleResult(result);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                Utility.showToast(ScheduledShareMaltipleWSRetrofit.this.act, R.string.msg_try_again);
            }
        });
    }

    private void handleResult(String result) {
        if (!Utility.isNotNull(result)) {
            Utility.showToast(act, R.string.msg_try_again);
            return;
        }
        if (result.equals("NOCONNECTION")) {
            Utility.showToast(act, R.string.msg_no_internet);
            return;
        }
        try {
            JSONObject objRes = new JSONObject(result);
            // Maintenance wins over account removal, which wins over an expired session.
            if (objRes.optBoolean("maintenance_break")) {
                Intent in = new Intent(act, ActivityMaintenance.class);
                act.startActivity(in);
                act.finish();
                return;
            }
            if (objRes.optBoolean("sign_up")) {
                Toast.makeText(act, objRes.optString("errorMessage"), Toast.LENGTH_LONG).show();
                Utility.redirectafterdelete(act);
                return;
            }
            if (objRes.optBoolean("login")) {
                mPreferences.setAccessTokan("");
                mPreferences.setScope("");
                Toast.makeText(act, R.string.session_expired, Toast.LENGTH_LONG).show();
                Intent intent = new Intent(act, ActivityLogin.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                act.startActivity(intent);
                act.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                act.finish();
                return;
            }
            if (objRes.optBoolean("tokenUpdated")) {
                JSONObject joauth = objRes.getJSONObject("oauth");
                mPreferences.setAccessTokan(joauth.optString("access_token"));
                mPreferences.setScope(joauth.optString("scope"));
                mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
            }
            int errorCode = objRes.optInt("errorCode", 0);
            String errorMessage = objRes.optString("errorMessage");
            if (errorCode == 1) {
                if (Utility.isNotNull(errorMessage)) {
                    Utility.showToast(act, errorMessage);
                } else if ("1".equals(share_now)) {
                    Utility.showToast(act, "Card sent successfully.");
                } else {
                    Utility.showToast(act, "Card scheduled successfully.");
                }
            } else {
                if (Utility.isNotNull(errorMessage)) {
                    Utility.showToast(act, errorMessage);
                } else {
                    Utility.showToast(act, R.string.msg_try_again);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utility.showToast(act, R.string.msg_try_again);
        }
    }
}

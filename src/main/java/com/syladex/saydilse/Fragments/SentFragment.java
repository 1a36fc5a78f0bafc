/*
 * Shows sent cards from the local database in a grid, in reverse of the order the database returns
 * them, and keeps their seen status up to date. invalidate runs every 15 seconds from a Timer that
 * starts in onResume and is cancelled in onPause. It reloads the list and either refreshes the
 * adapter or, when online and ScheduleSentWithTab.list_card_names holds names, asks the server
 * which cards were seen and stores that per card before refreshing. A delete icon removes the
 * cards the adapter marks as checked and rebuilds the grid. act_sent, delete_icon and
 * flagForResume are public statics, and the periodic refresh is skipped while flagForResume is
 * true.
 */
package com.syladex.saydilse.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syladex.saydilse.R;
import com.syladex.saydilse.activities.ActivityLogin;
import com.syladex.saydilse.activities.ActivityMaintenance;
import com.syladex.saydilse.activities.MyApplication;
import com.syladex.saydilse.activities.ScheduleSentWithTab;
import com.syladex.saydilse.adapter.SavedCard;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.RestApi;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.common.Utils;
import com.syladex.saydilse.data.Saved_card;
import com.syladex.saydilse.interfaces.ApiList;
import com.syladex.saydilse.widgets.CustomGridView;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SentFragment extends Fragment {
    private CustomGridView gv_mysave;
    private List<Saved_card> data;
    private DBHelper dbHelper;
    private Timer autoUpdate;
    private PreferencesUtils mPreferences;
    private TextView tv_message;
    /**
     * Adapter kept across refreshes so later refreshes can update it in place; it is created on
     * the first non-empty load.
     */
    SavedCard saveCard;
    /**
     * Hidden in onCreateView and again after each delete; a click deletes the adapter's checked
     * cards.
     */
    public static ImageView delete_icon;
    public static Activity act_sent;
    /**
     * While true, the timer's refresh is skipped; this class only sets it to false, on view
     * creation and after a delete.
     */
    public static boolean flagForResume = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view=inflater.inflate(R.layout.activity_sentcard, container, false);
        act_sent=getActivity();
        flagForResume = false;
        mPreferences= new PreferencesUtils(getActivity());
        dbHelper=new DBHelper(getActivity());
        tv_message=(TextView) view.findViewById(R.id.tv_message);
        gv_mysave=(CustomGridView) view.findViewById(R.id.gridView1);
        delete_icon=(ImageView) view.findViewById(R.id.delete_icon);
        delete_icon.setVisibility(View.GONE);
        // Starts each view with an empty shared name list; any exception from clearing it is
        // ignored.
        try{
            ScheduleSentWithTab.list_card_names.clear();
        }catch(Exception e) {}
        delete_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flagForResume = false;
                // Deletes the checked items from the database, then leaves delete mode and builds
                // a fresh adapter on the reloaded, reversed list, so the grid drops the removed
                // cards and their check marks.
                dbHelper.deleteSentCards(saveCard.getCheckedItems());
                delete_icon.setVisibility(View.GONE);
                data=new ArrayList<Saved_card>();
                saveCard.deleteMode = 0;
                data = dbHelper.getsavedcardForSent();
                Collections.reverse(data);
                saveCard = new SavedCard(getActivity(), R.layout.row_saved_card, data);
                gv_mysave.setAdapter(saveCard);
                // invalidate then reloads the list again and may fetch seen status for the
                // remaining cards.
                invalidate();
            }
        });
        return view;
    }
    /**
     * Each call makes a new DBHelper, then reloads and reverses the sent list; an empty result
     * swaps the grid for the no-sent message.
     */
    private void invalidate() {
        try{
            ScheduleSentWithTab.list_card_names.clear();
        }catch(Exception e) {}
        dbHelper = new DBHelper(getActivity());
        data=dbHelper.getsavedcardForSent();
        Collections.reverse(data);
        if (data != null && data.size() > 0){
            // When online with names to query, an existing adapter is not refreshed here but only
            // in getseeninfo's reply; in every other case an existing adapter gets the new list in
            // place.
            if(Utility.isOnline(act_sent)) {
                if (ScheduleSentWithTab.list_card_names.size() > 0) {
                    if (saveCard==null) {
                        saveCard = new SavedCard(getActivity(), R.layout.row_saved_card, data);
                        gv_mysave.setAdapter(saveCard);
                        gv_mysave.setVisibility(View.VISIBLE);
                        tv_message.setVisibility(View.GONE);
                    }
                    getseeninfo();
                } else {
                    if (saveCard==null) {
                        saveCard = new SavedCard(getActivity(), R.layout.row_saved_card, data);
                        gv_mysave.setAdapter(saveCard);
                        gv_mysave.setVisibility(View.VISIBLE);
                        tv_message.setVisibility(View.GONE);
                    } else {
                        saveCard.refreshdatalist(data);
                        saveCard.notifyDataSetChanged();
                    }
                }
            } else{
                if (saveCard==null) {
                saveCard = new SavedCard(getActivity(), R.layout.row_saved_card, data);
                gv_mysave.setAdapter(saveCard);
                gv_mysave.setVisibility(View.VISIBLE);
                tv_message.setVisibility(View.GONE);
                }else{
                    saveCard.refreshdatalist(data);
                    saveCard.notifyDataSetChanged();
                }
            }
        } else{
            gv_mysave.setVisibility(View.GONE);
            tv_message.setVisibility(View.VISIBLE);
            tv_message.setText(R.string.msg_no_sent_found);
        }
    }
    /**
     * Posts list_card_names with the user id and tokens; on success it stores each card's seen
     * flag and raw JSON in the database, then refreshes the grid.
     */
    private void getseeninfo() {
        mPreferences= new PreferencesUtils(act_sent);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        final ApiList restInterface =  retrofit.create(ApiList.class);
        Call<ResponseBody> objlogin = restInterface.scheduleshareinfo(mPreferences.getPrefUserId(), ScheduleSentWithTab.list_card_names,mPreferences.getAccessTokan(),mPreferences.getScope(),mPreferences.getRefreshTokan());
        objlogin.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    JSONObject jsonresult = new JSONObject(result);
                    // Same priority as the other reply handlers: maintenance, then sign_up, then
                    // login; only otherwise are tokens refreshed and data read.
                    if(jsonresult.optBoolean("maintenance_break"))
                    {
                        Intent in=new Intent(getActivity(), ActivityMaintenance.class);
                        startActivity(in);
                        getActivity().finish();
                    }else {
                        if(jsonresult.optBoolean("sign_up")){
                            Toast.makeText(getActivity(),jsonresult.optString("errorMessage"),Toast.LENGTH_LONG).show();
                            Utility.redirectafterdelete(getActivity());
                        }else if(jsonresult.optBoolean("login")){
                            mPreferences.setAccessTokan("");
                            mPreferences.setScope("");
                            Toast.makeText(getActivity(),R.string.session_expired,Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(getActivity(), ActivityLogin.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                            getActivity().finish();
                        }else {
                            if(jsonresult.optBoolean("tokenUpdated")){
                                JSONObject joauth=jsonresult.getJSONObject("oauth");
                                mPreferences.setAccessTokan(joauth.optString("access_token"));
                                mPreferences.setScope(joauth.optString("scope"));
                                mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                            }
                            // Each entry has a card_name and an inner data array; a card is stored
                            // as seen ("1") only if no inner item has is_seen "0". For example,
                            // values "1","0","1" stop at the second item and store "0", and an
                            // empty inner array stores "1".
                            JSONArray jadata=jsonresult.getJSONArray("data");
                            for (int i = 0; i < jadata.length(); i++)
                            {
                                JSONObject jj=jadata.getJSONObject(i);
                                String card_name=jj.optString("card_name");
                                JSONArray ja=jj.getJSONArray("data");
                                boolean is_seen=true;
                                for (int k = 0; k < ja.length(); k++)
                                {
                                    if (ja.getJSONObject(k).optString("is_seen").equals("0")){
                                        is_seen=false;
                                        break;
                                    }
                                }
                                if (is_seen){
                                    dbHelper.saveSeenCardData(card_name,"1",jj.toString());
                                }else{
                                    dbHelper.saveSeenCardData(card_name,"0",jj.toString());
                                }
                            }
                            // Reloads after the saves so the adapter shows the stored seen flags,
                            // in the same reversed order as invalidate.
                            data = dbHelper.getsavedcardForSent();
                            Collections.reverse(data);
                            if (saveCard==null) {
                                saveCard = new SavedCard(getActivity(), R.layout.row_saved_card, data);
                                gv_mysave.setAdapter(saveCard);
                                gv_mysave.setVisibility(View.VISIBLE);
                                tv_message.setVisibility(View.GONE);
                            } else {
                                saveCard.refreshdatalist(data);
                                saveCard.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failures are only logged; the next timer tick calls invalidate again.
                t.printStackTrace();
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(getActivity(), MyApplication.MY_FLURRY_APIKEY);
    }

    @Override
    public void onStop() {
        FlurryAgent.onEndSession(getActivity());
        super.onStop();
    }
    @Override
    public void onResume() {
        super.onResume();
        autoUpdate = new Timer();
        // A delay of 0 refreshes at once, then every 15000 ms; each run is posted to the UI thread
        // because it changes views.
        autoUpdate.schedule(new TimerTask() {
            @Override
            public void run() {
                // Running this thread every 15 seconds
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (!flagForResume) {
                            updateHTML();
                        }
                    }
                });
            }
        }, 0, 15000);
    }

    private void updateHTML() {
        invalidate();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the timer made in onResume; the next resume creates a new one.
        if (autoUpdate != null) {
            autoUpdate.cancel();
        }
    }
}

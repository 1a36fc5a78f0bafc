/*
 * Shows the current user's scheduled cards from the local database in a grid, and lets the user
 * open one or delete one after confirming. invalidate reloads the list from DBHelper and switches
 * between the grid and an empty-state message. It runs when the view is built, after each delete,
 * and from a Timer that starts in onResume and is cancelled in onPause. A tap passes the whole
 * list and the tapped position to ActivityShareSaved. A long press asks for confirmation, then
 * sends a delete request to the server, removes the card locally and reloads the grid without
 * waiting for the reply; that reply's JSON can lead to maintenance, sign-up handling or login, or
 * can store refreshed tokens.
 */
package com.syladex.saydilse.Fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.syladex.saydilse.R;
import com.syladex.saydilse.activities.ActivityLogin;
import com.syladex.saydilse.activities.ActivityMaintenance;
import com.syladex.saydilse.activities.ActivityShareSaved;
import com.syladex.saydilse.activities.MyApplication;
import com.syladex.saydilse.adapter.SavedCardSchedule;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.RestApi;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.common.Utils;
import com.syladex.saydilse.data.Saved_card;
import com.syladex.saydilse.interfaces.ApiList;
import com.syladex.saydilse.widgets.CustomGridView;
import com.syladex.saydilse.widgets.MyDialog;
import com.flurry.android.FlurryAgent;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ScheduleFragment extends Fragment{

    private CustomGridView gv_mysave;
    /**
     * Cards shown in the grid, in the order getsavedcardForScheduled returns them; grid positions
     * index into this list, and it is replaced on every invalidate.
     */
    private List<Saved_card> data;
    private DBHelper dbHelper;
    /**
     * Periodic refresh timer; a new one is made in each onResume because a cancelled Timer cannot
     * be scheduled again.
     */
    private Timer autoUpdate;
    private TextView tv_message;
    private PreferencesUtils mPreferences;
    private CommonClass CC;
    /**
     * Progress dialog shown while the delete request runs; it is kept in a field so the callback
     * can dismiss it.
     */
    private MyDialog dialog;
    /**
     * Body of the last delete reply, filled in the Retrofit callback.
     */
    private  String result = "";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view= inflater.inflate(R.layout.activity_schedule_card, container, false);
        mPreferences= new PreferencesUtils(getActivity());
        dbHelper=new DBHelper(getActivity());
        CC=new CommonClass(getActivity());
        tv_message=(TextView) view.findViewById(R.id.tv_message);
        gv_mysave=(CustomGridView) view.findViewById(R.id.gridView1);
        // Loads the list once here so the listeners have data; invalidate below loads it again and
        // builds the adapter.
        data= dbHelper.getsavedcardForScheduled(mPreferences.getPrefUserId());
        gv_mysave.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                Intent i = new Intent(getActivity(), ActivityShareSaved.class);
                // Reads data at tap time, and invalidate gives the adapter that same list, so the
                // position maps to the card the user sees.
                i.putExtra("card_id", data.get(position).getCa_card_id());
                i.putExtra("card_name", data.get(position).getCa_card_name());
                i.putExtra("save_card_name",data.get(position).getCa_sch_card_name());
                i.putExtra("flag", "Mysave");
                i.putExtra("type", "schedule");
                i.putExtra("position", position);
                // The cast picks the Serializable overload of putExtra and only succeeds if the
                // helper returned an ArrayList.
                i.putExtra("parse", (ArrayList<Saved_card>)data);
                i.putExtra("texttitle","Scheduled");
                startActivity(i);
            }
        });

        gv_mysave.setLongClickable(true);
        gv_mysave.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
                showConfirmDialog(position);
                // Returning true consumes the long press, so no normal item click follows it.
                return true;
            }
        });
        // Fills the grid or shows the empty message before the view is returned.
        invalidate();
        return view;
    }

    /**
     * Reloads data for the stored user id and builds a new adapter on each call; a null or empty
     * result hides the grid and shows the no-scheduled message instead.
     */
    private void invalidate() {
        data = dbHelper.getsavedcardForScheduled(mPreferences.getPrefUserId());
        if (data != null && data.size() > 0) {
            SavedCardSchedule saveCardSch = new SavedCardSchedule(getActivity(),R.layout.row_saved_card, data);
            gv_mysave.setAdapter(saveCardSch);
            gv_mysave.setVisibility(View.VISIBLE);
            tv_message.setVisibility(View.GONE);
        } else {
            gv_mysave.setVisibility(View.GONE);
            tv_message.setVisibility(View.VISIBLE);
            tv_message.setText(R.string.msg_no_scheduled_found);
        }
    }

    /**
     * Builds a yes/no dialog from the dialog_alert layout; the transparent window background lets
     * the layout's own shape show through.
     */
    public void showConfirmDialog(final int position) {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogview = inflater.inflate(R.layout.dialog_alert, null,false);
        final AlertDialog confirmDialog = new AlertDialog.Builder(getActivity()).create();
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirmDialog.setView(dialogview);
        // Uses custom enter and exit animations for the dialog window.
        confirmDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        final TextView header = (TextView) dialogview.findViewById(R.id.tv_titledialog);
        header.setText(getString(R.string.my_saves_dialog_message));
        header.setTypeface(CC.nexa_book());

        final TextView btnCancel = (TextView) dialogview.findViewById(R.id.cancel);
        btnCancel.setText(android.R.string.no);
        btnCancel.setTypeface(CC.nexa_book());
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        final TextView btnSave = (TextView) dialogview.findViewById(R.id.submmit);
        btnSave.setText(android.R.string.yes);
        btnSave.setTypeface(CC.nexa_book());
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: the server request and the local delete both read data at this
                // position before invalidate replaces data, so calling invalidate first could act
                // on a different card.
                confirmDialog.dismiss();
                // Runs asynchronously; the local row is removed right away, whatever the server
                // answers.
                deleteschedulecard(data.get(position).getCa_sch_card_name());
                dbHelper.deletecard(data.get(position).getCa_card_id(), data.get(position).getCa_user_id());
                invalidate();
            }
        });
        // Does not show the dialog when the activity is finishing, because adding a dialog window
        // then can fail.
        if (!confirmDialog.isShowing() && !getActivity().isFinishing())
            confirmDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts an analytics session, which is paired with onEndSession in onStop.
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
        // A delay of 0 runs the first refresh at once, then every 15000 ms; the task runs on the
        // timer thread, so the refresh is posted to the UI thread before it touches views.
        autoUpdate.schedule(new TimerTask() {
            @Override
            public void run() {
                // Running this thread every 15 seconds
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        updateHTML();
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
        // Stops the periodic refresh while the fragment is not in the foreground.
        autoUpdate.cancel();
    }

    /**
     * Name of the scheduled card being deleted; it is sent as the card identifier in the request.
     */
    private String cardToDel;
    /**
     * Shows a progress dialog, asks the server to delete the named scheduled card, then handles
     * the reply. result is a field; it is cleared before each body read, so a failed read leaves
     * it empty.
     */
    private void deleteschedulecard( String ca_sch_card_name) {
        cardToDel=ca_sch_card_name;
        dialog=new MyDialog(getActivity(),android.R.style.Theme_Dialog);
        if (!getActivity().isFinishing()) dialog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        final ApiList restInterface = retrofit.create(ApiList.class);
        // Sends the user id, the card name and the stored access token, scope and refresh token;
        // the reply may carry new tokens.
        Call<ResponseBody> objlogin = restInterface.deleteschedulecard(mPreferences.getPrefUserId(),cardToDel,mPreferences.getAccessTokan(),mPreferences.getScope(),mPreferences.getRefreshTokan());
        objlogin.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                result = "";
                try {
                    result = response.body().string();
                }catch (ConnectException  e) {

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Dismiss can throw IllegalArgumentException when the dialog's window is no
                    // longer attached; that case is ignored here.
                    if (dialog != null) {
                        if (dialog.isShowing()) dialog.dismiss();
                    }
                } catch (IllegalArgumentException e) {}
                // Returns when the fragment is no longer attached, since every branch below needs
                // the activity.
                if (getActivity() == null) return;
                int result_err_code=0;
                // An empty body, which a failed read leaves, shows a try-again alert; the literal
                // NOCONNECTION shows a no-internet alert; anything else is parsed as JSON.
                if (result != null) {
                    if (!result.equals("")) {
                        if (!result.equals("NOCONNECTION")) {
                            try {
                                JSONObject objRes = new JSONObject(result);
                                // Flags are checked in priority order: maintenance_break beats
                                // sign_up, which beats login. Only when none is set are refreshed
                                // tokens stored and errorCode read.
                                if (objRes.optBoolean("maintenance_break")) {
                                    Intent in = new Intent(getActivity(), ActivityMaintenance.class);
                                    startActivity(in);
                                    getActivity().finish();
                                } else if (objRes.optBoolean("sign_up")) {
                                    Toast.makeText(getActivity(), objRes.optString("errorMessage"), Toast.LENGTH_LONG).show();
                                    Utility.redirectafterdelete(getActivity());
                                } else if (objRes.optBoolean("login")) {
                                    // Clears the access token and scope so the login screen starts
                                    // without a session; the refresh token is not cleared here.
                                    mPreferences.setAccessTokan("");
                                    mPreferences.setScope("");
                                    Toast.makeText(getActivity(), R.string.session_expired, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(getActivity(), ActivityLogin.class);
                                    // CLEAR_TOP with NEW_TASK starts login and removes any
                                    // activities above an existing login instance.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                    getActivity().finish();
                                } else {
                                    // New tokens from oauth replace the stored ones so the next
                                    // request uses them; a missing oauth object throws
                                    // JSONException, which is only logged.
                                    if (objRes.optBoolean("tokenUpdated")) {
                                        JSONObject joauth = objRes.getJSONObject("oauth");
                                        mPreferences.setAccessTokan(joauth.optString("access_token"));
                                        mPreferences.setScope(joauth.optString("scope"));
                                        mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                                    }
                                    result_err_code = objRes.optInt("errorCode");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else
                            Utility.customshowAlertwithOneButtonNoInternet(getActivity(), R.string.msg_no_internet, "Ok");
                    } else
                        Utility.customshowAlertwithOneButtonNoInternet(getActivity(), R.string.msg_try_again, "Ok");
                } else
                    Utility.customshowAlertwithOneButtonNoInternet(getActivity(), R.string.msg_try_again, "Ok");
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                try {
                    // On a network or conversion failure, closes the progress dialog and, if the
                    // fragment is still attached, shows a try-again alert.
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                } catch (IllegalArgumentException e) {}
                if (getActivity() != null)
                    Utility.customshowAlertwithOneButtonNoInternet(getActivity(), R.string.msg_try_again, "Ok");
            }
        });
    }
}

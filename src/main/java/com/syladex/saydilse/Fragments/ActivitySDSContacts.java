package com.syladex.saydilse.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syladex.saydilse.R;
import com.syladex.saydilse.activities.ActivityLogin;
import com.syladex.saydilse.activities.ActivityMainCategoryList;
import com.syladex.saydilse.activities.ActivityMainContact;
import com.syladex.saydilse.activities.ActivityMaintenance;
import com.syladex.saydilse.activities.ActivityMenu;
import com.syladex.saydilse.activities.MyApplication;
import com.syladex.saydilse.adapter.PinnedHeaderSDSAdapter;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.DateTimeUtils;
import com.syladex.saydilse.common.InternetUtil;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.ResponseContactList;
import com.syladex.saydilse.common.RestApi;
import com.syladex.saydilse.common.StringConverterFactory;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.common.Utils;
import com.syladex.saydilse.common.contactRequest;
import com.syladex.saydilse.data.ContactRequest;
import com.syladex.saydilse.data.Contacts;
import com.syladex.saydilse.interfaces.ApiList;
import com.syladex.saydilse.webservices.ScheduledShareMaltipleWSRetrofit;
import com.syladex.saydilse.widgets.CustomDateTimePicker;
import com.syladex.saydilse.widgets.IndexBarSDSView;
import com.syladex.saydilse.widgets.MyDialog;
import com.syladex.saydilse.widgets.PinnedHeaderSDSListView;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Fragment that lists contacts from the local table, syncs phone-book contacts to the server when
 * that table is empty, and sends or schedules a card to the checked contacts. The static fields
 * hold the most recent instance's activity and view, and are shared by every instance.
 */
public class ActivitySDSContacts extends Fragment {
    public static ArrayList<Contacts> mContactsList;
    public static Activity asdsc_act;
    public static View v;
    private static String USER_ID = null;
    private static ArrayList<Contacts> mDisplayList = new ArrayList<>();
    AlertDialog.Builder alertDialog;
    int position;
    PowerManager.WakeLock wl;
    private PinnedHeaderSDSListView mListView;
    private ArrayList<Contacts> contacts;
    private PinnedHeaderSDSAdapter mAdaptor;
    private TextView mEmptyView;
    private String file_name;
    private ArrayList<Integer> mListSectionPos;
    private ArrayList<String> mListItems;
    private ArrayList<String> mListItemsPositions;
    private HashMap<String, String> keyVal;
    private DBHelper dbhelper;
    private PreferencesUtils mPreferences;
    private String hex;
    private String cardId, cardName, subCatId, subCatName, act;
    private MyDialog dialog;
    private CustomDateTimePicker customDateTimePicker;
    private String selectedSchedule;
    private String shareFileName = "";
    private Contacts cont_act = null;
    private int shareFlag;
    private String filePath;
    private String editor_type;
    private MyDialog myDialog;
    private String optfilepath;
    private boolean menu_flag = true;
    private boolean is_send_called = false;
    String result = "";
    private boolean is_call = true;
    private contactRequest ccc;
    private TextWatcher filterTextWatcher = new TextWatcher() {
        // Filtering starts only once the adapter exists; earlier keystrokes are dropped.
        public void afterTextChanged(Editable s) {
            if (mAdaptor != null) {
                mAdaptor.getFilter().filter(s.toString());

            }

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        v = inflater.inflate(R.layout.activity_sds_contacts, container, false);

        LinearLayout ll_searchbar = (LinearLayout) v.findViewById(R.id.ll_searchbar);
        RelativeLayout rl_title_bar = (RelativeLayout) v.findViewById(R.id.rl_title_bar);
        // This screen's own search bar and title are hidden; typing in
        // ActivityMainContact.edtSearchViewCT drives the filter through filterTextWatcher.
        ll_searchbar.setVisibility(View.GONE);
        rl_title_bar.setVisibility(View.GONE);

        asdsc_act = getActivity();
        dbhelper = new DBHelper(getActivity());
        mListView = (PinnedHeaderSDSListView) v.findViewById(R.id.list_view_sds);
        mEmptyView = (TextView) v.findViewById(R.id.empty_view);
        mListSectionPos = new ArrayList<>();
        mListItems = new ArrayList<>();
        mListItemsPositions = new ArrayList<>();
        keyVal = new HashMap<>(mListItems.size());

        mPreferences = new PreferencesUtils(getActivity());
        USER_ID = mPreferences.getPrefUserId();
        cardId = getActivity().getIntent().getStringExtra("card_id");
        cardName = getActivity().getIntent().getStringExtra("card_name");
        subCatId = getActivity().getIntent().getStringExtra("subcat_id");
        subCatName = getActivity().getIntent().getStringExtra("subcat_name");
        act = getActivity().getIntent().getStringExtra("act");
        optfilepath = getActivity().getIntent().getStringExtra("filepath");
        file_name = getActivity().getIntent().getStringExtra("file_name");
        editor_type = getActivity().getIntent().getStringExtra("editor_type");

        hex = getActivity().getIntent().getStringExtra("hex");
        // With card id "57" the shared file is "image57.png". Without a card id shareFileName
        // stays "" and the path is just SAVED_IMAGE_PATH.
        if (Utility.isNotNull(cardId))
            shareFileName = "image" + cardId + ".png";

        myDialog = new MyDialog(getActivity(), android.R.style.Theme_Dialog);


        // Only one permission is requested per pass, READ_CONTACTS first with code 16, then
        // READ_PHONE_STATE with code 14. The results go to the host activity. In either case
        // nothing is loaded in this call.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_CONTACTS},
                    16);
        } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    14);
        } else if (dbhelper.getAllSDSContacts().size() == 0) {
            if (Utility.isOnline(getActivity())) {
                ContentResolver cr = getActivity().getContentResolver();
                Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                if (c != null && c.getCount() != 0) {
                    new ContactListWSCall3().execute();
                    c.close();
                } else {
                    if (c != null) c.close();
                    Utility.showToast(getActivity(), R.string.msg_no_contact_try_again);
                }
            } else {
                Utility.customshowAlertwithOneButtonNoInternet(getActivity(), R.string.msg_no_internet, "Ok");
            }
        } else
            showContacts();

        return v;
    }
    /**
     * Uses the static asdsc_act rather than getActivity(), so it depends on onCreateView having
     * run for some instance. It syncs through contactlist, which sends the request.
     */
    public void callRefreshSDSCT() {
        dbhelper = new DBHelper(asdsc_act);
        if (dbhelper.getAllSDSContacts().size() == 0) {
            if (Utility.isOnline(asdsc_act)) {
                ContentResolver cr = asdsc_act.getContentResolver();
                Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                if (c != null && c.getCount() != 0) {
                    contactlist();
                    c.close();
                } else {
                    if (c != null) c.close();
                    Utility.showToast(asdsc_act, R.string.msg_no_contact_try_again);
                }
            } else {
                Utility.customshowAlertwithOneButtonNoInternet(asdsc_act, R.string.msg_no_internet, "Ok");
            }
        } else
            showContacts(asdsc_act);
    }
    public void callAddCTSDS()
    {
        Intent phonebook_intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        // Started on the activity, so the result of the insert screen goes to the activity's
        // onActivityResult with request code 1.
        asdsc_act.startActivityForResult(phonebook_intent, 1);
    }
    public void contactlist() {
        wl = ((PowerManager) asdsc_act.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        wl.acquire();
        if (myDialog == null)
            myDialog = new MyDialog(asdsc_act, android.R.style.Theme_Dialog);

        if (myDialog != null && !asdsc_act.isFinishing())
            myDialog.show();
        // Clears the shared checked-contact set before a fresh sync, so no stale selection
        // survives the reload.
        if (PinnedHeaderSDSAdapter.cheakitem != null)
            PinnedHeaderSDSAdapter.cheakitem.clear();

        ccc = arrayData();
        Handler hnd = new Handler();
        // The wake lock is held from before arrayData until this runnable runs 500 ms later. It is
        // released before the network call, so the screen is not kept on while waiting for the
        // server.
        hnd.postDelayed(new Runnable() {
            @Override
            public void run() {
                wl.release();
                dbhelper = new DBHelper(asdsc_act);
                // The local contacts table is emptied before the request is sent. If the call
                // fails or returns another errorCode, the table stays empty, and the next
                // callRefreshSDSCT starts a new sync.
                dbhelper.deleteTable("tbl_contacts");
                mPreferences = new PreferencesUtils(asdsc_act);
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(RestApi.WS_URL)
                        .addConverterFactory(GsonConverterFactory.create()).client(Utils.gethttpclient())
                        .build();

                ApiList restInterface = retrofit.create(ApiList.class);
                Call<ResponseContactList> call = restInterface.contactlist(ccc);
                call.enqueue(new Callback<ResponseContactList>() {
                    @Override
                    public void onResponse(Call<ResponseContactList> call, Response<ResponseContactList> response) {
                        // Only HTTP success is handled further; any other status just dismisses
                        // the progress dialog with no message. response.body() is assumed non-null
                        // on success.
                        if (response.isSuccessful()) {
                            try {
                                if (myDialog != null && myDialog.isShowing())
                                    myDialog.dismiss();
                            } catch (Exception ex) {
                            }


                            // The order of checks decides the outcome. Maintenance wins over
                            // account removal (sign_up), which wins over an expired session
                            // (login). Only when none is set are tokens refreshed and data
                            // processed.
                            if (response.body().maintenance_break) {
                                Intent in = new Intent(asdsc_act, ActivityMaintenance.class);
                                asdsc_act.startActivity(in);
                                asdsc_act.finish();
                            } else if (response.body().sign_up) {
                                Toast.makeText(asdsc_act, response.body().errorMessage, Toast.LENGTH_LONG).show();
                                Utility.redirectafterdelete(asdsc_act);
                            } else if (response.body().login) {
                                mPreferences.setAccessTokan("");
                                mPreferences.setScope("");
                                Toast.makeText(asdsc_act, R.string.session_expired, Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(asdsc_act, ActivityLogin.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                asdsc_act.startActivity(intent);
                                asdsc_act.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                asdsc_act.finish();
                            } else {
                                if (response.body().tokenUpdated) {
                                    mPreferences.setAccessTokan(response.body().oauth.access_token);
                                    mPreferences.setScope(response.body().oauth.scope);
                                    mPreferences.setRefreshTokan(response.body().oauth.refresh_token);
                                }

                                int errorCode = response.body().errorCode;

                                // errorCode 1 is the only value that stores contacts. The list is
                                // redrawn only when data is non-empty, so an empty result leaves
                                // whatever is on screen.
                                if (errorCode == 1) {
                                    dbhelper.deleteTable("tbl_contacts");
                                    dbhelper.addContact2(response.body().data, asdsc_act, mPreferences.getPrefUserId());
                                    // The sync date is saved whenever errorCode is 1, even when
                                    // data is empty.
                                    mPreferences.setPrefSyncContactLastDate(response.body().last_date);
                                    if (response.body().data != null && response.body().data.size() > 0) {
                                        try {
                                            showContacts(asdsc_act);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            }
                }
                else
                {
                    try {
                        if (myDialog != null && myDialog.isShowing())
                            myDialog.dismiss();
                    } catch (Exception ex) {
                    }
                }
            }

                    @Override
                    public void onFailure(Call<ResponseContactList> call, Throwable t) {
                        try {
                            if (myDialog != null && myDialog.isShowing())
                                myDialog.dismiss();
                        } catch (Exception ex) {
                        }
                        t.printStackTrace();
                    }
                });
            }
        }, 500);

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.contact_menu, menu);
        MenuItem someMenuItem = menu.findItem(R.id.action_send);
        someMenuItem.setVisible(true);


        // ActivityMainContact.key must be set before the menu is built. "share" and "share_later"
        // turn the action into a send button; any other key opens the app menu.
        if (ActivityMainContact.key.equalsIgnoreCase("share") || ActivityMainContact.key.equalsIgnoreCase("share_later")) {
            someMenuItem.setIcon(R.drawable.ic_send_white);
        } else {
            someMenuItem.setIcon(R.drawable.menu_icon);
        }
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_send:
                if (ActivityMainContact.key.equalsIgnoreCase("share") || ActivityMainContact.key.equalsIgnoreCase("share_later")) {
                    // Blocks repeated sends. The flag is cleared by the timer below 3000 ms later,
                    // and a timer is posted on every tap, including ignored ones.
                    if (!is_send_called) {

                        is_send_called = true;
                        // The card_url extra must be present, because contains() on a null extra
                        // throws.
                        if (getActivity().getIntent().getStringExtra("card_url").contains(".gif")) {
                            if (ActivityMainContact.key.equals("share_later")) {
                                if (mAdaptor.getChecabledata() != null) {
                                    if (mAdaptor.getChecabledata().size() != 0) {
                                        if (mDisplayList.size() != 0)
                                            cont_act = mDisplayList.get(position);

                                        if (cont_act != null && Utility.isOnline(getActivity())) {
                                            displayAlertForTimeSetting();
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), R.string.select_one_contact, Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } else {
                                if (mAdaptor.getChecabledata() != null)
                                    if (mAdaptor.getChecabledata().size() != 0) {
                                        cont_act = mDisplayList.get(position);
                                        String share_date_time = DateTimeUtils.changeDateTimeFormat(selectedSchedule, "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
                                        String rec_email_id = "";
                                        String rec_phone_no = cont_act.getCt_phones();
                                        String time_zone = DateTimeUtils.getCurrentTimeZone();
                                        // Spaces anywhere in the name become underscores. User 42
                                        // and card "Happy Day" give "android_<mix>_42_Happy_Day".
                                        String newFileName = ("android_" + DateTimeUtils.getCurrentDateTimeMix() + "_" + mPreferences.getPrefUserId() + "_" + cardName).replace(" ", "_");
                                        String share_now = "1";
                                        mPreferences = new PreferencesUtils(asdsc_act);
                                        //Add card to SQLite database
                                        if (Utility.isNotNull(subCatName)) {
                                            dbhelper.addCardEntry(cardName, "Sent", cardId, subCatId,
                                                    subCatName, newFileName, System.currentTimeMillis() + "", "0", TextUtils.join(",", PinnedHeaderSDSAdapter.getChecabledata()), hex, getActivity().getIntent().getStringExtra("card_url"), getActivity().getIntent().getStringExtra("card_thumb_url"));
                                        } else {
                                            dbhelper.addCardEntry(cardName, "Sent", cardId, subCatId,
                                                    subCatName, newFileName, System.currentTimeMillis() + "", "0", TextUtils.join(",", PinnedHeaderSDSAdapter.getChecabledata()), hex, getActivity().getIntent().getStringExtra("card_url"), getActivity().getIntent().getStringExtra("card_thumb_url"));
                                        }
                                        new ScheduledShareMaltipleWSRetrofit(asdsc_act, mPreferences.getPrefUserId(), mAdaptor.getChecabledata(), newFileName, share_date_time, rec_email_id, rec_phone_no, time_zone, subCatId, subCatName, share_now, cardId, editor_type);
                                    } else {
                                        Toast.makeText(asdsc_act, R.string.select_one_contact, Toast.LENGTH_SHORT).show();

                                    }
                            }
                        } else {
                            send_card();

                        }
                    }
                    Handler hnd = new Handler();
                    hnd.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            is_send_called = false;
                        }
                    }, 3000);

                } else {
                    // Debounces the menu button; menu_flag is restored 1300 ms after each tap.
                    if (menu_flag) {
                        menu_flag = false;
                        Map<String, String> articleParams = new HashMap<String, String>();
                        articleParams.put("From", "Contacts");
                        FlurryAgent.logEvent("Menu", articleParams);


                        Intent imenu = new Intent(getActivity(), ActivityMenu.class);
                        startActivity(imenu);
                        getActivity().overridePendingTransition(R.anim.push_down, R.anim.push_up);
                    }
                    Handler hnd = new Handler();
                    hnd.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            menu_flag = true;
                        }
                    }, 1300);

                }
                break;
            case android.R.id.home:
                // Opened from the menu, going back restarts the category list as a fresh task.
                // Otherwise the keyboard is hidden and this screen just finishes.
                if (asdsc_act.getIntent().getBooleanExtra("from_menu", false)) {
                    Intent intent = new Intent(asdsc_act, ActivityMainCategoryList.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    asdsc_act.finish();
                    asdsc_act.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_slide_out_right);
                } else {
                    Utility.hideKeyboard(ActivityMainContact.act_main_act, ActivityMainContact.edtSearchViewCT);
                    getActivity().finish();
                    asdsc_act.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_slide_out_right);
                }

            default:
                break;
        }
        return true;
    }

    private void showContacts(Context activity) {
        mListView = (PinnedHeaderSDSListView) v.findViewById(R.id.list_view_sds);
        mEmptyView = (TextView) v.findViewById(R.id.empty_view);
        dbhelper = new DBHelper(activity);
        contacts = new ArrayList<>();
        mListItems = new ArrayList<>();

        mListItemsPositions = new ArrayList<>();
        keyVal = new HashMap<>(mListItems.size());

        mListSectionPos = new ArrayList<>();
        if (mContactsList != null)
            mContactsList.clear();

        if (contacts != null)
            contacts.clear();
        // populate the list with names
        mContactsList = new ArrayList<>();
        mContactsList = dbhelper.getAllSDSContacts();

        contacts.addAll(mContactsList);
        new Poplulate(true).execute(contacts);
    }

    public void showContacts() {
        contacts = new ArrayList<>();
        dbhelper = new DBHelper(asdsc_act);
        mContactsList = dbhelper.getAllSDSContacts();

        contacts.addAll(mContactsList);
        new Poplulate(true).execute(contacts);

    }

    private void uploadcard(final Contacts contact) {

        dialog = new MyDialog(asdsc_act, android.R.style.Theme_Dialog);
        if (!asdsc_act.isFinishing())
            dialog.show();

        // Every space is replaced, including any inside the date part. Card "Happy Day" and user
        // 42 give "android_Happy_Day_<mix>_42.png".
        String newFileName = ("android_" + cardName + "_" + DateTimeUtils.getCurrentDateTimeMix() + "_" + mPreferences.getPrefUserId() + ".png").replace(" ", "_");
        File file = new File(filePath);
        // The whole file is sent as one multipart part named "image_name" under newFileName.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image_name", newFileName, requestFile);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).client(Utils.gethttpclient())
                .build();

        ApiList restInterface = retrofit.create(ApiList.class);
        Call<ResponseBody> objlogin = restInterface.uploadcard(mPreferences.getPrefUserId(), body, mPreferences.getAccessTokan(), mPreferences.getScope(), mPreferences.getRefreshTokan());
        objlogin.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The dialog may already be detached from a closing window;
                    // IllegalArgumentException from dismiss is swallowed for that case.
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                } catch (IllegalArgumentException ie) {
                }

                try {
                    // A null body throws here, and the outer catch then skips the whole share
                    // and tells the user.
                    result = response.body().string();
                    dbhelper = new DBHelper(asdsc_act);

                    // shareFlag picks the flow after upload. 1 sends now with share_now "1" and an
                    // empty schedule. 0 schedules with share_now "0" and the date chosen in
                    // displayAlertForTimeSetting.
                    if (shareFlag == 1) {
                        mPreferences = new PreferencesUtils(asdsc_act);
                        String sen_user_id = mPreferences.getPrefUserId();

                        String rec_email_id = "";
                        String rec_phone_no = "";
                        String time_zone = "";
                        String card_url = null;
                        try {
                            if (Utility.isNotNull(result)) {
                                JSONObject resultObj = new JSONObject(result);
                                if (resultObj.optBoolean("maintenance_break")) {
                                    Intent in = new Intent(asdsc_act, ActivityMaintenance.class);
                                    startActivity(in);
                                    asdsc_act.finish();
                                    return;
                                }
                                if (resultObj.optBoolean("sign_up")) {
                                    Toast.makeText(asdsc_act, resultObj.optString("errorMessage"), Toast.LENGTH_LONG).show();
                                    Utility.redirectafterdelete(asdsc_act);
                                    return;
                                } else if (resultObj.optBoolean("login")) {
                                    mPreferences.setAccessTokan("");
                                    mPreferences.setScope("");
                                    Toast.makeText(asdsc_act, R.string.session_expired, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(asdsc_act, ActivityLogin.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    asdsc_act.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                    asdsc_act.finish();
                                    return;
                                }

                                if (resultObj.optBoolean("tokenUpdated")) {
                                    JSONObject joauth = resultObj.getJSONObject("oauth");
                                    mPreferences.setAccessTokan(joauth.optString("access_token"));
                                    mPreferences.setScope(joauth.optString("scope"));
                                    mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                                }

                                // getString throws when card_url is absent. The surrounding catch
                                // then skips both the database entry and the share call, so
                                // nothing is sent.
                                card_url = resultObj.getString("card_url");
                                String cardname_to_store_db = resultObj.optString("card_name");
                                File f2 = null;
                                try {
                                    // Keeps a local copy of the uploaded image under the name the
                                    // server returned. A failed copy is logged and the database
                                    // entry is still written.
                                    f2 = new File(Utility.SAVED_IMAGE_PATH_TK + cardname_to_store_db + ".png");
                                    try {
                                        Utility.copyDirectory(file, f2);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (Utility.isNotNull(subCatName)) {
                                        // The checked entries are stored joined by commas, so two
                                        // entries 12 and 15 are saved as "12,15".
                                        dbhelper.addCardEntry(cardName, "Sent", cardId, subCatId,
                                                subCatName, cardname_to_store_db, System.currentTimeMillis() + "", "0", TextUtils.join(",", PinnedHeaderSDSAdapter.getChecabledata()), hex, "", "");
                                    } else {
                                        dbhelper.addCardEntry(cardName, "Sent", cardId, subCatId,
                                                subCatName, cardname_to_store_db, System.currentTimeMillis() + "", "0", TextUtils.join(",", PinnedHeaderSDSAdapter.getChecabledata()), hex, "", "");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (Utility.isNotNull(card_url)) {
                                String share_date_time = "";
                                String share_now = "1";
                                rec_email_id = "";
                                // The phone number comes from the single contact passed in. The
                                // recipients sent are all entries checked in the adapter.
                                rec_phone_no = contact.getCt_phones();
                                time_zone = DateTimeUtils.getCurrentTimeZone();
                                if (mAdaptor.getChecabledata() != null)
                                    if (mAdaptor.getChecabledata().size() != 0)
                                        new ScheduledShareMaltipleWSRetrofit(asdsc_act, sen_user_id, mAdaptor.getChecabledata(), card_url, share_date_time, rec_email_id, rec_phone_no, time_zone, subCatId, subCatName, share_now, cardId, editor_type);
                                    else
                                        Toast.makeText(asdsc_act, R.string.select_one_contact, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (shareFlag == 0) {
                        //For Scheduler type to send the e-Dost
                        String sen_user_id = mPreferences.getPrefUserId();
                        String card_url = null;
                        String share_date_time = "";
                        String rec_email_id = "";
                        String rec_phone_no = "";
                        String time_zone = "";
                        String share_now = "0";
                        String cardname_to_store_db = "";

                        try {
                            if (Utility.isNotNull(result)) {
                                JSONObject resultObj = new JSONObject(result);

                                if (resultObj.optBoolean("maintenance_break")) {
                                    Intent in = new Intent(asdsc_act, ActivityMaintenance.class);
                                    startActivity(in);
                                    asdsc_act.finish();
                                    return;
                                } else if (resultObj.optBoolean("login")) {
                                    mPreferences.setAccessTokan("");
                                    mPreferences.setScope("");
                                    Toast.makeText(asdsc_act, R.string.session_expired, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(asdsc_act, ActivityLogin.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    asdsc_act.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                    asdsc_act.finish();
                                }

                                if (resultObj.optBoolean("tokenUpdated")) {
                                    JSONObject joauth = resultObj.getJSONObject("oauth");
                                    mPreferences.setAccessTokan(joauth.optString("access_token"));
                                    mPreferences.setScope(joauth.optString("scope"));
                                    mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                                }

                                card_url = resultObj.getString("card_url");
                                cardname_to_store_db = resultObj.optString("card_name");

                            }
                            if (Utility.isNotNull(card_url)) {
                                // selectedSchedule is held as day-month-year 24h time. The server
                                // gets yyyy-MM-dd HH:mm:ss, and the local record, below, gets
                                // dd/MM/yyyy hh:mm:ss a.
                                share_date_time = DateTimeUtils.changeDateTimeFormat(selectedSchedule, "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
                                rec_email_id = "";
                                rec_phone_no = contact.getCt_phones();
                                time_zone = DateTimeUtils.getCurrentTimeZone();
                                share_now = "0";

                                if (mAdaptor.getChecabledata() != null)
                                    if (mAdaptor.getChecabledata().size() != 0)
                                        new ScheduledShareMaltipleWSRetrofit(asdsc_act, sen_user_id, mAdaptor.getChecabledata(), card_url, share_date_time, rec_email_id, rec_phone_no, time_zone, subCatId, subCatName, share_now, cardId, editor_type);
                                    else
                                        Toast.makeText(asdsc_act, R.string.select_one_contact, Toast.LENGTH_SHORT).show();

                                File f2 = new File(Utility.SAVED_IMAGE_PATH_TK + cardname_to_store_db + ".png");
                                try {
                                    Utility.copyDirectory(file, f2);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                //Add card to SQLite database
                                String share_date_time1 = DateTimeUtils.changeDateTimeFormat(selectedSchedule, "dd-MM-yyyy HH:mm:ss", "dd/MM/yyyy hh:mm:ss a");
                                dbhelper.addCardEntry(cardName, "Scheduled", cardId, selectedSchedule,
                                        cardname_to_store_db, 1, share_date_time1, "0", TextUtils.join(",", mAdaptor.getChecabledata()), subCatId, subCatName, hex, "", "");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Utility.showToast(asdsc_act, R.string.msg_try_again);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // The dialog is dismissed only while the activity is alive, and the user is always
                // told to try again.
                if (dialog != null && dialog.isShowing() && !asdsc_act.isFinishing())
                    dialog.dismiss();

                Utility.showToast(asdsc_act, R.string.msg_try_again);
            }
        });
    }

    private void setIndexBarSDSViewVisibility(String constraint) {
        if (constraint != null && constraint.length() > 0) {
            mListView.setIndexBarVisibility(false);
        } else {
            mListView.setIndexBarVisibility(true);
        }
    }

    private contactRequest arrayData() {
        contactRequest cc1 = new contactRequest();
        contactRequest.contacts c1 = new contactRequest.contacts();
        ArrayList<ContactRequest> cr_list = new ArrayList<>();
        contactRequest.data dcheck = new contactRequest.data();
        // Phone.NUMBER is the generic DATA1 column, so one projection serves both email and phone
        // rows. dataIdx reads the address for email rows and the number for phone rows.
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.MIMETYPE,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone._ID};

        // Rows are limited to the two MIME types passed in selectionArgs. They are ordered by the
        // alternative sort key, so one contact's rows need not be adjacent.
        String selection = ContactsContract.Data.MIMETYPE + " in (?, ?)";
        String[] selectionArgs = new String[]{
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
        };
        String sortOrder = ContactsContract.Contacts.SORT_KEY_ALTERNATIVE;

        Uri uri = ContactsContract.Data.CONTENT_URI;
        contactRequest.data d = new contactRequest.data();

        Cursor cursor = null;
        // The query runs on the calling thread. contactlist calls arrayData directly, while
        // ContactListWSCall3 calls it from doInBackground. A null cursor would throw at
        // getColumnIndex.
        cursor = asdsc_act.getContentResolver().
                query(uri, projection, selection, selectionArgs, sortOrder);

        int mimeTypeIdx = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
        int idIdx = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
        int nameIdx = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
        int dataIdx = cursor.getColumnIndex(ContactsContract.Data.DATA1);
        int phonebook_id = cursor.getColumnIndex(ContactsContract.Data._ID);

        while (cursor.moveToNext()) {
            ContactRequest cr = new ContactRequest();
            long id = cursor.getLong(idIdx);
            String phone = "";
            String data1 = cursor.getString(dataIdx);
            String mimeType = cursor.getString(mimeTypeIdx);
            if (mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                cr.setContact_email(data1);
                phone = "";
            } else {
                cr.setContact_number(data1);
                phone = data1;
            }

            cr.setContact_id("" + id);
            cr.setContact_name(cursor.getString(nameIdx));
            cr.setContact_type(mimeType);
            cr.setPhonebook_id(cursor.getString(phonebook_id));
            cr_list.add(cr);
            contactRequest.data d1 = new contactRequest.data();
            d1.contact_name = cr.getContact_name();
            d1.device_contact_id = cr.getPhonebook_id();
            // Only phone rows reach this block; email rows leave phone empty and are sent in
            // cr_list but not in c1.data. Non-digit characters other than '+' are stripped, so "+1
            // (555) 123-4567" becomes "+15551234567".
            if (Utility.isNotNull(phone)) {
                if (dcheck != null) {
                    phone = phone.replaceAll("[^+0-9]", "");
                    // dcheck.contact_numbers and dcheck.contact_name_list are appended together,
                    // so index k of one always pairs with index k of the other. That pairing is
                    // what the duplicate check below relies on.
                    if (!dcheck.contact_numbers.contains(phone.trim())) {
                        dcheck.contact_numbers.add(phone);
                        d1.contact_numbers.add(phone);
                        dcheck.contact_name_list.add(d1.contact_name);

                    } else {
                        //Compare names for duplicate numbers, as numbers are duplicate but name is different
                        int pos = dcheck.contact_numbers.indexOf(phone.trim());

                        // A number already seen is added again only when its first recorded name
                        // differs from this row's name. The same number under the same name leaves
                        // d1 with no numbers, but d1 is still added to c1.data.
                        if (dcheck.contact_name_list.size() > 0 && dcheck.contact_numbers.size() > 0
                                && pos != -1 && pos < dcheck.contact_name_list.size() && !dcheck.contact_name_list.get(dcheck.contact_numbers.indexOf(phone.trim())).equals(d1.contact_name)) {
                            dcheck.contact_numbers.add(phone);
                            d1.contact_numbers.add(phone);
                            dcheck.contact_name_list.add(d1.contact_name);

                        }
                    }
                }
                c1.data.add(d1);
            }

        }

        cursor.close();

        c1.device_id = Utility.getDeviceUniqueID(asdsc_act);
        c1.user_id = USER_ID;
        c1.time_zone = DateTimeUtils.getCurrentTimeZone();
        cc1.contacts = c1;
        PreferencesUtils mPreferences = new PreferencesUtils(asdsc_act);
        cc1.access_token = mPreferences.getAccessTokan();
        cc1.scope = mPreferences.getScope();
        cc1.refresh_token = mPreferences.getRefreshTokan();

        return cc1;
    }

    private void setListAdaptor() {
        dbhelper = new DBHelper(asdsc_act);
        contacts = dbhelper.getAllSDSContacts();
        // A null name in emp2 is compared as ""; a null name in emp1 still throws.
        Collections.sort(contacts, new Comparator<Contacts>() {
            @Override
            public int compare(Contacts emp1, Contacts emp2) {
                return emp2.getCt_name() != null ?
                        emp1.getCt_name().compareToIgnoreCase(emp2.getCt_name()) :
                        emp1.getCt_name().compareToIgnoreCase("");
            }
        });
        // The adapter is built over mDisplayList, the header-plus-contact rows from Poplulate, not
        // over the contacts list sorted above.
        mAdaptor = new PinnedHeaderSDSAdapter(asdsc_act, mDisplayList, mListItems, mListItemsPositions, keyVal, mListSectionPos, ActivityMainContact.key, "ActivitySDSContacts", null, this);
        mListView.setAdapter(mAdaptor);
        final LayoutInflater inflater = LayoutInflater.from(asdsc_act);

        final View pinnedHeaderView = inflater.inflate(
                R.layout.row_contact_section_row_view, mListView, false);

        // Set it as the section header view
        mListView.setPinnedHeaderView(pinnedHeaderView);


        IndexBarSDSView IndexBarSDSView = (IndexBarSDSView) inflater.inflate(
                R.layout.row_contact_sds_index_bar_view, mListView, false);
        IndexBarSDSView.setData(mListView, mListItems,
                mListSectionPos);
        mListView.setIndexBarSDSView(IndexBarSDSView);


        final View previewTextView = inflater.inflate(
                R.layout.row_contact_preview_view, mListView, false);
        mListView.setPreviewView(previewTextView);

        mListView.setOnScrollListener(mAdaptor);
        // is_call makes sure the watcher is attached once, because setListAdaptor runs after every
        // repopulation. A second attachment would filter twice per keystroke.
        if (is_call) {
            is_call = false;
            if (ActivityMainContact.edtSearchViewCT != null)
                ActivityMainContact.edtSearchViewCT.addTextChangedListener(filterTextWatcher);
        }

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }
    @Override
    public void onStart()
    {
        super.onStart();
        FlurryAgent.onStartSession(getActivity(), MyApplication.MY_FLURRY_APIKEY);
    }
    @Override
    public void onStop() {
        try {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("From", "SDS_Contacts");
            articleParams.put("user_id", mPreferences.getPrefUserId());

            FlurryAgent.logEvent("Back", articleParams);
        } catch (Exception e){
            e.printStackTrace();
        }

        // to hide soft key board on transtion we are writing the below code.
        new ActivityMainContact();
        // The checked contacts are cleared when the screen is left, so a later visit starts with
        // nothing selected; a screen opened over it (the broadcast list editor) keeps them.
        hideKeyboard(getActivity(), ActivityMainContact.edtSearchViewCT);
        // to clear the check box on click back/save button
        if (PinnedHeaderSDSAdapter.cheakitem != null && getActivity().isFinishing())
            PinnedHeaderSDSAdapter.cheakitem.clear();
        FlurryAgent.onEndSession(getActivity());
        super.onStop();




    }


    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // A new View has no window, so when view is null its window token is null.
        imm.hideSoftInputFromWindow((view == null ? new View(activity) : view).getWindowToken(), 0);
    }

    public void refreshListview() {
        if (mListView != null) {
            mListView.invalidateViews();
        }
    }

    /**
     * showContacts starts an asynchronous rebuild whose onPostExecute calls setListAdaptor again
     * when it finishes.
     */
    public void updateActSDSContListView(Context act) {
        showContacts(act);
        setListAdaptor();
        if (mAdaptor != null) {
            mAdaptor.notifyDataSetChanged();
            refreshListview();
        }
    }

    public void send_card() {
        // The two key checks are independent, but key can match at most one of them.
        if (ActivityMainContact.key.equals("share")) {
            if (mAdaptor.getChecabledata() != null) {
                if (mAdaptor.getChecabledata().size() != 0) {
                    if (mDisplayList.size() != 0) {
                        cont_act = mDisplayList.get(position);
                    }
                    if (cont_act != null && Utility.isOnline(asdsc_act)) {

                        String fp = Utility.SAVED_IMAGE_PATH + "image" + cardId + ".png";

                        // The image source depends on act. "sharesaved" uses the saved image for
                        // this card, "optional" uses the filepath extra, and "noedit" uses the
                        // file_name extra. Anything else uses image_path_invite if given, or else
                        // SAVED_IMAGE_PATH plus shareFileName.
                        if (Utility.isNotNull(act) && act.equalsIgnoreCase("sharesaved"))
                            filePath = fp;
                        else if (Utility.isNotNull(act) && act.equalsIgnoreCase("optional"))
                            filePath = optfilepath;
                        else if (Utility.isNotNull(act) && act.equalsIgnoreCase("noedit"))
                            filePath = file_name;
                        else {
                            if (getActivity().getIntent().getStringExtra("image_path_invite") != null) {
                                filePath = getActivity().getIntent().getStringExtra("image_path_invite");
                            } else {
                                filePath = Utility.SAVED_IMAGE_PATH + shareFileName;
                            }
                        }
                        // filePath must be non-null here; an empty path sends nothing and shows no
                        // message.
                        if (!filePath.equals("")) {
                            File file = new File(filePath);
                            if (file.exists()) {

                                shareFlag = 1;

                                if (new InternetUtil(asdsc_act).isNetworkAvailableSimple()) {
                                    uploadcard(cont_act);
                                } else {
                                    Utility.customshowAlertwithOneButtonNoInternet(asdsc_act, R.string.msg_no_internet, "Ok");
                                }
                            } else {
                                Utility.showToast(asdsc_act, "file does not exist");
                            }


                        }


                    }
                } else {
                    Toast.makeText(asdsc_act, R.string.select_one_contact, Toast.LENGTH_SHORT).show();
                }
            }
        }
        if (ActivityMainContact.key.equals("share_later")) {
            if (mAdaptor.getChecabledata() != null) {
                if (mAdaptor.getChecabledata().size() != 0) {
                    if (mDisplayList.size() != 0) {
                        cont_act = mDisplayList.get(position);
                    }
                    if (cont_act != null && Utility.isOnline(getActivity())) {
                        displayAlertForTimeSetting();
                    }

                } else {
                    Toast.makeText(getActivity(), R.string.select_one_contact, Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    public void displayAlertForTimeSetting() {
        final CommonClass cc = new CommonClass(getActivity());
        //getting the view for alert
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // inflate the custom popup layout
        final View dialogView = inflater.inflate(R.layout.dialog_alert, null, false);
        final AlertDialog confirmDialog = new AlertDialog.Builder(getActivity()).create();
        // ColorDrawable(0) is fully transparent, so only the custom layout's own background shows.
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        confirmDialog.setView(dialogView);
        confirmDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        if (!confirmDialog.isShowing())
            confirmDialog.show();

        TextView header = (TextView) dialogView.findViewById(R.id.tv_titledialog);
        TextView tv_titlemain = (TextView) dialogView.findViewById(R.id.tv_titlemain);
        tv_titlemain.setVisibility(View.VISIBLE);
        header.setText(R.string.date_time_alert);
        tv_titlemain.setText("Alert");
        header.setTypeface(cc.nexa_book());
        tv_titlemain.setTypeface(cc.nunito_regular());
        // Text size scales with screen width against a 540 px base. A 1080 px wide screen gives 52
        // px for the header and 64 px for the title.
        header.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(getActivity()) * 26) / 540);
        tv_titlemain.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(getActivity()) * 32) / 540);

        TextView btnCancel = (TextView) dialogView.findViewById(R.id.cancel);
        // With Cancel hidden, Ok is the only way forward, and it always opens the date-time
        // picker.
        btnCancel.setVisibility(View.GONE);//Cancel button visibility
        TextView btnSave = (TextView) dialogView.findViewById(R.id.submmit);
        btnSave.setText("Ok");
        btnSave.setTypeface(cc.nexa_book());


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                customDateTimePicker = new CustomDateTimePicker(getActivity(), new CustomDateTimePicker.ICustomDateTimeListener() {

                    @Override
                    public void onSet(Dialog dialog, Calendar calendarSelected,
                                      Date dateSelected, int year, String monthFullName,
                                      String monthShortName, int monthNumber, int date,
                                      String weekDayFullName, String weekDayShortName,
                                      int hour24, int hour12, int min, int sec,
                                      String AM_PM) {

                        String selectedDate = "" + year + "-" + (monthNumber + 1) + "-" + calendarSelected.get(Calendar.DAY_OF_MONTH);
                        String selectedTime = "" + customDateTimePicker.convertTimeInStandardFormat(hour24) + ":" + customDateTimePicker.convertTimeInStandardFormat(min) + ":" + customDateTimePicker.convertTimeInStandardFormat(sec);
                        // selectedSchedule is the value later parsed with "dd-MM-yyyy HH:mm:ss";
                        // seconds are always ":00". The month is monthNumber + 1, so monthNumber 2
                        // is written as 3. selectedDate and selectedTime feed only the
                        // isNewWithCurrent check.
                        selectedSchedule = calendarSelected.get(Calendar.DAY_OF_MONTH) + "-" + (monthNumber + 1) + "-" + year + " "
                                + customDateTimePicker.convertTimeInStandardFormat(hour24)

                                + ":" + customDateTimePicker.convertTimeInStandardFormat(min) + ":00";
                        // When the check fails, the user is told and the picker is shown again, so
                        // no schedule is sent.
                        if (CustomDateTimePicker.isNewWithCurrent(selectedDate, selectedTime)) {
                            String dateToDisplayinDialog = "" + calendarSelected.get(Calendar.DAY_OF_MONTH) + "-" + (monthNumber + 1) + "-" + year + " at " + customDateTimePicker.convertTimeInStandardFormat(hour12) + ":"
                                    + customDateTimePicker.convertTimeInStandardFormat(min);
                            new AlertDialog.Builder(getActivity())
                                    .setMessage("Your personalized card will be sent on " + dateToDisplayinDialog + " " + AM_PM + ".")
                                    .setCancelable(false)
                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Utility.showToast(getActivity(), "Choose date and time again.");

                                        }
                                    })
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String share_date_time;
                                            String rec_email_id;
                                            String rec_phone_no;
                                            String time_zone;
                                            String share_now;
                                            // GIF cards are not uploaded. The server receives the
                                            // generated newFileName where an uploaded card URL
                                            // would go, and the local record keeps the original
                                            // card and thumbnail URLs.
                                            if (asdsc_act.getIntent().getStringExtra("card_url").contains(".gif")) {
                                                // For Scheduler Type to send the e-dost
                                                share_date_time = DateTimeUtils.changeDateTimeFormat(selectedSchedule, "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
                                                rec_email_id = "";
                                                rec_phone_no = cont_act.getCt_phones();
                                                time_zone = DateTimeUtils.getCurrentTimeZone();
                                                String sen_user_id = mPreferences.getPrefUserId();
                                                share_now = "0";


                                                String newFileName = ("android_" + DateTimeUtils.getCurrentDateTimeMix() + "_" + mPreferences.getPrefUserId() + "_" + cardName).replace(" ", "_");

                                                if (mAdaptor.getChecabledata() != null)
                                                    if (mAdaptor.getChecabledata().size() != 0)
                                                        new ScheduledShareMaltipleWSRetrofit(asdsc_act, sen_user_id, mAdaptor.getChecabledata(), newFileName, share_date_time, rec_email_id, rec_phone_no, time_zone, subCatId, subCatName, share_now, cardId, editor_type);
                                                    else
                                                        Toast.makeText(asdsc_act, R.string.select_one_contact, Toast.LENGTH_SHORT).show();

                                                //Add card to SQLite database
                                                String share_date_time1 = DateTimeUtils.changeDateTimeFormat(selectedSchedule, "dd-MM-yyyy HH:mm:ss", "dd/MM/yyyy hh:mm:ss a");

                                                dbhelper.addCardEntry(cardName, "Scheduled", cardId, selectedSchedule,
                                                        newFileName, 1, share_date_time1, "0", TextUtils.join(",", mAdaptor.getChecabledata()), subCatId, subCatName, hex, asdsc_act.getIntent().getStringExtra("card_url"), asdsc_act.getIntent().getStringExtra("card_thumb_url"));


                                            } else {
                                                // For Scheduler Type to send the e-edost
                                                if (Utility.isNotNull(act) && act.equalsIgnoreCase("optional")) {
                                                    filePath = optfilepath;
                                                } else if (Utility.isNotNull(act) && act.equalsIgnoreCase("noedit")) {
                                                    filePath = file_name;
                                                } else if (getActivity().getIntent().getStringExtra("image_path_invite") != null) {
                                                    filePath = getActivity().getIntent().getStringExtra("image_path_invite");
                                                } else {
                                                    filePath = Utility.SAVED_IMAGE_PATH + shareFileName;
                                                }
                                                // If the image file is missing, nothing is sent and
                                                // no message is shown.
                                                if (!filePath.equals("")) {
                                                    File file = new File(filePath);
                                                    if (file.exists()) {
                                                        shareFlag = 0;

                                                        if (new InternetUtil(asdsc_act).isNetworkAvailableSimple()) {
                                                            uploadcard(cont_act);
                                                        } else {
                                                            Utility.customshowAlertwithOneButtonNoInternet(asdsc_act, R.string.msg_no_internet, "Ok");
                                                        }


                                                    }
                                                }

                                            }
                                        }
                                    })
                                    .show();
                        } else {
                            Utility.showToast(asdsc_act, "Please select proper Date and Time");
                            customDateTimePicker.showDialog();
                        }
                    }

                    @Override
                    public void onCancel() {
                        customDateTimePicker.dismissDialog();
                    }
                });

                customDateTimePicker.showDialog();
            }
        });

        //Showing the alert dialog
        if (!confirmDialog.isShowing())
            confirmDialog.show();


    }

    public class ListFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String constraintStr = constraint.toString().toLowerCase(Locale.getDefault());
            FilterResults result = new FilterResults();

            // An empty constraint returns the contacts list object itself, and Poplulate then
            // sorts that list in place.
            if (constraint.toString().length() > 0) {
                ArrayList<Contacts> filterItems = new ArrayList<>();

                // performFiltering runs on the Filter's worker thread; the walk over contacts
                // holds the activity's monitor.
                synchronized (asdsc_act) {
                    for (Contacts item : contacts) {
                        if (item.getCt_name().toLowerCase(Locale.getDefault()).contains(constraintStr)) {
                            // keep the checked state of contacts already selected
                            if (PinnedHeaderSDSAdapter.cheakitem.contains(item.getCt_server_id()))
                                item.setSelected(true);
                            filterItems.add(item);
                        }
                    }
                    result.values = filterItems;
                }
            } else {
                ArrayList<Contacts> filterItems = new ArrayList<>();
                synchronized (asdsc_act) {
                    for (Contacts item : contacts) {
                        if (PinnedHeaderSDSAdapter.cheakitem.contains(item.getCt_server_id()))
                            item.setSelected(true);
                    }
                    result.values = contacts;
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<Contacts> filtered = (ArrayList<Contacts>) results.values;
            // The index bar is hidden while a search term is present and shown again when the term
            // is cleared.
            setIndexBarSDSViewVisibility(constraint.toString());
            new Poplulate(false).execute(filtered);
        }
    }

    /**
     * Rebuilds the sectioned display lists from the given contacts in the background, then
     * attaches a new adapter on the UI thread.
     */
    private class Poplulate extends AsyncTask<ArrayList<Contacts>, Void, Void> {

        public Poplulate(boolean isloadingDisaply) {
        }

        private void showLoading(View contentView, View loadingView, View emptyView) {
            contentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }

        private void showContent(View contentView, View loadingView, View emptyView) {
            contentView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        private void showEmptyText(View contentView, View loadingView, View emptyView) {
            contentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            // The list and the empty view are both hidden while rows are rebuilt, so neither shows
            // half-built data.
            showLoading(mListView, null, mEmptyView);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(ArrayList<Contacts>... params) {
            dbhelper = new DBHelper(getActivity());
            // The shared static display lists are cleared here, in the background, before being
            // refilled.
            if (mDisplayList != null)
                mDisplayList.clear();

            if (mListItems != null)
                mListItems.clear();

            if (mListSectionPos != null)
                mListSectionPos.clear();

            ArrayList<Contacts> items = params[0];

            if (items != null && items.size() > 0) {
                Collections.sort(items, new Comparator<Contacts>() {
                    @Override
                    public int compare(Contacts emp1, Contacts emp2) {
                        return emp2.getCt_name() != null ?
                                emp1.getCt_name().compareToIgnoreCase(emp2.getCt_name()) :
                                emp1.getCt_name().compareToIgnoreCase("");
                    }
                });

                String prev_section = "";
                String current_section;
                // i counts display rows including headers, and j counts contacts only. A new
                // section bumps i once for the header and again at the bottom of the loop, so i
                // runs ahead of j by the number of sections.
                int i = 0;
                int j = 0;
                // Walks the sorted contacts once and builds parallel structures. mDisplayList gets
                // one header row per first letter, followed by that letter's contacts. mListItems
                // holds the same rows as text. keyVal maps each display row index to "-" for a
                // header, or to the contact's index in the sorted list. mListSectionPos records
                // each header's row. For example, Amy, Ann, Bob gives rows [A, Amy, Ann, B, Bob],
                // keyVal {0:"-", 1:"0", 2:"1", 3:"-", 4:"2"} and section positions [0, 3].
                for (Contacts current_item : items) {
                    // Every contact must have a non-empty name, because substring(0, 1) throws on
                    // an empty string and a null name throws as well. The section is the first
                    // character upper-cased in the default locale, so "émile" starts an "É"
                    // section separate from "E".
                    current_section = current_item.getCt_name().substring(0, 1)
                            .toUpperCase(Locale.getDefault());

                    if (!prev_section.equals(current_section)) {
                        mDisplayList.add(new Contacts("", current_section, "", ""));
                        mDisplayList.add(current_item);
                        mListItems.add(current_section);
                        mListItems.add(current_item.getCt_name());

                        mListItemsPositions.add(i + "");
                        keyVal.put("" + i, "-");
                        i++;
                        keyVal.put("" + i, "" + j);
                        // indexOf returns the first matching row. The header was added just above,
                        // so this is the header's row unless an earlier row holds the same text.
                        mListSectionPos.add(mListItems
                                .indexOf(current_section));
                        prev_section = current_section;

                    } else {
                        mDisplayList.add(current_item);
                        mListItems.add(current_item.getCt_name());
                        keyVal.put("" + i, "" + j);
                    }
                    i++;
                    j++;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!isCancelled()) {
                // No rows means no contacts, so the empty text is shown. Otherwise a new adapter
                // is created on every run.
                if (mListItems.size() <= 0) {
                    showEmptyText(mListView, null, mEmptyView);
                } else {

                    setListAdaptor();
                    mAdaptor.notifyDataSetChanged();
                    mListView.requestLayout();
                    mListView.setVisibility(View.VISIBLE);
                    showContent(mListView, null, mEmptyView);

                }
            }
            super.onPostExecute(result);
        }
    }

    private class ContactListWSCall3 extends AsyncTask<Void, Void, Void> {
        PowerManager.WakeLock wl;
        private contactRequest ccc;

        @Override
        protected void onPreExecute() {
            wl = ((PowerManager) asdsc_act.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                    PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
            wl.acquire();
            if (myDialog == null)
                myDialog = new MyDialog(asdsc_act, android.R.style.Theme_Dialog);

            if (myDialog != null && !asdsc_act.isFinishing())
                myDialog.show();
            if (PinnedHeaderSDSAdapter.cheakitem != null)
                PinnedHeaderSDSAdapter.cheakitem.clear();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A failure while reading the phone book is logged and leaves ccc null.
                ccc = arrayData();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void o) {
            super.onPostExecute(o);
            // The wake lock taken in onPreExecute is released once the phone book has been read.
            wl.release();
            if (myDialog != null && myDialog.isShowing())
                myDialog.dismiss();
            try {
                contactlist();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

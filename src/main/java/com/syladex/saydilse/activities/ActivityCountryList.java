package com.syladex.saydilse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syladex.saydilse.R;
import com.syladex.saydilse.adapter.SearchableAdapter;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.Global;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.RestApi;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.common.Utils;
import com.syladex.saydilse.data.CountryList;
import com.syladex.saydilse.interfaces.ApiList;
import com.syladex.saydilse.widgets.MyDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Country picker started for result by registration. The list comes from get_country_info and is
 * kept in Global; a tap on a row (SearchableAdapter) returns its dial code in the extra "MESSAGE".
 */
public class ActivityCountryList extends AppCompatActivity {

    private ArrayList<CountryList> displayList = new ArrayList<>();
    private SearchableAdapter adapter;
    private PreferencesUtils mPreferences;
    private MyDialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);
        mPreferences = new PreferencesUtils(this);
        myDialog = new MyDialog(this);
        // Leaving without a choice (back, or a maintenance break) hands back an empty code, which
        // registration shows as "+", its "no country code" state.
        setResult(RESULT_CANCELED, getIntent().putExtra("MESSAGE", ""));
        CommonClass cc = new CommonClass(this);

        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(cc.nexa_book());
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setImageResource(R.drawable.back_icon);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ListView lv_country = (ListView) findViewById(R.id.lv_country);
        adapter = new SearchableAdapter(this, displayList);
        lv_country.setAdapter(adapter);

        EditText et_search_country = (EditText) findViewById(R.id.et_search_country);
        et_search_country.setTypeface(cc.nexa_book());
        et_search_country.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                adapter.getFilter().filter(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        if (Global.GLOBAL_LIST != null && Global.GLOBAL_LIST.size() > 0) {
            displayList.addAll(Global.GLOBAL_LIST);
            adapter.notifyDataSetChanged();
        } else if (Utility.isOnline(this)) {
            if (mPreferences.getAccessTokan().equals("")) {
                getGuestOauth();
            } else {
                getallcountryinfo();
            }
        } else {
            Utility.customshowAlertwithOneButtonNoInternet(this, R.string.msg_no_internet, "Ok");
        }
    }

    private void getGuestOauth() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        Call<ResponseBody> objlogin = retrofit.create(ApiList.class).getGuestOauth("android", "YOUR_CLIENT_SECRET");
        objlogin.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject jsonresult = new JSONObject(response.body().string());
                    if (jsonresult.optBoolean("maintenance_break")) {
                        startActivity(new Intent(ActivityCountryList.this, ActivityMaintenance.class));
                        finish();
                    } else {
                        JSONObject jo = jsonresult.getJSONObject("data");
                        mPreferences.setAccessTokan(jo.optString("access_token"));
                        mPreferences.setScope(jo.optString("scope"));
                        mPreferences.setTokanExpireTime(jo.optString("expires_in"));
                        mPreferences.setTokanGetTime(System.currentTimeMillis());
                        getallcountryinfo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utility.customshowAlertwithOneButtonNoInternet(ActivityCountryList.this, R.string.msg_try_again, "Ok");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                Utility.customshowAlertwithOneButtonNoInternet(ActivityCountryList.this, R.string.msg_try_again, "Ok");
            }
        });
    }

    private void getallcountryinfo() {
        if (!isFinishing())
            myDialog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        Call<ResponseBody> objcountry = retrofit.create(ApiList.class).getallcountryinfo(mPreferences.getAccessTokan(), mPreferences.getScope());
        objcountry.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (myDialog != null && myDialog.isShowing())
                        myDialog.dismiss();
                } catch (IllegalArgumentException e) {
                }
                String result = "";
                try {
                    result = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!Utility.isNotNull(result)) {
                    Utility.customshowAlertwithOneButtonNoInternet(ActivityCountryList.this, R.string.msg_try_again, "Ok");
                    return;
                }
                if (result.equals("NOCONNECTION")) {
                    Utility.customshowAlertwithOneButtonNoInternet(ActivityCountryList.this, R.string.msg_no_internet, "Ok");
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(result);
                    if (jo.optBoolean("maintenance_break")) {
                        startActivity(new Intent(ActivityCountryList.this, ActivityMaintenance.class));
                        finish();
                    } else if (jo.optBoolean("sign_up")) {
                        Toast.makeText(ActivityCountryList.this, jo.optString("errorMessage"), Toast.LENGTH_LONG).show();
                        Utility.redirectafterdelete(ActivityCountryList.this);
                    } else if (jo.optBoolean("login")) {
                        mPreferences.setAccessTokan("");
                        mPreferences.setScope("");
                        Toast.makeText(ActivityCountryList.this, R.string.session_expired, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(ActivityCountryList.this, ActivityLogin.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else if (jo.optBoolean("guestOauthToken")) {
                        getGuestOauth();
                    } else {
                        if (jo.optBoolean("tokenUpdated")) {
                            JSONObject joauth = jo.getJSONObject("oauth");
                            mPreferences.setAccessTokan(joauth.optString("access_token"));
                            mPreferences.setScope(joauth.optString("scope"));
                            mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                        }
                        if (jo.optInt("errorCode") == 1) {
                            JSONArray data = jo.getJSONArray("data");
                            Global.GLOBAL_LIST = new ArrayList<>();
                            Global.COUNTRY_LIST = new ArrayList<>();
                            Global.COUNTRY_CODE_LIST = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject country = data.getJSONObject(i);
                                // The caller puts "+" in front of the code itself.
                                String code = country.optString("country_code").replace("+", "").trim();
                                Global.GLOBAL_LIST.add(new CountryList(country.optString("country_name"), code));
                                Global.COUNTRY_LIST.add(country.optString("country_name"));
                                Global.COUNTRY_CODE_LIST.add(code);
                            }
                            displayList.clear();
                            displayList.addAll(Global.GLOBAL_LIST);
                            adapter.notifyDataSetChanged();
                        } else {
                            Utility.showToast(ActivityCountryList.this, jo.optString("errorMessage"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    if (myDialog != null && myDialog.isShowing())
                        myDialog.dismiss();
                } catch (IllegalArgumentException e) {
                }
                t.printStackTrace();
                Utility.customshowAlertwithOneButtonNoInternet(ActivityCountryList.this, R.string.msg_try_again, "Ok");
            }
        });
    }

    /**
     * Keeps the countries whose name contains the typed text, or whose code starts with it.
     */
    public class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String text = constraint.toString().toLowerCase(Locale.getDefault()).replace("+", "").trim();
            ArrayList<CountryList> filtered = new ArrayList<>();
            if (Global.GLOBAL_LIST != null) {
                for (CountryList item : Global.GLOBAL_LIST) {
                    if (item.getCountry_name().toLowerCase(Locale.getDefault()).contains(text)
                            || item.getCountry_code().toString().startsWith(text)) {
                        filtered.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            displayList.clear();
            displayList.addAll((ArrayList<CountryList>) results.values);
            adapter.notifyDataSetChanged();
        }
    }
}

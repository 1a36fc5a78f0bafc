/*
 * Shows countries as name and code rows for ActivityCountryList, which the adapter requires as its
 * context because it casts to that type. Tapping either the name or the code puts that row's code
 * into the activity's own intent under "MESSAGE", sets it as a RESULT_OK result and finishes the
 * activity. Filtering is handed to the activity's inner ItemFilter, and getFilter creates a new
 * one on each call.
 */
package com.syladex.saydilse.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syladex.saydilse.R;
import com.syladex.saydilse.activities.ActivityCountryList;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.data.CountryList;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class SearchableAdapter extends BaseAdapter implements Filterable {
    private LayoutInflater mInflater;
    private List<String> country_code_list = null;
    /**
     * Holds the caller's list itself, so any change to that list shows up in getCount and getView.
     */
    private ArrayList<CountryList> c_list = new ArrayList<>();
    private Context mContext;
    private String country_code;
    private CommonClass cc;
    public SearchableAdapter(Context context, ArrayList<CountryList> data) {
        this.c_list = data;
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        cc = new CommonClass(context);
    }

    public int getCount() {
        return c_list.size();
    }

    public Object getItem(int position) {
        return c_list.get(position);
    }

    /**
     * Ids are positions, so an item's id shifts whenever the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unnecessary calls
        ViewHolder holder;

        // Rows are inflated only when no recycled view arrives; a recycled view is assumed to
        // carry the ViewHolder set below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_filter_item, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.list_view);
            holder.txtCode = (TextView) convertView.findViewById(R.id.list_view_code);

            holder.text.setTypeface(cc.nexa_book());
            holder.txtCode.setTypeface(cc.nexa_book());

            // The code column takes 0.3 of the row's weight, with a left margin scaled from a
            // 540-wide reference, e.g. 1080*20/540 = 40 px on a 1080 px wide screen.
            LinearLayout.LayoutParams params_margin = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.3f);
            params_margin.setMargins((Utility.getDeviceWidth((Activity) mContext)*20)/540, 0, 0, 0);
            holder.txtCode.setLayoutParams(params_margin);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text.setText(c_list.get(position).getCountry_name());
        holder.txtCode.setText(c_list.get(position).getCountry_code());

        // Both listeners capture the position at bind time and are replaced on every bind, so a
        // recycled row reports its current item.
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                country_code = c_list.get(position).getCountry_code().toString();
                Intent intent = ((ActivityCountryList) mContext).getIntent();
                intent.putExtra("MESSAGE", country_code);
                ((ActivityCountryList) mContext).setResult(Activity.RESULT_OK, intent);
                ((ActivityCountryList) mContext).finish();
            }
        });

        holder.txtCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                country_code = c_list.get(position).getCountry_code().toString();
                Intent intent = ((ActivityCountryList) mContext).getIntent();
                intent.putExtra("MESSAGE", country_code);
                ((ActivityCountryList) mContext).setResult(Activity.RESULT_OK, intent);
                ((ActivityCountryList) mContext).finish();
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView text;
        TextView txtCode;
    }

    public Filter getFilter() {

        return ((ActivityCountryList) mContext).new ItemFilter();
    }
}

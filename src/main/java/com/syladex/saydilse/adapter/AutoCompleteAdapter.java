package com.syladex.saydilse.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Search suggestions of the dashboard's search box. It shows the keywords that contain the typed
 * text, ignoring case, e.g. "birth" suggests "Birthday" and "Happy Birthday".
 */
public class AutoCompleteAdapter extends ArrayAdapter<String> {

    /**
     * Every keyword, never changed; the adapter itself holds only the current matches.
     */
    private final List<String> allKeywords;
    private Filter keywordFilter;

    public AutoCompleteAdapter(Context context, int layout, int textViewId, ArrayList<String> keywords) {
        super(context, layout, textViewId, new ArrayList<String>());
        allKeywords = new ArrayList<>(keywords);
    }

    @Override
    public Filter getFilter() {
        if (keywordFilter == null) {
            keywordFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<String> matches = new ArrayList<>();
                    if (constraint != null) {
                        String typed = constraint.toString().trim().toLowerCase(Locale.getDefault());
                        for (String keyword : allKeywords) {
                            if (keyword != null && keyword.toLowerCase(Locale.getDefault()).contains(typed)) {
                                matches.add(keyword);
                            }
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    setNotifyOnChange(false);
                    clear();
                    if (results != null && results.values != null) {
                        addAll((List<String>) results.values);
                    }
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
        return keywordFilter;
    }
}

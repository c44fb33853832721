/*
 * Binds a list of Place results to list rows, each showing the title with the first match of the
 * current search word coloured, and the address beneath it. A recycled row view is reused when one
 * is given; otherwise the row layout is inflated. setSearchWord only stores the word, and rows
 * pick it up the next time getView binds them. So the caller refreshes the list after changing the
 * word, just as after changing the list.
 */
package com.telmenex.mapservice.search;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmenex.constant.Util;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.R;

import java.util.List;

/**
 * The places found for the typed word: title (the word highlighted) and address. Shows the
 * caller's list, so the caller notifies after changing it.
 */
public class SearchInputAdapter extends BaseAdapter {
    private final Context context;
    private final List<Place> places;
    private String searchWord;

    public SearchInputAdapter(Context context, List<Place> places) {
        this.context = context;
        this.places = places;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Place getItem(int position) {
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a place when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.adapter_search_result, parent, false);
        Place place = places.get(position);
        String title = Util.INSTANCE.nullToDefault(place.getTitle());
        SpannableString spannableString = new SpannableString(title);
        if (!Util.INSTANCE.isNullOrEmpty(searchWord)) {
            // Only the first match is coloured, and case counts: in the title "Park Road Park"
            // with the word "Park", index is 0, so only the span 0 to 4 (end exclusive) turns
            // blue.
            int index = title.indexOf(searchWord);
            if (index >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.md_blue)),
                        index, index + searchWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        ((TextView) view.findViewById(R.id.result_text_title)).setText(spannableString);
        ((TextView) view.findViewById(R.id.result_text_content)).setText(Util.INSTANCE.nullToDefault(place.getAddress()));
        return view;
    }
}

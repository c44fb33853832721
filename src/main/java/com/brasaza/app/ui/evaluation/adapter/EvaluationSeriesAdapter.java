/*
 * Shows evaluation series names in a list that can be narrowed by a case-insensitive name prefix,
 * and lets the user tick one row. list is what the view displays, while mOriginalList is the full
 * unfiltered set, taken from list on the first filter run or replaced through updateSeriesData.
 * The filter builds a new list off the UI thread, and publishResults swaps it into list before
 * notifying the view. A row click moves the single visible tick to that row and hands the series
 * to the callback when one was given.
 */
package com.brasaza.app.ui.evaluation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.klicenservice.model.EvaluationSeries;
import com.brasaza.app.R;
import com.brasaza.app.ui.evaluation.fragment.SeriesPickerFragment;

import java.util.ArrayList;
import java.util.List;

public class EvaluationSeriesAdapter extends BaseAdapter implements Filterable {

    ArrayFilter arrayFilter;
    private Context context;
    private List<EvaluationSeries> list;
    private SeriesPickerFragment.Callback serialClickListener;
    /**
     * The tick icon currently shown, kept so the next click can hide it and only one row shows a
     * tick at a time.
     */
    private ImageView chosenIcon;
    private ArrayList<EvaluationSeries> mOriginalList;


    /**
     * Replaces only the unfiltered copy that filtering reads; the rows on screen change on the
     * next filter run, not here.
     */
    public void updateSeriesData(ArrayList<EvaluationSeries> seriesArrayList) {
        this.mOriginalList = new ArrayList<>(seriesArrayList);
    }

    /**
     * Leaves serialClickListener null, so clicks only move the tick.
     */
    @Deprecated
    public EvaluationSeriesAdapter(Context context, List<EvaluationSeries> list) {
        this.context = context;
        this.list = list;
    }

    public EvaluationSeriesAdapter(Context context, List<EvaluationSeries> list, SeriesPickerFragment.Callback serialClickListener) {
        this(context, list);
        this.serialClickListener = serialClickListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public EvaluationSeries getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        final ViewHolder holder;
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.fragment_vehicle_serial_item, parent, false);

            holder = new ViewHolder();
            holder.tvSerial = (TextView) v.findViewById(R.id.fragment_vehicle_serial_item_tv_serial);
            holder.seriesChosenIcon = (ImageView) v.findViewById(R.id.vehicle_series_chosen);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.tvSerial.setText(getItem(position).getSeriesName());
        // Every bind hides the tick, so a recycled view never carries over the tick of the row it
        // showed before.
        holder.seriesChosenIcon.setVisibility(View.GONE);
        // Set again on each bind because the view may be recycled for another position; the
        // listener captures this bind's holder and position and reads list at click time.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chosenIcon != null) {
                    chosenIcon.setVisibility(View.GONE);
                }
                holder.seriesChosenIcon.setVisibility(View.VISIBLE);
                chosenIcon = holder.seriesChosenIcon;
                if (serialClickListener != null) {
                    serialClickListener.onSeriesClicked(list.get(position));
                }
            }
        });

        return v;

    }

    @Override
    public Filter getFilter() {
        if (arrayFilter == null) {
            arrayFilter = new ArrayFilter();
        }
        return arrayFilter;
    }

    class ArrayFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // The first filter run snapshots the current list as the unfiltered source, so later
            // runs filter from the full set instead of from an earlier result.
            if (mOriginalList == null) {
                synchronized (ArrayFilter.class) {
                    mOriginalList = new ArrayList<EvaluationSeries>(list);
                }
            }
            if (TextUtils.isEmpty(prefix)) {
                results.values = mOriginalList;
                results.count = mOriginalList.size();
            } else {
                final ArrayList<EvaluationSeries> newValues = new ArrayList<EvaluationSeries>();
                // Lower-casing both sides makes the match case-insensitive, and only the start of
                // the name counts: prefix "au" keeps "Audi A4" and "AUTO X" but not "Q Audi".
                String prefixString = prefix.toString().toLowerCase();
                synchronized (ArrayFilter.class) {
                    final ArrayList<EvaluationSeries> values = mOriginalList;
                    for (EvaluationSeries vehicleSeries : values) {
                        if (vehicleSeries.getSeriesName().toLowerCase().startsWith(prefixString)) {
                            newValues.add(vehicleSeries);
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // An empty result invalidates the data set instead of only reporting a change.
            list = (List<EvaluationSeries>) results.values;
            if (results.count == 0) {
                notifyDataSetInvalidated();
            } else {
                notifyDataSetChanged();
            }
        }
    }

    private class ViewHolder {
        TextView tvSerial;
        ImageView seriesChosenIcon;
    }
}

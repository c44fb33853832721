/*
 * Lists vehicle series by name, marks the chosen one with a tick, and narrows the list by name
 * prefix. list is what the adapter shows. ArrayFilter filters from mOriginalList, which is either
 * set by updateSeriesData or copied from list on first use, and publishResults replaces list with
 * the result. A row click records chosenSeries and redraws all rows so only that row shows the
 * tick. It then calls the series listener.
 */
package com.brasaza.app.ui.vehicletype.adapter;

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

import com.telmenex.klicenservice.model.Series;
import com.brasaza.app.R;
import com.brasaza.app.ui.vehicletype.VehicleSeriesFragment;

import java.util.ArrayList;
import java.util.List;

public class VehicleSerialAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private VehicleSeriesFragment.OnSerialClickListener serialClickListener;
    private List<Series> list;
    /**
     * Source for every filter run; updateSeriesData replaces it with a copy, otherwise it is
     * copied from list on the first filter run.
     */
    private ArrayList<Series> mOriginalList;
    ArrayFilter arrayFilter;
    /**
     * Compared by reference in getView, so the tick shows only for the same Series object, not for
     * an equal one.
     */
    private Series chosenSeries;

    /**
     * Only the filter source changes; list and the visible rows keep their data until the next
     * filter result is published.
     */
    public void updateSeriesData(ArrayList<Series> seriesList){
        mOriginalList=new ArrayList<Series>(seriesList);
    }
    /**
     * use {@link #VehicleSerialAdapter(Context, List, VehicleSeriesFragment.OnSerialClickListener)} instead
     *
     * @param context
     * @param list
     */
    @Deprecated
    public VehicleSerialAdapter(Context context, List<Series> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The deprecated constructor leaves the listener null, and then a click only moves the tick.
     */
    public VehicleSerialAdapter(Context context, List<Series> list, VehicleSeriesFragment.OnSerialClickListener serialClickListener) {
        this(context, list);
        this.serialClickListener = serialClickListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Series getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_vehicle_serial_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvSerial = (TextView) convertView.findViewById(R.id.fragment_vehicle_serial_item_tv_serial);
            viewHolder.seriesChosenIcon = (ImageView) convertView.findViewById(R.id.vehicle_series_chosen);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Series series = getItem(position);
        viewHolder.tvSerial.setText(series.getName());
        // The tick is set on every bind from the chosen series, so a recycled row never keeps the
        // tick from its previous series.
        viewHolder.seriesChosenIcon.setVisibility(series == chosenSeries ? View.VISIBLE : View.GONE);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the tick right away; notifyDataSetChanged then rebinds every row, and the
                // check in getView clears the old tick.
                viewHolder.seriesChosenIcon.setVisibility(View.VISIBLE);
                // position indexes list at click time, which is the currently filtered list.
                chosenSeries = list.get(position);
                notifyDataSetChanged();
                if (serialClickListener != null)
                    serialClickListener.onSerialClicked(list.get(position));
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView tvSerial;
        ImageView seriesChosenIcon;
    }

    @Override
    public Filter getFilter() {
        if(arrayFilter==null){
            arrayFilter=new ArrayFilter();
        }
        return arrayFilter;
    }

    class ArrayFilter extends Filter {


        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            // performFiltering runs on the Filter's worker thread; the snapshot is taken only
            // once, unless updateSeriesData has already set it.
            if (mOriginalList == null) {
                synchronized (ArrayFilter.class) {
                    mOriginalList = new ArrayList<Series>(list);
                }
            }
            // An empty constraint publishes mOriginalList itself rather than a copy, so list then
            // shares that object.
            if (TextUtils.isEmpty(charSequence)) {
                filterResults.values = mOriginalList;
                filterResults.count = mOriginalList.size();
            } else {
                ArrayList<Series> values = new ArrayList<Series>();
                // Case-insensitive prefix test, e.g. "a" matches "A4" and "a6" but not "Q5 a".
                String filterString = charSequence.toString().toLowerCase();
                synchronized (ArrayFilter.class) {
                    for (Series series : mOriginalList) {
                        if (series.getName().toLowerCase().startsWith(filterString)) {
                            values.add(series);
                        }
                    }
                }
                filterResults.values = values;
                filterResults.count = values.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {


            // publishResults runs on the main thread, so getCount and getView read the new list
            // only after this swap.
            list = (List<Series>) filterResults.values;
            // No matches invalidate the data set; any other result redraws the rows.
            if (filterResults.count == 0) {
                notifyDataSetInvalidated();
            } else {
                notifyDataSetChanged();
            }

        }
    }
}

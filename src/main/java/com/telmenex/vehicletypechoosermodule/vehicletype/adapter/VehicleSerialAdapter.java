/*
 * Lists vehicle series, marks the last tapped one with an icon, and reports the tap to a listener.
 * Taps record chosenSeries and rebind all rows, so each row shows the icon only when its item is
 * that same object. The prefix filter keeps a separate full list, set by updateSeriesData or
 * copied from list on the first filter, and swaps the shown list for the matches.
 */
package com.telmenex.vehicletypechoosermodule.vehicletype.adapter;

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
import com.telmenex.vehicletypechoosermodule.R;
import com.telmenex.vehicletypechoosermodule.vehicletype.VehicleSeriesFragment;

import java.util.ArrayList;
import java.util.List;

public class VehicleSerialAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private List<Series> list;
    private ArrayList<Series> mOriginalList;
    ArrayFilter arrayFilter;
    private VehicleSeriesFragment.OnSerialClickListener serialClickListener;
    private Series chosenSeries;
    /**
     * Sets only the filter's source list, so the new series appear after the next filter and not
     * right away.
     */
    public void updateSeriesData(ArrayList<Series> list) {
        mOriginalList = new ArrayList<>(list);
    }
    /**
     * Leaves the listener null, so taps only move the chosen mark.
     */
    @Deprecated
    public VehicleSerialAdapter(Context context, List<Series> list) {
        this.context = context;
        this.list = list;
    }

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

    private class ViewHolder {
        TextView tvSerial;
        ImageView seriesChosenIcon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_vehicle_serial_item, parent, false);
            holder = new ViewHolder();
            holder.tvSerial = (TextView) convertView.findViewById(R.id.fragment_vehicle_serial_item_tv_serial);
            holder.seriesChosenIcon = (ImageView) convertView.findViewById(R.id.vehicle_series_chosen);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvSerial.setText(getItem(position).getName());
        // The icon is set on every bind from the chosen series, so a recycled view never keeps
        // the icon from an earlier tap.
        holder.seriesChosenIcon.setVisibility(getItem(position) == chosenSeries ? View.VISIBLE : View.GONE);
        final ViewHolder holderCopy = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the icon at once on the tapped row; notifyDataSetChanged then rebinds
                // every row from chosenSeries.
                holderCopy.seriesChosenIcon.setVisibility(View.VISIBLE);
                chosenSeries = list.get(position);
                notifyDataSetChanged();
                if (serialClickListener != null) {
                    serialClickListener.onSerialClicked(list.get(position));
                }

            }
        });
        return convertView;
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
            // Taken from the current list only if updateSeriesData has not been called.
            if (mOriginalList == null) {
                synchronized (ArrayFilter.class) {
                    mOriginalList = new ArrayList<Series>(list);
                }
            }
            // With an empty prefix the full list object itself is shown rather than a copy, so
            // list and mOriginalList become the same object.
            if (TextUtils.isEmpty(prefix)) {
                results.values = mOriginalList;
                results.count = mOriginalList.size();
            } else {
                ArrayList<Series> values = new ArrayList<Series>();
                String prefixString = prefix.toString().toLowerCase();
                synchronized (ArrayFilter.class) {
                    for (Series value : mOriginalList) {
                        String valueText = value.getName().toLowerCase();

                        // Case-insensitive prefix match on the series name; for example, "a4"
                        // matches "A4L" but not "Audi A4".
                        if (valueText.startsWith(prefixString)) {
                            values.add(value);
                        }
                    }
                }
                results.values = values;
                results.count = values.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            list = (List<Series>) results.values;
            if (results.count == 0) {
                notifyDataSetInvalidated();
            } else {
                notifyDataSetChanged();
            }
        }


    }
}

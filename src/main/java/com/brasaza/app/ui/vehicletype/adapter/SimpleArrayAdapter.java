/*
 * Lists arbitrary model objects as single TextView rows, showing and filtering them by the value
 * of one declared field read through reflection. The constructor turns the caller's flag ("brand",
 * "type" or "series") into an internal flag and keeps the matching listener. Each row's click then
 * dispatches to that listener by the internal flag. SimpleTextFilter snapshots the list into
 * mOriginalValues on its first run and matches case-insensitive substrings of the field value
 * against that snapshot. publishResults swaps the filtered list into values, which every adapter
 * method reads.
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
import android.widget.TextView;

import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.Series;
import com.telmenex.klicenservice.model.Type;
import com.telmenex.logex.Log;
import com.brasaza.app.ui.vehicletype.VehicleBrandFragment;
import com.brasaza.app.ui.vehicletype.VehicleSeriesFragment;
import com.brasaza.app.ui.vehicletype.VehicleTypeFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SimpleArrayAdapter<T> extends BaseAdapter implements Filterable {

    Context context;
    int resource;
    VehicleTypeFragment.OnTypeClickListener typeClickListener;
    VehicleSeriesFragment.OnSerialClickListener serialClickListener;
    VehicleBrandFragment.OnBrandClickListener brandClickListener;
    /**
     * The list currently shown; publishResults replaces it, so getCount, getItem and getView
     * reflect the latest filter.
     */
    ArrayList<T> values;
    /**
     * Unfiltered snapshot, copied from values on the first filter run and used as the source for
     * every later run.
     */
    ArrayList<T> mOriginalValues;
    SimpleTextFilter simpleTextFilter;
    /**
     * Name of a field declared directly on the item's class; getDeclaredField does not search
     * superclasses.
     */
    private String filterAttribute;
    private static final String BRAND_LISTENER = "brand_listener";
    private static final String SERIAL_LISTENER = "serial_listener";
    private static final String TYPE_LISENER = "type_listner";

    /**
     * Stays empty when no listener or an unknown flag is passed, and then no case in the row click
     * handler matches.
     */
    private String flag = "";

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The listener must implement the interface that belongs to its flag, or the cast below throws
     * ClassCastException in the constructor.
     */
    public SimpleArrayAdapter(Context context, int resource, ArrayList<T> values, String filterAttribute, Object listener, String flag) {
        this.context = context;
        this.resource = resource;
        this.values = values;
        this.filterAttribute = filterAttribute;
        simpleTextFilter = new SimpleTextFilter();
        if (listener != null) {
            switch (flag) {
                case "brand":
                    this.brandClickListener = (VehicleBrandFragment.OnBrandClickListener) listener;
                    this.flag = BRAND_LISTENER;
                    break;
                case "type":
                    this.typeClickListener = (VehicleTypeFragment.OnTypeClickListener) listener;
                    this.flag = TYPE_LISENER;
                    break;
                case "series":
                    this.serialClickListener = (VehicleSeriesFragment.OnSerialClickListener) listener;
                    this.flag = SERIAL_LISTENER;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call instead of reusing convertView. The layout's root
        // must be a TextView; otherwise the cast fails, the exception is caught and the row is
        // returned blank.
        View rowView = layoutInflator.inflate(this.resource, null);
        try {
            TextView textView = (TextView) rowView;
            // Reads the field named by filterAttribute from the item and shows its toString, e.g.
            // filterAttribute "name" shows the item's name.
            Field nameField = values.get(position).getClass().getDeclaredField(this.filterAttribute);
            nameField.setAccessible(true);
            String filterName = nameField.get(values.get(position)).toString();
            textView.setText(filterName);

            //add listener
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is indexed into values at click time, which is the filtered list in
                    // effect then.
                    switch (flag) {
                        case BRAND_LISTENER:
                            // For brand rows, the optional item listener fires before the brand
                            // listener.
                            if (onItemClickListener != null)
                                onItemClickListener.onItemClick();
                            brandClickListener.onBrandClicked((Brand) values.get(position));
                            break;
                        case SERIAL_LISTENER:
                            serialClickListener.onSerialClicked((Series) values.get(position));
                            break;
                        case TYPE_LISENER:
                            typeClickListener.onTypeClicked((Type) values.get(position));
                            break;
                    }
                }
            });
        } catch (ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return rowView;
    }


    @Override
    public Filter getFilter() {
        if (simpleTextFilter == null)
            simpleTextFilter = new SimpleTextFilter();
        return simpleTextFilter;
    }

    class SimpleTextFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            // performFiltering runs on the Filter's worker thread. The snapshot is taken only
            // once, so later filtered lists never overwrite it.
            if (mOriginalValues == null) {
                synchronized (SimpleTextFilter.class) {
                    mOriginalValues = new ArrayList<T>(values);
                }
            }
            // An empty or null constraint restores a copy of the full snapshot.
            if (TextUtils.isEmpty(constraint)) {
                filterResults.values = new ArrayList<>(mOriginalValues);
                filterResults.count = mOriginalValues.size();
            } else {
                // Matching is a case-insensitive substring test, e.g. "Ab" becomes "ab" and
                // matches a field value "Cab X". An item whose field cannot be read is logged and
                // left out.
                String filterString = constraint.toString().toLowerCase();
                ArrayList values = new ArrayList();
                for (T value : mOriginalValues) {
                    try {
                        Field nameField = value.getClass().getDeclaredField(filterAttribute);
                        nameField.setAccessible(true);
                        String filterName = nameField.get(value).toString();
                        if (filterName.toLowerCase().contains(filterString)) {
                            values.add(value);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                filterResults.values = values;
                filterResults.count = values.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // publishResults runs on the main thread, so values is swapped on the same thread that
            // reads it for the rows.
            values = (ArrayList<T>) filterResults.values;
            Log.e("filterValues", values.toString());
            // An empty result invalidates the data set; any other result reports a change.
            if (values.size() == 0)
                notifyDataSetInvalidated();
            else
                notifyDataSetChanged();
        }
    }

    //click event

    private OnItemClickListener onItemClickListener;

    /**
     * Extra hook for brand rows; only clicks under BRAND_LISTENER call it.
     */
    public interface OnItemClickListener {
        void onItemClick();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}

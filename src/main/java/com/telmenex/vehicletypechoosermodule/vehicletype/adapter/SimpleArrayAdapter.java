/*
 * A Filterable list adapter that shows one field of each item, read by reflection from the field
 * named filterAttribute. A click calls a brand, series or type listener chosen by testType in the
 * constructor. The filter keeps a snapshot of the first value list and replaces the shown list
 * with items whose field text starts with the query.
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
import android.widget.TextView;

import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.Series;
import com.telmenex.klicenservice.model.Type;
import com.telmenex.logex.Log;
import com.telmenex.vehicletypechoosermodule.vehicletype.VehicleBrandFragment;
import com.telmenex.vehicletypechoosermodule.vehicletype.VehicleSeriesFragment;
import com.telmenex.vehicletypechoosermodule.vehicletype.VehicleTypeFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SimpleArrayAdapter<T> extends BaseAdapter implements Filterable{
    Context context;
    int resource;
    ArrayList<T> values;
    SimpleTextFilter simpleTextFilter;
    ArrayList<T> mOriginalValues;
    private String filterAttribute;
    VehicleTypeFragment.OnTypeClickListener typeClickListener;
    VehicleSeriesFragment.OnSerialClickListener serialClickListener;
    VehicleBrandFragment.OnBrandClickListener brandClickListener;
    /**
     * Set only by the constructor; if testType matches none of the three cases or the listener is
     * null, it stays empty and clicks do nothing.
     */
    private String flag = "";
    private static final String SERIAL_LISTENER = "serial_listener";
    private static final String BRAND_LISTENER = "brand_listener";
    private static final String TYPE_LISENER = "type_listner";


    /**
     * testListener is cast to the listener type named by testType ("brand", "series" or "type"),
     * so a mismatched pair throws ClassCastException here.
     */
    public SimpleArrayAdapter(Context context, int resource, ArrayList<T> values, String filterAttribute, Object testListener, String testType) {
        this.context = context;
        this.resource = resource;
        this.values = values;
        this.filterAttribute = filterAttribute;
        simpleTextFilter = new SimpleTextFilter();
        if (testListener != null) {
            switch (testType) {
                case "brand":
                    brandClickListener = (VehicleBrandFragment.OnBrandClickListener) testListener;
                    flag = BRAND_LISTENER;
                    break;
                case "series":
                    serialClickListener = (VehicleSeriesFragment.OnSerialClickListener) testListener;
                    flag = SERIAL_LISTENER;
                    break;
                case "type":
                    typeClickListener = (VehicleTypeFragment.OnTypeClickListener) testListener;
                    flag = TYPE_LISENER;
                    break;
            }
        }

    }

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


    public interface OnItemClickListener {
        public void onItemClick();
    }

    /**
     * Called only on brand clicks, before the brand listener.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Inflates a new view on every call and never reuses convertView. The layout's root must be a
     * TextView, or the cast fails and the view is returned without text or click handling.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(resource, null);

        try {
            final TextView tv = ((TextView) view);
            T value = values.get(position);
            // getDeclaredField looks only at fields declared on the item's own runtime class, not
            // inherited ones; a missing name leaves the row blank.
            Field field = value.getClass().getDeclaredField(filterAttribute);
            field.setAccessible(true);
            tv.setText(field.get(value).toString());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so it refers to whatever values
                    // holds after any filtering since the bind.
                    switch (flag) {
                        case BRAND_LISTENER:
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick();
                            }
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
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        if (simpleTextFilter == null) {
            simpleTextFilter = new SimpleTextFilter();
        }
        return simpleTextFilter;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class SimpleTextFilter extends Filter {
        //定义过滤规则
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // The first filter call copies values into mOriginalValues, and every later search
            // runs against that copy rather than the shown list.
            if (mOriginalValues == null) {
                synchronized (SimpleTextFilter.class) {
                    mOriginalValues = new ArrayList<>(values);
                }
            }

            // An empty query restores a fresh copy of the full snapshot.
            if (TextUtils.isEmpty(constraint)) {
                filterResults.values = new ArrayList<>(mOriginalValues);
                filterResults.count = mOriginalValues.size();
            } else {
                String searchChar = constraint.toString().toLowerCase();
                ArrayList<T> filterItems = new ArrayList<T>();
                for (T item : mOriginalValues) {
                    try {
                        Field field = item.getClass().getDeclaredField(filterAttribute);
                        field.setAccessible(true);
                        // The match is a case-insensitive prefix test on the field's text; for
                        // example, the query "Au" keeps "Audi" but not "Saab Aura". Items whose
                        // field can't be read are skipped.
                        if (field.get(item).toString().toLowerCase().startsWith(searchChar)) {
                            filterItems.add(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                filterResults.values = filterItems;
                filterResults.count = filterItems.size();
            }
            return filterResults;
        }


        //保存过滤信息
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the filter result; an empty result invalidates the list
            // instead of reporting a change.
            values = (ArrayList<T>) results.values;
            Log.e("filterValues", values.toString());
            if (values.size() == 0) {

                notifyDataSetInvalidated();
            } else {
                notifyDataSetChanged();
            }

        }
    }


}

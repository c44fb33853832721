/*
 * Shows a cancellable dialog with a list of strings and reports which string the user taps. The
 * caller passes the list and a callback to initWith, then shows the dialog. onCreate wires a
 * ListView whose adapter reads the items field each time it is asked, so the list must be set
 * before the rows are drawn. Tapping a row closes the dialog and passes that row's string to the
 * callback.
 */
package com.brasaza.app.social;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmenex.constant.Util;
import com.brasaza.app.R;

import java.util.ArrayList;

public class TravelDetailTipDialog extends Dialog{

    public interface OnItemClickListener{
        /**
         * Receives the tapped string itself, not its position in the list.
         */
        void clicked(String item);
    }

    /**
     * The list is stored as passed, not copied, so edits made by the caller show up the next time
     * the rows are drawn.
     */
    private ArrayList<String> items;

    private OnItemClickListener onItemClickListener;

    public TravelDetailTipDialog(Context context) {
        super(context, R.style.dialog_style);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_travel_detail_tip, null);
        setContentView(view);

        final ListView listView = (ListView) view.findViewById(R.id.listView_tip_items);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes on every tap, even when no listener is set.
                dismiss();
                if ( onItemClickListener!=null ){
                    onItemClickListener.clicked(items.get(position));
                }
            }
        });
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return Util.getListSize(items);
            }

            @Override
            public String getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated for each call and convertView is never reused, so this
                // suits short lists.
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_single_text, parent, false);
                ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                // Each row is made as wide as the ListView at the time it is drawn.
                lp.width = listView.getWidth();
                TextView textView = (TextView) itemView.findViewById(R.id.textView_single_item);
                textView.setText(getItem(position));
                return itemView;
            }
        });
    }

    /**
     * Returns this so the call can be chained, as in new TravelDetailTipDialog(ctx).initWith(list,
     * l).show().
     */
    public TravelDetailTipDialog initWith( ArrayList<String> items, OnItemClickListener onItemClickListener ){
        this.items = items;
        this.onItemClickListener = onItemClickListener;
        return this;
    }
}

/*
 * Keeps a list of strings behind a RecyclerView of reservation store rows and applies changes to
 * it through the IListOperationListener methods. Each change updates valueList and sends the
 * matching fine-grained notification, so the RecyclerView updates only the affected positions.
 * Rows are inflated from adapter_item_reservation_store, and ButterKnife fills each holder's views
 * from the @BindView ids.
 */
package com.brasaza.app.reservation.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmenex.base.listener.IListOperationListener;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.ClickableRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReservationStoreAdapter extends ClickableRecyclerViewAdapter implements IListOperationListener<String> {
    public static final String TAG = "ReservationStoreAdapter";
    private Context context;
    /**
     * Created empty in the constructor, so it is never null and getItemCount starts at 0.
     */
    private List<String> valueList;

    public ReservationStoreAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
        this.context = context;
        this.valueList = new ArrayList<String>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_item_reservation_store, parent, false);
        return new ReservationStoreViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The instanceof check skips binding for any holder that is not a
        // ReservationStoreViewHolder.
        if (holder instanceof ReservationStoreViewHolder) {
            ((ReservationStoreViewHolder) holder).bind(position, valueList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return valueList.size();
    }


    public class ReservationStoreViewHolder extends ClickableViewHolder {
        @BindView(R.id.item_reservation_store_image_header)
        ImageView itemReservationStoreImageHeader;
        @BindView(R.id.item_reservation_store_text_name)
        TextView itemReservationStoreTextName;
        @BindView(R.id.item_reservation_store_text_address)
        TextView itemReservationStoreTextAddress;
        @BindView(R.id.item_reservation_store_text_label)
        TextView itemReservationStoreTextLabel;
        @BindView(R.id.item_reservation_store_text_distance)
        TextView itemReservationStoreTextDistance;

        public ReservationStoreViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind locates the matching ViewBinder for this class and fills the
            // @BindView fields from itemView.
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position, String value) {

        }
    }

    @Override
    public void addItems(List<String> items) {
        // The old count is the first new position. With 3 rows, adding 2 notifies a range that
        // starts at 3 with length 2.
        int position = getItemCount();
        valueList.addAll(items);
        notifyItemRangeInserted(position, items.size());
    }

    @Override
    public void addItem(String baseData) {
        int position = getItemCount();
        valueList.add(baseData);
        notifyItemInserted(position);
    }

    @Override
    public void removeAll() {
        // Counted before clearing, because afterwards getItemCount returns 0 and the removal range
        // would be empty.
        int itemCount = getItemCount();
        valueList.clear();
        notifyItemRangeRemoved(0, itemCount);
    }

    @Override
    public void removeItem(String baseData) {
        // The index is taken before removal. List.remove(Object) drops the first equal entry,
        // which is the one indexOf found.
        int position = valueList.indexOf(baseData);
        valueList.remove(baseData);
        notifyItemRemoved(position);
    }
}

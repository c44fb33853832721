/*
 * Lists surround services as identical RecyclerView rows, each showing a name and an image
 * resource from a SurroundService. The list only grows: addItems appends and reports the inserted
 * range, so earlier positions never shift. Row clicks go to an optional OnServiceListener with the
 * bound position and service.
 */
package com.brasaza.app.ui.map.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasaza.app.R;
import com.brasaza.app.ui.map.model.SurroundService;

import java.util.ArrayList;
import java.util.List;

public class SurroundServiceAdapter extends RecyclerView.Adapter {

    public static final String TAG = SurroundServiceAdapter.class.getSimpleName();

    private Context context;
    private List<SurroundService> list;

    private OnServiceListener onServiceListener;

    public SurroundServiceAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one row layout, so viewType is ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.item_surround_service, parent, false);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ServiceViewHolder) {
            ((ServiceViewHolder) holder).bind(position, list.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addItems(List<SurroundService> items) {
        // The range starts at the old size, e.g. 3 existing and 2 new services report positions 3
        // and 4.
        int start = list.size();
        list.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void setOnServiceListener(OnServiceListener onServiceListener) {
        this.onServiceListener = onServiceListener;
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.service_image)
        ImageView serviceImage;
        @BindView(R.id.service_text)
        TextView serviceText;

        private View itemView;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }

        public void bind(final int position, final SurroundService service) {
            // A null entry returns before touching the views or the click listener, so a recycled
            // holder keeps what it showed before.
            if (service == null) {
                return;
            }
            serviceText.setText(service.getName());
            serviceImage.setImageResource(service.getImageId());
            // The position captured here stays valid because the list is only appended to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so setOnServiceListener can be
                    // called after rows are bound.
                    if (onServiceListener != null) {
                        onServiceListener.onItemClick(position, service);
                    }
                }
            });
        }
    }

    public interface OnServiceListener {
        void onItemClick(int position, SurroundService service);
    }
}

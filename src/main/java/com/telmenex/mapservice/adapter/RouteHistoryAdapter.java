/*
 * Lists past trips as rows showing start and end place titles, followed by one footer row whose
 * clear button calls the listener. A position below the list size is a history row and the
 * position equal to the size is the footer, so an empty list still shows the footer. A row tap
 * reports the position captured at bind time. The listener is read from the field when tapped, so
 * one set after binding still takes effect.
 */
package com.telmenex.mapservice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmenex.constant.Util;
import com.telmenex.mapservice.R;
import com.telmenex.mapservice.models.RouteModel;

import java.util.ArrayList;
import java.util.List;

public class RouteHistoryAdapter extends RecyclerView.Adapter {

    public static String TAG = "RouteHistoryAdapter";

    /**
     * Added to the list size in getItemCount; 2 entries give 3 rows, with the footer at position
     * 2.
     */
    private static int FOOT_ITEMS = 1;

    private static final int TYPE_HISTORY = 1;
    private static final int TYPE_CLEAR = 2;

    private Context mContext;
    private List<RouteModel> routeModelList;
    private IOnRouteHistoryListener iOnRouteHistoryListener;

    public RouteHistoryAdapter(Context mContext) {

        this.mContext = mContext;

        routeModelList = new ArrayList<>();

    }

    @Override
    public int getItemViewType(int position) {
        return position < routeModelList.size() ? TYPE_HISTORY : TYPE_CLEAR;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        if (viewType == TYPE_HISTORY) {

            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_route_history, parent, false);

            return new HistoryHolder(view);

        } else {

            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_route_history_clear, parent, false);

            return new ClearHolder(view);
        }

    }

    /**
     * Only HistoryHolder needs data, and calling get(position) for the footer's index would go
     * past the end of the list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HistoryHolder) {

            ((HistoryHolder) holder).bind(routeModelList.get(position), position);

        }

    }

    @Override
    public int getItemCount() {
        return routeModelList.size() + FOOT_ITEMS;
    }

    public void addItem(RouteModel routeModel) {

        // The old size is both the new row's index and the footer's old position, so the footer
        // shifts down by one.
        int curSize = this.routeModelList.size();

        this.routeModelList.add(routeModel);

        notifyItemInserted(curSize);

    }

    /**
     * The parameter shadows the field; curSize is read from the field before addAll, and the
     * inserted count comes from the parameter.
     */
    public void addItems(List<RouteModel> routeModelList) {

        int curSize = this.routeModelList.size();

        this.routeModelList.addAll(routeModelList);

        notifyItemRangeInserted(curSize, routeModelList.size());

    }

    /**
     * Removes the history rows only; the footer remains as the single row at position 0.
     */
    public void clear() {

        int count = routeModelList.size();

        routeModelList.clear();

        notifyItemRangeRemoved(0, count);

    }

    public void setiOnRouteHistoryListener(IOnRouteHistoryListener iOnRouteHistoryListener) {
        this.iOnRouteHistoryListener = iOnRouteHistoryListener;
    }

    public class HistoryHolder extends RecyclerView.ViewHolder {

        View itemView;

        TextView route_history_text_start;
        TextView route_history_text_end;


        public HistoryHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            route_history_text_start = itemView.findViewById(R.id.route_history_text_start);
            route_history_text_end = itemView.findViewById(R.id.route_history_text_end);

        }

        /**
         * Both titles pass through Util.INSTANCE.nullToDefault, and the handler is replaced on
         * each bind so it reports this row's position.
         */
        private void bind(RouteModel routeModel, final int position) {

            route_history_text_start.setText(Util.INSTANCE.nullToDefault(routeModel.getStartPlace().getTitle()));
            route_history_text_end.setText(Util.INSTANCE.nullToDefault(routeModel.getEndPlace().getTitle()));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (iOnRouteHistoryListener != null) {

                        iOnRouteHistoryListener.onItemClick(position);

                    }
                }
            });

        }

    }

    public class ClearHolder extends RecyclerView.ViewHolder {

        TextView route_history_text_clear;

        /**
         * The clear handler is set once here rather than in a bind step, since the footer has no
         * per-row data.
         */
        public ClearHolder(View itemView) {
            super(itemView);

            route_history_text_clear = itemView.findViewById(R.id.route_history_text_clear);

            route_history_text_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (iOnRouteHistoryListener != null) {

                        iOnRouteHistoryListener.onClearClick();

                    }

                }
            });

        }
    }

}

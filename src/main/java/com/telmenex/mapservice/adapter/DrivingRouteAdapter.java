/*
 * Shows up to three candidate driving routes as cards in a RecyclerView, each with a title, a
 * duration and a length formatted by RouteInfoHelper. The number of routes held picks one layout
 * and holder class for every row. A single route gets a fixed-title card with no highlight or tap
 * handling, while two or three routes get selectable cards. The selected row lives in
 * checkedPosition, which the two- and three-route holders read on each bind to choose highlight or
 * plain colours. Row taps reach the DrivingRouteListener as the row's position.
 */
package com.telmenex.mapservice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.model.AMapNaviPath;
import com.telmenex.mapservice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows come only from drivingRouteLineList, which is private, so every change goes through the add
 * and remove methods that report it to the RecyclerView.
 */
public class DrivingRouteAdapter extends RecyclerView.Adapter {

    public static final String TAG = "DrivingRouteAdapter";

    /**
     * Each view type equals the route count it serves, so getItemViewType maps a count of 1, 2 or
     * 3 straight to the type with the same value.
     */
    public static final int TYPE_ROUTE_1 = 1;
    public static final int TYPE_ROUTE_2 = 2;
    public static final int TYPE_ROUTE_3
            = 3;

    private Context context;
    /**
     * Index of the highlighted row; it starts at 0, so the first route shows as selected before
     * any tap. Any int is accepted, and a value that matches no row leaves every row plain.
     */
    private int checkedPosition = 0;
    private DrivingRouteListener drivingRouteListener;
    private List<AMapNaviPath> drivingRouteLineList;

    /**
     * Receives the position of a tapped row from the two- and three-route layouts; the
     * single-route layout never calls it.
     */
    public interface DrivingRouteListener {
        void onClick(int position);
    }


    public DrivingRouteAdapter(Context context) {
        this.context = context;
        drivingRouteLineList = new ArrayList<>();
    }

    /**
     * Any other count, including zero, yields type 0.
     */
    @Override
    public int getItemViewType(int position) {

        // every item uses the layout matching the total number of routes
        int type;

        switch (getItemCount()) {
            case 1:
                type = TYPE_ROUTE_1;
                break;
            case 2:
                type = TYPE_ROUTE_2;
                break;
            case 3:
                type = TYPE_ROUTE_3;
                break;
            default:
                type = 0;
                break;
        }

        return type;
    }

    /**
     * Only types 1, 2 and 3 inflate a layout and produce a holder; any other type falls through to
     * null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        switch (viewType) {
            case TYPE_ROUTE_1:
                view = LayoutInflater.from(context).inflate(R.layout.adapter_route_driving_line_1, parent, false);
                return new DrivingRoute1(view);

            case TYPE_ROUTE_2:
                view = LayoutInflater.from(context).inflate(R.layout.adapter_route_driving_line_2, parent, false);
                return new DrivingRoute2(view);

            case TYPE_ROUTE_3:
                view = LayoutInflater.from(context).inflate(R.layout.adapter_route_driving_line_3, parent, false);
                return new DrivingRoute3(view);

        }

        return null;
    }

    /**
     * The listener passed here is the one current at bind time, so a listener set later reaches
     * rows already bound only once they are rebound, for example through setCheckedPosition.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof DrivingRoute1) {

            ((DrivingRoute1) holder).bind(drivingRouteLineList.get(position), position, drivingRouteListener);

        } else if (holder instanceof DrivingRoute2) {

            ((DrivingRoute2) holder).bind(drivingRouteLineList.get(position), position, drivingRouteListener);

        } else if (holder instanceof DrivingRoute3) {

            ((DrivingRoute3) holder).bind(drivingRouteLineList.get(position), position, drivingRouteListener);

        }

    }

    @Override
    public int getItemCount() {
        return drivingRouteLineList.size();
    }

    /**
     * Stores the selection and, for two or three routes, rebinds rows 0 to size-1 so the old and
     * new selected rows both change colour. With one route nothing is rebound, since DrivingRoute1
     * ignores checkedPosition. Example: with three routes and a tap on row 2,
     * notifyItemRangeChanged(0, 3) rebinds all three rows and only row 2 is highlighted.
     */
    public void setCheckedPosition(int position) {

        this.checkedPosition = position;

        if (drivingRouteLineList.size() == 2) {
            notifyItemRangeChanged(0, 2);
        } else if (drivingRouteLineList.size() == 3) {
            notifyItemRangeChanged(0, 3);
        }

    }

    public void setDrivingRouteListener(DrivingRouteListener drivingRouteListener) {
        this.drivingRouteListener = drivingRouteListener;
    }


    public void addItems(List<AMapNaviPath> drivingRouteLines) {

        // The old size is read before addAll so the inserted range starts at the old end; two
        // routes plus a list of one report one insertion at position 2.
        int curSize = this.drivingRouteLineList.size();

        drivingRouteLineList.addAll(drivingRouteLines);

        notifyItemRangeInserted(curSize, drivingRouteLines.size());
    }

    public void addItem(AMapNaviPath drivingRouteLine) {
        int curSize = this.drivingRouteLineList.size();

        this.drivingRouteLineList.add(drivingRouteLine);

        notifyItemInserted(curSize);

    }

    public void removeAll() {

        // The count must be taken before clear, since afterwards size() is 0 and the reported
        // removal range would be empty.
        int count = drivingRouteLineList.size();

        drivingRouteLineList.clear();

        notifyItemRangeRemoved(0, count);
    }

    public void removeItem(AMapNaviPath drivingRouteLine) {
        // The index is looked up before remove because it can't be found once the element is gone;
        // with duplicates, both calls target the first equal element.
        int removeIndex = drivingRouteLineList.indexOf(drivingRouteLine);
        drivingRouteLineList.remove(drivingRouteLine);

        notifyItemRemoved(removeIndex);
    }

    /**
     * Looks up the four views shared by all three route layouts, so each layout needs these ids.
     */
    public abstract class DrivingRouteBase extends RecyclerView.ViewHolder {

        View itemView;

        LinearLayout drivingInfoLinear;
        TextView drivingInfoTextTitle;
        TextView drivingInfoTextTime;
        TextView drivingInfoTextDistance;

        public DrivingRouteBase(View itemView) {
            super(itemView);

            this.itemView = itemView;
            drivingInfoLinear = itemView.findViewById(R.id.driving_info_linear);
            drivingInfoTextTitle = itemView.findViewById(R.id.driving_info_text_title);
            drivingInfoTextTime = itemView.findViewById(R.id.driving_info_text_time);
            drivingInfoTextDistance = itemView.findViewById(R.id.driving_info_text_distance);

        }

        /**
         * The position is the adapter position at bind time, and it is what a tap reports.
         */
        public abstract void bind(AMapNaviPath drivingRouteLine, int position, DrivingRouteListener listener);

    }

    /**
     * Holder for the single-route layout: the title is set once at construction, and bind updates
     * only time and length, with no highlight or click handler.
     */
    public class DrivingRoute1 extends DrivingRouteBase {

        public DrivingRoute1(View itemView) {
            super(itemView);

            drivingInfoTextTitle.setText("推荐路线");
        }

        @Override
        public void bind(AMapNaviPath drivingRouteLine, int position, DrivingRouteListener listener) {

            if (drivingRouteLine != null) {

                drivingInfoTextTime.setText(RouteInfoHelper.getRouteLineTime(drivingRouteLine.getAllTime()));
                drivingInfoTextDistance.setText(RouteInfoHelper.getRouteLineDistance(drivingRouteLine.getAllLength()));

            }
        }
    }

    public class DrivingRoute2 extends DrivingRouteBase {

        public DrivingRoute2(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(AMapNaviPath drivingRouteLine, final int position, final DrivingRouteListener listener) {

            String title = "";

            // Rows 0 and 1 each get their own fixed label; any other position leaves the title
            // empty.
            switch (position) {
                case 0:
                    title = "时间最短";
                    break;

                case 1:
                    title = "方案2";
                    break;
            }

            // Both branches set every colour because holders are recycled; without this, a reused
            // view would keep the previous row's colours.
            if (checkedPosition == position) {

                drivingInfoLinear.setBackgroundColor(Color.parseColor("#F4F5F9"));

                drivingInfoTextTitle.setTextColor(Color.parseColor("#1C7FFD"));

                drivingInfoTextTime.setTextColor(Color.parseColor("#1C7FFD"));
                drivingInfoTextDistance.setTextColor(Color.parseColor("#1C7FFD"));

            } else {

                drivingInfoLinear.setBackgroundColor(Color.parseColor("#FFFFFF"));

                drivingInfoTextTitle.setTextColor(Color.parseColor("#666666"));

                drivingInfoTextTime.setTextColor(Color.parseColor("#333333"));
                drivingInfoTextDistance.setTextColor(Color.parseColor("#333333"));

            }

            drivingInfoTextTitle.setText(title);

            if (drivingRouteLine != null) {

                drivingInfoTextTime.setText(RouteInfoHelper.getRouteLineTime(drivingRouteLine.getAllTime()));
                drivingInfoTextDistance.setText(RouteInfoHelper.getRouteLineDistance(drivingRouteLine.getAllLength()));

                // The click handler is replaced on each bind so the captured position and listener
                // match the current row; a null route gets no handler.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (listener != null) {
                            listener.onClick(position);
                        }

                    }
                });

            }

        }
    }

    /**
     * Same as DrivingRoute2, with a third fixed label for position 2.
     */
    public class DrivingRoute3 extends DrivingRouteBase {

        public DrivingRoute3(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(AMapNaviPath drivingRouteLine, final int position, final DrivingRouteListener listener) {

            String title = "";

            switch (position) {
                case 0:
                    title = "时间最短";
                    break;

                case 1:
                    title = "方案2";
                    break;

                case 2:
                    title = "方案3";
                    break;
            }

            if (checkedPosition == position) {

                drivingInfoLinear.setBackgroundColor(Color.parseColor("#F4F5F9"));

                drivingInfoTextTitle.setTextColor(Color.parseColor("#1C7FFD"));

                drivingInfoTextTime.setTextColor(Color.parseColor("#1C7FFD"));
                drivingInfoTextDistance.setTextColor(Color.parseColor("#1C7FFD"));

            } else {

                drivingInfoLinear.setBackgroundColor(Color.parseColor("#FFFFFF"));

                drivingInfoTextTitle.setTextColor(Color.parseColor("#666666"));

                drivingInfoTextTime.setTextColor(Color.parseColor("#333333"));
                drivingInfoTextDistance.setTextColor(Color.parseColor("#333333"));

            }

            drivingInfoTextTitle.setText(title);

            if (drivingRouteLine != null) {

                drivingInfoTextTime.setText(RouteInfoHelper.getRouteLineTime(drivingRouteLine.getAllTime()));
                drivingInfoTextDistance.setText(RouteInfoHelper.getRouteLineDistance(drivingRouteLine.getAllLength()));

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (listener != null) {
                            listener.onClick(position);
                        }

                    }
                });

            }
        }
    }

}

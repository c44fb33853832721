/*
 * Shows a list of FourS shops in a RecyclerView, one item_4s_shop row per entry. The caller builds
 * the adapter with the RecyclerView, then passes the context and list through setFourSArrayList.
 * onCreateViewHolder inflates rows with that stored context, and getItemCount reports 0 until a
 * list is set, so no rows are created before that call. Each bind runs the parent's click binding
 * first, then FourSViewHolder.bindData fills the photo, name, address, booking badge and distance.
 */
package com.brasaza.app.reservation.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.constant.Util;
import com.telmenex.klicenservice.rest.model.reservation.FourS;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.ClickableRecyclerViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * FourS Adapter
 */

public class FourSAdapter extends ClickableRecyclerViewAdapter {

    /**
     * Separate from the context given to the constructor: only setFourSArrayList sets it, and it
     * is used to inflate rows and to load images with Picasso.
     */
    private Context context;
    private ArrayList<FourS> fourSArrayList;

    public FourSAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    /**
     * Returns this so the call can be chained after construction. The list reference is stored as
     * given, so later changes to it appear only after the caller notifies the adapter.
     */
    public FourSAdapter setFourSArrayList(Context context, ArrayList<FourS> fourSArrayList) {
        this.context = context;
        this.fourSArrayList = fourSArrayList;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FourSViewHolder(LayoutInflater.from(context).inflate(R.layout.item_4s_shop, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Lets the parent attach its click handling to the row before the data is bound. The cast
        // holds because every holder created here is a FourSViewHolder, which extends
        // ClickableViewHolder.
        super.onBindViewHolder((ClickableViewHolder) holder, position);

        ((FourSViewHolder) holder).bindData(context, fourSArrayList.get(position));
    }

    @Override
    public int getItemCount() {
        if (fourSArrayList != null) {
            return fourSArrayList.size();
        }
        return 0;
    }

    class FourSViewHolder extends ClickableViewHolder {

        private ImageView mImgShop;    // 小店头像
        private TextView  mTvShopName; // 小店简称
        private TextView  mTvShopLocation;  // 小店地址
        private TextView  mTvIsReservation; // 是否支持预约的小标记
        private TextView  mTvDistance; // 与用户距离

        public FourSViewHolder(View itemView) {
            super(itemView);
            mImgShop = (ImageView) itemView.findViewById(R.id.item_4s_shop_img);
            mTvShopName = (TextView) itemView.findViewById(R.id.item_4s_shop_tv_name);
            mTvShopLocation = (TextView) itemView.findViewById(R.id.item_4s_shop_tv_location);
            mTvIsReservation = (TextView) itemView.findViewById(R.id.item_4s_shop_tv_is_reservation);
            mTvDistance = (TextView) itemView.findViewById(R.id.item_4s_shop_tv_distance);
        }

        public void bindData(Context context, FourS fourS) {
            // When there is a photo URL, Picasso shows the shop icon while the image loads and
            // also when the load fails.
            if (!Util.INSTANCE.isNullOrEmpty(fourS.getThumb_photo())) {
                Picasso
                        .with(context)
                        .load(fourS.getThumb_photo())
                        .error(R.mipmap.ic_my_reservation_4s)
                        .placeholder(R.mipmap.ic_my_reservation_4s)
                        .into(this.mImgShop);
            } else {
                // Cancelling first stops any load still pending for this row's earlier shop, which
                // could otherwise replace the default icon when it finished.
                Picasso.with(context).cancelRequest(this.mImgShop);
                this.mImgShop.setImageResource(R.mipmap.ic_my_reservation_4s);
            }
            this.mTvShopName.setText(fourS.getName());

            // Region and detail address are joined with no separator, and a null or empty part
            // becomes empty. Region "A" with address "B" gives "AB", and both missing gives an
            // empty line.
            StringBuilder locationStr = new StringBuilder();
            locationStr.append(Util.INSTANCE.isNullOrEmpty(fourS.getRegion()) ? "" : fourS.getRegion());
            locationStr.append(Util.INSTANCE.isNullOrEmpty(fourS.getDetail_addr()) ? "" : fourS.getDetail_addr());
            this.mTvShopLocation.setText(locationStr.toString());
            // GONE rather than INVISIBLE, so the badge takes no space for shops that do not accept
            // bookings.
            this.mTvIsReservation.setVisibility(fourS.isOrder_shop() ? View.VISIBLE : View.GONE);
            // The builder is cleared and reused for the distance text, which is the distance's
            // string form followed by "km". A distance that prints as 2.5 gives "2.5km".
            locationStr.setLength(0);
            locationStr.append(fourS.getDistance());
            locationStr.append("km");
            this.mTvDistance.setText(locationStr.toString());
        }
    }
}

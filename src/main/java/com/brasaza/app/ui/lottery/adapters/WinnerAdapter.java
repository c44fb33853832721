/*
 * Binds Winner items to a row showing the phone text, the winning number and an image that Picasso
 * loads from a drawable resource id, which getPicUrl holds as text. As an IListOperationListener,
 * addItems appends the given winners through BaseQuickAdapter.addData, which adds them to the
 * adapter's data and notifies the list.
 */
package com.brasaza.app.ui.lottery.adapters;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telmenex.base.listener.IListOperationListener;
import com.telmenex.klicenservice.model.Winner;
import com.brasaza.app.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WinnerAdapter extends BaseQuickAdapter<Winner, BaseViewHolder> implements IListOperationListener<Winner> {

    private Context context;

    public WinnerAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Winner item) {
        TextView tvPhone = (TextView) helper.getView(R.id.item_lottery_winner_tv_phone);
        TextView tvNum = (TextView) helper.getView(R.id.item_lottery_winner_tv_num);
        ImageView imgWinner = (ImageView) helper.getView(R.id.item_lottery_winner_img);


        tvPhone.setText(item.getPhone());
        tvNum.setText(item.getWinNumber());

        // getPicUrl must parse as a decimal integer resource id; otherwise parseInt throws
        // NumberFormatException during binding.
        int resId = Integer.parseInt(item.getPicUrl());

        Picasso.with(context).load(resId).into(imgWinner);
    }

    @Override
    public void addItems(List<Winner> winners) {
        addData(winners);
    }

    @Override
    public void addItem(Winner winner) {

    }

    @Override
    public void removeItem(Winner winner) {

    }

    @Override
    public void removeAll() {

    }
}

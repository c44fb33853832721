/*
 * Binds Medal items to a row with a description and an image that Picasso loads from a drawable
 * resource id, which getPicUrl holds as text. As an IListOperationListener, addItems appends
 * through BaseQuickAdapter.addData.
 */
package com.brasaza.app.ui.lottery.adapters;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telmenex.base.listener.IListOperationListener;
import com.telmenex.klicenservice.model.Medal;
import com.brasaza.app.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PrizeAdapter extends BaseQuickAdapter<Medal, BaseViewHolder> implements IListOperationListener<Medal> {

    private Context context;

    public PrizeAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Medal item) {

        TextView tvMedalDeacri = (TextView) helper.getView(R.id.item_lottery_tv_medal_descri);

        ImageView imgMedal = (ImageView) helper.getView(R.id.item_lottery_img_medal);

        tvMedalDeacri.setText(item.getDescri());

        // getPicUrl must hold a decimal resource id; any other text makes parseInt throw
        // NumberFormatException while the row is bound.
        int resId = Integer.parseInt(item.getPicUrl());

        Picasso.with(context).load(resId).into(imgMedal);

    }

    @Override
    public void addItems(List<Medal> medals) {
        addData(medals);
    }

    @Override
    public void addItem(Medal medal) {

    }

    @Override
    public void removeItem(Medal medal) {

    }

    @Override
    public void removeAll() {

    }
}

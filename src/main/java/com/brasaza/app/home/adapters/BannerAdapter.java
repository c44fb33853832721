/*
 * Pager adapter that turns each banner model into a full-size ImageView filled by Picasso from
 * pic_url_2. refresh replaces the banner list and tells the pager to rebuild. A tap records the
 * "mainpage_ad" analytics event, then opens AdsShowerActivity for banners that have a link.
 */
package com.brasaza.app.home.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.Util;
import com.brasaza.app.home.AdsShowerActivity;
import com.brasaza.app.models.BannerQueryResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BannerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Holds its own copies of the references passed to refresh, so later changes to the caller's
     * list do not reach the pager.
     */
    private ArrayList<BannerQueryResponse.BannerModel> allBanners;

    public BannerAdapter(Context context) {
        this.context = context;
        allBanners = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return allBanners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's ImageView doubles as its key, because instantiateItem returns the view
        // itself.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView photoView = new ImageView(context);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        String photoUrl = allBanners.get(position).getPic_url_2();
        Picasso.with(context).load(photoUrl).into(photoView);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AnalyticsEventUtil.onAnalyticsEvent(context, "mainpage_ad");

                    // The banner is looked up again by the captured position at tap time. If
                    // refresh has since shortened the list, get throws and the catch below logs
                    // the error.
                    BannerQueryResponse.BannerModel currentBanner = allBanners.get(position);
                    // Banners without a link still count the analytics event but open nothing.
                    if (!Util.isNullOrEmpty(currentBanner.getUrl())) {
                        String title = "活动详情";
                        AdsShowerActivity.startToShowAdDetail(context, currentBanner.getId(), currentBanner.getUrl(), title);
                    }
                } catch (Exception ex) {
                    Log.e("BannerAdapter", "Banner click handling failed", ex);
                }
            }
        });

        return photoView;
    }

    public void refresh(ArrayList<BannerQueryResponse.BannerModel> bannerModels) {
        if (allBanners == null) {
            allBanners = new ArrayList<>();
        }

        allBanners.clear();
        // A null argument leaves the list empty, so getCount returns 0.
        if(bannerModels != null) {
            allBanners.addAll(bannerModels);
        }

        notifyDataSetChanged();
    }
}

/*
 * Shows a swipeable row of ad banners, one full-size image page per AdInfo. replaceItems refills
 * the ad list, and instantiateItem inflates an image page for each position. An AdViewHolder loads
 * the ad's cover photo with Picasso and sends throttled clicks to the Callback with the bound
 * position and ad. setDefendState and setWeather store their value and refresh the pager. Because
 * getItemPosition returns POSITION_NONE, every refresh destroys and rebuilds the visible pages.
 */
package com.brasaza.app.ui.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jakewharton.rxbinding.view.RxView;
import com.telmenex.klicenservice.rest.model.AdInfo;
import com.telmenex.klicenservice.rest.model.WeatherResponse;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class BannerAdapter extends PagerAdapter {
    public static final String TAG = BannerAdapter.class.getSimpleName();
    private final Context context;
    private final Callback callback;
    /**
     * Final backing list of ads, cleared and refilled in place by replaceItems; getCount and
     * instantiateItem both read it.
     */
    private final ArrayList<AdInfo> list;
    /**
     * Starts at a fixed state string; setDefendState replaces it and triggers a refresh.
     */
    private String defendState = "IN_DEFENCE";
    private WeatherResponse weatherResponse;


    public BannerAdapter(Context context, @NonNull Callback callback) {
        this.context = context;
        this.callback = callback;
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own root view, because instantiateItem returns that view as
        // the page object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent and then added with explicit MATCH_PARENT params; the layout
        // root must be an ImageView, since AdViewHolder casts it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_banner_ad, null, false);
        AdViewHolder holder = new AdViewHolder(view);
        holder.bind(position, list.get(position));
        // The holder is kept as the view's tag so it stays reachable from the page view.
        view.setTag(holder);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    public void setDefendState(String state) {
        defendState = state;
        notifyDataSetChanged();
    }

    public void setWeather(WeatherResponse weatherResponse) {
        Log.d(TAG, "setWeather weatherResponse" + weatherResponse);
        this.weatherResponse = weatherResponse;
        notifyDataSetChanged();
    }

    /**
     * A null list leaves the pager empty and logs an error instead of throwing.
     */
    public void replaceItems(List<AdInfo> values) {
        list.clear();
        if (values != null) {
            list.addAll(values);
        } else {
            Log.e(TAG, "取得的List<BannerInfo>为null");
        }

        notifyDataSetChanged();
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager treat every existing page as gone on notifyDataSetChanged,
        // so destroyItem and instantiateItem run again and each page is rebound to the current
        // list.
        return POSITION_NONE;
    }

    private class AdViewHolder {
        private int position;
        private AdInfo data;
        private final ImageView view;

        public AdViewHolder(View view) {
            this.view = (ImageView) view;
            // throttleFirst passes the first click and drops any further clicks within one second,
            // so a double tap gives one onAdClick; position and data are read when the click
            // fires, so they reflect the latest bind.
            RxView.clicks(view)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            callback.onAdClick(position, data);
                        }
                    });
        }

        public void bind(int position, AdInfo data) {
            Picasso.with(context)
                    .load(data.getCover_photo())
                    .fit()
                    .into(view);
            this.position = position;
            this.data = data;
        }
    }

    /**
     * Within this adapter only onAdClick is invoked.
     */
    public interface Callback {
        void onAdClick(int position, AdInfo adInfo);

        void onDefendAreaClick(String state);

        void onWeatherAreaClick(WeatherResponse weatherResponse);
    }

}

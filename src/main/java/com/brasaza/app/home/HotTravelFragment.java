/*
 * Shows one featured travel card, with a cover image, a title, the owner's nick name and avatar,
 * and tells an optional listener whenever a card is shown. On view creation, two sources run side
 * by side. A background thread reads a JSON TravelCache from shared preferences and, if its cover
 * file is non-empty, shows it on the UI thread. At the same time, a request for a one-item travel
 * list fetches the current first travel. If that travel differs from the current cache, its cover
 * is downloaded, saved to a file, persisted and displayed. hasRequestedHotTravel stops the stored
 * copy from replacing the online one, and a click opens the detail screen for travelCache's
 * travel.
 */
package com.brasaza.app.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.picasso.ImageLoader;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.BitmapUtil;
import com.telmenex.constant.FileUtil;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.Util;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.home.listeners.OnLoadCompletedListener;
import com.brasaza.app.home.models.TravelCache;
import com.brasaza.app.social.TravelDetailActivity;
import com.brasaza.app.social.managers.SocialService;
import com.brasaza.app.social.models.TravelList;
import com.squareup.picasso.Picasso;

import java.io.File;

public class HotTravelFragment extends Fragment {
    public static final String TAG = HotTravelFragment.class.getName();

    private OnLoadCompletedListener loadCompletedListener;
    private View viewTravelContainer;
    private View viewUserContainer;
    private TextView textViewTravelName;
    private TextView textViewUserName;
    private ImageView imageViewUser;
    private ImageView imageViewTravelBg;
    /**
     * Pixel sizes filled in by onActivityCreated; both are 0 before that.
     */
    private int USER_CONTAINER_HEIGHT;
    private int USER_FACE_HEIGHT;

    /**
     * The shared-preferences key is prefixed with the class name.
     */
    private final String HOT_TRAVEL_CACHE_KEY=TAG+"HOT_TRAVEL_CACHE_KEY";

    /**
     * Holds the last value passed to refreshWith, even when that value was not displayed. The
     * click handler and the online request both compare against it.
     */
    private TravelCache travelCache;
    /**
     * Becomes true only after an online cover has been saved to disk. The cache thread's UI
     * runnable checks it at run time.
     */
    private boolean hasRequestedHotTravel;

    public HotTravelFragment() {
    }

    public static HotTravelFragment newInstance() {
        return new HotTravelFragment();
    }

    /**
     * The listener is kept in a field, not in the arguments bundle. A fragment that the system
     * recreates through the no-argument constructor therefore has no listener.
     */
    public static HotTravelFragment newInstance(OnLoadCompletedListener loadCompletedListener) {
        HotTravelFragment fragment = newInstance();
        fragment.loadCompletedListener = loadCompletedListener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_hot_travel, container, false);

        //初始化View
        viewTravelContainer = viewRoot.findViewById(R.id.view_travel_container);
        viewUserContainer = viewRoot.findViewById(R.id.view_user_container);
        textViewTravelName = (TextView) viewRoot.findViewById(R.id.textView_travel_name);
        textViewUserName = (TextView) viewRoot.findViewById(R.id.textView_user_name);
        imageViewUser = (ImageView) viewRoot.findViewById(R.id.imageView_user);
        imageViewTravelBg = (ImageView) viewRoot.findViewById(R.id.imageView_travel_bg);

        //注册监听器
        ViewClickListener viewClickListener=new ViewClickListener();
        viewTravelContainer.setOnClickListener(viewClickListener);

        //加载旅途缓存数据
        new LoadHotTravelCacheThread().start();
        //获取旅途缓存对应的旅途信息
        requestHotTravel();

        // Before returning, the cache-loading thread and the online request are both already
        // started. Either one can finish first and call refreshWith.
        return viewRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        USER_FACE_HEIGHT=SystemUtil.dip2px(getActivity(),50);
        USER_CONTAINER_HEIGHT=SystemUtil.dip2px(getActivity(),80);

        // 0.5625 is 9/16, which makes the background 16:9 at the screen's width; 1080 pixels wide
        // gives 607. At density 3 the container is 607 + 240 - 75 = 772 pixels: the image height
        // plus the user area, minus half the avatar height.
        int travelBgHeight=(int)(SystemUtil.getScrreenWidthPixels(getActivity())*0.5625);
        imageViewTravelBg.getLayoutParams().height=travelBgHeight;
        viewTravelContainer.getLayoutParams().height=travelBgHeight+USER_CONTAINER_HEIGHT-USER_FACE_HEIGHT/2;
    }

    /**
     * Stores the cache whatever it holds, but updates the views only when it has a travel, a
     * non-empty cover path and a cover file longer than zero bytes; a missing file has length 0.
     * It touches views, so both callers post it to the UI thread.
     */
    public void refreshWith(TravelCache cache) {
        try {
            travelCache =cache;
            if (cache!=null&&cache.getTravel()!=null&&!Util.isNullOrEmpty(cache.getTravelCoverPath())) {
                File file=new File(cache.getTravelCoverPath());
                if (file.length()>0) {
                    textViewTravelName.setText(Util.nullToDefault(cache.getTravel().getTitle()));
                    // The cover always comes from the local file, never from the network URL.
                    Picasso.with(getActivity()).load(file).into(imageViewTravelBg);

                    if (cache.getTravel().getOwner()!=null) {
                        textViewUserName.setText(Util.nullToDefault(cache.getTravel().getOwner().getNick_name()));
                        String headPhoto=cache.getTravel().getOwner().getHead_photo();
                        // An empty head-photo string is turned into null, so Picasso shows the
                        // default user icon instead of loading an empty path.
                        Picasso.with(getActivity()).load(Util.isNullOrEmpty(headPhoto)?null:headPhoto)
                                .placeholder(R.mipmap.icon_default_mine_user)
                                .error(R.mipmap.icon_default_mine_user)
                                .into(imageViewUser);
                    }

                    // Fires on every valid display, so the listener can be called twice: once from
                    // the cache and again from the online data.
                    notifyLoadCompleted();

                    Log.i(TAG,"hot travel load completed");
                }
            }
        }
        catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Reads shared preferences and parses the JSON off the UI thread. The result is posted back
     * only when it passes the same checks that refreshWith makes.
     */
    class LoadHotTravelCacheThread extends Thread {
        @Override
        public void run() {
            try {
                Log.i(TAG,"ready to load hot travel cache");

                String cacheStr = SharePreferenceUtil.get(getActivity(), HOT_TRAVEL_CACHE_KEY);

                if (!Util.isNullOrEmpty(cacheStr)) {
                    final TravelCache response=new Gson().fromJson(cacheStr, TravelCache.class);

                    if (response!=null&&response.getTravel()!=null&&!Util.isNullOrEmpty(response.getTravelCoverPath())&&new File(response.getTravelCoverPath()).length()>0) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked at the time the runnable runs on the UI thread, so a
                                // cache that arrives after an online cover was saved is dropped.
                                if (!hasRequestedHotTravel) {
                                    Log.i(TAG,"refresh hot travel with cache");
                                    //防止在线数据已加载过时,页面又重新加载缓存数据
                                    refreshWith(response);
                                }
                            }
                        });
                    }else {
                        // A cache entry with no travel or no readable cover is deleted, so it is
                        // not parsed again on later starts.
                        Log.i(TAG,"invalid travel cache.delete it");
                        SharePreferenceUtil.remove(getActivity(),HOT_TRAVEL_CACHE_KEY);
                    }
                }
            }
            catch (Exception e) {e.printStackTrace();}
        }
    }

    private void requestHotTravel() {
        Log.i(TAG,"ready to request hot travel data");

        // Asks for a single-item page, tagged with TAG. A null or empty result does nothing.
        SocialService.loadSocialTravelList(getActivity(),"http://app.example/social/travel/?page_size=1", TAG, new SocialService.OnLoadTravelListResultListener() {
            @Override
            public void onResult(TravelList response) {
                if (response!=null&&Util.getListSize(response.getResults())>0) {
                    final TravelList.Travel travel=response.getResults().get(0);

                    Log.i(TAG,String.format("hot travel id=%d,cover=%s",travel.getId(), Util.nullToDefault(travel.getCover())));

                    // A download happens when no cache is held yet, the id differs, or the cached
                    // cover path is empty or points to an empty file. If the cache thread has not
                    // finished yet, travelCache is still null, so the cover is downloaded even
                    // when an identical entry is stored.
                    if (travelCache == null|| travelCache.getTravel() == null || travelCache.getTravel().getId() != travel.getId() || Util.isNullOrEmpty(travelCache.getTravelCoverPath()) || (new File(travelCache.getTravelCoverPath()).length()<=0)) {
                        final TravelCache cache = new TravelCache();
                        cache.setTravel(travel);
                        //需要加载旅途封面
                        ImageLoader.load(getActivity(), travel.getCover(), new OnRequestCompletedListener<Bitmap>() {
                            @Override
                            public void completed(Bitmap bitmap) {
                                // The callback can arrive after the fragment has detached;
                                // getActivity is then null, and nothing is saved or shown.
                                final Activity activity=getActivity();
                                if (activity==null) {
                                    return;
                                }
                                if (bitmap==null) {
                                    Log.i(TAG,"cannot to download cover");
                                }
                                else {
                                    // Each download is written under a new temporary .jpg name in
                                    // the app's external cache directory.
                                    String localPath=activity.getExternalCacheDir().getPath()+ File.separator+ FileUtil.getTempFileName(".jpg");
                                    File file=BitmapUtil.saveBitmapToFile(bitmap,localPath);

                                    if (file!=null) {
                                        // Set before the refresh is posted, so any cache runnable
                                        // that runs later skips its stale data.
                                        hasRequestedHotTravel=true;
                                        // The local path is set before serializing, so the saved
                                        // JSON carries the cover file that the cache thread checks
                                        // on the next start.
                                        cache.setTravelCoverPath(file.getPath());

                                        //保存旅途数据
                                        SharePreferenceUtil.put(activity,HOT_TRAVEL_CACHE_KEY,new Gson().toJson(cache));

                                        //加载数据
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.i(TAG,"refresh hot travel");
                                                refreshWith(cache);
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Only the travel container is registered. Analytics failures and navigation failures are
     * printed and swallowed.
     */
    class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.view_travel_container:
                        AnalyticsEventUtil.onAnalyticsEvent(getActivity(),"mainpage_hottravel");
                        naviToTravelDetail();
                        break;
                }
            }
            catch (Exception e) {e.printStackTrace();}
        }

        /**
         * With no cached travel the click does nothing. Otherwise it passes the travel id and the
         * constant 1.
         */
        private void naviToTravelDetail() {
            if (travelCache!=null&&travelCache.getTravel()!=null) {
                TravelDetailActivity.start(getActivity(),travelCache.getTravel().getId(), 1);
            }
        }
    }

    /**
     * A fragment created by the no-argument newInstance has no listener, and then this does
     * nothing.
     */
    private void notifyLoadCompleted() {
        if (loadCompletedListener!=null) {
            loadCompletedListener.loadCompleted();
        }
    }
}

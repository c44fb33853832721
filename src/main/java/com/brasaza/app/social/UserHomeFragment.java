/*
 * Shows one user's home page: a header with a background image, follow and fan counts, and either
 * a follow toggle (for another user) or an add button and a replaceable background (when
 * GlobalManager.isUserSelf matches), above one of two RecyclerViews, the travel track list or the
 * photo album, switched by a radio group. The header is inflated once and the same view is handed
 * to both list adapters. Each list's first page is fetched lazily the first time it is shown, and
 * later pages come through Mugen attachers that follow each page's next link. A pull, or a pending
 * EventBus deletion event, reloads both lists and the header data, and isTrackLoading and
 * isAlbumLoading are shared by paging, refresh and the result listeners to block overlapping loads
 * and to end the spinner only when both lists have answered. A new background flows through
 * onActivityResult with request codes 2, 3 and 5 and a temp file held in GlobalManager across
 * state saves.
 */
package com.brasaza.app.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.isseiaoki.simplecropview.CropImageView;
import com.telmenex.base.BackFragment;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.models.Pageable;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.BitmapUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.customwidget.crop.ImageCropActivity;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.helpers.IntentHelper;
import com.brasaza.app.helpers.PhotoChooserHelper;
import com.brasaza.app.social.adapters.HomeAlbumAdapter;
import com.brasaza.app.social.adapters.HomeTrackAdapter;
import com.brasaza.app.social.managers.GlobalManager;
import com.brasaza.app.social.managers.SocialService;
import com.brasaza.app.social.models.PhotoList;
import com.brasaza.app.social.models.RelationBetweenUser;
import com.brasaza.app.social.models.TravelList;
import com.mugen.Mugen;
import com.mugen.MugenCallbacks;
import com.mugen.attachers.BaseAttacher;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class UserHomeFragment extends BackFragment {

    /**
     * Prefix for every saved-state key and the request tag passed to each SocialService call.
     */
    public final static String TAG = UserHomeFragment.class.getName();
    private View headerView;
    private ProgressBar progressBar_user_home_loadMore;
    private RecyclerView recyclerview_user_home_track;
    private RecyclerView recyclerview_user_home_album;
    private HomeTrackAdapter homeTrackAdapter;
    private HomeAlbumAdapter homeAlbumAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView textView_user_home_header_userName;
    private ImageView imageView_user_home_header_bg;
    private TextView textview_attention_user_attention_count;
    private TextView textview_attention_user_fans_count;
    private ImageView imageview_user_home_attention_des;
    private TextView textview_user_home_attention_des;
    /**
     * Last relation fetched for another user's page. It stays null on the user's own page or after
     * a null fetch, and then the follow toggle ignores taps. Each follow or unfollow updates it in
     * place, so the next tap sends the opposite request.
     */
    private RelationBetweenUser relationBetweenUser;

    /**
     * Set as plain fields by newInstance, with no arguments Bundle, so onSaveInstanceState and
     * onCreateView carry them across recreation. A userID of zero or less counts as unset.
     */
    private int userID;
    private String userName;

    /**
     * Last page received for each list. Its next link drives paging, and a null page stops further
     * load-more requests for that list.
     */
    private TravelList currentPageTravelList;
    private PhotoList currentPagePhotoList;

    /**
     * True while a request for that list is in flight. refresh sets both together, so load-more
     * cannot start during a full reload.
     */
    private boolean isTrackLoading;
    private boolean isAlbumLoading;

    private float navigationBarAlpha;//导航栏的背景透明度

    /**
     * Set by onEvent when a travel node is deleted while this fragment is not resumed. onResume
     * consumes it once.
     */
    private boolean shouldRefresh;

    private BaseAttacher trackAttacher;
    private BaseAttacher albumAttacher;

    /**
     * @param userID 用户ID
     * @param userName 用户名称
     * @return Instance of UserHomeFragment
     */
    public static UserHomeFragment newInstance(int userID, String userName) {
        // Values go straight into fields, which is why onSaveInstanceState has to write them out
        // again.
        UserHomeFragment fragment = new UserHomeFragment();
        fragment.userID = userID;
        fragment.userName = userName;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // After recreation the fields may be empty, because newInstance never used a Bundle. Only
        // values still unset (userID <= 0 or an empty name) are filled, and the restored ones are
        // also copied into SocialMainActivity's static fields.
        if (savedInstanceState != null) {
            // Restores the static temp file so a camera capture pending under request code 2 can
            // still find its file after the fragment is recreated.
            GlobalManager.tmpPhotoFile = (File) savedInstanceState.getSerializable(TAG + "tmpPhotoFile");
            if (userID <= 0)
                userID = SocialMainActivity.userID = savedInstanceState.getInt(TAG + "userID");
            if (Util.isNullOrEmpty(userName))
                userName = SocialMainActivity.userName = savedInstanceState.getString(TAG + "userName");
        }

        // Starts fully transparent to match onNavigationBarShow. ScrollListener raises it once the
        // list scrolls.
        navigationBarAlpha = 0;
        View view = inflater.inflate(R.layout.social_fragment_user_home, container, false);
        progressBar_user_home_loadMore = (ProgressBar) view.findViewById(R.id.progressBar_user_home_loadMore);
        recyclerview_user_home_album = (RecyclerView) view.findViewById(R.id.recyclerview_user_home_album);
        recyclerview_user_home_album.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview_user_home_track = (RecyclerView) view.findViewById(R.id.recyclerview_user_home_track);
        recyclerview_user_home_track.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout_user_home_refresh);
        swipeRefreshLayout.setOnRefreshListener(new RefreshListener());
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);

        // One instance serves both lists, because it works only on the RecyclerView passed to each
        // callback.
        ScrollListener scrollListener = new ScrollListener();
        recyclerview_user_home_album.setOnScrollListener(scrollListener);
        recyclerview_user_home_track.setOnScrollListener(scrollListener);

        // Attachers need the RecyclerViews found above. Until a first page arrives, their
        // onLoadMore does nothing because the current page field is still null.
        initHomeAlbumLoadMoreAttacher();
        initHomeTrackLoadMoreAttacher();

        // initHeaderView fires the background, counts, relation and first track requests. Their
        // listeners touch the lists and swipeRefreshLayout, so it must run after those are set up.
        initHeaderView();
        shouldRefresh = false;
        // Paired with unregister in onDestroy. onEvent receives deletion notices through this
        // registration.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the deferred reload asked for by onEvent. The spinner is switched on first so the
        // result listeners see isRefreshing and keep the currently visible list as it is.
        if (shouldRefresh) {
            shouldRefresh = false;
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
                refresh();
            }
        }
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        // Overlay with alpha 0 lets the header background show under the bar until the list
        // scrolls.
        navigationBar.enableOverlay(true);
        navigationBar.setBackgroundAlpha(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. Code 2 is a camera capture into the temp file, 3 is the
        // crop of that capture, and 5 is a crop picked from the album through ImageCropActivity.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    if (GlobalManager.tmpPhotoFile == null)
                        ToastUtil.showShortToast(getActivity(), "读取文件失败");
                    else {
                        // Chains the capture into a crop whose result returns as request 3. The
                        // temp file is kept until that result arrives.
                        startActivityForResult(IntentHelper.getIntentForCropPhoto(GlobalManager.tmpPhotoFile, 300, 180, 10, 6), 3);
                    }
                    break;

                case 5:
                case 3:
                    Bitmap bitmap;
                    // Code 5 reads the cropped image from the file path in the "path" extra, while
                    // code 3 decodes the crop result through PhotoChooserHelper.
                    if (requestCode == 5)
                        bitmap = BitmapUtil.getBitmapFromFile(data.getStringExtra("path"));
                    else
                        bitmap = PhotoChooserHelper.resolveBitmapIntent(data);
                    if (bitmap != null) {

                        showProgressDialog("正在上传...");

                        // Final copy so the async upload callback can show exactly the bitmap that
                        // was sent.
                        final Bitmap uploadedBitmap = bitmap;
                        SocialService.uploadBackgroundImage(getActivity(), userID, bitmap,
                                TAG,
                                new SocialService.OnUploadHomeBackgroundResultListener() {
                                    @Override
                                    public void onResult(boolean isSuccess) {
                                        dismissProgressDialog();
                                        if (!isSuccess)
                                            ToastUtil.showShortToast(getActivity(), "上传失败，请重试");
                                        else {
                                            // On success the header shows the local bitmap
                                            // directly, without fetching the image back from the
                                            // server.
                                            ImageView imageViewBg = (ImageView) headerView.findViewById(R.id.imageView_user_home_header_bg);
                                            imageViewBg.setImageBitmap(uploadedBitmap);
                                        }
                                    }
                                });
                    }

                    // The capture file is removed after a crop result whether or not decoding or
                    // upload worked. The bitmap was already decoded into memory before this point.
                    if (requestCode == 3 && GlobalManager.tmpPhotoFile != null) {
                        GlobalManager.tmpPhotoFile.delete();
                        GlobalManager.tmpPhotoFile = null;
                    }

                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Any exception from removing a list's first child is swallowed, so the EventBus
        // unregister below still runs.
        try {
            if (recyclerview_user_home_album != null)
                recyclerview_user_home_album.removeViewAt(0);
        } catch (Exception e) {
        }
        try {
            if (recyclerview_user_home_track != null)
                recyclerview_user_home_track.removeViewAt(0);
        } catch (Exception e) {
        }

        // Matches the register call in onCreateView. Without it EventBus would keep delivering to,
        // and referencing, a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys use the same TAG prefix that onCreateView reads. userName is written only when
        // non-empty, and userID is always written.
        if (outState != null) {
            if (GlobalManager.tmpPhotoFile != null)
                outState.putSerializable(TAG + "tmpPhotoFile", GlobalManager.tmpPhotoFile);
            outState.putInt(TAG + "userID", userID);
            if (!Util.isNullOrEmpty(userName))
                outState.putString(TAG + "userName", userName);
        }
    }

    /**
     * 初始化动态列表的加载更多监听器
     */
    private void initHomeTrackLoadMoreAttacher() {
        // Mugen calls onLoadMore as the track list nears its end, and isLoading stops repeat calls
        // until the current request returns.
        trackAttacher = Mugen.with(recyclerview_user_home_track, new MugenCallbacks() {
            @Override
            public void onLoadMore() {
                // Paging stops when the current page has no next link. hasLoadedAllItems always
                // returns false, so this check is the only end-of-list guard. The flag and the
                // shared progress bar are cleared when the request ends, with a page or without.
                if (!isTrackLoading && currentPageTravelList != null && currentPageTravelList.getLinks() != null && !Util.isNullOrEmpty(currentPageTravelList.getLinks().getNext())) {
                    isTrackLoading = true;
                    progressBar_user_home_loadMore.setVisibility(View.VISIBLE);
                    SocialService.loadSocialTravelList(
                            getActivity(),
                            currentPageTravelList.getLinks().getNext(),
                            TAG,
                            new SocialService.OnLoadTravelListResultListener() {
                                @Override
                                public void onResult(TravelList travelList) {
                                    // A null page keeps the previous page, so the same next link
                                    // is tried again on the next scroll.
                                    if (travelList != null) {
                                        currentPageTravelList = travelList;
                                        homeTrackAdapter.addTrackItems(travelList.getResults());
                                    }
                                    isTrackLoading = false;
                                    progressBar_user_home_loadMore.setVisibility(View.GONE);
                                }
                            });
                }
            }

            @Override
            public boolean isLoading() {
                return isTrackLoading;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        }).start();

        // This offset is 1 while the album attacher uses 7, so the two lists start paging at
        // different distances from their ends.
        trackAttacher.setLoadMoreEnabled(true);
        trackAttacher.setLoadMoreOffset(1);
    }

    /**
     * 初始化相册的加载更多监听器
     */
    private void initHomeAlbumLoadMoreAttacher() {
        // Same paging scheme as the track list, but for photo pages. Nothing loads until the first
        // album page has set currentPagePhotoList.
        albumAttacher = Mugen.with(recyclerview_user_home_album, new MugenCallbacks() {
            @Override
            public void onLoadMore() {
                if (!isAlbumLoading && currentPagePhotoList != null && currentPagePhotoList.getLinks() != null && !Util.isNullOrEmpty(currentPagePhotoList.getLinks().getNext())) {
                    isAlbumLoading = true;
                    // The progress bar is shared with track paging, so whichever request returns
                    // first hides it.
                    progressBar_user_home_loadMore.setVisibility(View.VISIBLE);
                    SocialService.loadSocialPhotoList(
                            getActivity(),
                            currentPagePhotoList.getLinks().getNext(),
                            TAG,
                            new SocialService.OnLoadPhotoListResultListener() {
                                @Override
                                public void onResult(PhotoList photoList) {
                                    // A failed page keeps the old one, so its next link is retried
                                    // on a later scroll.
                                    if (photoList != null) {
                                        currentPagePhotoList = photoList;
                                        homeAlbumAdapter.addPhotoItems(photoList.getResults());
                                    }
                                    isAlbumLoading = false;
                                    progressBar_user_home_loadMore.setVisibility(View.GONE);
                                }
                            });
                }
            }

            @Override
            public boolean isLoading() {
                return isAlbumLoading;
            }

            @Override
            public boolean hasLoadedAllItems() {
                // Always false, so the end of the album depends only on the next-link check in
                // onLoadMore.
                return false;
            }
        }).start();

        albumAttacher.setLoadMoreEnabled(true);
        albumAttacher.setLoadMoreOffset(7);
    }

    /**
     * 初始化用户主页的头部视图
     */
    private void initHeaderView() {
        // Inflated with no parent because it is handed to whichever list adapter gets created. It
        // exists before the first list request below is sent.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.social_user_home_header, null);

        textView_user_home_header_userName = (TextView) headerView.findViewById(R.id.textView_user_home_header_userName);
        textview_attention_user_attention_count = (TextView) headerView.findViewById(R.id.textview_follow_user_follow_count);
        textview_attention_user_fans_count = (TextView) headerView.findViewById(R.id.textview_follow_user_fans_count);
        textview_user_home_attention_des = (TextView) headerView.findViewById(R.id.textview_user_home_attention_des);
        imageview_user_home_attention_des = (ImageView) headerView.findViewById(R.id.imageview_user_home_attention_des);

        imageView_user_home_header_bg = (ImageView) headerView.findViewById(R.id.imageView_user_home_header_bg);
        View imageButton_user_home_header_add = headerView.findViewById(R.id.imageButton_user_home_header_add);
        RelativeLayout relativeLayout_user_home_attention_des = (RelativeLayout) headerView.findViewById(R.id.relativeLayout_user_home_attention_des);
        View linearLayout_attention_user_attention = headerView.findViewById(R.id.linearLayout_attention_user_attention);
        View linearLayout_attention_user_fans = headerView.findViewById(R.id.linearLayout_attention_user_fans);
        ViewClickListener viewClickListener = new ViewClickListener();
        linearLayout_attention_user_attention.setOnClickListener(viewClickListener);
        linearLayout_attention_user_fans.setOnClickListener(viewClickListener);

        textView_user_home_header_userName.setText(userName);

        // On the user's own page the add button shows and the background is tappable. For other
        // users only the follow toggle is wired.
        if (GlobalManager.isUserSelf(userID)) {
            imageButton_user_home_header_add.setVisibility(View.VISIBLE);
            relativeLayout_user_home_attention_des.setVisibility(View.GONE);
            imageView_user_home_header_bg.setOnClickListener(viewClickListener);
            imageButton_user_home_header_add.setOnClickListener(viewClickListener);
        } else {
            imageButton_user_home_header_add.setVisibility(View.GONE);
            relativeLayout_user_home_attention_des.setVisibility(View.VISIBLE);
            relativeLayout_user_home_attention_des.setOnClickListener(viewClickListener);
        }

        // The radio group switches between the lists. The track list is shown first through
        // initToShowTrack at the end of this method.
        RadioGroup radioGroup_user_home_header = (RadioGroup) headerView.findViewById(R.id.radioGroup_user_home_header);
        radioGroup_user_home_header.setOnCheckedChangeListener(new CheckedChangedListener());

        // refresh repeats these three calls to reload the header data.
        initBackgroundImage(imageView_user_home_header_bg);
        initRelationList(textview_attention_user_attention_count, textview_attention_user_fans_count);
        initUserRelationBetweenMe(imageview_user_home_attention_des, textview_user_home_attention_des);

        initToShowTrack();
    }

    /**
     * 初始化背景图片
     * @param imageViewBg 背景imageview
     */
    private void initBackgroundImage(final ImageView imageViewBg) {
        // Height is 0.6 of the screen width in pixels, so a 1080 px wide screen gives a 648 px
        // tall background.
        imageViewBg.getLayoutParams().height = (int) (SystemUtil.getScrreenWidthPixels(getActivity()) * 0.6f);
        SocialService.getHomeBackgroundImage(getActivity(), userID, TAG,
                new SocialService.OnGetHomeBackgroundResultListener() {
                    @Override
                    public void onResult(String imageUrl) {
                        // A null or empty URL leaves whatever image the view already shows.
                        // Otherwise Picasso scales the image to the screen width and the height
                        // set above, then center-crops it.
                        if (!Util.isNullOrEmpty(imageUrl)) {
                            Picasso.with(getActivity()).load(imageUrl).resize(SystemUtil.getScreenWidth(getActivity()), imageViewBg.getLayoutParams().height).centerCrop().into(imageViewBg);
                        }
                    }
                });
    }

    /**
     * 获取用户的关注和粉丝
     * @param textViewFollowCount 关注视图
     * @param textViewFansCount 粉丝视图
     */
    private void initRelationList(final TextView textViewFollowCount, final TextView textViewFansCount) {

        // Both counts are shown as plain decimal text once the request returns.
        SocialService.getRelationNumber(
                getActivity(),
                userID,
                TAG,
                new SocialService.OnGetRelationNumberResultListener() {
                    @Override
                    public void onResult(int followCount, int fansCount) {
                        textViewFansCount.setText(Integer.toString(fansCount));
                        textViewFollowCount.setText(Integer.toString(followCount));
                    }
                });
    }

    /**
     * 获取当前用户和其它用户关注的关系
     * @param imageViewRelation 不同关注关系显示的图标
     * @param textViewRelation 不同关注关系显示的文字
     */
    private void initUserRelationBetweenMe(final ImageView imageViewRelation, final TextView textViewRelation) {
        // The user's own page skips this fetch, so relationBetweenUser stays null there.
        if (!GlobalManager.isUserSelf(userID))
            SocialService.getRelationBetweenUser(getActivity(), userID, TAG,
                    new SocialService.OnGetRelationBetweenUserResultListener() {
                        @Override
                        public void onResult(RelationBetweenUser fetchedRelation) {
                            // Stored even when null, so a failed fetch during refresh clears the
                            // previous relation and the toggle ignores taps until a later fetch
                            // succeeds.
                            UserHomeFragment.this.relationBetweenUser = fetchedRelation;
                            try {
                                if (fetchedRelation != null) {
                                    // Mutual is checked before has_focused, so a mutual relation
                                    // always shows the mutual label and icon. Any exception while
                                    // updating the views is swallowed.
                                    if (fetchedRelation.is_mutual()) {
                                        textViewRelation.setText("互相关注");
                                        imageViewRelation.setImageResource(R.mipmap.icon_follow_together_border_white);
                                    } else if (fetchedRelation.getHas_focused()) {
                                        textViewRelation.setText("已关注");
                                        imageViewRelation.setImageResource(R.mipmap.icon_followwed_border_white);
                                    } else {
                                        textViewRelation.setText("关注");
                                        imageViewRelation.setImageResource(R.mipmap.icon_follow_border_white);
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
    }

    /**
     * 显示用户相册
     */
    private void initToShowAlbum() {

        // An existing adapter means the first album page has already loaded, so only visibility
        // changes. Both adapters share headerView, and a View can have only one parent, so the
        // hidden list's first child is removed before the other list is shown.
        if (homeAlbumAdapter != null) {
            if (recyclerview_user_home_track.getChildCount() > 0)
                recyclerview_user_home_track.removeViewAt(0);
            recyclerview_user_home_track.setVisibility(View.GONE);
            recyclerview_user_home_album.setVisibility(View.VISIBLE);

        } else {

            showProgressDialog("正在加载相册墙...");

            // The first page is requested by owner ID. LoadPhotoListResultListener swaps the
            // visible list when the page arrives.
            String requestPhotosUrl = "http://api.social.example/social/photo/?owner=" + userID;
            SocialService.loadSocialPhotoList(
                    getActivity(),
                    requestPhotosUrl,
                    TAG,
                    new LoadPhotoListResultListener());
        }
    }

    /**
     * 显示用户动态
     */
    private void initToShowTrack() {
        // Mirror of initToShowAlbum for the track list: it toggles visibility once loaded, and
        // otherwise fetches the first page and lets LoadTrackListResultListener show it.
        if (homeTrackAdapter != null) {
            if (recyclerview_user_home_album.getChildCount() > 0)
                recyclerview_user_home_album.removeViewAt(0);
            recyclerview_user_home_album.setVisibility(View.GONE);
            recyclerview_user_home_track.setVisibility(View.VISIBLE);
        } else {
            showProgressDialog("正在加载游迹数据...");
            String url = "http://api.social.example/social/travel/?owner=" + userID;
            SocialService.loadSocialTravelList(getActivity(), url, TAG, new LoadTrackListResultListener());
        }
    }

    /**
     * 整页刷新
     */
    private void refresh() {
        // Both flags are set before either request, so load-more cannot overlap the reload. The
        // spinner stops only after both listeners have cleared their flag. Each list is rebuilt
        // from page one, including a list not shown yet.
        isTrackLoading = true;
        isAlbumLoading = true;
        String requestPhotosUrl = "http://api.social.example/social/photo/?owner=" + userID;
        SocialService.loadSocialPhotoList(
                getActivity(),
                requestPhotosUrl,
                TAG,
                new LoadPhotoListResultListener());

        String url = "http://api.social.example/social/travel/?owner=" + userID;
        SocialService.loadSocialTravelList(
                getActivity(),
                url,
                TAG,
                new LoadTrackListResultListener());

        initBackgroundImage(imageView_user_home_header_bg);
        initRelationList(textview_attention_user_attention_count, textview_attention_user_fans_count);
        initUserRelationBetweenMe(imageview_user_home_attention_des, textview_user_home_attention_des);

    }

    /**
     * 当前页面会接收的一些发布消息
     * @param whatHappened 发生的消息类型
     */
    public void onEvent(GlobalManager.WhatHappened whatHappened) {
        // Acts only on the user's own page and only while not resumed. A resumed fragment ignores
        // the event, and a paused one refreshes on its next onResume.
        if (whatHappened == GlobalManager.WhatHappened.travelNodeDeleted) {
            if (GlobalManager.isUserSelf(userID)) {
                if (!isResumed()) {
                    shouldRefresh = true;
                }
            }
        }
    }

    /**
     * 列表的滚动监听，控制导航栏透明度和下拉刷新是否可用
     */
    class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The first child's top is negative once the list has scrolled past its start, and
            // exactly 0 at the very top.
            if (recyclerView.getChildCount() > 0) {
                int top = recyclerView.getChildAt(0).getTop();
                // The fade starts only from alpha 0, and setting 0.2 at once blocks a second timer
                // while one is running.
                if (top < 0 && navigationBarAlpha == 0) {
                    navigationBarAlpha = 0.2f;
                    final Timer timer = new Timer();
                    // Runs at once and then every 200 ms: 0.2 becomes 0.4, then about 0.6, then
                    // about 0.8, where the timer stops and alpha is clamped to 0.8.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // If scrolling reached the top meanwhile, alpha is back to 0 and the
                            // fade stops without another update.
                            if (navigationBarAlpha == 0)
                                timer.cancel();
                            else {
                                navigationBarAlpha += 0.2f;
                                if (navigationBarAlpha >= 0.8f) {
                                    timer.cancel();
                                    navigationBarAlpha = 0.8f;
                                }
                                // TimerTask runs on the Timer's own thread, so the alpha change is
                                // posted to the navigation bar's UI thread.
                                getNavigationBar().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getNavigationBar().setBackgroundAlpha(navigationBarAlpha);
                                    }
                                });
                            }
                        }
                    }, 0, 200);
                }

                // At the exact top the bar becomes transparent at once and pull-to-refresh is
                // allowed.
                if (top == 0) {
                    navigationBarAlpha = 0;
                    getNavigationBar().setBackgroundAlpha(navigationBarAlpha);
                    swipeRefreshLayout.setEnabled(true);
                    return;
                }
            }
            // Reached when scrolled away from the top or when the list has no children.
            // Pull-to-refresh stays off so the swipe gesture does not fight upward scrolling.
            swipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * 获取动态列表
     */
    class LoadTrackListResultListener implements SocialService.OnLoadTravelListResultListener {
        @Override
        public void onResult(TravelList travelList) {
            dismissProgressDialog();
            // When no refresh is running, the result came from initToShowTrack, so the track list
            // is made visible. During a refresh the visible list stays as it is.
            if (!swipeRefreshLayout.isRefreshing()) {
                if (recyclerview_user_home_album.getChildCount() > 0)
                    recyclerview_user_home_album.removeViewAt(0);
                recyclerview_user_home_album.setVisibility(View.GONE);
                recyclerview_user_home_track.setVisibility(View.VISIBLE);
            }
            // The spinner is cleared only when the album side has finished too. For example, after
            // refresh sets both flags, an album reply first leaves the spinner on, and this track
            // reply then turns it off.
            isTrackLoading = false;
            if (!isAlbumLoading)
                swipeRefreshLayout.setRefreshing(false);

            // A null page is stored too, which stops track paging while leaving the old adapter in
            // place.
            currentPageTravelList = travelList;

            if (travelList != null && travelList.getResults() != null) {

                // Each first page or refresh builds a new adapter, replacing the list's items with
                // this page plus the shared header.
                homeTrackAdapter = new HomeTrackAdapter(getActivity(), userID, userName, travelList.getResults(), headerView);
                recyclerview_user_home_track.setAdapter(homeTrackAdapter);
            }
        }
    }

    /**
     * 获取相册列表
     */
    class LoadPhotoListResultListener implements SocialService.OnLoadPhotoListResultListener {
        @Override
        public void onResult(PhotoList photoList) {
            // Same flow as LoadTrackListResultListener, with the roles of the two lists and their
            // flags swapped.
            dismissProgressDialog();
            if (!swipeRefreshLayout.isRefreshing()) {
                if (recyclerview_user_home_track.getChildCount() > 0)
                    recyclerview_user_home_track.removeViewAt(0);
                recyclerview_user_home_track.setVisibility(View.GONE);
                recyclerview_user_home_album.setVisibility(View.VISIBLE);
            }
            isAlbumLoading = false;
            if (!isTrackLoading)
                swipeRefreshLayout.setRefreshing(false);

            currentPagePhotoList = photoList;

            if (photoList != null && photoList.getResults() != null) {

                homeAlbumAdapter = new HomeAlbumAdapter(getActivity(), userID, userName, photoList.getResults(), headerView);
                recyclerview_user_home_album.setAdapter(homeAlbumAdapter);
            }
        }
    }

    /**
     * 列表刷新的响应
     */
    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            refresh();
        }
    }

    /**
     * Header View里面的相册、游迹切换按钮的回调
     */
    class CheckedChangedListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Logs an analytics event, then shows the chosen list, loading its first page if
            // needed.
            switch (checkedId) {
                case R.id.radiobutton_user_home_track:
                    AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "travel_focus_homepage_more_travel");
                    initToShowTrack();
                    break;
                case R.id.radiobutton_user_home_album:
                    AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "travel_focus_homepage_more_photo");
                    initToShowAlbum();
                    break;
            }
        }
    }

    /**
     * Header View里面的其它按钮的回调
     */
    class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // The background and add button are wired only on the user's own page, and the follow
            // toggle only on other users' pages.
            switch (v.getId()) {
                case R.id.imageView_user_home_header_bg:
                    updateBackgroundImage((ImageView) v);
                    break;
                case R.id.linearLayout_attention_user_attention:
                    AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "travel_focus_homepage_more_focus");
                    SocialMainActivity.startToFollowsList(getActivity(), userID);
                    break;
                case R.id.linearLayout_attention_user_fans:
                    AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "travel_focus_homepage_more_fans");
                    SocialMainActivity.startToFansList(getActivity(), userID);
                    break;
                case R.id.relativeLayout_user_home_attention_des:

                    // With no fetched relation it cannot tell follow from unfollow, so the tap is
                    // ignored.
                    if (relationBetweenUser != null) {

                        // The toggle stays disabled until the callback re-enables it on success or
                        // failure, which blocks duplicate requests.
                        v.setEnabled(false);
                        final TextView textview_user_home_attention_des = (TextView) headerView.findViewById(R.id.textview_user_home_attention_des);
                        final ImageView imageview_user_home_attention_des = (ImageView) headerView.findViewById(R.id.imageview_user_home_attention_des);
                        if (relationBetweenUser.getHas_focused()) {
                            SocialService.unFollow(getActivity(), userID, TAG, new SocialService.OnUnFollowUserResultListener() {
                                @Override
                                public void onResult(boolean isCancelSuccessful) {
                                    try {
                                        v.setEnabled(true);
                                        if (!isCancelSuccessful)
                                            ToastUtil.showShortToast(getActivity(), "取消关注失败，网络错误");
                                        else {
                                            textview_user_home_attention_des.setText("关注");
                                            imageview_user_home_attention_des.setImageResource(R.mipmap.icon_follow_border_white);
                                            // Clearing both flags makes the next tap send
                                            // followTo.
                                            relationBetweenUser.setHas_focused(false);
                                            relationBetweenUser.setIs_mutual(false);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        } else {
                            SocialService.followTo(getActivity(), userID, TAG, new SocialService.OnFollowUserResultListener() {
                                @Override
                                public void onResult(int relationID, boolean isFollowTogether) {
                                    v.setEnabled(true);
                                    // A negative relation ID counts as failure. Otherwise the
                                    // label reflects whether the follow is mutual.
                                    if (relationID < 0)
                                        ToastUtil.showShortToast(getActivity(), "关注失败，网络错误");
                                    else {
                                        if (isFollowTogether) {
                                            textview_user_home_attention_des.setText("互相关注");
                                            imageview_user_home_attention_des.setImageResource(R.mipmap.icon_follow_together_border_white);
                                        } else {
                                            textview_user_home_attention_des.setText("已关注");
                                            imageview_user_home_attention_des.setImageResource(R.mipmap.icon_followwed_border_white);
                                        }
                                        // The stored relation now matches the server reply, so the
                                        // next tap sends unFollow.
                                        relationBetweenUser.setHas_focused(true);
                                        relationBetweenUser.setIs_mutual(isFollowTogether);
                                        relationBetweenUser.setRelation_id(relationID);
                                    }
                                }
                            });
                        }
                    }
                    break;
                case R.id.imageButton_user_home_header_add:
                    showProgressDialog("请稍候...");
                    // Checks whether an editable travel note exists before opening the post
                    // screen.
                    SocialService.getLastEditableTravelNote(getActivity(), userID, TAG, new OnRequestCompletedListener<Pageable<TravelList.Travel>>() {
                        @Override
                        public void completed(final Pageable<TravelList.Travel> pageable) {
                            dismissProgressDialog();
                            // With no result the post screen opens directly. Otherwise a dialog
                            // offers a new post or continuing the first returned note.
                            if (pageable == null || Util.isNullOrEmpty(pageable.getResults())) {
                                SocialMainActivity.startActivity(getActivity(), 1);
                            } else {
                                new TravelPostTipDialog(getActivity(), new TravelPostTipDialog.OnItemClickListener() {
                                    @Override
                                    public void postNew() {
                                        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "travel_focus_homepage_more_release");
                                        SocialMainActivity.startActivity(getActivity(), 1);
                                    }

                                    @Override
                                    public void editOri() {
                                        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "travel_focus_homepage_more_continue");
                                        // Continuing differs from postNew only in storing the
                                        // first result in GlobalManager.currentEditTravel before
                                        // the same startActivity call.
                                        TravelList.Travel travel = pageable.getResults().get(0);
                                        GlobalManager.currentEditTravel = travel;
                                        SocialMainActivity.startActivity(getActivity(), 1);
                                    }
                                }).show();
                            }
                        }
                    });
                    break;
            }
        }

        /**
         * Both choices return through onActivityResult: the camera under code 2, then crop under
         * 3, and the album under code 5.
         */
        private void updateBackgroundImage(final ImageView imageView_user_home_header_bg) {
            if (imageView_user_home_header_bg != null) {
                PhotoChooserHelper.newInstance().GetPhoto(getActivity(),
                        new PhotoChooserHelper.OnShouldTakePhoto() {
                            @Override
                            public void launchCamera() {

                                try {
                                    // The temp file is kept statically and written in
                                    // onSaveInstanceState, so request 2 can still find it. A null
                                    // file means there is nowhere to save the capture.
                                    GlobalManager.tmpPhotoFile = PhotoChooserHelper.generateTempJpegFile();
                                    if (GlobalManager.tmpPhotoFile == null)
                                        Toast.makeText(getActivity(), "外部存储不可用", Toast.LENGTH_SHORT).show();
                                    else
                                        startActivityForResult(IntentHelper.getIntentForSaveTakePhoto(getActivity(), GlobalManager.tmpPhotoFile), 2);
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "无法启动相机", Toast.LENGTH_SHORT).show();
                                }
                            }
                        },
                        new PhotoChooserHelper.OnShouldGetPhoto() {
                            @Override
                            public void launchAlbum() {
                                try {
                                    // Opens the in-app cropper in 16:9 mode. Its result arrives as
                                    // request 5 with the cropped file's path.
                                    startActivityForResult(ImageCropActivity.getIntent(getActivity(), CropImageView.CropMode.RATIO_16_9, 100), 5);
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "无法启动图库", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        }
    }
}

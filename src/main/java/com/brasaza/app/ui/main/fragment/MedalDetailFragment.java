/*
 * Shows one medal as a centered, transparent, wrap-content dialog with a two-page ViewPager that
 * flips to the other page when a page is tapped. The first page shows the user's own medal from
 * the MedalList passed in the arguments, and the second shows rules and validity fetched from the
 * medal service by id. onCreateView reads the arguments and calls initView to build both pages.
 * onViewCreated then starts the spinner and the first request. Each response is delivered on the
 * main thread to refreshView, which fills both pages. The latest request's subscription is kept so
 * onDestroyView can cancel it.
 */
package com.brasaza.app.ui.main.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmenex.constant.DateUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.model.MedalList;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.MedalDetail;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.main.helper.CommonUtils;
import com.brasaza.app.ui.main.widget.CustomSwipRefreshLayout;
import com.squareup.picasso.Picasso;

import java.util.Date;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 勋章详情
 */
public class MedalDetailFragment extends DialogFragment {

    /**
     * Stays -1 unless the id argument parses as an integer.
     */
    private int medalIdInt = -1;
    private String medalIdStr;

    public MedalDetailFragment() {

    }

    public static String TAG = "MedalDetailFragment";
    public static String MEDAL_KEY = "medalId";
    public static String MEDAL_LIST_KEY = "MEDAL_LIST_KEY";

    /**
     * Both values go into the arguments Bundle rather than fields, so the system can restore them
     * when it recreates the fragment. The id is kept as a String and is parsed only later.
     */
    public static MedalDetailFragment newInstance(MedalList medalList, String medalId) {
        MedalDetailFragment fragment = new MedalDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(MEDAL_KEY, medalId);
        bundle.putParcelable(MEDAL_LIST_KEY, medalList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is requested first because a window feature must be set before the
        // dialog's content is installed.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        //设置弹窗的宽高属性
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.view_detail_medal, container, false);
        // 传入勋章id
        try {
            // A null argument Bundle or a non-numeric id falls into the empty catch. Fields
            // assigned before the failing statement keep their values, so for example medalList is
            // kept when only the parse fails.
            medalIdStr = getArguments().getString(MedalDetailFragment.MEDAL_KEY);
            medalList = getArguments().getParcelable(MedalDetailFragment.MEDAL_LIST_KEY);
            medalIdInt = Integer.parseInt(medalIdStr);
        } catch (Exception e) {

        }
        initView(view);
        return view;
    }

    private ViewPager viewPager;
    private CustomSwipRefreshLayout swipeRefreshLayout;
    ImageView dataContentMedalImgFirst;
    ImageView dataContentMedalImgSecond;
    private MedalList medalList;
    private TextView firstTvTitle;
    private TextView firstTvStatus;
    private ImageView firstImg;
    private TextView secondTvTitle;
    private TextView secondTvTime;
    private LinearLayout linearLayout;
    private Subscription detailSubscription;

    /**
     * Fills the first page from the MedalList passed in the arguments. The status starts as the
     * not-obtained label and is switched to obtained when the obtain rate is at least 1 or the
     * obtain value is non-empty. For example, a rate of 0.5 with an empty obtain keeps the
     * not-obtained label, while a rate of 0.5 with any obtain value shows obtained.
     */
    private void initFirstView(MedalList medalList) {
        // 初始化本人勋章信息
        if (firstTvTitle != null)
            firstTvTitle.setText(medalList.getTitle());
        if (firstTvStatus != null) {
            firstTvStatus.setText("未获得");
            if (medalList.getObtain_rate() >= 1)
                firstTvStatus.setText("已获得");
            if (!Util.INSTANCE.isNullOrEmpty(medalList.getObtain()))
                firstTvStatus.setText("已获得");
        }
        if (!Util.INSTANCE.isNull(firstImg) && !Util.INSTANCE.isNullOrEmpty(medalList.getIcon())) {
            Picasso.with(getContext())
                    .load(medalList.getIcon())
                    .error(R.mipmap.bg_default_medal)
                    .into(firstImg);
        }
    }

    /**
     * Builds both pages once and wires them to the pager, the refresh gesture and the page
     * indicator. A swipe-to-refresh gesture re-runs getMedalDetail.
     */
    private void initView(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        dataContentMedalImgFirst = (ImageView) view.findViewById(R.id.data_content_medal_img_first);
        dataContentMedalImgSecond = (ImageView) view.findViewById(R.id.data_content_medal_img_second);
        swipeRefreshLayout = (CustomSwipRefreshLayout) view.findViewById(R.id.measure_swipe);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.car_data_daily_sharp_turn));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMedalDetail();
            }
        });


        // Both pages are inflated without a parent so the adapter can add and remove these same
        // two instances. Nothing is re-inflated per position.
        final View medalFirst = LayoutInflater.from(getContext()).inflate(R.layout.item_data_content_medal_first, null);
        final View medalSecond = LayoutInflater.from(getContext()).inflate(R.layout.item_data_content_medal_second, null);

        // 初始化本人勋章View
        firstTvTitle = (TextView) medalFirst.findViewById(R.id.item_medal_first_tv_title);
        firstTvStatus = (TextView) medalFirst.findViewById(R.id.item_medal_first_tv_status);
        firstImg = (ImageView) medalFirst.findViewById(R.id.item_medal_first_img);
        secondTvTitle = (TextView) medalSecond.findViewById(R.id.item_medal_second_tv_title);
        secondTvTime = (TextView) medalSecond.findViewById(R.id.item_medal_second_tv_time);
        linearLayout = (LinearLayout) medalSecond.findViewById(R.id.item_medal_second_linearlayout);

        CommonUtils.controlViewPagerSpeed(getContext(), viewPager, 400);
        medalFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        medalSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        // 初始化ViewPager
        viewPager.setOffscreenPageLimit(2);
        // Position 0 maps to the own-medal page and any other position maps to the detail page.
        // Where a page is inserted in the container does not affect paging, because
        // isViewFromObject matches pages by identity.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (position == 0) {
                    container.removeView(medalFirst);
                } else {
                    container.removeView(medalSecond);
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                if (position == 0) {
                    container.addView(medalFirst, position);
                    return medalFirst;
                } else {
                    container.addView(medalSecond, 0);
                    return medalSecond;
                }
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    dataContentMedalImgFirst.setImageResource(R.mipmap.data_content_medal_selected_ok);
                    dataContentMedalImgSecond.setImageResource(R.mipmap.data_content_medal_selected_no);
                } else {
                    AnalyzeApi.INSTANCE.analyze("data", "onebadgeback", true);
                    dataContentMedalImgFirst.setImageResource(R.mipmap.data_content_medal_selected_no);
                    dataContentMedalImgSecond.setImageResource(R.mipmap.data_content_medal_selected_ok);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The spinner is started by hand because only a user gesture would show it otherwise. The
        // request's onCompleted or onError turns it off.
        swipeRefreshLayout.setRefreshing(true);
        getMedalDetail();
    }

    @Override
    public void onDestroyView() {
        // A request still running when the dialog closes no longer reaches its views.
        if (detailSubscription != null) {
            detailSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    /**
     * Both pages are refreshed together. The first page is rebuilt from the arguments' MedalList
     * on every response, and the second page is built from the fetched detail. Views that were
     * never found are skipped through null checks.
     */
    private void refreshView(MedalDetail medalDetail, String medalId) {
        if (!Util.INSTANCE.isNull(medalList))
            initFirstView(medalList);
        // 初始化第二页
        if (!Util.INSTANCE.isNull(secondTvTitle)) {
            secondTvTitle.setText(medalDetail.getTitle());
        }
        if (!Util.INSTANCE.isNull(secondTvTime)) {
            // The validity text is built as start date, then a separator and end date, with each
            // date formatted yyyy-MM-dd. With no end value the long-term label is appended right
            // after the start date with no separator. With neither value the text is just that
            // label. If the end string is present but does not convert to a Date, the separator
            // stays with nothing after it.
            StringBuilder stringBuilder = new StringBuilder();
            if (!Util.INSTANCE.isNullOrEmpty(medalDetail.getValid_start())) {
                Date date = DateUtil.INSTANCE.utc2LocalDate(medalDetail.getValid_start());
                if (!Util.INSTANCE.isNull(date)) {
                    stringBuilder.append(DateUtil.INSTANCE.date2str(date, "yyyy-MM-dd"));
                }
            }
            if (!Util.INSTANCE.isNullOrEmpty(medalDetail.getValid_end())) {
                stringBuilder.append("———");
                Date date = DateUtil.INSTANCE.utc2LocalDate(medalDetail.getValid_end());
                if (!Util.INSTANCE.isNull(date)) {
                    stringBuilder.append(DateUtil.INSTANCE.date2str(date, "yyyy-MM-dd"));
                }
            } else {
                stringBuilder.append("长期");
            }
            secondTvTime.setText(stringBuilder);
        }
        if (!Util.INSTANCE.isNull(linearLayout) && !Util.INSTANCE.isNullOrEmpty(medalDetail.getRanks())) {
            // The old rows are cleared first so a pull-to-refresh doesn't duplicate them. An empty
            // or null rank list skips this block and leaves the previous rows in place.
            linearLayout.removeAllViews();
            for (MedalDetail.RanksBean ranksBean : medalDetail.getRanks()) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_medal_rule, null);
                TextView tv = (TextView) view.findViewById(R.id.item_medal_rule_tv);
                ImageView img = (ImageView) view.findViewById(R.id.item_medal_rule_img);
                tv.setText(ranksBean.getDes());
                Picasso.with(getContext())
                        .load(ranksBean.getIcon())
                        .error(R.mipmap.bg_default_medal)
                        .into(img);
                linearLayout.addView(view);
            }
        }
    }

    /**
     * 拉取勋章详情
     */
    private void getMedalDetail() {
        // The id is re-read from the arguments on every call, so refreshes need no saved state. An
        // empty id sends no request. Each call replaces detailSubscription with the newest
        // request.
        final String medalId = getArguments().getString(MedalDetailFragment.MEDAL_KEY);
        if (!Util.INSTANCE.isNullOrEmpty(medalId)) {
            detailSubscription = ((App) getActivity()
                    .getApplication())
                    .getClient()
                    .getMedalService()
                    .getDetailMedal(medalId)
                    .subscribeOn(Schedulers.io()) //请求在新的线程中执行
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse<MedalDetail>>() {
                        @Override
                        public void onCompleted() {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onNext(BaseResponse<MedalDetail> baseResponse) {
                            // Any error message is shown for every response before the code check.
                            // Only a code of 100 or below counts as success and updates the views.
                            baseResponse.showErrorMsg(getContext());
                            if (baseResponse.getCode() <= 100) {
                                // 如果请求正常
                                refreshView(baseResponse.getData(), medalId);
                            }
                        }
                    });
        }
    }
}

/*
 * Runs the home screen. It inflates the layout and wires up a toolbar, the child map, banner and
 * topic fragments, a comment list helper and a floating comment button, then keeps them in step
 * with login, vehicle and network events received over EventBus. TopicFragment's callback hands
 * each loaded topic to both comment helpers. Scrolling decides when the comment button shows, when
 * the activity's navigation shows a back-to-top mark and when more comments load. assignViews must
 * run before initData, because initData reads topicFragment and commentHelper, which assignViews
 * sets.
 */
package com.brasaza.app.ui.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.UserAgentUtil;
import com.telmenex.klicenservice.Request.MachineCodeRequest;
import com.telmenex.klicenservice.TopicApi;
import com.telmenex.klicenservice.model.Comment;
import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.klicenservice.model.Topic;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.models.MessageEvent;
import com.brasaza.app.ui.account.helper.LoginHelper;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.common.BaseFragment;
import com.brasaza.app.ui.lottery.LotteryActivity;
import com.brasaza.app.ui.main.fragment.BannerFragment;
import com.brasaza.app.ui.main.fragment.TopicFragment;
import com.brasaza.app.ui.main.helper.CommentFabHelper;
import com.brasaza.app.ui.main.helper.CommentHelper;
import com.brasaza.app.ui.main.widget.HomeToolbar;
import com.brasaza.app.ui.message.MessageActivity;
import com.brasaza.app.ui.vehicle.MyVehicleActivity;
import com.brasaza.app.util.AccountUtil;
import com.brasaza.app.util.AnimateUtil;
import com.brasaza.app.util.DialogUtil;
import com.brasaza.app.widget.refresh.SwipeRefreshView;

import de.greenrobot.event.EventBus;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeFragment extends BaseFragment {
    private static final String TAG = "HomeFragment";

    /**
     * Creates the fragment with an empty arguments Bundle, so no state is passed in.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The order matters: assignViews finds topicFragment and creates commentHelper, and
        // initData then uses both to seed the comment button helper.
        assignViews(view, savedInstanceState);
        initData();
        return view;
    }

    @Override public void onStart() {
        super.onStart();

        // The check stops a second registration, which EventBus rejects, since onStart can run
        // again while this fragment stays registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override public void onResume() {
        super.onResume();
        // A plain resume passes false, so the child map and banner fragments are skipped and the
        // topic is reloaded.
        onCustomerResume(false);
    }

    //核心方法
    public void onCustomerResume(boolean bannerFragmentResume) {
        // Only a true value resumes the child map and banner fragments through their own custom
        // hooks.
        if (bannerFragmentResume) {
            mapFragment.onCustomerResume();
            bannerFragment.onCustomerResume();
        }

        // onResume (false) reloads the topic too; a page switch (true) only refreshes the toolbar brand.
        refreshData(bannerFragmentResume);
        // Even when passed false, the dot stays visible if the red dot manager still flags the
        // message page.
        setMsgRedPointVisibility(false);
        boolean logged = getApp().getLoginState() == LoginState.Logged;
        boolean isVip = logged ? getApp().getVehicle() != null ? getApp().getVehicle().isVip() : false : false;
        toolbar.setVehicle(getApp().getVehicle());
        // A one-pixel scroll fires the scroll listener, so the comment button and back-to-top mark
        // are checked again for the current position.
        nestedScrollView.scrollBy(0, 1);
    }

    private void setMsgRedPointVisibility(boolean visible) {
        // The posted event carries only the requested value, not the combined result shown on the
        // toolbar.
        toolbar.setMsgRedPointVisibility(visible || getApp().getRedDotManager().isDisplayRedDot("PAGE_MESSAGE"));
        EventBus.getDefault().post(new MessageEvent("EVENT_HOME_MSG_RED_DOT_CHANGED", visible));
    }

    @Override public void onPause() {
        super.onPause();
        onCustomerPause(false);
    }

    public void onCustomerPause(boolean bannerPause) {
        if (bannerPause) {
            // Failures from the child fragments are logged and caught here, so they do not escape
            // the pause.
            try {
                mapFragment.onCustomerPause();
                bannerFragment.onCustomerPause();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();

        // This mirrors the registration in onStart, so events stop once the view is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @Override public void onStop() {
        super.onStop();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private HomeToolbar toolbar;
    /**
     * Wraps the retry view that is shown when the vehicle list fails to load.
     */
    private VehiclesLoadFailHolder vehiclesLoadFailHolder;
    private FloatingActionButton commentFab;
    private CommentFabHelper commentFabHelper;
    private HomeMapFragment mapFragment;

    private BannerFragment bannerFragment;
    private SwipeRefreshView swipeRefreshLayout;
    private NestedScrollView nestedScrollView;

    /**
     * The position of topicContainer and the height of topic together decide when the comment
     * button appears.
     */
    private View topicContainer;
    private View topic;

    private void assignViews(View view, Bundle savedInstanceState) {
        toolbar = (HomeToolbar) view.findViewById(com.telmenex.base.R.id.toolbar);
        vehiclesLoadFailHolder = new VehiclesLoadFailHolder(view.findViewById(R.id.include_fail_vehicle_list));
        commentFab = (FloatingActionButton) view.findViewById(R.id.commentFab);
        // The child fragments are declared in the layout, so they are looked up by id in the child
        // fragment manager rather than created here.
        mapFragment = (HomeMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment);
        bannerFragment = (BannerFragment) getChildFragmentManager().findFragmentById(R.id.bannerFragment);
        swipeRefreshLayout = (SwipeRefreshView) view.findViewById(R.id.swipeRefreshLayout);
        nestedScrollView = (NestedScrollView) view.findViewById(R.id.nestedScrollView);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.car_data_daily_sharp_turn));
        topicContainer = view.findViewById(R.id.topicContainer);
        topic = view.findViewById(R.id.topic);
        topicFragment= (TopicFragment) getChildFragmentManager().findFragmentById(R.id.topicFragment);
        // When a comment refresh completes, the helper at once tries to load the second page.
        commentHelper = new CommentHelper((BaseActivity) getActivity(), view.findViewById(R.id.commentRecyclerView), getApp().getClient().getTopicService(), swipeRefreshLayout, topicFragment, new CommentHelper.Callback() {
            @Override public void onRefreshDataCompleted() {
                commentHelper.tryToLoadPage2();
            }
        });

        // Both the car and message actions open their screens only after checkLogged accepts the
        // current account.
        toolbar.setCallback(new HomeToolbar.Callback() {
            @Override public void onCarClick() {
                if (AccountUtil.INSTANCE.checkLogged(getActivity())) {
                    MyVehicleActivity.Companion.launch(getActivity());
                }
            }

            @Override public void onCenterClick() {
            }

            @Override public void onMsgClick() {
                if (AccountUtil.INSTANCE.checkLogged(getActivity())) {
                    MessageActivity.Companion.launch(getActivity());
                }
            }
        });

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Set when a hide animation starts, so scroll events that arrive while the button is
            // still VISIBLE do not restart it. Cleared when the button is shown.
            private boolean isHiding;

            @Override public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //更改底部导航条为置顶标识
                int screenHeight = SystemUtil.INSTANCE.getScreenHeight(getActivity());
                // A height under 100 is replaced by 2000. The back-to-top mark appears past two
                // screen heights, for example past 3840 px on a 1920 px screen.
                screenHeight = screenHeight < 100 ? 2000 : screenHeight;
                if (scrollY > screenHeight * 2) {
                    ((MainActivity) getActivity()).setNaviHomeShowTop(true);
                } else {

                    ((MainActivity) getActivity()).setNaviHomeShowTop(false);
                }

                // The button is wanted once the topic container, shifted down by the topic height
                // minus 20, is inside the visible area and a topic exists.
                if (isViewHigher2(topicContainer, nestedScrollView, topic.getHeight() - 20) && topicFragment.hasTopic()) {
                    Log.d(TAG, "higher");

                    // Only the change from INVISIBLE records a topic view, so each time the button
                    // is shown counts once.
                    if (commentFab.getVisibility() == View.INVISIBLE) {
                        isHiding = false;
                        TopicApi.topic_view(getActivity(), topicFragment.getTopic());
                        AnimateUtil.showFab(commentFab);
                    }
                } else {
                    Log.d(TAG, "not higher");

                    if (commentFab.getVisibility() == View.VISIBLE && !isHiding) {
                        isHiding = true;
                        AnimateUtil.hideFab(commentFab);
                    }
                }
                //滑动到底部时加载更多评论
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // The bottom is reached when scrollY equals content height minus viewport
                    // height, for example 3000 - 1800 = 1200. loadData(true) then asks for more
                    // comments.
                    Log.i(TAG, "BOTTOM SCROLL");
                    commentHelper.loadData(true);
                }
                Log.d(TAG, "HomeFragment.onScrollChange scrollY:" + scrollY + " oldScrollY:" + oldScrollY + " heightOffset:" + (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()));

            }
        });
        // A load error marks the comment list as failed, and each loaded topic is passed on to
        // both helpers.
        topicFragment.setCallback(new TopicFragment.Callback() {
            @Override public void onRefreshDataStart() {

            }

            @Override public void onRefreshDataError() {
                commentHelper.setLoadFail();
            }

            @Override public void onTopicLoaded(Topic topic) {
                // Both helpers get the same topic, so a comment from the button and the comments
                // in the list belong to it.
                commentFabHelper.setTopic(topic);
                commentHelper.setTopic(topic);
            }
        });
    }

    private CommentHelper commentHelper;
    private TopicFragment topicFragment;

    /**
     * getDrawingRect returns the visible window in scrolled coordinates, so bottom is scrollY plus
     * height. With scrollY 500, height 1000, view y 1200 and offset 200, 1500 >= 1400 returns
     * true. view.getY() is relative to the view's parent.
     */
    public static boolean isViewHigher2(View view, ViewGroup rootGroup, int offsetHeight) {
        Rect rect = new Rect();
        rootGroup.getDrawingRect(rect);
        float y = view.getY() + offsetHeight;
        int bottom = rect.bottom;
        return (bottom >= y) == true;
    }

    private void initData() {
        // A comment submitted from the button is inserted at the top of the list.
        commentFabHelper = new CommentFabHelper(commentFab, getChildFragmentManager(), new CommentFabHelper.Callback() {
            @Override public void onCommentSubmitted(Comment comment) {
                commentHelper.addFirstComment(comment);
            }
        }, true);
        // Seeds both helpers with whatever topic TopicFragment already holds. Later topics arrive
        // through onTopicLoaded.
        commentFabHelper.setTopic(topicFragment.getTopic());
        commentHelper.setTopic(topicFragment.getTopic());
        Log.e(TAG, "showNormalUserDialog");
        showNormalUserDialog();
    }

    private void showNormalUserDialog() {
        // Shows the dialog once per user, only for non-VIP accounts with a user. After showing,
        // the user id is stored under a key equal to that id, so a stored value that matches means
        // the dialog was already seen.
        if (!AccountUtil.INSTANCE.isVip(getActivity()) && getApp().getAccountUser() != null
            && SharePreferenceUtil.getInt(getActivity(), String.valueOf(getApp().getAccountUser().getUser_id()), 0) != getApp().getAccountUser().getUser_id()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                    SharePreferenceUtil.put(getActivity(), String.valueOf(getApp().getAccountUser().getUser_id()), getApp().getAccountUser().getUser_id());
                    showDialog(getActivity());
                }
            });
        }
    }

    private void refreshData(boolean bannerFragmentResume) {
        refreshHomeToolbarBrand();
        if (!bannerFragmentResume) {
            topicFragment.refreshData(null);
        }
    }

    private void refreshHomeToolbarBrand() {
        // Motor and car accounts follow the same rules and differ only in the default icons and
        // the app's motor flag. A VIP vehicle on a non-VIP account gets the demo icon. Otherwise
        // the brand image is used, with the type's default icon as the fallback.
        if (AccountUtil.INSTANCE.isMotor(getActivity())) {
            if (toolbar == null) return;
            getApp().setMotor(true);

            Vehicle vehicle = getApp().getAccount().getVehicle();
            if (vehicle != null && vehicle.getVehicleType() != null) {
                if (!AccountUtil.INSTANCE.isVip(getActivity()) && vehicle.isVip()) {
                    toolbar.setCarImg(R.mipmap.ic_home_new_menu_demo);
                } else {
                    String path = vehicle.getVehicleType().getBrand_imagepath();
                    toolbar.setCarImg(path, R.mipmap.ic_home_new_menu_motor);
                }
            } else {
                toolbar.setCarImg(R.mipmap.ic_home_new_menu_motor);
            }
        } else {
            getApp().setMotor(false);

            Vehicle vehicle = getApp().getAccount().getVehicle();
            if (vehicle != null && vehicle.getVehicleType() != null) {
                if (!AccountUtil.INSTANCE.isVip(getActivity()) && vehicle.isVip()) {
                    toolbar.setCarImg(R.mipmap.ic_home_new_menu_demo);
                } else {
                    String path = vehicle.getVehicleType().getBrand_imagepath();
                    toolbar.setCarImg(path, R.mipmap.ic_home_new_menu_car);
                }
            } else {
                toolbar.setCarImg(R.mipmap.ic_home_new_menu_car);
            }
        }
    }

    /**
     * Handles string events delivered on the main thread. Strings that match no case are ignored.
     */
    @SuppressWarnings("unused") public void onEventMainThread(String msg) {
        switch (msg) {
            case "NOTIFY_VEHICLE_SELECT_CHANGED":
                Log.d(TAG, "收到全局车辆变更的通知");
                toolbar.setVehicle(getApp().getVehicle());
                refreshHomeToolbarBrand();
                break;

            case "NOTIFY_LOGOUT":
                Log.d(TAG, "收到退出登录通知");
                toolbar.setVehicle(getApp().getVehicle());

                // On logout the topic is reloaded and the comment button is hidden.
                refreshData(false);
                AnimateUtil.hideFab(commentFab);

                break;
            case "NOTIFY_EDIT_VEHICLE_SUCCESS":
                Log.d(TAG, "收到全局车辆信息变更的通知");
                toolbar.setVehicle(getApp().getVehicle());
                refreshHomeToolbarBrand();
                break;
            case "ACTION_VEHICLES_GOT":
                toolbar.setVehicle(getApp().getVehicle());
                refreshHomeToolbarBrand();
                break;
            case "ACTION_VEHICLES_LOAD_FAIL":
                // Shows the retry view, which hides itself again when tapped.
                vehiclesLoadFailHolder.setVisible(true);
                break;
        }
    }

    /**
     * Dispatches on the Intent's action string. The lottery action opens the lottery screen
     * instead of scrolling.
     */
    @SuppressWarnings("unused") public void onEventMainThread(Intent intent) {
        switch (intent.getAction()) {
            case "INTENT_NOTIFY_SCROLL_TO_LOTTERY":
                LotteryActivity.launch(getActivity());
                break;
            // Both login paths show the once-per-user dialog, upload the machine code, reload the
            // topic and update the toolbar vehicle.
            case "INTENT_ACTION_AUTO_LOGIN_COMPLETED":
                Log.e(TAG, "登录处理");
                showNormalUserDialog();

                Log.d(TAG, "收到登录通知的处理");
                postMachineCode();
                refreshData(false);

                toolbar.setVehicle(getApp().getVehicle());
                getApp().getVehicle();
                break;
            case "INTENT_ACTION_MANUALLY_LOGIN_COMPLETED":
                Log.d(TAG, "收到登录通知的处理");
                showNormalUserDialog();

                refreshData(false);
                postMachineCode();

                toolbar.setVehicle(getApp().getVehicle());
                getApp().getVehicle();
                break;
            case "NEW_MESSAGE_COME":
                setMsgRedPointVisibility(true);
                break;
            case "com.brasaza.app.CONNECTIVITY_CHANGE":
                // Only a reconnect, with state true, reloads the data. A disconnect does nothing.
                if (intent.getBooleanExtra("state", false)) {
                    refreshData(false);
                }
        }
    }

    private void postMachineCode() {
        // Uploads the app version name and IMEI on an IO thread. The result is ignored, and a
        // failure is only logged.
        getApp().getClient().getAccountService().putMachineCode(new MachineCodeRequest(SystemUtil.INSTANCE.getVersionName(getActivity()), UserAgentUtil.INSTANCE.getImei(getActivity()))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {
                Log.e(TAG, "设备唯一标识上传服务器失败", e);
            }

            @Override public void onNext(Object o) {

            }
        });
    }

    /**
     * Jumps straight to the top with no animation.
     */
    public void scrollTop() {
        nestedScrollView.scrollTo(0, 0);
    }

    /**
     * Tapping the retry view shows a short toast and hides the view.
     */
    private class VehiclesLoadFailHolder {
        private View view;
        private LoginHelper loginHelper;

        VehiclesLoadFailHolder(View loadFailView) {
            this.view = loadFailView;
            loadFailView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    ToastUtil.INSTANCE.showShortToast(getActivity(), "重新加载");
                    setVisible(false);
                }
            });
            loginHelper = new LoginHelper();
        }

        private void setVisible(boolean visible) {
            // Does nothing when the layout lacked the fail view.
            if (view == null) return;

            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows a one-button notice telling an ordinary user that the current vehicle is a demo whose
     * actions produce no real notifications or reminders.
     */
    private void showDialog(Context context) {
        DialogUtil.showDialog(context, "提示", "您为普通用户，当前车辆为演示车，您可以体验VIP车辆的全部功能，但所有的操作均不会产生真实的通知和提醒。", R.mipmap.ic_launcher, "好的，我知道了", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, false);
    }
}

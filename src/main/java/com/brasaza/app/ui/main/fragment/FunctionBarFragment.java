/*
 * Shows a grid of applet shortcuts in a RecyclerView and sends each tap to AppletNaviUtils. The
 * list comes from one of three sources: a per-user JSON list cached in shared preferences when
 * logged in, the server's user function list after login, vehicle or logout events, or the local
 * default from AppletConfig when not logged in or when the cached list cannot be used. Every
 * source is cut to its first eleven applets, and an extra id-999 "全部" entry is then appended, so
 * the grid holds at most twelve tiles. EventBus registration starts in onCreateView and ends in
 * onDestroyView, so events are handled only while a view exists.
 */
package com.brasaza.app.ui.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.util.GsonUtil;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.function.FunctionApi;
import com.telmenex.klicenservice.function.model.UserFunctionResponse;
import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.ui.applet.DateTimeDialogUtil;
import com.brasaza.app.ui.applet.model.Applet;
import com.brasaza.app.ui.applet.model.AppletStatus;
import com.brasaza.app.ui.applet.util.AppletConfig;
import com.brasaza.app.ui.applet.util.AppletNaviUtils;
import com.brasaza.app.ui.applet.util.CheckLogicUtil;
import com.brasaza.app.ui.applet.util.ModelChangeUtil;
import com.brasaza.app.ui.applet.util.SpaceItemDecoration;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.common.BaseFragment;
import com.brasaza.app.ui.common.ClickableAdapter;
import com.brasaza.app.ui.main.adapter.FunctionBarAdapter2;
import com.brasaza.app.util.AccountUtil;
import com.brasaza.app.util.NaviUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/** 功能栏 */
public class FunctionBarFragment extends BaseFragment {
    private static final String TAG = FunctionBarFragment.class.getSimpleName();

    /**
     * Created in initData before any data path runs; each data source calls replaceItems on it to
     * swap the whole list.
     */
    private FunctionBarAdapter2 adapter;
    private RecyclerView recyclerView;
    /**
     * Kept as a field, not a local, so the delayed Runnable in initDefaultData reads the finished
     * default list.
     */
    private LinkedList<Applet> linkedList;
    /**
     * Set in localFunction before the Observable subscribes; the io-thread work then reads it
     * through getAppletList.
     */
    private String key;
    /**
     * Captured in onAttach and cleared in onDetach; used as a fallback when the fragment's current
     * activity lookup returns null.
     */
    private BaseActivity parentActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        parentActivity = getBaseActivity();
    }

    /**
     * Order matters: recyclerView must be found before assignViews and initData use it, and
     * initData must create the adapter before initDefaultApplet, whose paths all call
     * adapter.replaceItems. Registration comes last, once the adapter exists for event handlers.
     */
    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_function, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        assignViews();
        initData();
        initDefaultApplet();

        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
    }

    /**
     * Paired with the register call in onCreateView, so a recreated view registers again without a
     * second live registration.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void assignViews() {
        // Leaves scrolling to an enclosing scrolling parent instead of the grid taking part in
        // nested scrolling.
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void initData() {
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        adapter = new FunctionBarAdapter2(recyclerView.getContext(), recyclerView);
        adapter.setOnItemClickListener(
                new ClickableAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, ClickableAdapter.ClickableViewHolder holder) {
                        FunctionBarAdapter2.ViewHolder clickedHolder = (FunctionBarAdapter2.ViewHolder) holder;
                        Applet applet = (Applet) clickedHolder.getData();
                        // Prefers the live activity and falls back to the one captured in
                        // onAttach.
                        AppletNaviUtils.navi(Util.INSTANCE.isNull(getBaseActivity()) ? parentActivity : getBaseActivity(), applet);
                    }
                });

        recyclerView.addItemDecoration(new SpaceItemDecoration(16));
        recyclerView.setAdapter(adapter);
    }

    private void initDefaultApplet() {
        localFunction();
    }

    /**
     * Picks the data source: not logged in gives the default list; logged in with an account user
     * loads the cached list off the main thread. If logged in but no account user exists, nothing
     * is loaded and the grid keeps its current items.
     */
    private void localFunction() {
        try {
            if (getApp().getLoginState() != LoginState.Logged) {
                initDefaultData();
            } else {
                if (!Util.INSTANCE.isNull(getApp().getAccountUser())) {
                    if (!Util.INSTANCE.isNull(getApp().getVehicle()) && getApp().getVehicle().isVip()) {
                        // The cache key is per user, and also per vehicle when the current vehicle
                        // is VIP. For example, user 7 with VIP vehicle 3 reads
                        // "TELMENEX_APPLET2_MY_7_3", otherwise "TELMENEX_APPLET2_MY_7".
                        key = "TELMENEX_APPLET2_MY_" + getApp().getAccountUser().getUser_id() + "_"
                                + getApp().getVehicle().getId();
                    } else {
                        key = "TELMENEX_APPLET2_MY_" + getApp().getAccountUser().getUser_id();
                    }
                    // The cache read, filtering and trimming run on an io thread; the result or
                    // error is delivered on the main thread, where the adapter is touched.
                    Observable.create(new Observable.OnSubscribe<LinkedList<Applet>>() {
                        @Override
                        public void call(Subscriber<? super LinkedList<Applet>> subscriber) {
                            try {
                                LinkedList<Applet> ka_linkedList = getAppletList(key);
                                // A null result from getAppletList is reported as an error, which
                                // leads the subscriber to fall back to the default list.
                                if (!Util.INSTANCE.isNull(ka_linkedList)) {
                                    // Removes at most one applet: the first with id 4, 11 or 12
                                    // met before any applet whose isShow is 0, where scanning
                                    // stops. For example ids [2, 11, 4] become [2, 4]. The break
                                    // after each remove is required because continuing a for-each
                                    // over a LinkedList after removing from it throws
                                    // ConcurrentModificationException.
                                    for (Applet applet : ka_linkedList) {
                                        if (applet.getIsShow() == 0) {
                                            break;
                                        }
                                        if (applet.getId() == 4) {
                                            ka_linkedList.remove(applet);
                                            break;
                                        }
                                        if (applet.getId() == 11) {
                                            ka_linkedList.remove(applet);
                                            break;
                                        }
                                        if (applet.getId() == 12) {
                                            ka_linkedList.remove(applet);
                                            break;
                                        }
                                    }
                                    // Keeps indices 0 to 10 by removing from the end; a 15-item
                                    // list loses indices 14 down to 11 and keeps 11 items. Lists
                                    // of 11 or fewer are untouched.
                                    for (int i = ka_linkedList.size() - 1; i >= 11; i--) {
                                        ka_linkedList.remove(i);
                                    }
                                    // The id-999 entry is the tile that opens the full applet
                                    // list, always placed last after trimming.
                                    Applet applet = new Applet();
                                    applet.setId(999);
                                    applet.setAppletName("全部");
                                    applet.setAppletStatus(AppletStatus.normal);
                                    ka_linkedList.add(applet);
                                    subscriber.onNext(ka_linkedList);
                                } else {
                                    subscriber.onError(new Exception("获取我的应用失败"));
                                }
                                subscriber.onCompleted();
                            } catch (Exception e) {
                                subscriber.onError(e);
                            }
                        }
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    new Subscriber<LinkedList<Applet>>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Log.e(TAG, "onError ", e);
                                            initDefaultData();
                                        }

                                        @Override
                                        public void onNext(LinkedList<Applet> appletLinkedList) {
                                            // Replaces the whole grid with the trimmed cached list
                                            // plus the final entry.
                                            adapter.replaceItems(appletLinkedList);
                                        }
                                    });
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            initDefaultData();
        }
    }

    /**
     * Fetches the user's functions from the server and rebuilds the grid from them. If the
     * response is null or its icon list is empty, the adapter is left unchanged.
     */
    private void serviceData() {
        FunctionApi.getUserList(getActivity(), new OnRequestCompletedListener<UserFunctionResponse>() {
            @Override
            public void onCompleted(UserFunctionResponse response, String msg) {
                List<UserFunctionResponse.IconListBean> list = new ArrayList<>();
                if (response != null && !Util.INSTANCE.isNullOrEmpty(response.getIconList())) {
                    for (int i = 0; i < response.getIconList().size(); i++) {
                        // Keeps only icons that are both marked as the user's own and shown,
                        // resetting each kept icon's statue to 0 before conversion.
                        if (response.getIconList().get(i).getIsMy() == 1 && response.getIconList().get(i).getIsShow() == 1) {
                            response.getIconList().get(i).setStatue(0);
                            list.add(response.getIconList().get(i));
                        }
                    }
                    // Sorts ascending by seqMy, so items with seqMy 3, 1, 2 end up in the order 1,
                    // 2, 3.
                    Collections.sort(list, new Comparator<UserFunctionResponse.IconListBean>() {
                        @Override
                        public int compare(UserFunctionResponse.IconListBean o1, UserFunctionResponse.IconListBean o2) {
                            return o1.getSeqMy() - o2.getSeqMy();
                        }
                    });
                    LinkedList<Applet> linkedList = new LinkedList<>();
                    // Converts the sorted server models into Applet entries appended to the new
                    // list, which is then trimmed to eleven and given the final entry like the
                    // other sources.
                    ModelChangeUtil.Companion.modelChange(list, linkedList);
                    for (int i = linkedList.size() - 1; i >= 11; i--) {
                        linkedList.remove(i);
                    }
                    Applet applet_two = new Applet();
                    applet_two.setId(999);
                    applet_two.setAppletName("全部");
                    applet_two.setAppletStatus(AppletStatus.normal);
                    linkedList.add(applet_two);
                    adapter.replaceItems(linkedList);
                }
            }
        });
    }

    /**
     * Mutates and returns the same list, removing at most one applet: the first one with id 4 or
     * 11. The break after remove keeps the for-each from continuing over a modified LinkedList.
     */
    private LinkedList<Applet> removeFirstWashCarOrWifi(LinkedList<Applet> linkedList_all) {
        for (Applet c : linkedList_all) {
            if (c.getId() == 4) {
                linkedList_all.remove(c);
                break;
            }
            if (c.getId() == 11) {
                linkedList_all.remove(c);
                break;
            }
        }
        return linkedList_all;
    }

    /**
     * Reads the JSON string stored under the key and parses it with a TypeToken, so Gson builds a
     * LinkedList of Applet objects and not generic maps.
     */
    private LinkedList<Applet> getAppletList(String key) {
        String jsonString = SharePreferenceUtil.get(getContext(), key);
        LinkedList<Applet> linkedList = (LinkedList<Applet>) GsonUtil.obj(jsonString, new TypeToken<LinkedList<Applet>>() {
        }.getType());
        return linkedList;
    }

    /**
     * Builds the list shown when logged out or when the cached list cannot be used: the configured
     * defaults minus one id-4 or id-11 applet, trimmed to eleven, plus the final entry.
     */
    private void initDefaultData() {
        linkedList = AppletConfig.getMyApplets(getActivity());
        linkedList = removeFirstWashCarOrWifi(linkedList);
        for (int i = linkedList.size() - 1; i >= 11; i--) {
            linkedList.remove(i);
        }
        Applet applet_two = new Applet();
        applet_two.setId(999);
        applet_two.setAppletName("全部");
        applet_two.setAppletStatus(AppletStatus.normal);
        linkedList.add(applet_two);
        // recyclerView is still null if this runs before onCreateView has found it; then the list
        // is built but not shown.
        if (recyclerView != null) {
            // RecyclerView throws an IllegalStateException when adapter changes are made during a
            // layout pass, so the replacement is posted to run 1000 ms later.
            if (recyclerView.isComputingLayout()) {
                recyclerView
                        .getHandler()
                        .postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.replaceItems(linkedList);
                                    }
                                }, 1000);
            } else {
                adapter.replaceItems(linkedList);
            }
        }
    }

    /**
     * EventBus delivers onEventMainThread calls on the main thread, so the adapter can be updated
     * directly. A manual login refetches from the server; an applet change notice reloads the
     * cached list.
     */
    public void onEventMainThread(Intent intent) {
        final String action = intent.getAction();
        switch (action) {
            case "INTENT_ACTION_MANUALLY_LOGIN_COMPLETED":
                serviceData();
                break;
            case "CONSTANT_APPLET_INTENT_NOTIFY_CHANGE":
                localFunction();
                break;
        }
    }

    /**
     * Vehicle selection changes, logout and a fresh vehicle list all refetch from the server; a
     * circle refresh only redraws the current items without loading new data.
     */
    public void onEventMainThread(String action_type) {
        switch (action_type) {
            case "NOTIFY_VEHICLE_SELECT_CHANGED":
            case "NOTIFY_LOGOUT":
                serviceData();
                break;
            case "ACTION_CIRCLE_REFRESH":
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case "ACTION_VEHICLES_GOT":
                serviceData();
                break;
        }
    }

    /**
     * Maps an applet id to its destination screen, preferring the current activity and falling
     * back to the one captured in onAttach. Ids with a CheckLogicUtil gate navigate only when the
     * check passes, either by its boolean result or from inside the Action0 callback it is given.
     */
    private void naviProcess(Applet applet) {
        final FragmentActivity activity =
                (Util.INSTANCE.isNull(getActivity()) ? parentActivity : getActivity());
        switch (applet.getId()) {
            case 0: // 违章查询
                CheckLogicUtil.checkLogicViolation(activity);
                break;

            case 1: // 我的4S店
                if (CheckLogicUtil.checkLogic0(activity)) {
                    NaviUtil.naviToMy4s(activity);
                }
                break;

            case 2: // 预约保养
                // Navigation runs in the callback, so it happens only if checkLogic1 decides to
                // invoke it.
                CheckLogicUtil.checkLogic1(
                        activity,
                        new Action0() {
                            @Override
                            public void call() {
                                NaviUtil.naviToResrvatioin(activity);
                            }
                        });
                break;

            case 3: // 驾驶行程
                NaviUtil.naviToDrive(activity);
                break;

            case 4: // 上门洗车
                NaviUtil.navi2WashCar(activity);
                break;

            case 5: // 我的车锁
                CheckLogicUtil.checkLogic2(
                        getActivity(),
                        new Action0() {
                            @Override
                            public void call() {
                                NaviUtil.naviToLock(activity);
                            }
                        });
                break;

            case 6: // 车辆提醒
                CheckLogicUtil.checkLogic2(
                        activity,
                        new Action0() {
                            @Override
                            public void call() {
                                NaviUtil.naviToRemind(activity);
                            }
                        });
                break;

            case 7:
                // Navigates only when the account check reports a logged-in user.
                if (AccountUtil.INSTANCE.checkLogged(activity)) {
                    NaviUtil.naviToAttentionWechat(activity);
                }
                break;

            case 8:
                CheckLogicUtil.checkLogic2(
                        activity,
                        new Action0() {
                            @Override
                            public void call() {
                                // Casts the activity to BaseActivity, which DateTimeDialogUtil
                                // takes as its constructor argument.
                                new DateTimeDialogUtil((BaseActivity) activity).onCustomerTimeClick();
                            }
                        });
                break;

            case 9: // 车辆导航
                CheckLogicUtil.checkLogic2(
                        activity,
                        new Action0() {
                            @Override
                            public void call() {
                                NaviUtil.navi2VehicleNavi(activity);
                            }
                        });
                break;

            case 10: // 电子狗
                NaviUtil.naviToEdog(activity);
                break;

            case 11: // 智能WiFi
                if (CheckLogicUtil.checkLogic0(activity)) {
                    NaviUtil.naviToWifi(activity);
                }
                break;
            case 12: // 轨迹回放
                NaviUtil.navi2TraceNavi(activity);
                break;
            case 13: // 周边服务
                NaviUtil.navi2SurroundService(activity);
                break;
            case 14: // 场景通知
                NaviUtil.naviToSceneNotice(activity);
                break;
            case 15: // 车辆分享
                NaviUtil.navi2vehicleShare(activity);
                break;
            case 16:
                NaviUtil.naviToGroupService(activity);
                break;
            case 17:
                NaviUtil.naviToPending(activity);
                break;
            case 18: // 使用指南
                NaviUtil.naviToUserGuide(activity);
                break;
            case 19: // 抽奖
                NaviUtil.naviToLottery(activity);
                break;
            case 20: // 车辆估值
                NaviUtil.naviToVehicleEvaluation(activity);
                break;
            // The id-999 entry appended by every data source opens the full applet list.
            case 999: // 全部应用
                NaviUtil.naviToAll(activity);
                break;
        }
    }
}

/*
 * Shows a home screen whose four sections sit in ViewStubs and are inflated one by one after the
 * view is created. initData sends the stubs through an RxJava chain. On an io thread each stub
 * waits 200 ms and is wrapped in an action, and the main thread then runs that action to inflate
 * it. The result is the banner at about 200 ms, the map at 400, functions at 600 and the lottery
 * at 800. The fragment registers with the default EventBus in onViewCreated and unregisters in
 * onDestroyView, where the inflation subscription is also cancelled.
 */
package com.brasaza.app.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.telmenex.constant.ThreadUtil;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseFragment;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class Home2Fragment extends BaseFragment {

    private static final String TAG = "Home2Fragment";
    private ViewStub bannerVs;
    private ViewStub mapVs;
    private ViewStub functionsVs;
    private ViewStub lotteryVs;
    private Subscription inflateSubscription;

    /**
     * The arguments are an empty Bundle, and nothing shown here reads them.
     */
    public static Home2Fragment newInstance() {
        Bundle args = new Bundle();
        Home2Fragment fragment = new Home2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView so that each new view registers exactly
        // once.
        EventBus.getDefault().register(this);
        // initData reads these four fields when it builds its stream, so they must be assigned
        // first.
        assignViews(view);
        initData();
    }

    private void assignViews(View view) {
        bannerVs = (ViewStub) view.findViewById(R.id.vs_banner);
        mapVs = (ViewStub) view.findViewById(R.id.vs_map);
        functionsVs = (ViewStub) view.findViewById(R.id.vs_functions);
        lotteryVs = (ViewStub) view.findViewById(R.id.vs_lottery);
    }

    // Inflates the stubs one after another, pausing between them off the main thread.
    private void initData() {
        // Observable.just emits the stubs in this order, and the io worker handles them one at a
        // time, so the sleeps add up rather than overlap.
        inflateSubscription = Observable.just(bannerVs, mapVs, functionsVs, lotteryVs).observeOn(Schedulers.io()).map(new Func1<ViewStub, Action0>() {
            @Override
            public Action0 call(final ViewStub viewStub) {
                // Blocks the io thread, not the UI, and creates the pause between sections.
                ThreadUtil.INSTANCE.sleep(200L);
                // Returned as an action because ViewStub.inflate changes the view tree and must
                // run on the main thread, which the next observeOn provides.
                return new Action0() {
                    @Override
                    public void call() {
                        // A stub can be inflated only once because it removes itself from its
                        // parent, so this chain must run once per created view.
                        viewStub.inflate();
                    }
                };
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Action0>() {
            @Override
            public void call(Action0 action0) {
                // Runs on the main thread in the order the stubs were emitted.
                action0.call();
            }
        });
    }

    public void scrollTop() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null only if onViewCreated never ran. Unsubscribing stops any pending stubs from being
        // inflated into a destroyed view.
        if (inflateSubscription != null) {
            inflateSubscription.unsubscribe();
        }
        EventBus.getDefault().unregister(this);
    }

    public void onCustomerResume(boolean isAutoLogin) {

    }

    public void onCustomerPause(boolean isException) {

    }

    /**
     * EventBus finds handlers by this method name and delivers posted Intent and String events
     * here on the main thread.
     */
    public void onEventMainThread(Intent intent) {

    }

    public void onEventMainThread(String event) {
    }
}

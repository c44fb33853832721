/*
 * Shows the user's security locks in a vertical RecyclerView whose adapter is an anonymous
 * LockItemsAdapter subclass that supplies the click and delete actions. Tapping a lock posts an
 * Intent with action VIEW_AND_MODIFY_LOCK, carrying the lock, on the default EventBus and then
 * finishes the host activity. Deleting shows a progress dialog and calls
 * SecurityService.deleteSecurityLock; on a non-null reply it drops the lock from the adapter and
 * posts LOCK_DELETED with that lock.
 */
package com.brasaza.app.security;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmenex.base.BackFragment;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.SecurityService;
import com.telmenex.klicenservice.model.Lock;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.security.adapters.LockItemsAdapter;

import de.greenrobot.event.EventBus;

/**
 * 安全锁列表fragment
 */
public class LockListFragment extends BackFragment {

    public static final String TAG = LockListFragment.class.getName();
    private RecyclerView recyclerViewLockList;
    private LockItemsAdapter adapter;

    public LockListFragment() {
    }

    public static LockListFragment newInstance() {
        return new LockListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lock_list, container, false);
        recyclerViewLockList = (RecyclerView) view.findViewById(R.id.recyclerView_lock_list);
        recyclerViewLockList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list's own size does not depend on its items, so RecyclerView can skip re-measuring
        // it when items change.
        recyclerViewLockList.setHasFixedSize(true);

        adapter = new LockItemsAdapter(getActivity()) {
            @Override
            public void itemClicked(Lock lock) {
                // Subscribers tell this event from LOCK_DELETED only by the action string, and
                // both put the Lock under the extra key "lock".
                Intent intent = new Intent("VIEW_AND_MODIFY_LOCK");
                intent.putExtra("lock", lock);
                EventBus.getDefault().post(intent);
                // The event is posted before finish(), so it is already on the bus while this
                // activity closes.
                getActivity().finish();// 关闭当前activity
            }

            @Override
            public void delete(final Lock lock) {
                showProgressDialog( "请稍候...");
                SecurityService.deleteSecurityLock(getActivity(), lock.getId(), new OnRequestCompletedListener() {
                    @Override
                    public void completed(Object response) {
                        // The dialog is dismissed before either branch runs, so it closes on
                        // failure as well as on success.
                        dismissProgressDialog();
                        // Only null counts as failure; any non-null response is taken as success
                        // without being inspected.
                        if (response == null) {
                            ToastUtil.showShortToast(getActivity(), "删除失败");
                        } else {
                            // 删除成功
                            adapter.lockDeleted(lock);
                            // Listeners receive the deleted lock after the adapter has already
                            // removed it from this list.
                            Intent intent = new Intent("LOCK_DELETED");
                            intent.putExtra("lock", lock);
                            EventBus.getDefault().post(intent);
                        }
                    }
                });
            }
        };
        recyclerViewLockList.setAdapter(adapter);
        // Forces a first bind of whatever data the adapter holds straight after it is attached.
        adapter.notifyDataSetChanged();

        return view;
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        navigationBar.setTitleText("安全锁列表");
    }

}

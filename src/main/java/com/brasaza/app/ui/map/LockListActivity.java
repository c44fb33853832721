/*
 * Lists the security locks in a LockItemsAdapter that is given three actions. A tap posts the lock
 * on the EventBus for the map and closes this screen. A delete calls the server behind a progress
 * dialog, and only on success removes the row and posts the deletion. A switch change writes the
 * new alarm flags into the lock before the server call and puts the old ones back if that call
 * fails.
 */
package com.brasaza.app.ui.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.SecurityService;
import com.telmenex.klicenservice.model.Lock;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.map.adapter.LockItemsAdapter;
import com.brasaza.app.ui.security.LockMapActivity;
import com.brasaza.app.util.ToolbarUtil;

import de.greenrobot.event.EventBus;

/**
 * 安全锁列表: the locks LockMapActivity loaded. Tapping one closes the list and shows it on the map
 * for editing ("VIEW_AND_MODIFY_LOCK"); a deleted lock is reported to the map ("LOCK_DELETED"); the
 * switches change a lock's enter and exit alarms.
 */
public class LockListActivity extends BaseActivity {
    public static final String TAG = LockListActivity.class.getSimpleName();

    private LockItemsAdapter adapter;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LockListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_list);
        ToolbarUtil.setToolbarWithHomeIcon(this, (Toolbar) findViewById(com.telmenex.base.R.id.toolbar));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView_lock_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LockItemsAdapter(this) {
            @Override
            public void itemClicked(Lock lock) {
                // The selection goes back through the EventBus, not an activity result, so any
                // registered subscriber for this action receives it; finish then brings the
                // previous screen back.
                Intent intent = new Intent("VIEW_AND_MODIFY_LOCK");
                intent.putExtra("lock", lock);
                EventBus.getDefault().post(intent);
                finish();
            }

            @Override
            public void delete(final Lock lock) {
                // Dismissed in the callback on both outcomes.
                showProgressDialog("请稍候...");
                SecurityService.deleteSecurityLock(LockListActivity.this, lock.getId(), new OnRequestCompletedListener<Boolean>() {
                    @Override
                    public void onCompleted(Boolean response, String msg) {
                        dismissProgressDialog();
                        // A null response counts as failure, and a fixed text is shown instead of
                        // msg. Only on success is the row removed and the map told.
                        if (response == null) {
                            ToastUtil.INSTANCE.showShortToast(LockListActivity.this, "删除失败");
                        } else {
                            adapter.lockDeleted(lock);
                            Intent intent = new Intent("LOCK_DELETED");
                            intent.putExtra("lock", lock);
                            EventBus.getDefault().post(intent);
                        }
                    }
                });
            }

            @Override
            public void save(final Lock lock, final boolean isEnterOpen, final boolean isOutOpen) {
                // The old flags are captured before the lock object is changed in place, because
                // that same object is later found by indexOf in LockMapActivity.allSecurityLocks.
                final boolean wasEnterOpen = lock.isEnter_alarm();
                final boolean wasOutOpen = lock.isExit_alarm();
                lock.setEnter_alarm(isEnterOpen);
                lock.setExit_alarm(isOutOpen);
                // No progress dialog here. On success nothing more is done, since the lock already
                // holds the new flags.
                SecurityService.modifySecurityLock(LockListActivity.this, lock, new OnRequestCompletedListener<Lock>() {
                    @Override
                    public void onCompleted(Lock response, String msg) {
                        if (response == null) {
                            // The switch is redrawn from the lock's unchanged alarms.
                            lock.setEnter_alarm(wasEnterOpen);
                            lock.setExit_alarm(wasOutOpen);
                            // The row at the lock's index in LockMapActivity.allSecurityLocks is
                            // redrawn with the restored flags.
                            adapter.notifyItemChanged(LockMapActivity.allSecurityLocks.indexOf(lock));
                            // Unlike delete, the failure toast shows the server's msg.
                            ToastUtil.INSTANCE.showShortToast(LockListActivity.this, msg);
                        }
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }
}

/*
 * Shows the reminder history for one scene reminder whose id arrives in the launching intent,
 * fetching records through SceneApi into a RecyclerView and switching to an empty-state layout
 * when nothing is there. onCreate binds views, builds the list and starts the load behind a
 * progress dialog, and the options menu adds a clear action. Deleting one row and deleting all
 * rows share one confirmation dialog, which reads the static STATE field to pick the request, so
 * whichever trigger ran last decides what the confirm button does. After each successful delete,
 * the visibility of the list and the empty layout is recomputed from the adapter's data.
 */
package com.brasaza.app.ui.scene;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding.view.RxMenuItem;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.Request.DeleteHistorySceneRequest;
import com.telmenex.klicenservice.scene.SceneApi;
import com.telmenex.klicenservice.scene.modle.SceneHistoryBean;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.scene.adapter.NoticeHistoryAdapter;
import com.brasaza.app.util.ScreenUtils;
import com.brasaza.app.util.ToolbarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class NoticeHistoryActivity extends BaseActivity {

    /**
     * Intent extra key shared by launch, which writes the id, and assignView, which reads it back.
     */
    private static final String EXTRA_SCENE_REMIND_ID = "EXTRA_SCENE_REMIND_ID";
    // 0: delete a single record, 1: delete all records
    private static int STATE = 0;
    @BindView(R.id.recycler_notice_history)
    RecyclerView recyclerNoticeHistory;
    @BindView(R.id.liner_notice_history_empty)
    LinearLayout linerNoticeHistoryEmpty;
    /**
     * Filled from the intent in assignView and defaults to 0 when the extra is absent.
     */
    private int sceneRemindID;
    /**
     * Backing list handed to the adapter; refreshData appends fetched records to this list instead
     * of replacing it.
     */
    private List<SceneHistoryBean> data = new ArrayList<>();
    private NoticeHistoryAdapter adapter;
    private MenuItem clearMenuItem;
    /**
     * Created anew on each confirmed delete and dismissed by the delete callbacks.
     */
    private ProgressDialog progressDialog;

    /**
     * Passes the reminder id as an int extra, which the started activity reads in assignView.
     */
    public static void launch(@NonNull Context context, int sceneRemindatorID) {
        Intent intent = new Intent(context, NoticeHistoryActivity.class);
        intent.putExtra(EXTRA_SCENE_REMIND_ID, sceneRemindatorID);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_history);
        ButterKnife.bind(this);
        // assignView must run before refreshData because it reads the reminder id and creates the
        // adapter that the load callback fills.
        assignView();
        refreshData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_clear, menu);
        clearMenuItem = menu.findItem(R.id.action_clear);
        initTitleBar();
        // throttleFirst passes the first click and drops any further clicks within one second, so
        // a quick double tap opens only one dialog.
        RxMenuItem.clicks(clearMenuItem)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Setting STATE to 1 makes the dialog's confirm button call
                        // deleteSceneAll; if the adapter is empty no dialog appears, but STATE
                        // stays 1 until a row's delete icon sets it back to 0.
                        STATE = 1;
                        if (!Util.INSTANCE.isNullOrEmpty(adapter.getData())) {
                            // Here the position argument carries the reminder id, which showDialog
                            // forwards to deleteSceneAll.
                            showDialog("确认删除所有消息？", sceneRemindID);
                        }
                    }
                });
        return true;
    }

    /**
     * Requests the history for sceneRemindID; the callback closes the loading dialog opened in
     * assignView and then shows either the list or the empty layout.
     */
    private void refreshData() {
        SceneApi.getHistoryScene(this, sceneRemindID, new OnRequestCompletedListener<List<SceneHistoryBean>>() {
            @Override
            public void onCompleted(List<SceneHistoryBean> data, String message) {
                dismissProgressDialog();
                // A null or empty result counts as no history: any non-empty server message is
                // toasted and the empty layout replaces the list.
                if (!Util.INSTANCE.isNullOrEmpty(data)) {
                    NoticeHistoryActivity.this.data.addAll(data);
                    adapter.setNewData(NoticeHistoryActivity.this.data);
                    refreshView(View.VISIBLE, View.GONE);
                } else {
                    if (!Util.INSTANCE.isNullOrEmpty(message)) {
                        ToastUtil.INSTANCE.showShortToast(NoticeHistoryActivity.this, message);
                    }
                    refreshView(View.GONE, View.VISIBLE);
                }
            }
        });
    }

    /**
     * The first argument goes to the list and the second to the empty layout, so callers pass
     * VISIBLE and GONE in opposite orders to swap which one shows.
     */
    private void refreshView(int visibility, int gone) {
        recyclerNoticeHistory.setVisibility(visibility);
        linerNoticeHistoryEmpty.setVisibility(gone);
    }

    private void assignView() {
        // The dialog opened here is closed by the callback in refreshData.
        showProgressDialog("数据加载中...");
        sceneRemindID = getIntent().getIntExtra(EXTRA_SCENE_REMIND_ID, 0);
        ToolbarUtil.initToolbar(this, "提醒历史");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerNoticeHistory.setLayoutManager(linearLayoutManager);
        adapter = new NoticeHistoryAdapter(data);
        recyclerNoticeHistory.setAdapter(adapter);
        recyclerNoticeHistory.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row except the first gets a 10dp top gap, so with three rows, positions 1
                // and 2 are spaced apart while position 0 sits flush at the top.
                if (parent.getChildLayoutPosition(view) != 0) {
                    outRect.top = ScreenUtils.dpToPx(NoticeHistoryActivity.this, 10);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.acimng_notice_history_delete:
                        // STATE 0 routes the confirmation to deleteScene with this row's adapter
                        // position.
                        STATE = 0;
                        showDialog("确认删除本条消息？", position);
                        break;
                }
            }
        });
    }

    /**
     * Sends a delete for the single record at position, putting the record's own id in the request
     * body and using its scene reminder's id as the target. On success that row is removed, and
     * the empty layout shows if it was the last row.
     */
    private void deleteScene(final int position) {
        List<Integer> recordIds = new ArrayList<>();
        recordIds.add(adapter.getData().get(position).getId());
        DeleteHistorySceneRequest historySceneRequest = new DeleteHistorySceneRequest();
        historySceneRequest.setScene_records_ids(recordIds);
        // The callback removes the row by the same position captured here, so the adapter contents
        // must be unchanged when the reply arrives for the matching row to go.
        SceneApi.deleteHistoryScene(this, adapter.getData().get(position).getScene_remind().getId(), historySceneRequest, new OnRequestCompletedListener<Boolean>() {
            @Override
            public void onCompleted(Boolean data, String message) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (data) {
                    adapter.remove(position);
                    if (!Util.INSTANCE.isNullOrEmpty(adapter.getData())) {
                        refreshView(View.VISIBLE, View.GONE);
                    } else {
                        refreshView(View.GONE, View.VISIBLE);
                    }
                } else {
                    ToastUtil.INSTANCE.showShortToast(NoticeHistoryActivity.this, message);
                }
            }
        });
    }

    /**
     * Asks the server to delete every record for the given reminder id; on success the adapter
     * gets a new empty list, which leads to the empty layout.
     */
    private void deleteSceneAll(final int sceneRemindID) {
        SceneApi.deleteHistorySceneALL(this, sceneRemindID, new OnRequestCompletedListener<Boolean>() {
            @Override
            public void onCompleted(Boolean data, String message) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (data) {
                    adapter.setNewData(new ArrayList<SceneHistoryBean>());
                    if (!Util.INSTANCE.isNullOrEmpty(adapter.getData())) {
                        refreshView(View.VISIBLE, View.GONE);
                    } else {
                        refreshView(View.GONE, View.VISIBLE);
                    }
                } else {
                    ToastUtil.INSTANCE.showShortToast(NoticeHistoryActivity.this, message);
                }
            }
        });
    }

    /**
     * Builds a confirm/cancel dialog where cancel does nothing, while confirm opens a progress
     * dialog and dispatches on STATE, passing position on as a row index for 0 or a reminder id
     * for 1.
     */
    private void showDialog(String title, final int position) {
        new AlertDialog.Builder(this)
                .setTitle("询问")
                .setMessage(title)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog = new ProgressDialog(NoticeHistoryActivity.this);
                        progressDialog.setMessage("正在删除...");
                        progressDialog.show();
                        switch (STATE) {
                            case 0:
                                deleteScene(position);
                                break;
                            case 1:
                                deleteSceneAll(position);
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Runs from onCreateOptionsMenu only after clearMenuItem has been found, since it dereferences
     * that field.
     */
    private void initTitleBar() {
        clearMenuItem.setVisible(true);
        clearMenuItem.setTitle("清空");
    }

}

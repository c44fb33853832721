/*
 * Lists the user's ID-card images fetched through CardUtil and lets the user add one, delete one,
 * or, in choose mode, pick one. onCreate reads the mode flag and the current choice, builds
 * IdCardAdapter around them, then loads the list. refreshData replaces the adapter contents on
 * each successful load. Picking a card returns it under EXTRA_IC_CARD and finishes, while the add
 * row starts IdCardAddActivity. A RESULT_OK back from that activity, like a completed delete,
 * triggers another refreshData.
 */
package com.brasaza.app.certificate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telmenex.base.BaseActivity;
import com.telmenex.klicenservice.rest.model.LicenseImage;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.App;
import com.brasaza.app.TheApplication;
import com.brasaza.app.certificate.adapter.IdCardAdapter;
import com.brasaza.app.certificate.manager.CardUtil;
import com.brasaza.app.ui.common.ClickableRecyclerViewAdapter;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IdCardActivity extends BaseActivity {
    public static final String TAG = IdCardActivity.class.getSimpleName();

    // 操作标识：START_FLAG_TO_CHOOSE 表示选择模式，点击证件后返回给上一个Activity
    public static final int START_FLAG_TO_CHOOSE = 1;
    public static final String EXTRA_FLAG = "EXTRA_FLAG";
    /**
     * Request code for IdCardAddActivity; onActivityResult reloads the list only for this code.
     */
    public static final int REQUEST_CODE_ADD = 1234;
    // Intent 传递参数 Key
    public static final String EXTRA_IC_CARD = "EXTRA_IC_CARD";
    public static final String EXTRA_INPUT_DATA = "EXTRA_INPUT_DATA";

    // 操作标识
    private int flag;
    // 存放输入过程中的数据状态
    private LicenseImage inputData;
    private RecyclerView mRecyclerView;
    private IdCardAdapter mAdapter;

    /**
     * No EXTRA_FLAG is written here, so onCreate reads the flag as -1 and tapping a card returns
     * nothing.
     */
    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, IdCardActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchForChoose(Activity activity, int requestCode, LicenseImage inputData) {
        Intent intent = new Intent(activity, IdCardActivity.class);
        intent.putExtra(EXTRA_FLAG, START_FLAG_TO_CHOOSE);
        intent.putExtra(EXTRA_INPUT_DATA, inputData);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        // 隐藏NavigationBar
        navigationBar.hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card);
        // 获取输入参数
        flag = getIntent().getIntExtra(EXTRA_FLAG, -1);
        // The flag defaults to -1 when absent, and any value other than START_FLAG_TO_CHOOSE
        // counts as browse mode in initData; inputData may be null when nothing was chosen before.
        inputData = getIntent().getParcelableExtra(EXTRA_INPUT_DATA);
        // assignViews must run before initData because the adapter is built with mRecyclerView,
        // and initData must run before refreshData because onNext writes into mAdapter.
        assignViews();
        initData();
        refreshData();
    }


    private void assignViews() {
        initTitleBar();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    private void initTitleBar() {
        // 返回按钮的点击事件
        View backButton = findViewById(R.id.frameLayout_image_preview_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // 标题文字
        TextView textView_title = (TextView) findViewById(R.id.textView_title);
        textView_title.setText("身份证");
    }

    /**
     * 初始化RecyclerView显示
     */
    private void initData() {
        // The mode is fixed once at creation and captured by the click listener below.
        final boolean isChooseType = flag == START_FLAG_TO_CHOOSE;
        mAdapter = new IdCardAdapter(this, mRecyclerView, isChooseType, inputData);
        // A card tap returns a result only in choose mode; in browse mode it does nothing. The add
        // row is recognised by its own holder type in either mode.
        mAdapter.setOnItemClickListener(new ClickableRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ClickableRecyclerViewAdapter.ClickableViewHolder holder) {
                // 如果是选择模式并且点击到证件项上
                if (holder instanceof IdCardAdapter.IdCardViewHolder && isChooseType) {
                    // 将选中的证件通过setResult方式进行返回
                    Intent intent = getIntent();
                    // The activity's own launch intent is reused as the result, so the caller gets
                    // back its original extras plus EXTRA_IC_CARD.
                    LicenseImage idCard = ((IdCardAdapter.IdCardViewHolder) holder).data;
                    intent.putExtra(EXTRA_IC_CARD, idCard);
                    IdCardActivity.this.setResult(RESULT_OK, intent);
                    IdCardActivity.this.finish();
                } else if (holder instanceof IdCardAdapter.IdCardAddViewHolder) {
                    IdCardAddActivity.launch(IdCardActivity.this, REQUEST_CODE_ADD);
                }
                Log.e(TAG, "未取得holder类型");
            }
        });
        mAdapter.setOnItemLongClickListener(new ClickableRecyclerViewAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position, ClickableRecyclerViewAdapter.ClickableViewHolder holder) {
                // Only card rows consume the long press and open the delete dialog with the card's
                // id; other rows, such as the add row, return false.
                boolean result = false;
                if (holder instanceof IdCardAdapter.IdCardViewHolder) {
                    // 长按弹出删除确认框，确认后发送网络请求，成功后刷新数据
                    IdCardActivity.this.deleteDrivingLicenseUI(((IdCardAdapter.IdCardViewHolder) holder).data.getId());
                    result = true;
                }
                return result;
            }
        });

        // 设置适配器
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Each call shows a progress dialog and loads images of type "ID" on the io scheduler, then
     * delivers them on the main thread, where the adapter is changed.
     */
    private void refreshData() {
        Log.d(TAG, "刷新数据（从网络）");
        showProgressDialog("正在查询...");
        App theApplication = (App) getApplication();
        CardUtil.getLicenseImages(theApplication, "ID")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<LicenseImage>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "取得证件照成功。");
                        // Both terminal callbacks dismiss the progress dialog opened above; only
                        // the error path also shows a toast.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "取得证件照失败。", e);
                        dismissProgressDialog();
                        Toast.makeText(IdCardActivity.this, "取得证件照失败。", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(List<LicenseImage> licenseImages) {
                        // A null list leaves the current items in place. A non-null list, even an
                        // empty one, clears the adapter first so the list matches the latest
                        // result.
                        if (licenseImages != null) {
                            // 刷新adapter数据并刷新
                            mAdapter.clear();
                            mAdapter.addItems(licenseImages);
                        }
                    }
                });
    }

    /**
     * 弹出删除确认框
     *
     * @param licenseImageId 需要删除的证件影像ID
     */
    private void deleteDrivingLicenseUI(final int licenseImageId) {
        // Nothing is deleted until the confirm button is pressed; the same dialog is then reused
        // to show progress and the outcome.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("确认删除该证件吗?")
                .setContentText("")
                .setConfirmText("确认删除")
                .setCancelText("取消")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        deleteLicenseImage(sDialog, licenseImageId);
                    }
                })
                .show();
    }

    private void deleteLicenseImage(final SweetAlertDialog dialog, int licenseImageId) {
        // The confirmation dialog turns into a progress dialog in place. The subscriber below then
        // turns it into a success or error dialog and removes the confirm listener, so pressing
        // confirm no longer calls deleteLicenseImage.
        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText("正在删除身份证...");

        App theApplication = (App) getApplication();
        CardUtil.deleteLicenseImage(theApplication, "ID", licenseImageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        dialog.setTitleText("身份证删除成功")
                                .setContentText("")
                                .setConfirmText("确认")
                                .showCancelButton(false)
                                .setConfirmClickListener(null)
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(DriverLicenseActivity.TAG, "删除身份证失败：", e);
                        dialog.setTitleText("身份证删除失败")
                                .setContentText("请重试")
                                .setConfirmText("确认")
                                .showCancelButton(false)
                                .setConfirmClickListener(null)
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }

                    @Override
                    public void onNext(Object responseBody) {
                        Log.d(DriverLicenseActivity.TAG, "删除身份证完成：" + responseBody);
                        // onNext runs before onCompleted, so the list reload starts before the
                        // dialog switches to success.
                        refreshData();
                    }
                });
    }

    // ================================================================================
    // Activity LifeCycle
    // ================================================================================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only a RESULT_OK from IdCardAddActivity reloads the list; a cancelled add leaves it
            // as it is.
            case REQUEST_CODE_ADD:
                // 从IdCardAddActivity返回后，刷新数据
                if (resultCode == RESULT_OK) {
                    refreshData();
                }
                break;
        }
    }
}

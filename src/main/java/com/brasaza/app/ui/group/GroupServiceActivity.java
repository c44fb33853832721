/*
 * Runs the group-driving lobby. It lists the groups fetched from the server and lets the user join
 * one by tapping it or by typing a four-character code, or create a new group. Before joining or
 * creating, judgmentInGroup scans the adapter's current list for a group that holds the current
 * user. If it finds one, it stores that group's service code in the app object, and the action
 * either reopens that group or asks before switching. A successful join or create writes the group
 * id and service code to both the app object and shared preferences, then opens the detail screen.
 * Each resume refetches the list and clears the code field. A disclaimer dialog appears at
 * creation unless the same logged-in user already accepted it.
 */
package com.brasaza.app.ui.group;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.KeyboardUtil;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.group.GroupApi;
import com.telmenex.klicenservice.group.modle.CreateGroupResponse;
import com.telmenex.klicenservice.group.modle.JoinGroupRequest;
import com.telmenex.klicenservice.group.modle.JoinedGroupResponse;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.group.adapter.GroupServiceAdapter;
import com.brasaza.app.ui.group.view.AutoCompleteEditText;

import java.util.ArrayList;
import java.util.List;

public class GroupServiceActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imgGroupServiceBack;
    private TextView tvGroupServiceCreate;
    private AutoCompleteEditText acetGroupServicePassword;
    private RecyclerView recycleGroupService;
    private TextView tvHasGroup;

    private GroupServiceAdapter adapter;
    /**
     * Holds the last filtered server list. It is null until the first refresh completes.
     */
    private List<JoinedGroupResponse> data;


    /**
     * No extras are passed, so the screen reads all its state from the app object and preferences.
     */
    public static void launch(@NonNull Context context) {
        Intent intent = new Intent(context, GroupServiceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_service);
        // assignView may open the disclaimer dialog before it looks up the views. The dialog sits
        // over the layout and does not block the rest of setup.
        assignView();
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Refetching on each resume means the list reflects membership changes after returning
        // from the detail screen. Clearing the field afterwards gives it length 0, which the text
        // watcher ignores.
        refreshData();
        acetGroupServicePassword.setText("");
    }

    private void assignView() {
        // Shows the disclaimer when it was never accepted, when no account is logged in, or when
        // the stored user id differs from the current one. For example, a stored 12 against a
        // current user 15 shows it again. The null test comes first, so getUser_id is never called
        // on a missing account.
        if (!SharePreferenceUtil.getBoolean(this, SharePreferenceUtil.IS_LOAD_GROUP_SERVICE, false)
                || getApp().getAccountUser() == null || SharePreferenceUtil.getInt(this, SharePreferenceUtil.IS_LOAD_GROUP_SERVICE_USER_ID, -1) != getApp().getAccountUser().getUser_id()){
            showDisclaimer();
        }
        imgGroupServiceBack = findViewById(R.id.img_group_service_back);
        tvGroupServiceCreate = findViewById(R.id.tv_group_service_create);
        acetGroupServicePassword = findViewById(R.id.acet_group_service_password);
        recycleGroupService = findViewById(R.id.recycle_group_service);
        tvHasGroup = findViewById(R.id.tv_has_group);

        imgGroupServiceBack.setOnClickListener(this);
        tvGroupServiceCreate.setOnClickListener(this);

        recycleGroupService.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // On first creation data is still null here. refreshData later swaps in the real list
        // through setNewData.
        adapter = new GroupServiceAdapter(data);
        recycleGroupService.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AnalyzeApi.INSTANCE.analyze("group", "enter", true);
                // This local shadows the field. It reads from the adapter, so it is always an
                // entry of the filtered list.
                JoinedGroupResponse data = (JoinedGroupResponse) adapter.getData().get(position);

                // judgmentInGroup also copies the current membership's service code into the app,
                // so the comparison below checks the tapped group against the group the user is
                // in. Tapping that group re-enters it with group state true. Tapping any other
                // group asks before switching. With no membership the user joins directly.
                if (judgmentInGroup()){
                    if (getApp().getServiceCode().equals(data.getService_code())){
                        getApp().setGroupState(true);
                        getApp().setGroupServiceId(data.getId());
                        getApp().setServiceCode(data.getService_code());
                        SharePreferenceUtil.put(GroupServiceActivity.this, "group_service_id", data.getId());
                        SharePreferenceUtil.put(GroupServiceActivity.this, "service_code", data.getService_code());
                        GroupServiceDetailActivity.Companion.launch(GroupServiceActivity.this);
                    }else {
                        showAlert(data);
                    }
                }else {
                    enterGroup(data.getService_code());
                }

            }
        });


        acetGroupServicePassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Acts only when the text becomes exactly four characters long. Typing a fifth
                // character, deleting one, or the clear in onResume triggers nothing.
                if(s.length() == 4){
                    AnalyzeApi.INSTANCE.analyze("group", "join", true);
                    KeyboardUtil.INSTANCE.hideKeybord(GroupServiceActivity.this, acetGroupServicePassword);
                    //输入4位密码后，执行加入操作
                    if (judgmentInGroup()){
                        // This uses the same comparison as the item click, but on a match it sets
                        // only the group state and does not rewrite the id or code.
                        if (getApp().getServiceCode().equals(s.toString())){
                            getApp().setGroupState(true);
                            GroupServiceDetailActivity.Companion.launch(GroupServiceActivity.this);
                        }else {
                            showAlert(s.toString());
                        }
                    }else {
                        enterGroup(s.toString());
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * The progress dialog stays up until the callback dismisses it, whether the request succeeds
     * or fails.
     */
    private void refreshData() {
        showProgressDialog("数据加载中...");
        GroupApi.joinedGroup(GroupServiceActivity.this, new OnRequestCompletedListener<List<JoinedGroupResponse>>() {
            @Override
            public void onCompleted(List<JoinedGroupResponse> result, String error) {
                dismissProgressDialog();
                if (result != null) {
                    List<JoinedGroupResponse> datas = new ArrayList<>();

                    // Groups with zero current members are dropped. For example, counts 3, 0, 2
                    // keep two entries.
                    for (int i = 0; i < result.size(); i++) {
                        //过滤掉人数为0的车队
                        if (result.get(i).getCur_num() != 0){
                            datas.add(result.get(i));
                        }
                    }

                    // The label is visible only when at least one group survives the filter. On
                    // error it is hidden and the error text is toasted, while the adapter keeps
                    // its previous list.
                    if (Util.INSTANCE.isNullOrEmpty(datas)){
                        tvHasGroup.setVisibility(View.INVISIBLE);
                    }else {
                        tvHasGroup.setVisibility(View.VISIBLE);
                    }

                    // The field is updated before setNewData, so the field and the adapter hold
                    // the same list.
                    GroupServiceActivity.this.data = datas;
                    adapter.setNewData(data);
                } else {
                    tvHasGroup.setVisibility(View.INVISIBLE);
                    ToastUtil.INSTANCE.showShortToast(GroupServiceActivity.this, error);
                }
            }
        });
    }

    /**
     * On success this sets group state false, which differs from re-entering an existing
     * membership. It stores the returned id and code in the app and in preferences, then opens the
     * detail screen. On failure it only toasts the error, and the typed code stays in the field
     * until the next resume.
     */
    private void enterGroup(CharSequence charSequence) {
        showProgressDialog("正在进入房间....");
        GroupApi.joinGroup(GroupServiceActivity.this, new JoinGroupRequest(charSequence.toString()), new OnRequestCompletedListener<JoinedGroupResponse>() {
            @Override
            public void onCompleted(JoinedGroupResponse result, String error) {
                dismissProgressDialog();
                if (result != null) {

                    getApp().setGroupState(false);
                    getApp().setGroupServiceId(result.getId());
                    getApp().setServiceCode(result.getService_code());
                    SharePreferenceUtil.put(GroupServiceActivity.this, "group_service_id", result.getId());
                    SharePreferenceUtil.put(GroupServiceActivity.this, "service_code", result.getService_code());
                    GroupServiceDetailActivity.Companion.launch(GroupServiceActivity.this);
                } else {
                    ToastUtil.INSTANCE.showShortToast(GroupServiceActivity.this, error);
                }
            }
        });
    }

    /**
     * Confirms leaving the current group for the tapped one. Only the positive button joins; the
     * negative button closes the dialog without acting.
     */
    private void showAlert(final JoinedGroupResponse data) {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("询问")
                .setMessage("当前正在组队开车中，是否退出并进入新车队？")
                .setPositiveButton("进入", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        enterGroup(data.getService_code());
                    }
                })
                .setNegativeButton("不进入", null)
                .show();
    }

    /**
     * This is the same confirmation as above, but for a typed code. The code passes to enterGroup
     * unchanged.
     */
    private void showAlert(final String charSequence) {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("询问")
                .setMessage("当前正在组队开车中，是否退出并进入新车队?")
                .setPositiveButton("进入", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        enterGroup(charSequence);
                    }
                })
                .setNegativeButton("不进入", null)
                .show();
    }

    /**
     * Asks before creating a group while already in one. The create path runs only from the
     * positive button.
     */
    private void showAlert(){
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("询问")
                .setMessage("当前正在组队开车中，是否退出并创建新车队？")
                .setPositiveButton("创建", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Skips the progress dialog and the request when the screen is already
                        // closing.
                        if (isFinishing()) {
                            return;
                        }
                        showProgressDialog("正在创建中...");
                        createGroupAndEnterGroup();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Called from onCreate after assignView, and it currently does nothing.
     */
    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_group_service_back:
                onBackPressed();
                break;
            case R.id.tv_group_service_create:
                AnalyzeApi.INSTANCE.analyze("group", "creat", true);
                // createGroupAndEnterGroup dismisses the progress dialog in its callback but never
                // shows it. Every caller must therefore show it first, as both this branch and the
                // alert do.
                if (judgmentInGroup()){
                    showAlert();
                }else {
                    showProgressDialog("正在创建中...");
                    createGroupAndEnterGroup();
                }
                break;
        }
    }


    /**
     * Writes state the same way as enterGroup: it sets group state false, stores the returned id
     * and code in the app and in preferences, and opens the detail screen. It toasts the error on
     * failure.
     */
    private void createGroupAndEnterGroup(){
        GroupApi.createGroup(GroupServiceActivity.this, new OnRequestCompletedListener<CreateGroupResponse>() {
            @Override
            public void onCompleted(CreateGroupResponse result, String error) {
                dismissProgressDialog();
                if (result != null) {
                    getApp().setGroupState(false);
                    getApp().setGroupServiceId(result.getId());
                    getApp().setServiceCode(result.getService_code());
                    SharePreferenceUtil.put(GroupServiceActivity.this, "group_service_id", result.getId());
                    SharePreferenceUtil.put(GroupServiceActivity.this, "service_code", result.getService_code());
                    GroupServiceDetailActivity.Companion.launch(GroupServiceActivity.this);
                } else {
                    ToastUtil.INSTANCE.showShortToast(GroupServiceActivity.this, error);
                }
            }
        });
    }

    /**
     * The dialog is shown before its window is sized and given content, so the attributes apply to
     * a live window. The width is 90% of the display width; for example, a 1080-pixel display
     * gives 972.
     */
    public void showDisclaimer(){
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_disclaimer, null);
        final Dialog dialog  = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager m = this.getWindowManager();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = (int)(m.getDefaultDisplay().getWidth() * 0.9);
        window.setAttributes(p);
        window.setGravity(Gravity.CENTER);
        window.setContentView(dialogView);

        TextView tvContent = dialogView.findViewById(R.id.tv_disclaimer_content);
        tvContent.setText("欢迎您使用组队开车，该功能主要提供多人汽车位置共享服务。当您使用组队开车时即表示您同意并接受本免责声明的内容，若由于此功能使您的车辆位置泄露并导致的任何问题，本公司概不负责。\n" +
                "免责声明主要有以下几点：\n" +
                " （1）当您开启设备定位功能并使用我们基于位置提供的相关服务时，系统可能会收集和处理有关您的设备信息、位置信息、行踪轨迹、网络身份标识信息，以使得您不需要手动输入自身地理坐标就可获得相关服务。\n" +
                "（2）当您使用组队开车应用时，系统会主动获取您的车辆信息（包括但不限于您的汽车品牌、型号、车牌号码等）、交易信息，您授权我们将该信息提供给为您提供服务的第三方，若您不提供上述信息或提供的信息有误，您可能将无法获得相关服务或功能，或者无法达到相关服务拟达到的效果。\n" +
                "（3）若您希望终止将自己的车辆位置信息分享给其他人，可退出当前车队。");
        // Accepting stores the flag and, when someone is logged in, the user id. With no account
        // only the flag is saved, so assignView's null-account test shows the disclaimer again
        // next time.
        dialogView.findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePreferenceUtil.put(GroupServiceActivity.this, SharePreferenceUtil.IS_LOAD_GROUP_SERVICE, true);
                if (getApp().getAccountUser() != null) {
                    SharePreferenceUtil.put(GroupServiceActivity.this, SharePreferenceUtil.IS_LOAD_GROUP_SERVICE_USER_ID, getApp().getAccountUser().getUser_id());
                }
                dialog.dismiss();
            }
        });

        // Declining leaves the screen through back handling, then closes the dialog. Because the
        // dialog is cancelable, dismissing it with back or an outside tap stores nothing, and the
        // disclaimer returns on the next creation.
        dialogView.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupServiceActivity.this.onBackPressed();
                dialog.dismiss();
            }
        });
    }

    //判断是否已在某个车队中
    private boolean judgmentInGroup(){
        // Returns true at the first entry flagged as holding the current user, and also stores
        // that entry's service code in the app. With an empty or null list, or no flagged entry,
        // it returns false and leaves the code as it was. Because it reads the adapter, it
        // reflects only the last completed refresh.
        List<JoinedGroupResponse> datas = adapter.getData();
        if (Util.INSTANCE.isNullOrEmpty(datas)){
            return false;
        }else {
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).isCur_user_in()){
                    getApp().setServiceCode(datas.get(i).getService_code());
                    return true;
                }
            }
            return false;
        }
    }
}

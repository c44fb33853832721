/*
 * On creation the screen binds its views to placeholder text, then asks the server for the
 * vehicle's reminder. If one comes back, it is kept in scene, place is rebuilt from its address
 * and coordinates, and the type and phone are filled in. Whether scene is set decides what
 * follows: saving either posts a new reminder or updates that one by id, and the history button
 * opens only when it is set. After each successful save the reminder is loaded again, so a first
 * creation turns later saves into updates.
 */
package com.brasaza.app.ui.scene;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.scene.SceneApi;
import com.telmenex.klicenservice.scene.modle.CreateSceneRequest;
import com.telmenex.klicenservice.scene.modle.CreateSuccessBean;
import com.telmenex.klicenservice.scene.modle.SceneListBean;
import com.telmenex.mapservice.Place;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.util.EventBusLifecycle;
import com.brasaza.app.util.ToolbarUtil;

/**
 * 家人提醒: the current vehicle's reminder. The place and whether to remind on arrival or on
 * leaving come back from SceneNoticeScopeActivity (an EventBus Intent "SCOPE"); saving creates the
 * reminder or updates the one the vehicle has. Once one is saved, the app opens this screen instead
 * of the intro.
 */
public class SceneNoticeActivity extends BaseActivity {
    /**
     * Default remind type until the server or the scope screen supplies another; the type string
     * itself is the text shown.
     */
    private static final String TYPE_ARRIVE = "到达时提醒";

    private TextView placeTv;
    private TextView typeTv;
    private EditText phoneEt;

    /**
     * Null until the server returns a reminder for the vehicle.
     */
    private SceneListBean scene;
    private Place place;
    private String type = TYPE_ARRIVE;

    public static void launch(@NonNull Context context) {
        context.startActivity(new Intent(context, SceneNoticeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_notice);
        ToolbarUtil.initToolbar(this, "家人提醒");
        // Registers for EventBus so that onEventMainThread receives the scope screen's result.
        EventBusLifecycle.bind(this);
        placeTv = findViewById(R.id.tv_scene_notice_place);
        typeTv = findViewById(R.id.tv_scene_notice_type);
        phoneEt = findViewById(R.id.et_scene_notice_phone);
        findViewById(R.id.ll_scene_notice_place).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current type and place so the scope screen starts from them.
                SceneNoticeScopeActivity.launch(SceneNoticeActivity.this, "提醒地点", type, place);
            }
        });
        findViewById(R.id.tv_scene_notice_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.tv_scene_notice_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scene == null) {
                    ToastUtil.INSTANCE.showShortToast(SceneNoticeActivity.this, "还没有设置提醒");
                } else {
                    NoticeHistoryActivity.launch(SceneNoticeActivity.this, scene.getId());
                }
            }
        });
        // Fills the placeholders before the request returns; loadScene calls bindViews again with
        // the server's values.
        bindViews();
        loadScene();
    }

    private void loadScene() {
        Vehicle vehicle = getApp().getVehicle();
        if (vehicle == null) {
            return;
        }
        SceneApi.getSceneList(this, vehicle.getId(), new OnRequestCompletedListener<SceneListBean>() {
            @Override
            public void onCompleted(SceneListBean response, String msg) {
                // A null response leaves scene null, so the next save creates a reminder.
                if (response == null) {
                    return;
                }
                scene = response;
                // The server keeps a single address, which becomes both the place's title and its
                // address.
                place = new Place();
                place.setTitle(response.getAddress());
                place.setAddress(response.getAddress());
                place.setLatitude(response.getLatitude());
                place.setLongitude(response.getLongitude());
                // A missing remind type keeps the current one, which starts as the arrival type.
                if (response.getRemind_type() != null) {
                    type = response.getRemind_type();
                }
                phoneEt.setText(response.getPhone());
                bindViews();
            }
        });
    }

    private void bindViews() {
        placeTv.setText(place == null ? "请选择提醒地点" : place.getTitle());
        typeTv.setText(type);
    }

    private void save() {
        Vehicle vehicle = getApp().getVehicle();
        if (vehicle == null) {
            return;
        }
        if (place == null) {
            ToastUtil.INSTANCE.showShortToast(this, "请选择提醒地点");
            return;
        }
        CreateSceneRequest request = new CreateSceneRequest();
        request.setVehicle_id(vehicle.getId());
        // The place's title is sent as the address; for a reminder loaded from the server, that
        // title is the stored address.
        request.setAddress(place.getTitle());
        request.setLatitude(place.getLatitude());
        request.setLongitude(place.getLongitude());
        request.setRemind_type(type);
        request.setPhone(phoneEt.getText().toString());
        if (scene == null) {
            SceneApi.postScene(this, request, new OnRequestCompletedListener<CreateSuccessBean>() {
                @Override
                public void onCompleted(CreateSuccessBean response, String msg) {
                    if (response == null) {
                        ToastUtil.INSTANCE.showShortToast(SceneNoticeActivity.this, msg == null ? "设置失败" : msg);
                        return;
                    }
                    // Set only on a successful creation; the update branch leaves the flag
                    // untouched.
                    SharePreferenceUtil.put(SceneNoticeActivity.this, SharePreferenceUtil.IS_LOAD_SCENE_NOTICE, true);
                    ToastUtil.INSTANCE.showShortToast(SceneNoticeActivity.this, "设置成功");
                    // Reloads so scene gets the new reminder and its id; later saves then update
                    // it.
                    loadScene();
                }
            });
        } else {
            SceneApi.updateScene(this, scene.getId(), request, new OnRequestCompletedListener<Boolean>() {
                @Override
                public void onCompleted(Boolean response, String msg) {
                    // A null or false answer counts as failure, and the server's message is shown
                    // when there is one.
                    if (response != null && response) {
                        ToastUtil.INSTANCE.showShortToast(SceneNoticeActivity.this, "设置成功");
                        loadScene();
                    } else {
                        ToastUtil.INSTANCE.showShortToast(SceneNoticeActivity.this, msg == null ? "设置失败" : msg);
                    }
                }
            });
        }
    }

    /**
     * Runs on the main thread for each posted Intent, and other actions are ignored. An absent
     * extra keeps the current value, so a result may carry only the place or only the type.
     */
    public void onEventMainThread(Intent intent) {
        if ("SCOPE".equals(intent.getAction())) {
            Place selected = intent.getParcelableExtra("EXTRA_PLACE");
            if (selected != null) {
                place = selected;
            }
            String selectedType = intent.getStringExtra("EXTRA_TYPE");
            if (selectedType != null) {
                type = selectedType;
            }
            bindViews();
        }
    }
}

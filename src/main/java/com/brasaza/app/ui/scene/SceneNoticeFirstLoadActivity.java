/*
 * Shows an introductory screen for family reminders in which a car image slides along a path for
 * five seconds. Tapping the add text logs an analytics event, opens SceneNoticeActivity and closes
 * this screen. Views must be bound in onCreate before the animation starts, because the animation
 * reads and rewrites the image's layout params.
 */
package com.brasaza.app.ui.scene;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.scene.anim.Point;
import com.brasaza.app.ui.scene.anim.PointEvaluator;
import com.brasaza.app.util.ToolbarUtil;

public class SceneNoticeFirstLoadActivity extends BaseActivity {


    @BindView(R.id.framelay_scene_notice_bg)
    FrameLayout framelaySceneNoticeBg;
    @BindView(R.id.img_scene_notice_first_car)
    ImageView imgSceneNoticeFirstCar;
    @BindView(R.id.tv_scene_notice_add)
    TextView tvSceneNoticeAdd;

    /**
     * No extras are attached, and the screen reads nothing from its intent.
     */
    public static void launch(@NonNull Context context) {
        Intent intent = new Intent(context, SceneNoticeFirstLoadActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_notice_first_load);
        ButterKnife.bind(this);
        assignView();
        startAnimatorPath();
    }

    private void startAnimatorPath() {
        // The same params object is captured by the listener and changed on every frame, so the
        // motion starts from the margins set in the layout.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgSceneNoticeFirstCar.getLayoutParams();
        Point startPoint = new Point(params.leftMargin, params.bottomMargin);
        // The end point is offset by 15 horizontally and 202 vertically from the start, so margins
        // of 20 and 30 end at 35 and 232.
        Point endPoint = new Point(params.leftMargin + 15, params.bottomMargin + 202);
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new PointEvaluator(), startPoint, endPoint);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                params.leftMargin = (int) point.getX();
                params.bottomMargin = (int) point.getY();
                // Reassigning the params requests a new layout with the changed margins; changing
                // the fields alone would not move the view.
                imgSceneNoticeFirstCar.setLayoutParams(params);
            }
        });
        valueAnimator.setDuration(5000);
        valueAnimator.start();
    }

    private void assignView() {
        ToolbarUtil.initToolbar(this, "家人提醒");
    }


    @OnClick(R.id.tv_scene_notice_add)
    public void onClick() {
        AnalyzeApi.INSTANCE.analyze("family", "creat", true);
        SceneNoticeActivity.launch(this);
        // finish removes this screen, so going back from the reminder screen does not return here.
        finish();
    }
}

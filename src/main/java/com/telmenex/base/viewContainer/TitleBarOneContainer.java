/*
 * Finds a title bar's back frame, title, right-hand menu, circle image and red dot, either inside
 * a given View or in an Activity's content, and then changes them through setters. Both lookups
 * attach a menu click handler that reads the stored OnToolbarOneListener at click time. Only the
 * Activity lookup also makes the back frame call onBackPressed, so a bar built from a View needs
 * setBackClickListener for back handling. The menu keeps the layout's visibility until a non-empty
 * menu text is set.
 */
package com.telmenex.base.viewContainer;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmenex.base.R;

public class TitleBarOneContainer {
    public static String TAG = "TitleBarOneContainer";
    FrameLayout titlebarOneFrameBack;
    TextView titlebarOneTextTitle;
    LinearLayout titlebarOneLinearMenu;
    ImageView imgCircle;
    TextView titlebarOneTextMenu;
    View titlebarOneViewRedPoint;

    private View view;
    private Activity activity;
    /**
     * This is stored by setTitleAndMenu or setMenuText and read only when a click happens, so
     * replacing it later changes what an already-wired menu click calls.
     */
    private OnToolbarOneListener onToolbarOneListener;

    public interface OnToolbarOneListener {
        void onMenuClick();
    }

    public void setBackClickListener(View.OnClickListener listener) {
        if (titlebarOneFrameBack != null) {
            titlebarOneFrameBack.setOnClickListener(listener);
        }
    }

    /**
     * The listener is stored even when menu is empty, but the menu is shown only for non-empty
     * text; an empty or null menu leaves its visibility as it was rather than hiding it.
     */
    public void setTitleAndMenu(String title, String menu, OnToolbarOneListener onToolbarOneListener) {
        setTitleText(title);
        this.onToolbarOneListener = onToolbarOneListener;
        if (!TextUtils.isEmpty(menu)) {
            titlebarOneLinearMenu.setVisibility(View.VISIBLE);
            titlebarOneTextMenu.setText(menu);
        }
    }

    public void setCircleVisibility(boolean circleVisibility) {
        imgCircle.setVisibility(circleVisibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Lookups search only the given View's subtree, no back click handler is set, and the activity
     * field stays null.
     */
    public TitleBarOneContainer(View view) {
        this.view = view;
        assignViews(view);
    }

    public TitleBarOneContainer(Activity activity) {
        this.activity = activity;
        assignViews(activity);
    }

    private void assignViews(View view) {
        titlebarOneFrameBack = (FrameLayout) view.findViewById(R.id.titlebar_one_frame_back);
        titlebarOneTextTitle = (TextView) view.findViewById(R.id.titlebar_one_text_title);
        titlebarOneLinearMenu = (LinearLayout) view.findViewById(R.id.titlebar_one_linear_menu);
        titlebarOneTextMenu = (TextView) view.findViewById(R.id.titlebar_one_text_menu);
        imgCircle = (ImageView) view.findViewById(R.id.img_titlebar_circle);
        titlebarOneViewRedPoint = view.findViewById(R.id.titlebar_one_view_red_point);
        titlebarOneLinearMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onToolbarOneListener != null) {
                    onToolbarOneListener.onMenuClick();
                }
            }
        });
    }

    /**
     * The Activity is final so the anonymous back handler can capture it; lookups run against the
     * Activity's current content, so setContentView must have run first.
     */
    private void assignViews(final Activity activity) {
        titlebarOneFrameBack = (FrameLayout) activity.findViewById(R.id.titlebar_one_frame_back);
        titlebarOneTextTitle = (TextView) activity.findViewById(R.id.titlebar_one_text_title);
        titlebarOneLinearMenu = (LinearLayout) activity.findViewById(R.id.titlebar_one_linear_menu);
        titlebarOneTextMenu = (TextView) activity.findViewById(R.id.titlebar_one_text_menu);
        imgCircle = (ImageView) activity.findViewById(R.id.img_titlebar_circle);
        titlebarOneViewRedPoint = activity.findViewById(R.id.titlebar_one_view_red_point);
        titlebarOneFrameBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        titlebarOneLinearMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onToolbarOneListener != null) {
                    onToolbarOneListener.onMenuClick();
                }
            }
        });
    }

    public void setTitleText(String title) {
        titlebarOneTextTitle.setText(title);
    }

    /**
     * Unlike setTitleAndMenu, this replaces the listener only when the text is non-empty, so an
     * empty title keeps the previous listener and menu state.
     */
    public void setMenuText(String title, OnToolbarOneListener onToolbarOneListener) {
        if (!TextUtils.isEmpty(title)) {
            this.onToolbarOneListener = onToolbarOneListener;
            titlebarOneLinearMenu.setVisibility(View.VISIBLE);
            titlebarOneTextMenu.setText(title);
        }
    }

    // 设置右上角红点是否显示
    public void setRedPointVisible(boolean show){
        if(show){
            titlebarOneViewRedPoint.setVisibility(View.VISIBLE);
        }else{
            titlebarOneViewRedPoint.setVisibility(View.GONE);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.titlebar_one_frame_back) {
                activity.onBackPressed();

            } else if (i == R.id.titlebar_one_linear_menu) {
                if (onToolbarOneListener != null) {
                    onToolbarOneListener.onMenuClick();
                }

            }
        }
    };

    /**
     * Fires the menu's registered click listener in code, so it takes the same path as a tap and
     * reaches onToolbarOneListener only if one is set.
     */
    public void callMenuClick() {
        titlebarOneLinearMenu.callOnClick();
    }

}

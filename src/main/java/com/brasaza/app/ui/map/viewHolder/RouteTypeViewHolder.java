/*
 * Wires a RadioGroup of walk, drive and bike buttons on the activity to RouteTypeListener,
 * reporting each checked change as one of three callbacks. Construction first finds the views and
 * swaps the drive button's icon according to app.isMotor(). It then attaches the group listener
 * and checks drive. setRadioChecked lets callers select a mode by number, which goes through the
 * same group listener.
 */
package com.brasaza.app.ui.map.viewHolder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.R;

public class RouteTypeViewHolder {
    public static final String TAG = RouteTypeViewHolder.class.getSimpleName();

    RadioGroup routeRadioGroup;
    RadioButton routeRadioWalk;
    RadioButton routeRadioDrive;
    RadioButton routeRadioBike;

    private Activity activity;
    private RouteTypeListener routeTypeListener;

    public RouteTypeViewHolder(Activity activity, RouteTypeListener routeTypeListener) {
        this.activity = activity;
        this.routeTypeListener = routeTypeListener;
        assignViews();
        initViews();
    }

    /**
     * Values other than 1, 2 and 3 are ignored and leave the current selection as it is.
     */
    public void setRadioChecked(int modeType) {
        // 1 = walk, 2 = drive, 3 = bike
        switch (modeType) {
            case 1: {
                routeRadioWalk.setChecked(true);
                break;
            }
            case 2: {
                routeRadioDrive.setChecked(true);
                break;
            }
            case 3: {
                routeRadioBike.setChecked(true);
                break;
            }

        }
    }

    private void initViews() {
        // The group listener is already attached here, so if the layout did not check drive, this
        // also calls onClickDrive during construction.
        routeRadioDrive.setChecked(true);
    }

    private void assignViews() {
        // The cast requires the application object to be App, since isMotor is read from it.
        final App app = (App) activity.getApplicationContext();
        routeRadioGroup = (RadioGroup) activity.findViewById(R.id.route_radio_group);
        routeRadioWalk = (RadioButton) activity.findViewById(R.id.route_radio_walk);
        routeRadioDrive = (RadioButton) activity.findViewById(R.id.route_radio_drive);
        /** 摩托车图标替换 */
        try {
            Context mContext = activity;
            Drawable leftDrawable = null;
            if (app.isMotor()) {
                leftDrawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.route_drive_bg_selector_motor, null);
            } else {
                leftDrawable = ResourcesCompat.getDrawable(mContext.getResources(),R.drawable.route_drive_bg_selector, null);
            }
            // setCompoundDrawables draws nothing for a drawable without bounds, so the size is set
            // from its minimum width and height. The drawable goes in the top slot.
            leftDrawable.setBounds(0,0,leftDrawable.getMinimumWidth(),leftDrawable.getMinimumHeight());
            routeRadioDrive.setCompoundDrawables(null,leftDrawable,null,null);
        }catch (Exception e){
            Log.v(TAG,"摩托车图标替换错误："+e.toString());
        }

        // The bike button is looked up after the icon block, so a failure there does not stop it
        // being assigned.
        routeRadioBike = (RadioButton) activity.findViewById(R.id.route_radio_bike);
        routeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.route_radio_walk) {
                    // 步行
                    if (routeTypeListener != null) {
                        routeTypeListener.onClickWalk();
                    }

                } else if (checkedId == R.id.route_radio_drive) {
                    // 驾车
                    if (routeTypeListener != null) {
                        routeTypeListener.onClickDrive();
                    }

                } else if (checkedId == R.id.route_radio_bike) {
                    // 骑行
                    if (routeTypeListener != null) {
                        routeTypeListener.onClickBike();
                    }

                }
            }
        });
    }

    @Deprecated
    private void resetTextColor() {
        routeRadioWalk.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
        routeRadioDrive.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
        routeRadioBike.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
    }


    public interface RouteTypeListener {
        void onClickWalk();

        void onClickDrive();

        void onClickBike();
    }
}

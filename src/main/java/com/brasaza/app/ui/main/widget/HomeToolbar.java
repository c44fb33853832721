/*
 * Custom toolbar view that inflates its own layout, wires three tappable regions to a Callback,
 * and shows the current vehicle's label, a logo, a message red dot and a signal-strength
 * indicator. Every constructor goes through init, which inflates and binds the child views before
 * any setter can run, so the setters expect those views to exist. Clicks are throttled and
 * forwarded to whatever Callback is set at click time. setVehicle reads login and account state
 * from the application object to choose both the logo and the car label. setSignalStrength and
 * getSignalStrength use the indicator's visibility as the shared no-signal flag.
 */
package com.brasaza.app.ui.main.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding.view.RxView;
import com.telmenex.constant.StringUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.model.VehicleType;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.R;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class HomeToolbar extends RelativeLayout {

    private static final String TAG = HomeToolbar.class.getSimpleName();

    /**
     * These child views are resolved once in assignViews from the inflated layout, and later
     * setters use them directly; only the car image setters check for null.
     */
    private View mineRedPoint;
    private RelativeLayout leftContainer;
    private LinearLayout carContainer;
    private ImageView carImg;
    private TextView carTv;
    private RelativeLayout rightContainer;
    private ImageView imageLogo;
    private FrameLayout msgContainer;
    private ImageView msgImg;
    private RelativeLayout centerContainer;
    private SignalStrengthView signalStrengthView;
    private RelativeLayout signalIntensityLL;

    /**
     * Receives the three click events; while it is null, throttled clicks are simply dropped.
     */
    private Callback callback;

    public HomeToolbar(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public HomeToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public HomeToolbar(Context context, AttributeSet attrs,
                       int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    @TargetApi(21)
    public HomeToolbar(Context context, AttributeSet attrs,
                       int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs,
                      int defStyleAttr, int defStyleRes) {
        // Inflating with a null parent drops the layout root's own layout_ attributes, so addView
        // attaches it with this RelativeLayout's default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.home_toolbar, null);
        addView(view);
        assignViews(view);
    }

    private void assignViews(View view) {
        leftContainer = (RelativeLayout) view.findViewById(R.id.leftContainer);
        carContainer = (LinearLayout) view.findViewById(R.id.carContainer);
        carImg = (ImageView) view.findViewById(R.id.carImg);
        carTv = (TextView) view.findViewById(R.id.carTv);
        imageLogo = (ImageView) view.findViewById(R.id.image_logo);
        rightContainer = (RelativeLayout) view.findViewById(R.id.rightContainer);
        msgContainer = (FrameLayout) view.findViewById(R.id.msgContainer);
        msgImg = (ImageView) view.findViewById(R.id.msgImg);
        mineRedPoint = view.findViewById(R.id.mineRedPoint);
        centerContainer = (RelativeLayout) view.findViewById(R.id.centerContainer);
        signalIntensityLL = (RelativeLayout) view.findViewById(R.id.signalIntensityLL);
        signalStrengthView = (SignalStrengthView) view.findViewById(R.id.signalStrengthView);

        // throttleFirst lets the first click through and ignores further clicks on the same region
        // for one second, e.g. taps at 0 ms and 400 ms give a single onCarClick. The callback
        // field is read inside call, so a Callback set after construction still receives clicks.
        RxView.clicks(carContainer)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (callback != null) {
                            callback.onCarClick();
                        }
                    }
                });
        RxView.clicks(centerContainer)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (callback != null) {
                            callback.onCenterClick();
                        }
                    }
                });
        RxView.clicks(msgContainer)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (callback != null) {
                            callback.onMsgClick();
                        }
                    }
                });
    }

    /**
     * [车辆图标动态加载]
     */
    public void setCarImg(@DrawableRes int id) {
        if (carImg != null) {
            carImg.setImageResource(id);
        }
    }

    public void setCarImg(String url, @DrawableRes int defultImg) {
        // Glide shows the default drawable both while loading and when the url fails, so a broken
        // url leaves the default icon in place.
        if (carImg != null) {
            Glide.with(carImg)
                    .load(url)
                    .apply(new RequestOptions()
                            .placeholder(defultImg)
                            .error(defultImg))
                    .into(carImg);
        }
    }

    public void setMsgRedPointVisibility(boolean isVisibility) {
        // INVISIBLE rather than GONE keeps the dot's space reserved in the layout when it is
        // hidden.
        mineRedPoint.setVisibility(isVisibility ? VISIBLE : INVISIBLE);
    }

    /**
     * 无信号隐藏信号强度，强度为正常值，显示强度视图并显示信号
     *
     * @param signalStrength 信号强度值，小于0表示无信号
     */
    public void setSignalStrength(int signalStrength) {
        // Only negative values mean no signal and hide the view; zero is a valid strength, e.g. -1
        // hides the indicator while 0 shows level 0.
        if (signalStrength < 0) {
            signalStrengthView.setVisibility(GONE);
        } else {
            signalStrengthView.setVisibility(VISIBLE);
            signalStrengthView.setSignalStrength(signalStrength);
        }
    }

    /**
     * 获取信号强度
     *
     * @return 信号强度，如果是无信号，返回null
     */
    public Integer getSignalStrength() {
        Integer ret = null;
        // Visibility is the no-signal flag set by setSignalStrength, so after
        // setSignalStrength(-1) this returns null instead of the last stored strength.
        if (signalStrengthView.getVisibility() == VISIBLE) {
            ret = signalStrengthView.getSignalStrength();
        }
        return ret;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    // //////////////////////////////////////////////////////////////////////
    // 车辆相关
    // //////////////////////////////////////////////////////////////////////
    public void setVehicle(Vehicle vehicle) {
        // The logo is decided before the null check on vehicle, so it updates even when no vehicle
        // is passed.
        App app = (App) getContext().getApplicationContext();
        if(app.getLoginState() == LoginState.Logged) {
            // When logged in with a null vehicle, setLogo returns early and the previously shown
            // logo stays.
            setLogo(vehicle);
        } else {
            imageLogo.setImageResource(R.mipmap.ic_home_toolbar_telmenex);
        }
        if(vehicle == null) {
            carTv.setText("");
            return;
        }
        // A known account that is not VIP always gets the fixed label, whatever the vehicle data;
        // a null account user skips this check and falls through to the real names.
        if(app.getAccountUser() != null && !app.getAccountUser().isVip()) {
            carTv.setText("演示车");
            return;
        }
        // Name priority is nickname, then plate number, then brand plus series, each cut with
        // "..." at a different length.
        String nickName = vehicle.getNickName();
        if(nickName != null && !nickName.equalsIgnoreCase("")) {
            // Nicknames over 5 characters keep the first 5, e.g. a 7-character nickname shows its
            // first 5 characters plus "...".
            String showName = (nickName.length() > 5 ? nickName.substring(0, 5)+"..." : nickName);
            carTv.setText(showName);
        } else if(!StringUtil.INSTANCE.isEmpty(vehicle.getPlateNumber())) {
            // Plates are cut at 7 characters, e.g. an 8-character plate shows its first 7
            // characters plus "...".
            String showName = (vehicle.getPlateNumber().length() > 7 ? vehicle.getPlateNumber().substring(0, 7)+"..." : vehicle.getPlateNumber());
            carTv.setText(showName);
        } else if(vehicle.getBrand() != null) {
            // Brand and series names are joined without a separator before the 4-character cut,
            // e.g. a 2-character brand plus a 3-character series (5 in total) shows the first 4
            // plus "...".
            String showName = vehicle.getBrand().getName();
            if(vehicle.getSeries() != null) {
                showName += vehicle.getSeries().getName();
            }
            showName = (showName.length() > 4 ? showName.substring(0, 4) + "..." : showName);
            carTv.setText(showName);
        } else {
            // No usable name at all: the label is cleared and the case is logged at debug level.
            carTv.setText("");
            Log.d(TAG, "未取得车辆的车牌号 和 品牌号");
        }
    }

    private void setLogo(Vehicle vehicle) {
        if(vehicle == null) {
            return;
        }
        // Only the vehicle type's manufacturer selects the alternate logo; a missing vehicle type
        // falls back to the default one.
        VehicleType vehicleType = vehicle.getVehicleType();
        if(vehicleType != null) {
            if(isShowBJXD(vehicleType.getManufacturer())) {
                imageLogo.setImageResource(R.mipmap.ic_home_toolbar_telmenex_bjxd);
            } else {
                imageLogo.setImageResource(R.mipmap.ic_home_toolbar_telmenex);
            }
        } else {
            imageLogo.setImageResource(R.mipmap.ic_home_toolbar_telmenex);
        }
    }

    /**
     * [从车型的vehicleType里取出生产厂商名称]
     * [当生产厂商的名字为北京现代时显示北京现代的logo]
     */
    private boolean isShowBJXD(String manufacturer) {
        // Both fixed substrings must appear somewhere in the manufacturer name, in any order;
        // names rejected by Util.INSTANCE.isNullOrEmpty never match.
        if (!Util.INSTANCE.isNullOrEmpty(manufacturer)) {
            if (manufacturer.contains("北京") && manufacturer.contains("现代")) {
                return true;
            }
        }
        return false;
    }

    /**
     * One method per clickable region: car, center and message. Each is called at most once per
     * second per region because of the throttling in assignViews.
     */
    public interface Callback {

        void onCarClick();

        void onCenterClick();

        void onMsgClick();
    }
}

/*
 * Same ad popup as EmergencyAdDialog, with one addition: dismiss is overridden so the callback's
 * onDismiss runs each time the dialog is dismissed. getInstance stores data and callback,
 * showCustom builds and shows the dialog, and a successful load of the cover photo stamps
 * LAST_TIME_SHOW_HOME_AD with the current time.
 */
package com.brasaza.app.ui.main.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.klicenservice.rest.service.PopupAd2;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.squareup.picasso.Picasso;

public class HomeAdDialog extends Dialog {
    public static final String TAG = HomeAdDialog.class.getSimpleName();
    public static final String LAST_TIME_SHOW_HOME_AD = "LAST_TIME_SHOW_HOME_AD";

    private ImageView adImg;
    private ImageView closeImg;
    private Callback callback;
    private PopupAd2.PopupAdvert data;

    /**
     * callback must not be null: dismiss and the ad-tap listener call it without checking.
     */
    public static HomeAdDialog getInstance(Context context, PopupAd2.PopupAdvert data, @NonNull Callback callback){
        HomeAdDialog ad = new HomeAdDialog(context);
        ad.data = data;
        ad.callback = callback;
        return ad;
    }

    public HomeAdDialog(@NonNull Context context){
        //通过xml文件写的样式
        super(context, R.style.dim_layer_dialog_style);
    }

    public interface Callback{
        void gotoAd(PopupAd2.PopupAdvert data);
        void onDismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        callback.onDismiss();
    }

    public void showCustom(){
        // setContentView must come first for findViewById, and assignViews before initData, which
        // loads into adImg.
        setContentView(R.layout.dialog_home_ad);
        setCanceledOnTouchOutside(false);
        assignViews();
        initData();
        show();
    }

    private void assignViews(){
        adImg   = (ImageView)findViewById(R.id.home_ad);
        closeImg = (ImageView)findViewById(R.id.home_ad_close);

        adImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs first, so onDismiss reaches the callback before gotoAd receives the
                // ad data.
                dismiss();
                callback.gotoAd(data);
            }
        });

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(data == null){
                    Log.e(TAG, "未取得广告信息。");
                }
            }
        });
    }

    private void initData(){
        String imgUrl = data.getCoverPhoto();
        Picasso.with(getContext())
                .load(imgUrl)
                .into(adImg, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "加载首页广告图片成功。");
                        // Written only when the image actually loads, so a failed load is not
                        // counted as a shown ad.
                        SharePreferenceUtil.put(getContext(), LAST_TIME_SHOW_HOME_AD, System.currentTimeMillis());
                    }

                    @Override
                    public void onError() {
                        Log.d(TAG, "加载首页广告图片失败。");
                    }
                });
    }
}

/*
 * Ad popup: getInstance stores the ad data and callback, then showCustom inflates the layout,
 * wires the two images, starts loading the cover photo and shows the dialog. Tapping the ad
 * dismisses and hands the data to the callback; tapping close only dismisses. A successful image
 * load records the current time under LAST_TIME_SHOW_HOME_AD.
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

public class EmergencyAdDialog extends Dialog {
    public static final String TAG = EmergencyAdDialog.class.getSimpleName();
    /**
     * Same key string as HomeAdDialog uses, so both dialogs write one shared preference entry.
     */
    public static final String LAST_TIME_SHOW_HOME_AD = "LAST_TIME_SHOW_HOME_AD";

    private ImageView adImg;
    private ImageView closeImg;
    private Callback callback;
    private PopupAd2.PopupAdvert data;

    /**
     * data must be set before showCustom, since initData reads it; the callback is invoked on
     * every ad tap.
     */
    public static EmergencyAdDialog getInstance(Context context, PopupAd2.PopupAdvert data, @NonNull Callback callback){
        EmergencyAdDialog ad = new EmergencyAdDialog(context);
        ad.data = data;
        ad.callback = callback;
        return ad;
    }

    public EmergencyAdDialog(@NonNull Context context){
        //通过xml文件写的样式
        super(context, R.style.dim_layer_dialog_style);
    }

    public interface Callback{
        void gotoAd(PopupAd2.PopupAdvert data);
    }

    public void showCustom(){
        // Content must be set before assignViews, because findViewById looks inside it;
        // assignViews must precede initData, which loads into adImg.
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
                        // Stored only on success, so a failed load is not recorded as a shown ad.
                        SharePreferenceUtil.put(getContext(), LAST_TIME_SHOW_HOME_AD, System.currentTimeMillis());
                    }

                    @Override
                    public void onError() {
                        Log.d(TAG, "加载首页广告图片失败。");
                    }
                });
    }
}

/*
 * Shows whether the user's Wx link is in place and, when it is not, walks the user through saving
 * a QR code, opening an external app and following the account. On the first resume and after
 * returning from that app, getWxStatus fetches the bind status and shows one of three frames:
 * error, steps or already bound. When the link is not in place, it also fetches a URL, renders it
 * as a QR bitmap, inserts it into the media store and remembers that image's Uri per user in
 * shared preferences. onClick moves through the steps using currentStep and isBackFromWx. A
 * ViewModel loads the linked profile, and its avatar and name views update only when that profile
 * changes.
 */
package com.brasaza.app.ui.account;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.telmenex.constant.FileUtil;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.WXBindStatus;
import com.telmenex.klicenservice.model.WXUrl;
import com.telmenex.klicenservice.rest.Unwrap;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.service.WxService;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.common.BaseViewModel;
import com.brasaza.app.util.ToolbarUtil;

import java.io.File;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WxServiceActivity extends BaseActivity {

    /**
     * Serves as the intent extra key and also as the prefix of the per-user preference key that
     * stores the saved QR image Uri.
     */
    private static final String WX_URL_KEY = "WX_URL_KEY";
    /**
     * Step numbers passed to hasFinishStep and held in currentStep. A higher step enables more of
     * the step labels.
     */
    private static final int STEP_ONE = 1;
    private static final int STEP_TWO = 2;
    private static final int STEP_THREE =3;
    private static final String TAG = WxServiceActivity.class.getSimpleName();
    private View viewStep, viewHasBind;
    private View viewError;
    private TextView tv_name;
    private ImageView img_avatar;
    private ViewModel viewModel;

    @BindView(R.id.wx_service_tv_tips)
    TextView wxServiceTvTips;
    @BindView(R.id.img_code)
    ImageView imgCode;
    @BindView(R.id.tv_unbind)
    TextView tvUnbind;
    @BindView(R.id.go_wx)
    TextView goWx;
    @BindView(R.id.img_step)
    ImageView imgStep;
    @BindView(R.id.wx_service_tv_step_one)
    TextView wxServiceTvStepOne;
    @BindView(R.id.wx_service_img_arrow_one)
    ImageView wxServiceImgArrowOne;
    @BindView(R.id.wx_service_tv_step_two)
    TextView wxServiceTvStepTwo;
    @BindView(R.id.wx_service_img_arrow_two)
    ImageView wxServiceImgArrowTwo;
    @BindView(R.id.wx_service_tv_step_three)
    TextView wxServiceTvStepThree;
    @BindView(R.id.wx_service_tv_step_save)
    TextView wxServiceTvStepSave;
    @BindView(R.id.wx_service_tv_step_scan)
    TextView wxServiceTvStepScan;
    @BindView(R.id.wx_service_tv_step_focus)
    TextView wxServiceTvStepFocus;

    /**
     * Starts true so the first onResume loads the status. It is set again after launching the
     * external app, so returning reloads the status, and it is cleared after each load.
     */
    private boolean isBackFromWx = true;

    /**
     * At 1, the next go_wx click saves the QR code. At 2, it opens the external app. onResume
     * resets the value to 1.
     */
    private int currentStep = STEP_ONE;

    /**
     * Built once from the wx_service_anim drawable in showStep, and started after the code is
     * saved.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Latest successful bind status. unBind reads its focus flag and id, so a status load must
     * have succeeded first.
     */
    private WXBindStatus mWxBindStatus;


    public static void start(Context context, String WXInfo, @Nullable boolean isWxLinked) {
        Intent intent = new Intent(context, WxServiceActivity.class);
        intent.putExtra(WX_URL_KEY, WXInfo);
        context.startActivity(intent);
    }

    /**
     * Started for a result, so finish reports RESULT_OK back to this caller.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, WxServiceActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_service);
        ButterKnife.bind(this);

        viewModel = ViewModelProviders.of(this).get(WxServiceActivity.ViewModel.class);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume returns the button flow to step one, even when no reload happens.
        currentStep = STEP_ONE;
        if (isBackFromWx) {
            getWxStatus();
            viewModel.refreshWxInfo();
            isBackFromWx = false;
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();

    }

    @Override
    public void finish() {
        // getCallingActivity is non-null only when the screen was started for a result. So only
        // launchForResult callers get RESULT_OK, whatever happened on the screen.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * Created lazily by unBind with a custom loading layout, then reused on later unbind calls.
     */
    private ProgressDialog progressDialog;

    /**
     * Finds the frames and profile views that have no bound fields, and ties the ViewModel's
     * profile to the avatar and name views.
     */
    private void initView() {


        ToolbarUtil.setToolbarWithHomeIcon(this, (Toolbar) findViewById(R.id.toolbar));

        viewError = findViewById(R.id.error_frame);
        viewHasBind = findViewById(R.id.bind_frame);
        viewStep = findViewById(R.id.step_frame);

        img_avatar = findViewById(R.id.img_avatar);
        tv_name = findViewById(R.id.tv_name);

        viewModel.wxInfo.observe(this, new Observer<WxService.WxInfo> () {
            @Override
            public void onChanged(@Nullable WxService.WxInfo wxInfo) {
                // A null profile passes null to Glide and to setText, which clears both views.
                Glide.with(img_avatar).load(wxInfo != null ? wxInfo.getAvatarUri() : null).apply(RequestOptions.circleCropTransform()).into(img_avatar);
                tv_name.setText(wxInfo != null ? wxInfo.getNickname() : null);
            }
        });
    }

    /**
     * Sets the app's bind flag to 1, the same value used for not bound, and shows only the error
     * frame; tapping that frame retries the load.
     */
    private void showError() {
        getApp().setwXBind(1);
        viewError.setVisibility(View.VISIBLE);
        // The other frames are hidden only if currently shown, and INVISIBLE keeps their layout
        // space reserved.
        if (viewStep.isShown()) {
            viewStep.setVisibility(View.INVISIBLE);
        }
        if (viewHasBind.isShown()) {
            viewHasBind.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resets the labels to step one and shows the QR code and tips, while keeping the animation
     * view hidden until the code is saved.
     */
    private void showStep() {

        hasFinishStep(STEP_ONE);

        imgStep.setVisibility(View.INVISIBLE);
        imgCode.setVisibility(View.VISIBLE);
        wxServiceTvTips.setVisibility(View.VISIBLE);

        // The animation drawable is loaded once and reused across later status loads.
        if (Util.INSTANCE.isNull(animationDrawable)) {
            imgStep.setImageResource(R.drawable.wx_service_anim);
            animationDrawable = (AnimationDrawable) imgStep.getDrawable();
        }
        viewStep.setVisibility(View.VISIBLE);
        // Sets the button label to the save prompt used in step one.
        goWx.setText("保存二维码到相册");

        if (viewError.isShown()) {
            viewError.setVisibility(View.INVISIBLE);
        }
        if (viewHasBind.isShown()) {
            viewHasBind.setVisibility(View.INVISIBLE);
        }
    }

    private void showHasBind() {

        // Step three enables every label and arrow, because the binding is complete.
        hasFinishStep(STEP_THREE);

        viewHasBind.setVisibility(View.VISIBLE);
        if (viewError.isShown()) {
            viewError.setVisibility(View.INVISIBLE);
        }
        if (viewStep.isShown()) {
            viewStep.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Chains two requests: first the bind status, then the QR URL, but only when the account is
     * not followed. For the bound or failed cases, flatMap returns an empty observable, so map and
     * onNext never run and only onCompleted dismisses the dialog. Because observeOn comes before
     * flatMap, the frame changes inside it run on the main thread.
     */
    public void getWxStatus() {

        final App app = (App) getApplication();
        app.getClient().getWxService().getWXBindStatus().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
            @Override
            public void call() {

                showProgressDialog("获取绑定状态...");
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                dismissProgressDialog();
                ToastUtil.INSTANCE.showLongToast(getApplicationContext(), "获取绑定状态失败");
                showError();
            }
        }).flatMap(new Func1<BaseResponse<WXBindStatus>, Observable<BaseResponse<WXUrl>>>() {
            @Override
            public Observable<BaseResponse<WXUrl>> call(BaseResponse<WXBindStatus> wxBindStatusBaseResponse) {
                // A response flagged unsuccessful shows the error frame without raising an error,
                // and the chain then completes empty.
                if (wxBindStatusBaseResponse.isSuccess()) {
                    mWxBindStatus = wxBindStatusBaseResponse.getData();
                    // Not followed counts as not bound: the flag is set to 1, the step frame is
                    // shown, and the URL request is returned so its response flows into map.
                    if (!wxBindStatusBaseResponse.getData().isFocused()) {
                        // 未绑定
                        getApp().setwXBind(1);
                        Log.e("...", "未绑定");
                        showStep();
                        return app.getClient().getWxService().getWxUrl().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                    } else {
                        // Flag 0 marks the link as in place.
                        getApp().setwXBind(0);
                        showHasBind();
                    }
                } else {
                    showError();
                }
                return Observable.empty();
            }
        }).map(new Func1<BaseResponse<WXUrl>, Bitmap>() {
            @Override
            public Bitmap call(BaseResponse<WXUrl> wxUrlBaseResponse) {
                // An unsuccessful URL response maps to null, which onNext turns into the default
                // image with the save button disabled.
                if (wxUrlBaseResponse.isSuccess()) {
                    String url = wxUrlBaseResponse.getData().getUrl();
                    Bitmap bitmap = createCodeImg(url);

                    // The key is WX_URL_KEY, an underscore and the user id, for example
                    // WX_URL_KEY_42 for user 42. With no account user it ends at the underscore,
                    // and all such sessions share it.
                    StringBuilder keyBuilder = new StringBuilder();
                    keyBuilder.append(WX_URL_KEY).append("_");
                    if (!Util.INSTANCE.isNull(getApp().getAccountUser())) {
                        keyBuilder.append(getApp().getAccountUser().getUser_id());
                    }
                    String insertUri = SharePreferenceUtil.get(WxServiceActivity.this, keyBuilder.toString());
                    // The image saved earlier under this key is deleted from the media store
                    // before a new one is inserted, so repeated loads keep one copy per key. Any
                    // exception in this block is printed and ignored, and the new insert still
                    // runs.
                    if (!Util.INSTANCE.isNullOrEmpty(insertUri)) {
                        try {
                            Uri uri = Uri.parse(insertUri);
                            getContentResolver().delete(uri, null, null);
                            File oldFile = null;
                            if (oldFile.exists()) {
                                oldFile.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The new Uri is stored under the same key so the next load can remove this
                    // copy.
                    insertUri = FileUtil.INSTANCE.insertImage(getContentResolver(), bitmap, "", "");
                    notifyImgChanged();

                    SharePreferenceUtil.put(WxServiceActivity.this, keyBuilder.toString(), insertUri);

                    return bitmap;
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {

            @Override
            public void onStart() {
                showProgressDialog("获取二维码中...");
            }

            @Override
            public void onCompleted() {
                dismissProgressDialog();
            }

            // Errors from either request end here: the dialog is dismissed and the error frame
            // shown.
            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                showError();
            }

            @Override
            public void onNext(Bitmap imageBitmap) {
                // Only a real bitmap enables the save button. Otherwise the default code image is
                // shown and saving is blocked.
                if (imageBitmap != null) {
                    goWx.setEnabled(true);
                    imgCode.setImageBitmap(imageBitmap);
                    wxServiceTvTips.setVisibility(View.VISIBLE);
                } else {
                    goWx.setEnabled(false);
                    imgCode.setImageResource(R.mipmap.wx_qr_code_default);
                }

                dismissProgressDialog();
            }
        });


    }

    /**
     * Returns without any request when the status is not followed or the id is 0. mWxBindStatus
     * must already hold a loaded status.
     */
    public void unBind() {
        if (!mWxBindStatus.isFocused()) return;
        int wxId = mWxBindStatus.getWxId();
        if (wxId == 0) return;
        App app = (App) getApplication();
        app.getClient().getWxService().unBind(wxId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Object>>() {
                    @Override
                    public void onStart() {
                        // Uses its own lazily built dialog, which is shown on start and dismissed
                        // on completion, error or result.
                        if (Util.INSTANCE.isNull(progressDialog)) {
                            progressDialog = new ProgressDialog(WxServiceActivity.this);

                            View view = getLayoutInflater().inflate(R.layout.progressdialog_wx_service_loading, null);
                            progressDialog.setView(view);
                        }

                        progressDialog.show();
                    }

                    @Override
                    public void onCompleted() {
                        if (!Util.INSTANCE.isNull((progressDialog)) && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!Util.INSTANCE.isNull((progressDialog)) && progressDialog.isShowing())
                            progressDialog.dismiss();
                        ToastUtil.INSTANCE.showLongToast(getApplicationContext(), "解绑失败");
                    }

                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        if (!Util.INSTANCE.isNull(progressDialog) && progressDialog.isShowing())
                            progressDialog.dismiss();
                        // An unsuccessful response only dismisses the dialog. On success, the
                        // status is reloaded so the frames match the server's new state.
                        if (objectBaseResponse.isSuccess()) {
                            ToastUtil.INSTANCE.showLongToast(getApplicationContext(), "解绑成功");
                            getWxStatus();
                        }
                    }
                });

    }

    /**
     * Disables every label and arrow, then enables those up to the given step. Step one enables 2
     * views; step two enables 5 (both step labels, their two subtitles and the first arrow); step
     * three enables all 8. Any other value leaves everything disabled.
     */
    private void hasFinishStep(int step) {

        wxServiceTvStepOne.setEnabled(false);
        wxServiceTvStepSave.setEnabled(false);
        wxServiceTvStepTwo.setEnabled(false);
        wxServiceTvStepScan.setEnabled(false);
        wxServiceTvStepThree.setEnabled(false);
        wxServiceTvStepFocus.setEnabled(false);
        wxServiceImgArrowOne.setEnabled(false);
        wxServiceImgArrowTwo.setEnabled(false);

        switch (step) {
            case STEP_THREE:
                wxServiceTvStepOne.setEnabled(true);
                wxServiceTvStepSave.setEnabled(true);
                wxServiceTvStepTwo.setEnabled(true);
                wxServiceTvStepScan.setEnabled(true);
                wxServiceTvStepThree.setEnabled(true);
                wxServiceTvStepFocus.setEnabled(true);
                wxServiceImgArrowOne.setEnabled(true);
                wxServiceImgArrowTwo.setEnabled(true);
                break;

            case STEP_TWO:
                wxServiceTvStepOne.setEnabled(true);
                wxServiceTvStepSave.setEnabled(true);
                wxServiceTvStepTwo.setEnabled(true);
                wxServiceTvStepScan.setEnabled(true);
                wxServiceImgArrowOne.setEnabled(true);
                break;

            case STEP_ONE:
                wxServiceTvStepOne.setEnabled(true);
                wxServiceTvStepSave.setEnabled(true);
                break;

        }
    }

    /**
     * Opens the launcher activity of the external app named by the component, in a new task. If
     * that app is missing, a short toast is shown; any other exception is swallowed silently.
     */
    private void startWeChat() {
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        try {
            startActivity(intent);
        } catch (Exception e) {
            if (e instanceof ActivityNotFoundException)
                ToastUtil.INSTANCE.showShortToast(this, "未安装微信");
        }
    }

    /**
     * 生成二维码
     */
    private Bitmap createCodeImg(String url) {
        // Encodes the URL as a QR matrix of at least 417 by 417 and paints set cells black and the
        // rest white into an RGB_565 bitmap. An encoding exception is logged and returns null.
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        BitMatrix bm = null;
        try {
            bm = multiFormatWriter.encode(url,
                    BarcodeFormat.QR_CODE, 417, 417);
        } catch (Exception e) {
            Log.e(TAG, "createCodeImg ");
        }
        if (bm == null) {
            return null;
        }

        int w = bm.getWidth();
        int h = bm.getHeight();

        int[] pixels = new int[w * h];
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < h; x++) {
                // The array is row-major with a stride of w, so the cell at column y, row x goes
                // to x*w+y. For example, column 3 of row 2 in a 417-wide matrix lands at 2*417+3 =
                // 837.
                pixels[x * w + y] = bm.get(y, x) ? 0xff000000 : 0xffffffff;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Single handler for the three views wired by the binder.
     */
    @OnClick({R.id.error_frame, R.id.tv_unbind, R.id.go_wx})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_unbind:
                // Unbinding only happens from the positive button of this confirmation; cancel or
                // back does nothing.
                new AlertDialog.Builder(this)
                        .setMessage("解除绑定后，将无法接收车辆提醒信息，确认解绑？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                unBind();
                            }
                        }).setNegativeButton("取消", null)
                        .setCancelable(true).create().show();
                break;
            case R.id.error_frame:
                // Tapping the error frame retries the whole status load.
                getWxStatus();
                break;
            case R.id.go_wx:
                // The QR image was already inserted during the status load, so step one only
                // rebroadcasts the media scan. If that broadcast does not throw, the screen moves
                // to step two: the code is swapped for the animation and the label changes.
                if (1 == currentStep) {
                    if (notifyImgChanged()) {
                        hasFinishStep(STEP_TWO);
                        goWx.setText("去微信扫一扫");
                        imgStep.setVisibility(View.VISIBLE);

                        // Starting the animation in a runnable posted to the view's handler defers
                        // it until after this click handling has returned.
                        imgStep.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (animationDrawable != null) {
                                    animationDrawable.start();
                                }
                            }
                        });

                        imgCode.setVisibility(View.INVISIBLE);
                        wxServiceTvTips.setVisibility(View.GONE);
                        currentStep = STEP_TWO;

                        ToastUtil.INSTANCE.showLongToast(this, "保存成功");
                    } else {
                        ToastUtil.INSTANCE.showLongToast(this, "保存二维码失败");
                    }
                } else if (STEP_TWO == currentStep) {
                    startWeChat();
                    isBackFromWx = true;
                }
                break;
        }
    }

    /**
     * Broadcasts a media scan request for the external storage root. Returns false only if
     * building or sending the broadcast throws, and System.gc runs either way.
     */
    private boolean notifyImgChanged() {
        try {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
            intent.setData(uri);
            getApplicationContext().sendBroadcast(intent);
        } catch (Exception e) {
            return false;
        } finally {
            System.gc();
        }

        return true;
    }

    /**
     * Keeps the linked profile in LiveData, so it outlives activity recreation. The activity
     * observes wxInfo.
     */
    public static class ViewModel extends BaseViewModel {
        final MutableLiveData<WxService.WxInfo> wxInfo = new MutableLiveData<WxService.WxInfo>();

        public ViewModel(@NotNull Application application) {
            super(application);
        }

        /**
         * Request errors are ignored, so the last profile stays on screen.
         */
        public void refreshWxInfo() {
            getApp().getClient().getWxService().wxInfo().compose(Unwrap.unwrap()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Observer<WxService.WxInfo>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(WxService.WxInfo wxInfo) {
                    WxService.WxInfo oldWxInfo = ViewModel.this.wxInfo.getValue();
                    String oldAvatarUri = oldWxInfo != null ? oldWxInfo.getAvatarUri() : null;
                    String oldNickname = oldWxInfo != null ? oldWxInfo.getNickname(): null;
                    String newAvatarUri = wxInfo != null ? wxInfo.getAvatarUri(): null;
                    String newNickname = wxInfo != null ? wxInfo.getNickname() : null;
                    // The value is set only when the avatar or nickname differs from the current
                    // one, so an identical profile does not re-run the observer or reload the
                    // image. A null result after a non-null one counts as a change and clears the
                    // views.
                    if(!Objects.equals(oldAvatarUri, newAvatarUri) || !Objects.equals(oldNickname, newNickname)){
                        ViewModel.this.wxInfo.setValue(wxInfo);
                    }
                }
            });
        }
    }
}

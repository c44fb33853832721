/*
 * Lets the signed-in user edit their nickname and avatar and save them to the server. onCreate
 * binds the views, then initData fills them from the app's account user, taking the avatar from
 * the cached bitmap or downloading it from its photo URL. Tapping the avatar opens a chooser: the
 * camera path writes to a lazily created temp file and then crops it into cropFile, while the
 * album path crops straight into cropFile. onActivityResult shows the result and sets
 * isUpdateHeader. onSaveClick uploads only changed fields, updates the account user on success and
 * finishes; onDestroy deletes the temp and crop files.
 */
package com.brasaza.app.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.isseiaoki.simplecropview.CropImageView;
import com.telmenex.base.util.FilePathUtil;
import com.telmenex.base.viewContainer.TitleBarOneContainer;
import com.telmenex.constant.BitmapUtil;
import com.telmenex.constant.FileUtil;
import com.telmenex.constant.KeyboardUtil;
import com.telmenex.constant.StringUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.customwidget.crop.ImageCropActivity;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.model.User;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.util.RequestBodyUtil;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.helpers.IntentHelper;
import com.brasaza.app.helpers.PhotoChooserHelper;
import com.brasaza.app.ui.account.helper.TelmenexNoViewHolder;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.lottery.LotteryHistoryActivity;
import com.brasaza.app.util.PermissionUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 个人信息页面
 */
public class UserInfoActivity extends BaseActivity {

    private final static String TAG = UserInfoActivity.class.getSimpleName();

    /**
     * 启动本页面的方法
     */
    public static void launch(Activity context) {
        context.startActivity(new Intent(context, UserInfoActivity.class));
    }

    /**
     * 临时照片文件存放位置
     */
    private File tmpPhotoFile;

    /**
     * 修剪过的照片文件存放位置
     */
    private File cropFile;

    /**
     * Set only when a picked or cropped bitmap was decoded; onSaveClick uploads cropFile only
     * while this is true.
     */
    private boolean isUpdateHeader = false; // 是否更新过头像

    /**
     * 头像
     */
    private Bitmap userFace;
    /**
     * 昵称
     */
    private String nickName;
    /**
     * Shows the account's number and opens SetTelmenexNoActivity for editing; it is refreshed from
     * onActivityResult when that screen returns OK.
     */
    private TelmenexNoViewHolder telmenexNoViewHolder;

    private CircleImageView userInfoImageUserFace;
    //更改用户头像布局
    private RelativeLayout userInfoRelativeUserFace;
    //填写昵称EditText界面
    private EditText userInfoEditUserNickname;
    //标题
    private TitleBarOneContainer titleBarOneContainer;
    //性别
    private int gender;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        // Runs the generated ViewBinder, which attaches onClick to the avatar layout before
        // assignViews looks up the same views again.
        ButterKnife.bind(this);

        //控件赋值
        assignViews();
        //初始化数据
        initData();
        //更新数据
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getTempPhotoFile may build a new File object here, but File.delete on a path with no
        // file only returns false. Both the camera image and the crop output are removed from the
        // photo cache directory.
        File tempPhotoFile = getTempPhotoFile();
        if (tempPhotoFile != null) {
            tempPhotoFile.delete();
        }
        tmpPhotoFile = null;
        if (cropFile != null) {
            cropFile.delete();
            cropFile = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /*
     将结果返回后的逻辑处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The number-setting result is handled first and returns whatever the result code is, so
        // it never reaches the photo cases below.
        if (requestCode == SetTelmenexNoActivity.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {//设置米粒号的回调
                telmenexNoViewHolder.initData(getApp().getAccountUser());
            }
            return;
        }

        // Cancelled picks leave the current avatar and isUpdateHeader unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Album crop result: the crop screen returns its image path in the path extra. The
                // save step later uploads cropFile, the output path that launchAlbum gave to that
                // screen.
                case 5:
                if (data == null) {
                    return;
                }

                String imagePath = data.getStringExtra("path"); // cropActivity返回的图片路径
                if (imagePath == null) {
                    Log.e(TAG, "onActivityResult: magePath 未取得", new Exception("imagePath 未取得"));
                    return;
                }

                Bitmap bitmapFromFile;
                // A decode failure and a null bitmap both leave the previous avatar in place.
                try {
                    bitmapFromFile = BitmapUtil.INSTANCE.getBitmapFromFile(imagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "onActivityResult: magePath 未取得2", e);
                    return;
                }

                if (bitmapFromFile != null) {
                    userInfoImageUserFace.setImageBitmap(bitmapFromFile);
                    userFace = bitmapFromFile;
                    isUpdateHeader = true;
                }
                break;
                // Camera result: the photo is in the temp file, so a fresh cropFile is named and
                // the crop screen starts with request code 1, which lands in the case below.
                case 2://拍照返回
                    cropFile = new File(FilePathUtil.initPhotoCacheDir(), FileUtil.INSTANCE.getTempFileName(".jpg"));

                    startActivityForResult(IntentHelper.getIntentForCropPhoto(this, getTempPhotoFile(), cropFile.getPath(), 100, 100, 0, 0), 1);
                    break;

                case 1://裁剪返回
                    // Reads the crop output written to the path chosen in case 2; unlike in
                    // initData, the bitmap is shown without round cropping.
                    Bitmap bitmap=BitmapUtil.INSTANCE.getBitmapFromPath(cropFile.getPath());

                    if (bitmap != null) {
                        userInfoImageUserFace.setImageBitmap(bitmap);
                        userFace = bitmap;
                        isUpdateHeader = true;
                    }
                    break;
            }
        }
    }

    private void assignViews() {
        userInfoImageUserFace = (CircleImageView) findViewById(R.id.user_info_image_user_face);
        userInfoRelativeUserFace = (RelativeLayout) findViewById(R.id.user_info_relative_user_face);
        userInfoEditUserNickname = (EditText) findViewById(R.id.user_info_edit_user_nickname);

        assignTitleBar();
        // The holder's callback opens the number-setting screen, whose result is handled in
        // onActivityResult.
        telmenexNoViewHolder = new TelmenexNoViewHolder(findViewById(R.id.telmenexNo), new TelmenexNoViewHolder.Callback() {

            @Override
            public void gotoSetting() {
                SetTelmenexNoActivity.launch(UserInfoActivity.this);

            }
        });
        findViewById(R.id.telmenex_to_my_lottery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs an analytics event before opening the lottery history.
                AnalyzeApi.INSTANCE.analyze("profile", "myluckymiles", true);
                LotteryHistoryActivity.start(UserInfoActivity.this);
            }
        });

        //执行点击昵称操作的监听
        userInfoEditUserNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置该编辑框可编辑
                userInfoEditUserNickname.setCursorVisible(true);
                // Places the cursor after the last character, so typing continues from the end of
                // the existing nickname.
                userInfoEditUserNickname.setSelection(userInfoEditUserNickname.getText().length());
            }
        });
    }
    private void assignTitleBar(){
        titleBarOneContainer = new TitleBarOneContainer(this);
        // The toolbar's save menu item calls onSaveClick.
        titleBarOneContainer.setTitleAndMenu("个人信息", "保存", new TitleBarOneContainer.OnToolbarOneListener() {
            @Override
            public void onMenuClick() {
                onSaveClick();
            }
        });

    }

    private void refreshData() {
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // With no account user the fields stay empty and the number holder is not filled.
        if (getApp().getAccountUser() != null) {
            nickName = getApp().getAccountUser().getNick_name();//呢称
            gender=getApp().getAccountUser().getGender();//性别
            //将头像bitmap设置在顶端显示
            if (userFace == null) userFace = getApp().getAccountUser().getHeadIcon();

            if (!StringUtil.INSTANCE.isEmpty(nickName)) userInfoEditUserNickname.append(nickName);//将昵称显示出来

            // A cached head icon is preferred, and the photo URL is downloaded only when none is
            // cached. The downloaded bitmap is kept in userFace, so a later save stores it as the
            // head icon.
            if (userFace != null) {
                userInfoImageUserFace.setImageBitmap(BitmapUtil.INSTANCE.getCroppedRoundBitmap(userFace));
            } else {
                if (!Util.INSTANCE.isNullOrEmpty(getApp().getAccountUser().getPhoto())) {
                    //使用picasso插件，进行头像的下载
                    try {
                        // Picasso delivers the bitmap through the Target on the main thread. An
                        // exception while starting the load and a failed load both just dismiss
                        // the progress dialog.
                        Picasso.with(this)
                                .load(getApp().getAccountUser().getPhoto())
                                .into(new Target() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        userInfoImageUserFace.setImageBitmap(BitmapUtil.INSTANCE.getCroppedRoundBitmap(bitmap));
                                        userFace=bitmap;
                                        dismissProgressDialog();
                                    }

                                    @Override
                                    public void onBitmapFailed(Drawable errorDrawable) {
                                        dismissProgressDialog();
                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                                    }
                                });
                    } catch (Exception e) {
                        dismissProgressDialog();
                    }
                }
            }

            telmenexNoViewHolder.initData(getApp().getAccountUser());
        }
    }

    /**
     * 保存用户信息
     */
    public void onSaveClick() {
        AnalyzeApi.INSTANCE.analyze("profile", "klcnumber", true);
        //隐藏键盘
        KeyboardUtil.INSTANCE.hideKeybord(this);

        // The nickname field's current text is what gets saved; an empty field stops the save with
        // a toast.
        nickName = userInfoEditUserNickname.getText().toString();//昵称

        if (Util.INSTANCE.isNullOrEmpty(nickName)) {
            nickName = userInfoEditUserNickname.getText().toString();//昵称
        }
        if (Util.INSTANCE.isNullOrEmpty(nickName)) {
            ToastUtil.INSTANCE.showShortToast(this, "请输入昵称信息");
            return;
        }

        // Without an account user there is nothing to compare against, so the save does nothing.
        if (getApp().getAccountUser() == null) {
            return;
        }

        //服务器端进行个人信息修改
        Map<String,RequestBody> requestBodyMap=new HashMap<>();
        // Only changed fields become multipart parts. An unchanged nickname adds nothing, and the
        // avatar is added as the photo part only when a new image was picked and cropFile is set.
        if(!nickName.equals(getApp().getAccountUser().getNick_name())){//对昵称进行更改
            RequestBodyUtil.putStringRequestBodyInMap(requestBodyMap,nickName,"nickname");
        }

        if(isUpdateHeader && cropFile!=null){
            //真正需要进行文件上传
            RequestBodyUtil.putImageRequestBodyInMap(requestBodyMap,cropFile.getPath(),"photo");
        }

        // Example: an unchanged nickname and no new avatar give an empty map, so the screen closes
        // without sending any request.
        if(requestBodyMap.size()==0){
            finish();
            return;
        }

        // The request runs on the IO scheduler and its callbacks return on the main thread, where
        // they touch views and the app's account user.
        showProgressDialog("正在修改用户信息...");

        ((App)getApplication()).getClient().getAccountService().updateUserinfo(requestBodyMap)
                .subscribeOn(Schedulers.io())//执行于Io线程
                .observeOn(AndroidSchedulers.mainThread())//结果回到主线程
                .subscribe(new Subscriber<BaseResponse<User>>() {
                    @Override
                    public void onCompleted() {
                        //结束
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        //error
                        dismissProgressDialog();
                        ToastUtil.INSTANCE.showShortToast(UserInfoActivity.this, "更新用户信息失败");
                    }

                    @Override
                    public void onNext(BaseResponse<User> user) {
                        //此处进行界面的修改
                        dismissProgressDialog();


                        // A code of 100 or less counts as success, for example 0. A larger code
                        // shows the server's message and keeps the screen open.
                        if (user != null && user.getCode() <= 100) {
                            ToastUtil.INSTANCE.showShortToast(UserInfoActivity.this, "更新用户信息成功");
                            //当前用户未设置,进行新建
                            if (getApp().getAccountUser() == null) {
                                // Covers an account user that was cleared after the save started.
                                getApp().setUser(new User());
                            }
                            //直接进行各属性的设置
                            getApp().getAccountUser().setNick_name(nickName);
                            // userFace is the avatar shown on this screen, whether it was newly
                            // picked or loaded in initData.
                            getApp().getAccountUser().setHeadIcon(userFace);

                            //进行用户的头像进行设置
                            if (user.getData() != null) {
                                // The photo URL the server returns replaces the stored one on both
                                // the user and the app.
                                getApp().getAccountUser().setPhoto(user.getData().getPhoto());
                                getApp().setUserPhoto(user.getData().getPhoto());
                            }

                            // Posts a plain string event on the default EventBus to announce the
                            // change.
                            EventBus.getDefault().post("EVENT_USER_INFO_CHANGE");

                            finish();
                        } else if (user != null) {
                            ToastUtil.INSTANCE.showShortToast(UserInfoActivity.this, user.getMsg());
                        }
                    }
                });
    }

    /**
     * 临时照片文件，外部存储不可用时为null
     */
    private File getTempPhotoFile() {
        // Created once and cached, so the camera output and the later crop input in case 2 use the
        // same path. It stays null while external storage is not mounted, and each later call
        // checks again.
        if (tmpPhotoFile == null) {
            if (Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED)) {

                tmpPhotoFile = new File(FilePathUtil.initPhotoCacheDir(), FileUtil.INSTANCE.getTempFileName(".jpg"));
            } else {
                tmpPhotoFile = null;
            }
        }

        return tmpPhotoFile;
    }

    @OnClick(R.id.user_info_relative_user_face)
    public void onClick() {
        //第一步先进行权限的申请
        if (PermissionUtil.requestPermissions(this) == false) {
            return;
        }

        PhotoChooserHelper.newInstance().GetPhoto(this, new PhotoChooserHelper.OnShouldTakePhoto() {
            @Override
            public void launchCamera() {
                Log.i(TAG, "launchCamera: ");
                try {
                    File file = getTempPhotoFile();
                    if (file == null) {//外部存储不可用
                        Toast.makeText(UserInfoActivity.this, "外部存储不可用", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Request code 2 routes the capture to the crop step in onActivityResult.
                    startActivityForResult(IntentHelper.getIntentForSaveTakePhoto(UserInfoActivity.this, file),
                            2);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(UserInfoActivity.this, "无法启动相机", Toast.LENGTH_SHORT).show();
                }
            }
        }, new PhotoChooserHelper.OnShouldGetPhoto() {
            @Override
            public void launchAlbum() {
                Log.i(TAG, "launchAlbum: ");
                try {
                    // cropFile is named before the crop screen starts, so the save step can upload
                    // from that path after the request-5 result.
                    cropFile = new File(FilePathUtil.initPhotoCacheDir(), FileUtil.INSTANCE.getTempFileName(".jpg"));
                    startActivityForResult(ImageCropActivity.getIntent(UserInfoActivity.this, CropImageView.CropMode.RATIO_CUSTOM, 100, cropFile.getPath()), 5);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(UserInfoActivity.this, "无法启动图库", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    }

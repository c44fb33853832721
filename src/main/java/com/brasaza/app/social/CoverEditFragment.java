/*
 * Lets the user pick a cover image, title and visibility for a travel log built from a list of day
 * notes, then publishes the travel, its nodes and their photos. newInstance stores the notes and
 * counts their photos, and initViews fills the form and turns each note into a node through
 * setTravelNodes. A cover comes from the camera (request 2, then crop request 1) or from an album
 * crop (request 5), and setCoverWithPath stores it on the travel as Base64. Publishing is a chain
 * of AsyncTasks sharing the travel and the counters: PostTask uploads the travel and blocks until
 * its listener reports back, then starts one PostNodeTask per node. The last node task to find
 * every node uploaded starts a single PostPhotoTask, which uploads photos one by one and then
 * either opens ShareFragment or offers a retry.
 */
package com.brasaza.app.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.isseiaoki.simplecropview.CropImageView;
import com.telmenex.base.BackFragment;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.BitmapCompressUtil;
import com.telmenex.constant.BitmapUtil;
import com.telmenex.constant.FileUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.customwidget.crop.ImageCropActivity;
import com.telmenex.customwidget.dialog.SingleChooseDialog;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.helpers.IntentHelper;
import com.brasaza.app.helpers.PhotoChooserHelper;
import com.brasaza.app.login.managers.LoginDataManager;
import com.brasaza.app.social.managers.SocialService;
import com.brasaza.app.social.models.DayNote;
import com.brasaza.app.social.models.TravelList;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Pattern;

import okhttp3.Response;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 添加封面界面
 */
@EFragment(R.layout.social_fragment_cover_edit)
public class CoverEditFragment extends BackFragment {
    /**
     * Used as the log tag and as the tag passed to every SocialService upload call.
     */
    public static final String TAG = CoverEditFragment.class.getName();

    /**
     * Each note becomes one travel node in setTravelNodes, and the sum of their photo lists gives
     * photoSum.
     */
    private ArrayList<DayNote> dayNotes;
    /**
     * Null for a new travel until setTravelNodes creates one in initViews; when editing, it is
     * passed in and its cover may be a web URL.
     */
    private TravelList.Travel travel;

    //封面
    private File tmpPhotoFile;
    /**
     * Output of the camera crop, kept in the external cache dir; it is re-decoded in initViews
     * after recreation and deleted on leaving the screen or after a successful publish.
     */
    private File cropFile;
    /**
     * Last decoded cover bitmap, from the URL loader, the crop file or setCoverWithPath.
     */
    private Bitmap bmCover;

    @ViewById(R.id.social_fragment_cover_edit_iv_cover)
    ImageView ivCover;
    @ViewById(R.id.social_fragment_cover_edit_tv_visibility)
    TextView tvVisibility;
    @ViewById(R.id.social_fragment_cover_edit_et_title)
    EditText etTitle;

    /**
     * Random hint titles; if the user leaves the title empty, the shown hint is used as the title
     * in createTravel and checkPostData.
     */
    private static final String[] titles = {
            "在那遥远的地方",
            "在那山花烂漫之处",
            "我和草原有个约会",
            "我的冰雪奇缘",
            "秋天的一次邂逅",
            "寻找最真实的自我",
            "发现久违的感动",
            "醉美秋色 我心飞扬"
    };

    /**
     * Static lock around the check-and-set of isPhotoUploading in PostNodeTask, so only one
     * PostPhotoTask starts even when several node tasks finish close together.
     */
    private static final Object lockUploadPhoto = new Object();

    /**
     * Passing a null travel makes setTravelNodes create a new travel once the views are ready.
     */
    public static CoverEditFragment newInstance(ArrayList<DayNote> dayNotes) {
        return newInstance(dayNotes, null);
    }

    public static CoverEditFragment newInstance(ArrayList<DayNote> dayNotes, TravelList.Travel travel) {
        // The AndroidAnnotations-generated subclass binds the @ViewById fields and calls
        // initViews, so the plain class must not be instantiated here.
        CoverEditFragment fragment = new CoverEditFragment_();
        fragment.dayNotes = dayNotes;
        fragment.travel = travel;

        // Example: notes with 3 and 4 photos give photoSum 7, the count PostPhotoTask must reach
        // before it reports the result.
        for (DayNote dayNote : dayNotes) {
            fragment.photoSum += dayNote.getPhotosPath().size();
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields set by newInstance are not kept when the fragment is recreated, so they are read
        // back here from the keys written in onSaveInstanceState.
        if (savedInstanceState != null) {
            tmpPhotoFile = (File) savedInstanceState.getSerializable("tmpPhotoFile");
            cropFile = (File) savedInstanceState.getSerializable("cropFile");
            photoSum = savedInstanceState.getInt("photoSum");
            postedPhotoSum = savedInstanceState.getInt("postedPhotoSum");
            // A restored travel may carry a blanked cover, in which case checkPostData asks for a
            // cover again.
            travel = savedInstanceState.getParcelable("travel");
            dayNotes = savedInstanceState.getParcelableArrayList("dayNotes");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tmpPhotoFile", tmpPhotoFile);
        outState.putSerializable("cropFile", cropFile);
        outState.putInt("photoSum", photoSum);
        outState.putInt("postedPhotoSum", postedPhotoSum);

        //判断cover，如果是URL，则设置为空
        if (travel != null) {
            // A cover held as a web URL is blanked before saving, so after a restore the user must
            // pick a cover again before publishing. A Base64 cover picked on this screen is kept.
            // Only the saved copy is changed; the live travel object keeps its cover.
            TravelList.Travel savedTravel = travel;
            if (travel.getCover() != null && Pattern.matches(Patterns.WEB_URL.pattern(), travel.getCover())) {
                // Writing the travel into a Parcel and reading it back builds a separate object;
                // setDataPosition(0) rewinds before the read, and recycle returns the Parcel to
                // the pool.
                Parcel parcel = Parcel.obtain();
                parcel.writeParcelable(travel, 0);
                parcel.setDataPosition(0);
                savedTravel = parcel.readParcelable(TravelList.Travel.class.getClassLoader());
                parcel.recycle();
                savedTravel.setCover("");
            }
            outState.putParcelable("travel", savedTravel);
        }

        // Restored in onCreate; setTravelNodes then rebuilds the nodes from these notes.
        if (dayNotes != null) {
            outState.putParcelableArrayList("dayNotes", dayNotes);
        }
    }

    @Override
    protected void onNavigationBarShow(NavigationBar bar) {
        super.onNavigationBarShow(bar);
        bar.setTitleText("添加游迹封面");
        bar.setMenuText("发布");
        // The publish menu item is the only entry point to startPublish on the first attempt; the
        // failure dialog calls it again on retry.
        bar.setOnMenuClickListener(new NavigationBar.OnMenuClickListener() {
            @Override
            public void onMenuClick() {
                AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "travel_photo_add_cover_relaese");
                startPublish();
            }
        });
    }

    @Override
    public void onHomeClick() {
        // Deletes the crop and camera files so leaving the screen does not leave images in
        // storage; onBackPressed does the same.
        if (cropFile != null) {
            cropFile.delete();
        }
        cropFile = null;

        if (tmpPhotoFile != null) {
            tmpPhotoFile.delete();
        }
        tmpPhotoFile = null;

        super.onHomeClick();
    }

    @Override
    public boolean onBackPressed() {
        if (cropFile != null) {
            cropFile.delete();
        }
        cropFile = null;

        if (tmpPhotoFile != null) {
            tmpPhotoFile.delete();
        }
        tmpPhotoFile = null;

        return super.onBackPressed();
    }

    @AfterViews
    void initViews() {
        // The dialog is created here, but its content view and progress text are set lazily on the
        // first startPublish.
        postDialog = new Dialog(getActivity(), R.style.social_post_dialog_style);
        postDialog.setCanceledOnTouchOutside(false);

        // Only an existing travel with a non-empty cover fills the form; a URL cover is fetched
        // asynchronously, and a non-URL cover is not drawn here.
        if (travel != null && !Util.isNullOrEmpty(travel.getCover())) {

            if (Pattern.matches(Patterns.WEB_URL.pattern(), travel.getCover())) {
                ImageLoader imageLoader = ImageLoader.getInstance();
                // The request size comes from the image view's layout params so the loader can
                // scale the bitmap down to the view.
                ImageSize imageSize = new ImageSize(ivCover.getLayoutParams().width, ivCover.getLayoutParams().height);
                imageLoader.loadImage(travel.getCover(), imageSize, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        bmCover = loadedImage;
                        // Corners are rounded with a 5dp radius converted to pixels for the device
                        // density.
                        ivCover.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(loadedImage, SystemUtil.dip2px(getActivity(), 5)));
                    }
                });
            }

            etTitle.setText(travel.getTitle());
            etTitle.setHint("");

            // The label text is later read back to decide the open flag, so it must stay one of
            // these two strings.
            tvVisibility.setText(travel.isOpen() ? "公开" : "仅自己可见");
        } else {
            etTitle.setText("");
            // A new travel starts with an empty title and a random hint.
            etTitle.setHint(titles[new Random().nextInt(titles.length)]);
        }

        // After recreation the new-travel cover exists only in cropFile, so the preview is
        // re-decoded from it.
        if (cropFile != null) {
            bmCover = BitmapFactory.decodeFile(cropFile.getAbsolutePath());
            if (bmCover != null) {
                ivCover.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bmCover, SystemUtil.dip2px(getActivity(), 5)));
            }
        }

        // Must run after the title and visibility fields are set, because createTravel reads them
        // for a new travel.
        setTravelNodes();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // visibility选择
        if (requestCode == 0) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // -1 is returned when the extra is missing, which falls to the toast and
                    // leaves the label unchanged.
                    int visibility = data.getIntExtra("travel_visibility", -1);
                    switch (visibility) {
                        case 1:
                            tvVisibility.setText("公开");
                            break;
                        case 2:
                            tvVisibility.setText("仅自己可见");
                            break;
                        default:
                            ToastUtil.showShortToast(getActivity(), "可见性设置失败");
                            break;
                    }
                    if (travel != null) {
                        // The open flag is derived from the label, so after a failed pick the
                        // previous label still decides it.
                        travel.setOpen(tvVisibility.getText().toString().contains("公开"));
                    }
                    break;
                default:
                    break;
            }
            // 游迹封面裁剪选择
        } else if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                String imagePath = data.getStringExtra("path");
                setCoverWithPath(imagePath);
            }
            // 拍照后裁剪完成
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (cropFile != null) {
                    setCoverWithPath(cropFile.getAbsolutePath());
                }
            }
            // 拍照完成
        } else if (requestCode == 2) {
            // The camera has written to tmpPhotoFile; a fresh crop target replaces any older one,
            // and the 640x360, 16:9 crop result comes back under request 1.
            if (resultCode == Activity.RESULT_OK) {
                if (cropFile != null) {
                    cropFile.delete();
                }
                cropFile = new File(getActivity().getExternalCacheDir(), FileUtil.getTempFileName(".jpg"));
                // getTempPhotoFile returns the same cached file that was handed to the camera,
                // since tmpPhotoFile survives recreation through the saved state.
                startActivityForResult(IntentHelper.getIntentForCropPhoto(getActivity(), getTempPhotoFile(), cropFile.getAbsolutePath(), 640, 360, 16, 9), 1);
            }
        }
    }

    @Click(R.id.social_fragment_cover_edit_iv_cover)
    void toChooseCover() {
        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "travel_photo_add_cover");
        PhotoChooserHelper.newInstance().GetPhoto(getActivity(),
                //放完拍出去的照片之后，图片的剪裁
                new PhotoChooserHelper.OnShouldTakePhoto() {
                    @Override
                    public void launchCamera() {
                        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "travel_photo_add_cover_photograph");
                        try {
                            // Null when external storage is not mounted, so the camera is not
                            // launched.
                            File photo = getTempPhotoFile();
                            if (photo == null) {
                                Toast.makeText(getActivity(), "外部存储不可用", Toast.LENGTH_SHORT).show();
                            } else {
                                startActivityForResult(IntentHelper.getIntentForSaveTakePhoto(getActivity(), photo), 2);
                            }
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "无法启动相机", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                //放完在相册中拿出来的图片之后，图片的剪裁
                new PhotoChooserHelper.OnShouldGetPhoto() {
                    @Override
                    public void launchAlbum() {
                        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "travel_photo_add_cover_photo");
                        try {
                            // The album path crops in-app at a 16:9 ratio; its result comes back
                            // under request 5.
                            startActivityForResult(ImageCropActivity.getIntent(CoverEditFragment.this.getActivity(), CropImageView.CropMode.RATIO_16_9, 100), 5);
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "无法启动相册", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Creates the temp file once and returns the same file afterwards; when storage is not mounted
     * it returns null and a later call tries again.
     */
    private File getTempPhotoFile() {
        if (tmpPhotoFile == null) {
            if (android.os.Environment.getExternalStorageState().contentEquals("mounted")) {
                tmpPhotoFile = new File(Environment.getExternalStorageDirectory(), FileUtil.getTempFileName(".jpg"));
            } else {
                tmpPhotoFile = null;
            }
        }
        return tmpPhotoFile;
    }

    private void setCoverWithPath(String imagePath) {
        // decodeFile returns null for a missing or undecodable file, and then neither the preview
        // nor the travel cover changes.
        bmCover = BitmapFactory.decodeFile(imagePath);
        if (bmCover != null) {
            ivCover.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bmCover, SystemUtil.dip2px(getActivity(), 5)));

            if (travel != null) {
                //图片大小限制在500K 之内
                if (new File(imagePath).length()<=500*1024) {
                    travel.setCover(Base64.encodeToString(BitmapUtil.Bitmap2Bytes(bmCover), Base64.DEFAULT));
                }else{
                    Bitmap output = BitmapCompressUtil.doCommonCompress(imagePath);
                    if (output!=null){
                        travel.setCover(Base64.encodeToString(BitmapUtil.Bitmap2Bytes(output), Base64.DEFAULT));
                    }
                }
            }
        }
    }

    @Click(R.id.social_fragment_cover_edit_ibtn_choose_visibility)
    void toChooseVisibility() {
        // The chosen visibility returns through onActivityResult under request 0.
        Intent intent = new Intent(getActivity(), VisibilityActivity.class);
        startActivityForResult(intent, 0);
    }

    @Click(R.id.social_fragment_cover_edit_ibtn_cancel)
    void clearTitle() {
        // With both text and hint empty, checkPostData refuses to publish until a title is typed
        // or changeTitle sets a new hint.
        etTitle.setText("");
        etTitle.setHint("");
    }

    @Click(R.id.social_fragment_cover_edit_ibtn_change)
    void changeTitle() {
        // Clearing the text makes the new random hint the effective title.
        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "travel_photo_add_cover_change_name");
        etTitle.setText("");
        etTitle.setHint(titles[new Random().nextInt(titles.length)]);
    }

    @Click(R.id.social_fragment_cover_edit_ll_cover)
    void onTitleBoxClick() {
        // Only records an analytics event; the title box itself is the EditText.
        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "travel_photo_add_cover_name");
    }

    //region 发布相关

    private Dialog postDialog;
    /**
     * Created on the first publish together with the dialog content and reused on retries.
     */
    private TextView tvPostPhotoInfo;
    /**
     * Set once the server accepts the travel, so a retry skips re-uploading it; only a cancelled
     * PostTask resets it.
     */
    private boolean isCoverAndTitleUpload;
    private boolean isPhotoUploading;
    /**
     * Total photos across all notes; PostPhotoTask compares both counters below against it.
     */
    private int photoSum;
    /**
     * Photos confirmed uploaded, including those skipped on a retry because they were uploaded
     * earlier.
     */
    private int postedPhotoSum = 0;
    /**
     * Photos tried in the current run, successful or not; reaching photoSum ends the run.
     */
    private int tryPostPhotoSum = 0;

    /**
     * Counters restart on each attempt; already uploaded photos are recounted in uploadPhoto.
     * Example: 5 of 7 succeeded before, so a retry counts those 5 at once and uploads only 2.
     */
    private void startPublish() {
        postedPhotoSum = 0;
        tryPostPhotoSum = 0;
        isPhotoUploading = false;
        if (checkPostData()) {
            postDialog.show();
            if (tvPostPhotoInfo == null) {
                postDialog.setContentView(R.layout.social_post_dialog);
                tvPostPhotoInfo = (TextView) postDialog.findViewById(R.id.social_post_dialog_tv_content);
            }
            // %2d pads each number to two characters.
            tvPostPhotoInfo.setText(String.format("已经上传\n%2d/%2d",
                    postedPhotoSum, photoSum));

            // PostTask runs on AsyncTask's default serial executor; the node and photo tasks use
            // the thread pool.
            new PostTask().execute();
        }
    }

    /**
     * Photos keep their local paths for the later upload, and the date goes from milliseconds to
     * seconds, e.g. 86400000 becomes 86400.
     */
    private TravelList.Travel.Node dayNote2TravelNode(DayNote dayNote) {
        TravelList.Travel.Node theNode = new TravelList.Travel.Node();
        // The travel id may still be unset for a new travel, so PostNodeTask sets it again after
        // PostTask has stored the server id.
        theNode.setTravel(travel.getId());
        theNode.setPhoto_list(new ArrayList<TravelList.Travel.Node.Photo>());
        for (String str : dayNote.getPhotosPath()) {
            TravelList.Travel.Node.Photo photo = new TravelList.Travel.Node.Photo();
            photo.setPhoto(str);
            theNode.getPhoto_list().add(photo);
        }
        theNode.setContent(dayNote.getShareContent());
        theNode.setDate(dayNote.getDateInMillis() / 1000L);
        theNode.setTravel(travel.getId());
        theNode.setLatitude(dayNote.getPlace().getLatitude());
        theNode.setLongitude(dayNote.getPlace().getLongitude());
        theNode.setAddress(dayNote.getPlace().getTitle());

        return theNode;
    }

    /**
     * Clears and rebuilds every node from dayNotes, so nodes built earlier, with their uploaded
     * flags and ids, are replaced on each call.
     */
    private void setTravelNodes() {
        if (travel == null) {
            travel = createTravel();
        }

        if (travel.getNode_list() == null) {
            travel.setNode_list(new ArrayList<TravelList.Travel.Node>());
        }
        travel.getNode_list().clear();

        for (DayNote dayNote : dayNotes) {
            travel.getNode_list().add(dayNote2TravelNode(dayNote));
        }
    }

    /**
     * A vehicle id is attached only when the current vehicle's data source is 0; PostTask may
     * override it for a selected VIP vehicle.
     */
    private TravelList.Travel createTravel() {
        TravelList.Travel travel = new TravelList.Travel();
        if (TheApplication.vehicle != null && TheApplication.vehicle.getDataSource() == 0) {
            travel.setVehicle(TheApplication.vehicle.getId());
        }
        if (!"".equals(etTitle.getText().toString())) {
            travel.setTitle(etTitle.getText().toString());
        } else {
            travel.setTitle(etTitle.getHint().toString());
        }
        travel.setOpen(tvVisibility.getText().toString().contains("公开"));
        travel.setEditable(true);
        return travel;
    }

    /**
     * Returns true only when a cover exists, a title or hint is present and dayNotes is non-empty;
     * an empty note list returns false without a toast.
     */
    private boolean checkPostData() {
        boolean isOk = false;

        if (travel != null && (travel.getCover() == null || "".equals(travel.getCover()))) {
            ToastUtil.showShortToast(getActivity(), "请设置封面");
        } else if (travel == null && (cropFile == null || BitmapFactory.decodeFile(cropFile.getAbsolutePath()) == null)) {
            ToastUtil.showShortToast(getActivity(), "请设置封面");
        } else if ("".equals(etTitle.getText().toString()) && "".equals(etTitle.getHint().toString())) {
            ToastUtil.showShortToast(getActivity(), "请设置标题");
        } else {
            // Typed text wins over the hint, matching the rule in createTravel.
            if (!"".equals(etTitle.getText().toString())) {
                travel.setTitle(etTitle.getText().toString());
            } else if (!"".equals(etTitle.getHint().toString())) {
                travel.setTitle(etTitle.getHint().toString());
            }

            if (dayNotes != null && !dayNotes.isEmpty()) {
                isOk = true;
            }
        }
        return isOk;
    }

    /**
     * 上传封面和标题
     */
    private class PostTask extends AsyncTask<Void, Void, Void> {

        /**
         * Per-task monitor: doInBackground waits on it until the upload listener notifies, or
         * until cancel(true) interrupts the waiting thread.
         */
        private final Object lock = new Object();

        @Override
        protected Void doInBackground(Void... params) {
            // Skipped on a retry once the travel already exists on the server, going straight to
            // the node uploads.
            if (!isCoverAndTitleUpload) {
                // A selected VIP vehicle replaces any vehicle set in createTravel.
                if (LoginDataManager.getIsVipVehicleSelected(getActivity()) && TheApplication.vehicle != null) {
                    travel.setVehicle(TheApplication.vehicle.getId());
                }
                //上传数据
                SocialService.uploadTravel(getActivity(), travel, TAG, onPostTravelResultListener);
                synchronized (lock) {
                    try {
                        // Blocks this background thread until the listener calls notify; on
                        // failure the listener calls cancel(true), the interrupt ends the wait,
                        // and onCancelled runs instead of onPostExecute.
                        lock.wait();
                    } catch (InterruptedException e) {
                        return null;
                    }
                }
            }
            Log.d(TAG, "after post travel wait.");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            //上传游迹封面和标题成功
            for (int i = travel.getNode_list().size() - dayNotes.size(); i < travel.getNode_list().size(); i++) {
                //上传日迹数据
                new PostNodeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, travel.getNode_list().get(i));
            }
        }

        @Override
        protected void onCancelled(Void aVoid) {
            // Resetting the flag makes the next attempt upload the travel again.
            isCoverAndTitleUpload = false;
            new AlertDialog.Builder(getActivity())
                    .setMessage("网络异常请重试")
                    .setPositiveButton("确定", null).show();
            postDialog.dismiss();
        }

        private SocialService.OnPostTravelResultListener onPostTravelResultListener = new SocialService.OnPostTravelResultListener() {
            @Override
            public void onResult(TravelList.Travel result) {
                // The server id is what every node and photo upload refers to; share and owner are
                // carried on to ShareFragment.
                if (result != null) {
                    travel.setId(result.getId());
                    travel.setShare(result.getShare());
                    travel.setOwner(result.getOwner());
                    isCoverAndTitleUpload = true;

                    synchronized (lock) {
                        lock.notify();
                    }
                } else {
                    cancel(true);
                }
            }
        };
    }

    /**
     * 上传每个day note
     */
    private class PostNodeTask extends AsyncTask<TravelList.Travel.Node, Void, Void> {

        private final Object lock = new Object();
        TravelList.Travel.Node nodeUpload;

        @Override
        protected Void doInBackground(TravelList.Travel.Node... params) {
            // Kept in a field because the listener and onPostExecute both need the node this task
            // handles.
            nodeUpload = params[0];
            nodeUpload.setTravel(travel.getId());

            // A node already uploaded on an earlier attempt sends no request and goes straight to
            // the all-nodes check.
            if (!nodeUpload.isUploaded()) {
                SocialService.uploadTravelNode(getActivity(), nodeUpload, TAG, listener);
                synchronized (lock) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return null;
                    }
                }
            }

            Log.d(TAG, "after post node wait.");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Each finished node task checks every node, so photo upload starts only after the
            // last node succeeds; if any node failed, none of the tasks starts it.
            for (TravelList.Travel.Node node : travel.getNode_list()) {
                //如果出现某个任务还没有上传成功
                if (!node.isUploaded()) {
                    return;
                }
            }

            //开启上传
            synchronized (lockUploadPhoto) {
                if (!isPhotoUploading) {
                    isPhotoUploading = true;
                    // The node argument is not read; PostPhotoTask walks every node of the travel.
                    new PostPhotoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, nodeUpload);
                }
            }
        }

        @Override
        protected void onCancelled(Void aVoid) {
            postDialog.dismiss();
            new AlertDialog.Builder(getActivity())
                    .setMessage("网络异常或服务器异常，请重试!")
                    .setPositiveButton("确定", null).show();
        }

        private SocialService.OnPostTravelNodeResultListener listener = new SocialService.OnPostTravelNodeResultListener() {
            @Override
            public void onResult(TravelList.Travel.Node result) {
                // The flag is set before notify, so this task's onPostExecute already sees its own
                // node as uploaded.
                nodeUpload.setIsUploaded(result != null);
                if (result != null) {
                    nodeUpload.setId(result.getId());
                    synchronized (lock) {
                        lock.notify();
                    }
                } else {
                    // cancel(true) interrupts the wait in doInBackground, leading to onCancelled
                    // and its error dialog.
                    cancel(true);
                }
            }
        };
    }

    /**
     * 上传每个day note 的所有照片
     */
    private class PostPhotoTask extends AsyncTask<TravelList.Travel.Node, Integer, Void> {

        @Override
        protected Void doInBackground(TravelList.Travel.Node... params) {
            //依次遍历游迹node
            for (TravelList.Travel.Node node : travel.getNode_list()) {
                //遍历每个游迹node所有的图片
                for (TravelList.Travel.Node.Photo photo : node.getPhoto_list()) {
                    photo.setNode(node.getId());
                    Log.i(TAG, String.format("ready to upload photo,node id=%d,photo path=%s,isUpload=%s", node.getId(), photo.getPhoto(), photo.isUpload() + ""));
                    //上传图片
                    uploadPhoto(photo);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The result is shown only once every photo was tried. Example: 7 photos with 6
            // successes give tryPostPhotoSum 7 and postedPhotoSum 6, so the partial-failure dialog
            // opens.
            if (tryPostPhotoSum == photoSum) {
                postDialog.dismiss();

                //如果上传的张数等于总张数，上传成功
                if (postedPhotoSum == photoSum) {
                    uploadCompleted();
                    //如果上传的张数小于总张数，上传失败
                } else {
                    new SingleChooseDialog(getActivity())
                            .initWith("部分信息上传失败", "放弃", "继续",
                                    new SingleChooseDialog.OnItemClickListener() {
                                        @Override
                                        public void leftClick() {
                                            // Giving up deletes the cached photos held by
                                            // DaysNoteFragment, closes its activity and then this
                                            // one.
                                            if (DaysNoteFragment.currentInstance != null) {
                                                DaysNoteFragment.currentInstance.deletePhotoCache();
                                                if (DaysNoteFragment.currentInstance.getActivity() != null) {
                                                    DaysNoteFragment.currentInstance.getActivity().finish();
                                                }
                                            }
                                            getActivity().finish();
                                        }

                                        @Override
                                        public void rightClick() {
                                            // Retrying skips the travel and any uploaded nodes and
                                            // photos, so only the failed parts are sent again.
                                            startPublish();
                                        }
                                    })
                            .show();
                }
                // Cleared only after a finished run, so the next attempt can start a new photo
                // task.
                isPhotoUploading = false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Progress is read from the shared counters, not from the published values, and
            // rendering errors are caught so a detached view cannot stop the upload.
            try {
                tvPostPhotoInfo.setText(
                        String.format("已经上传\n%d/%d",
                                postedPhotoSum, photoSum));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Removes the draft photos, the crop and camera temp files, then replaces this screen with
         * ShareFragment holding the travel with its server fields.
         */
        private void uploadCompleted() {
            ToastUtil.showShortToast(getActivity(), "游迹上传成功");
            //删除原始图片
            if (DaysNoteFragment.currentInstance != null) {
                DaysNoteFragment.currentInstance.deletePhotoCache();
                if (DaysNoteFragment.currentInstance.getActivity() != null) {
                    DaysNoteFragment.currentInstance.getActivity().finish();
                }
            }
            if (cropFile != null) {
                cropFile.delete();
            }
            cropFile = null;
            if (tmpPhotoFile != null) {
                tmpPhotoFile.delete();
            }
            tmpPhotoFile = null;

            //跳转到分享页面，传递新添加的游迹数据
            getFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container,
                    ShareFragment.newInstance(travel), ShareFragment.TAG).commit();
        }

        /**
         * Each call counts exactly one attempt. A photo already marked uploaded counts as posted
         * without a request, a null response counts only as an attempt, and the response body is
         * closed to release the connection.
         */
        private synchronized void uploadPhoto(TravelList.Travel.Node.Photo photo) {
            if (photo.isUpload()) {
                tryPostPhotoSum++;
                postedPhotoSum++;
                publishProgress();
            } else {
                Response response = SocialService.uploadPostTravelNodePhoto(getActivity(), photo, TAG);
                tryPostPhotoSum++;
                // The flag is cleared before checking the response, so it ends true only when this
                // request succeeded.
                photo.setIsUpload(false);
                if (response != null) {
                    if (response.isSuccessful()) {
                        postedPhotoSum++;
                        photo.setIsUpload(true);
                        publishProgress();
                    }
                    if (response.body() != null) response.body().close();
                }
            }
        }
    }

    //endregion
}

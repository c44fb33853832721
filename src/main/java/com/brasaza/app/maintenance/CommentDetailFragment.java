/*
 * Lets the user rate and review the order held in GlobalManager.order, then submits the review and
 * closes the screen on success. onCreateView wires the views: three score bars mirror their scores
 * into labels, and the photo strip opens a camera or album chooser. For orders whose type is not 1
 * it also shows the package name and prices and, when the order's vehicle type is known, loads the
 * package's goods list. The submit button gathers the scores, text and Base64 photos into a
 * PackageComment and sends it to one of two calls chosen by order type; the reply arrives in
 * completed. currentOperatePosition carries the tapped photo slot from the photo callbacks to
 * onActivityResult.
 */
package com.brasaza.app.maintenance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmenex.base.BaseFragment;
import com.telmenex.constant.BitmapUtil;
import com.telmenex.constant.ToastUtil;
import com.brasaza.app.R;
import com.brasaza.app.helpers.IntentHelper;
import com.brasaza.app.helpers.PhotoChooserHelper;
import com.brasaza.app.maintenance.Managers.GlobalManager;
import com.brasaza.app.maintenance.Managers.HttpServiceManager;
import com.brasaza.app.maintenance.adapter.PackageGoodsAdapter;
import com.brasaza.app.maintenance.model.Goods;
import com.brasaza.app.maintenance.model.PackageComment;
import com.telmenex.customwidget.listview.NoneScrollableListView;
import com.brasaza.photoshower.PhotoShower;

import java.util.ArrayList;

import talronor.scorebar.ScoreBar;

/**
 * Registers itself as the submit callback, so the reply from either submit call lands in
 * completed.
 */
public class CommentDetailFragment extends BaseFragment implements HttpServiceManager.OnSubmitCommentCompleted {

    public static final String TAG = CommentDetailFragment.class.getName();

    private PhotoShower photoshower_comment_detail;
    /**
     * Photo slot index last tapped in the photo strip. It is set before the chooser or delete
     * dialog opens and read when the picked photo returns in onActivityResult or when deletion is
     * confirmed, so only one pending pick is tracked at a time.
     */
    private int currentOperatePosition;
    private EditText edittext_comment_detail_package_comment;
    private ScoreBar scorebar_comment_detail_service_attitude;
    private ScoreBar scorebar_comment_detail_service_technology;
    private ScoreBar scorebar_comment_detail_service_speed;

    /**
     * Takes no arguments; everything shown is read from GlobalManager.order when the view is
     * created.
     */
    public static CommentDetailFragment newInstance() {
        return new CommentDetailFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.maintenance_fragment_comment_detail, container, false);
        // Views read only inside listeners here are final locals captured by the anonymous
        // classes; the photo strip is a field because onActivityResult also reads it.
        final NoneScrollableListView listview_comment_detail_package_goods = (NoneScrollableListView) mainView.findViewById(R.id.listview_comment_detail_package_goods);
        final TextView textview_comment_detail_package_name = (TextView) mainView.findViewById(R.id.textview_comment_detail_package_name);
        final TextView textview_comment_detail_package_price = (TextView) mainView.findViewById(R.id.textview_comment_detail_package_price);
        final TextView textview_comment_detail_package_hour_price = (TextView) mainView.findViewById(R.id.textview_comment_detail_package_hour_price);
        final LinearLayout linerlayout_comment_detail_package_info = (LinearLayout) mainView.findViewById(R.id.linerlayout_comment_detail_package_info);
        scorebar_comment_detail_service_attitude = (ScoreBar) mainView.findViewById(R.id.scorebar_comment_detail_service_attitude);
        scorebar_comment_detail_service_technology = (ScoreBar) mainView.findViewById(R.id.scorebar_comment_detail_service_technology);
        scorebar_comment_detail_service_speed = (ScoreBar) mainView.findViewById(R.id.scorebar_comment_detail_service_speed);
        final TextView textview_comment_detail_service_attitude_score = (TextView) mainView.findViewById(R.id.textview_comment_detail_service_attitude_score);
        final TextView textview_comment_detail_service_technology_score = (TextView) mainView.findViewById(R.id.textview_comment_detail_service_technology_score);
        final TextView textview_comment_detail_service_speed_score = (TextView) mainView.findViewById(R.id.textview_comment_detail_service_speed_score);
        edittext_comment_detail_package_comment = (EditText) mainView.findViewById(R.id.edittext_comment_detail_package_comment);
        photoshower_comment_detail = (PhotoShower) mainView.findViewById(R.id.photoshower_comment_detail);
        mainView.findViewById(R.id.button_comment_detail_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is read when the button is tapped, not when the view was built, so a
                // null order at tap time only shows an error toast.
                if (GlobalManager.order != null) {
                    PackageComment comment = new PackageComment();
                    comment.setAttitude(scorebar_comment_detail_service_attitude.getScore());
                    comment.setTechnology(scorebar_comment_detail_service_technology.getScore());
                    comment.setSpeed(scorebar_comment_detail_service_speed.getScore());
                    comment.setDes(edittext_comment_detail_package_comment.getText().toString());
                    comment.setOrder_id(GlobalManager.order.getId());
                    // The photo list starts empty, so a comment with no photos, or a null result
                    // from getAllPhoto, still sends an empty list; each photo becomes one Base64
                    // string, in strip order.
                    comment.setPhotoList(new ArrayList<String>());
                    ArrayList<Bitmap> allBitmap = photoshower_comment_detail.getAllPhoto();
                    if (allBitmap != null) {
                        for (Bitmap bitmap : allBitmap) {
                            comment.getPhotoList().add(BitmapUtil.bitmapToBase64(bitmap));
                        }
                    }
                    // Type 0 orders must carry a package: its id goes into the comment, and a
                    // missing package stops submission before the scores are checked.
                    if (GlobalManager.order.getType() == 0) {
                        if (GlobalManager.order.get_package() == null) {
                            ToastUtil.showShortToast(getActivity(), "套餐数据异常，请返回重试");
                            return;
                        }
                        comment.setPackageID(GlobalManager.order.get_package().getId());
                    }
                    // A score of 0 means the bar was left unrated. Checks run in the order
                    // attitude, technology, speed and report only the first gap; for example,
                    // attitude 4, technology 0 and speed 0 shows only the technology prompt and
                    // sends nothing.
                    if (comment.getAttitude() == 0) {
                        ToastUtil.showShortToast(getActivity(), "请对服务态度打分");
                    } else if (comment.getTechnology() == 0) {
                        ToastUtil.showShortToast(getActivity(), "请对服务技术打分");
                    } else if (comment.getSpeed() == 0) {
                        ToastUtil.showShortToast(getActivity(), "请对服务速度打分");
                    } else {
                        // The dialog stays up until completed dismisses it; type 0 goes to the
                        // visit-home submit call and any other type to the visit-store one.
                        showProgressDialog("正在提交评价...");
                        if (GlobalManager.order.getType() == 0) {
                            HttpServiceManager.submitCommentForVisitHome(getActivity(), comment, CommentDetailFragment.this);
                        } else {
                            HttpServiceManager.submitCommentForVisitStore(getActivity(), comment, CommentDetailFragment.this);
                        }
                    }
                } else {
                    ToastUtil.showShortToast(getActivity(), "数据异常，请返回重试");
                }
            }
        });
        // Each bar writes its score plus the 分 suffix into its label, so a score of 3 shows as 3分.
        scorebar_comment_detail_service_attitude.setOnScoreBarChangeListener(new ScoreBar.OnScoreBarChangeListener() {
            @Override
            public void onScoreChanged(ScoreBar scoreBar, int score) {
                textview_comment_detail_service_attitude_score.setText(score + "分");
            }
        });
        scorebar_comment_detail_service_technology.setOnScoreBarChangeListener(new ScoreBar.OnScoreBarChangeListener() {
            @Override
            public void onScoreChanged(ScoreBar scoreBar, int score) {
                textview_comment_detail_service_technology_score.setText(score + "分");
            }
        });
        scorebar_comment_detail_service_speed.setOnScoreBarChangeListener(new ScoreBar.OnScoreBarChangeListener() {
            @Override
            public void onScoreChanged(ScoreBar scoreBar, int score) {
                textview_comment_detail_service_speed_score.setText(score + "分");
            }
        });
        // Package info is filled in only when the view is created. Type 1 hides the whole package
        // block; other types fill it when a package exists and otherwise leave it with its layout
        // defaults.
        if (GlobalManager.order != null) {
            if (GlobalManager.order.getType() == 1) {
                linerlayout_comment_detail_package_info.setVisibility(View.GONE);
            } else {
                if (GlobalManager.order.get_package() != null) {
                    textview_comment_detail_package_name.setText(GlobalManager.order.get_package().getName());
                    // Prices show two decimals, so 199.9 shows as "￥199.90".
                    textview_comment_detail_package_price.setText("￥" + String.format("%.2f", GlobalManager.order.get_package().getCurrentPrice()));
                    textview_comment_detail_package_hour_price.setText("￥" + String.format("%.2f", GlobalManager.order.get_package().getHourPrice()));
                    // The goods request needs the vehicle type's server id, so without a vehicle
                    // or its type the goods list is never requested and stays empty.
                    if (GlobalManager.order.getVehicle() != null && GlobalManager.order.getVehicle().getType() != null) {
                        showProgressDialog("正在加载套餐信息...");
                        HttpServiceManager.getPackageGoods(getActivity(), GlobalManager.order.get_package().getId(), GlobalManager.order.getVehicle().getType().getServerId(), new HttpServiceManager.OnGetPackageGoodsCompleted() {
                            @Override
                            public void completed(int code, String msg, ArrayList<Goods> goodses) {
                                // The dialog is dismissed first so it closes on both success and
                                // error; a non-zero code shows the server message, and a null list
                                // with code 0 leaves the list empty.
                                dismissProgressDialog();
                                if (code != 0) {
                                    ToastUtil.showShortToast(getActivity(), msg);
                                } else {
                                    if (goodses != null) {
                                        PackageGoodsAdapter adapter = new PackageGoodsAdapter(getActivity(), 710, goodses);
                                        listview_comment_detail_package_goods.setAdapter(adapter);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
        // Adding and deleting both record the tapped slot first. The add path hands off to the
        // camera (request 0) or the album crop intent (request 1), whose result returns through
        // onActivityResult, while deletion removes the slot once the user confirms.
        photoshower_comment_detail.init(0, new PhotoShower.OnShouldAddClickListener() {
            @Override
            public void onClick(int position) {
                currentOperatePosition = position;
                PhotoChooserHelper.newInstance().GetPhoto(getActivity(), new PhotoChooserHelper.OnShouldTakePhoto() {
                    @Override
                    public void launchCamera() {
                        startActivityForResult(IntentHelper.getIntentForTakePhoto(), 0);
                    }
                }, new PhotoChooserHelper.OnShouldGetPhoto() {
                    @Override
                    public void launchAlbum() {
                        startActivityForResult(IntentHelper.getIntentForCropPhoto(300, 300, 1, 1), 1);
                    }
                });
            }
        }, new PhotoShower.OnShouldDeleteClickListener() {
            @Override
            public void onClick(int position) {
                currentOperatePosition = position;
                PhotoChooserHelper.newInstance().deletePhoto(getActivity(), new PhotoChooserHelper.OnDeletePhoto() {
                    @Override
                    public void delete() {
                        photoshower_comment_detail.deletePhoto(currentOperatePosition).notifyPhotoChanged();
                    }
                });
            }
        });
        return mainView;
    }

    @Override
    protected String getTitle() {
        return "评价详情";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        // Both request codes are handled the same way: any OK result with data is decoded to a
        // bitmap and placed at the slot remembered in currentOperatePosition; a cancelled pick or
        // missing data changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bitmap bitmap = PhotoChooserHelper.resolveBitmapIntent(data);
                photoshower_comment_detail.addPhoto(bitmap, currentOperatePosition).notifyPhotoChanged();
            }
        }
    }

    /**
     * The dialog is always dismissed and, while the screen is still attached, the message shown.
     * The screen closes only on code 0; on failure it stays open so the user can resubmit.
     */
    @Override
    public void completed(int code, String msg) {
        dismissProgressDialog();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ToastUtil.showShortToast(activity, msg);
        if (code == 0) {
            activity.finish();
        }
    }
}

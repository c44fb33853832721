/*
 * Offers delete or report actions for a single comment. commentOperate checks that a user is
 * logged in, then compares the comment's user id with the signed-in user's. A match opens a delete
 * dialog; any other author gets a report dialog. showDialog wires the positive button to
 * deleteComment or reportComment. Each of these shows a progress dialog, calls TopicService on an
 * IO thread and reports the outcome with a toast on the main thread. Only a successful delete
 * notifies the caller's Callback.
 */
package com.brasaza.app.ui.main.helper;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.telmenex.constant.StringUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.model.Comment;
import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommentOperateHelper {
    /**
     * Dialog type keys passed to showDialog, where they are also the switch labels that choose the
     * positive button.
     */
    public static final String DELETE_COMMENT = "DELETE_COMMENT";
    public static final String REPORT_COMMENT = "REPORT_COMMENT";

    public interface Callback {
        void onDeleteSuccess();
    }

    public static void commentOperate(final BaseActivity activity, final Comment comment, final CommentOperateHelper.Callback callback) {
        App app = (App) activity.getApplicationContext();
        // Both the login state and a non-null account user are required, because the ownership
        // check below reads the account user's id.
        if (app.getLoginState() != LoginState.Logged || app.getAccountUser() == null) {
            // 未登录时不能举报、删除评论
            Log.d(CommentHelper.TAG, "未登录时不能举报、删除评论");
            return;
        }

        if (comment != null) {
            // Equal ids mean the comment belongs to the signed-in user, so it may be deleted; any
            // other author's comment can only be reported. A null comment shows no dialog.
            if (comment.getUser_id() == app.getAccountUser().getUser_id()) {
                showDialog(activity, "是否删除评论", CommentOperateHelper.DELETE_COMMENT, comment, callback);
            } else {
                showDialog(activity, "是否举报评论", CommentOperateHelper.REPORT_COMMENT, comment, callback);
            }
        }
    }

    static void deleteComment(final BaseActivity activity, final Comment comment,
                              @NonNull final Callback callback) {
        // The progress dialog is dismissed in onCompleted or onError, whichever ends the stream.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("正在删除...");
        progressDialog.show();
        activity.getApp().getClient().getTopicService().deleteComment(comment.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Void>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(CommentHelper.TAG, "onCompleted ");
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(CommentHelper.TAG, "onError ", e);
                        progressDialog.dismiss();
                        ToastUtil.INSTANCE.showShortToast(activity, "删除失败");
                    }

                    @Override
                    public void onNext(BaseResponse<Void> baseResponse) {
                        Log.d(CommentHelper.TAG, "onNext baseResponse:" + baseResponse);
                        // A response that arrives but is not successful shows the server's message
                        // when it is non-empty, else a generic failure toast. The callback is then
                        // skipped, so the list keeps the item.
                        if (!baseResponse.isSuccess()) {
                            String msg = baseResponse.getMsg();
                            if (StringUtil.INSTANCE.isEmpty(msg)) {
                                ToastUtil.INSTANCE.showShortToast(activity, "删除失败");
                            } else {
                                ToastUtil.INSTANCE.showShortToast(activity, msg);
                            }
                            return;
                        }

                        ToastUtil.INSTANCE.showShortToast(activity, "删除成功");
                        // The callback is the only way the caller learns of the deletion and can
                        // remove the item.
                        callback.onDeleteSuccess();
                    }
                });
    }

    static void reportComment(final BaseActivity activity, final Comment comment) {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("正在举报...");
        progressDialog.show();
        // Reporting follows the same steps as deleteComment but takes no callback, and on success
        // it only shows a toast.
        activity.getApp().getClient().getTopicService().report_comment(comment.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Void>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(CommentHelper.TAG, "onCompleted ");
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(CommentHelper.TAG, "onError ", e);
                        progressDialog.dismiss();
                        ToastUtil.INSTANCE.showShortToast(activity, "举报失败");
                    }

                    @Override
                    public void onNext(BaseResponse<Void> baseResponse) {
                        Log.d(CommentHelper.TAG, "onNext baseResponse:" + baseResponse);
                        if (!baseResponse.isSuccess()) {
                            String msg = baseResponse.getMsg();
                            if (StringUtil.INSTANCE.isEmpty(msg)) {
                                ToastUtil.INSTANCE.showShortToast(activity, "举报失败");
                            } else {
                                ToastUtil.INSTANCE.showShortToast(activity, msg);
                            }
                            return;
                        }

                        ToastUtil.INSTANCE.showShortToast(activity, "举报成功");
                    }
                });

    }

    static void showDialog(final BaseActivity activity, String message, String type, final Comment comment,
                           final CommentOperateHelper.Callback callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("询问")
                .setMessage(message)
                .setIcon(R.mipmap.ic_launcher);

        // A type matching neither key adds no positive button, so only cancel is offered.
        switch (type) {
            case DELETE_COMMENT:
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComment(activity, comment, callback);
                    }
                });
                break;
            case REPORT_COMMENT:
                builder.setPositiveButton("举报", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportComment(activity, comment);
                    }
                });
                break;
        }
        // Cancel has no listener, so it only dismisses the dialog.
        builder.setNegativeButton("取消", null).show();
    }
}

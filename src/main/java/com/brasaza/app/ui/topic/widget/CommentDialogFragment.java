/*
 * Bottom-sheet dialog for writing a comment on one topic. newInstance stores the topic id in the
 * arguments and keeps the Callback only in a field; onCreateView wires the edit text so every edit
 * is mirrored into comment and any editor action (throttled) calls submit. submit trims and
 * truncates the text, validates it with checkForm, attaches vehicle brand and serial for VIP
 * users, and posts it on an IO thread. On a successful response it clears the field, reports the
 * new comment through Callback.onSubmitSuccess and dismisses, which also reaches
 * Callback.onDismiss; the pending request is cancelled in onDestroyView.
 */
package com.brasaza.app.ui.topic.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewEditorActionEvent;
import com.telmenex.constant.KeyboardUtil;
import com.telmenex.constant.StringUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.GrowthApi;
import com.telmenex.klicenservice.model.Comment;
import com.telmenex.klicenservice.model.User;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.model.VehicleType;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.CommentRequest;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.widget.BottomDialogFragment;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 发送评论
 */
public class CommentDialogFragment extends BottomDialogFragment {
    public static final String TAG = "CommentDialogFragment";

    /**
     * Upper bound on comment length in characters; submit truncates to it before calling
     * checkForm, so from submit only the empty check can fail.
     */
    public static final int MAX_COMMENT_LENGTH = 10000;
    private int topicId;

    public static final String EXTRA_TOPIC_ID = "EXTRA_TOPIC_ID";

    /**
     * The callback is not restored when the fragment is recreated, so onDismiss and a successful
     * submit skip it when it is missing.
     */
    public static CommentDialogFragment newInstance(int topicId, @NonNull Callback callback) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_TOPIC_ID, topicId);
        CommentDialogFragment fragment = new CommentDialogFragment();
        fragment.setArguments(args);
        fragment.callback = callback;
        return fragment;
    }

    public interface Callback {

        /**
         * 评论提交成功的回调
         *
         * @param comment
         */
        void onSubmitSuccess(Comment comment);

        /**
         * 对话框dismiss时调用
         */
        void onDismiss();
    }


    private EditText commentEt;
    private Callback callback;
    private Subscription commentSubscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 if the arguments lack a topic id; getArguments() is expected to be
        // non-null, as newInstance sets it.
        topicId = getArguments().getInt(EXTRA_TOPIC_ID, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_comment, container, false);
        // assignViews must run first, since initData reads commentEt.
        this.assignViews(view);
        this.initData();
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // 监听back键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses once, on key release; returning false still lets the dialog run
                // its own back handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    CommentDialogFragment.this.dismiss();
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onDismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels an in-flight post so a late response does not touch commentEt or the activity
        // after the view is gone.
        if (commentSubscription != null) {
            commentSubscription.unsubscribe();
            commentSubscription = null;
        }
        super.onDestroyView();
    }

    /**
     * Last text typed into commentEt; the field outlives the view, so initData restores it when
     * the view is recreated, and it is null before any edit.
     */
    private String comment;

    private void assignViews(View view) {
        commentEt = (EditText) view.findViewById(R.id.comment_et);

        // skip(1) drops the emission RxTextView gives at subscribe time, so only real edits update
        // comment.
        RxTextView.textChanges(commentEt).skip(1).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                comment = charSequence.toString();
            }
        });

        // throttleFirst passes the first action and drops others within the next 500 ms: actions
        // at 0, 200 and 600 ms submit twice, at 0 and 600. The action id is only logged, so any
        // action type submits.
        RxTextView.editorActionEvents(commentEt)
                .throttleFirst(500, TimeUnit.MILLISECONDS)// 防抖
                .subscribe(new Action1<TextViewEditorActionEvent>() {
                    @Override
                    public void call(TextViewEditorActionEvent textViewEditorActionEvent) {
                        int actionId = textViewEditorActionEvent.actionId();

                        Log.d(TAG, "onEditorAction actionId:" + actionId);
                        submit();
                    }
                });
    }

    private void initData() {
        commentEt.setText(comment);
        commentEt.requestFocus();
        KeyboardUtil.INSTANCE.showKeyBoardDelay(this.getActivity(), commentEt);
    }

    /**
     * 提交评论内容
     */
    private void submit() {
        String inputComment = commentEt.getText().toString().trim(); // 输入的评论内容

        // Overlong input is cut rather than rejected: 10005 characters after trimming become the
        // first 10000.
        if (inputComment.length() > MAX_COMMENT_LENGTH) {
            inputComment = inputComment.substring(0, MAX_COMMENT_LENGTH);
        }

        if (!checkForm(getActivity(), inputComment)) return;

        Vehicle vehicle = getApp().getAccount().getVehicle();

        User user = getApp().getAccountUser();

        String vehicleBrand = null;
        String vehicleSerial = null;

        // Brand and serial are sent only when the account has a vehicle with a type and the user
        // is VIP; otherwise both stay null.
        if (vehicle != null && user != null && user.isVip()
                && vehicle.getVehicleType() != null) {
            VehicleType vehicleType = vehicle.getVehicleType();
            vehicleBrand = vehicleType.getBrand();
            vehicleSerial = vehicleType.getSerial();
        }

        //异步提交评论
        App app = (App) getActivity().getApplication();

        // The post runs on an IO thread and results arrive on the main thread, where views and
        // toasts can be touched; the subscription is kept for onDestroyView.
        commentSubscription = app.getClient().getTopicService().postComment(
                new CommentRequest(topicId, inputComment, vehicleBrand, vehicleSerial))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Comment>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "提交评论 onCompleted ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "提交评论 onError ", e);
                        ToastUtil.INSTANCE.showShortToast(getActivity(), "提交评论失败");
                    }

                    @Override
                    public void onNext(BaseResponse<Comment> baseResponse) {
                        Log.d(TAG, "onNext baseResponse " + baseResponse);

                        // A response marked unsuccessful shows its own error message and leaves
                        // the text in place for another try.
                        if (!baseResponse.isSuccess()) {
                            baseResponse.showErrorMsg(getActivity());
                            return;
                        }

                        commentEt.setText(""); // 发送成功才清空

                        ToastUtil.INSTANCE.showShortToast(getActivity(), "提交评论成功");

                        Comment dataComment = baseResponse.getData();

                        // A success without comment data still clears, toasts and dismisses, but
                        // skips onSubmitSuccess.
                        if (dataComment != null && callback != null) {
                            callback.onSubmitSuccess(dataComment);
                        }

                        // Called after onSubmitSuccess, so the host sees the new comment before
                        // its onDismiss callback.
                        dismiss();

                        GrowthApi.postCommentOperator((App) getActivity().getApplication());

                        GrowthApi.addExp((RetrofitApplication) getActivity().getApplication(), "comment");

                    }
                });
    }

    /**
     * Shared validation: toasts the reason and returns false for empty text or text longer than
     * MAX_COMMENT_LENGTH, true otherwise.
     */
    public static boolean checkForm(Context context, String comment) {
        if (StringUtil.INSTANCE.isEmpty(comment)) {
            ToastUtil.INSTANCE.showShortToast(context, "评论内容不能为空");
            return false;
        }

        if (comment.length() > MAX_COMMENT_LENGTH) {
            ToastUtil.INSTANCE.showShortToast(context, "评论内容不能超过" + MAX_COMMENT_LENGTH + "字");
            return false;
        }

        return true;
    }
}

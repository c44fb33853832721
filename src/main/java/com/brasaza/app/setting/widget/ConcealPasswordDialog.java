/*
 * Bottom-anchored dialog fragment that collects a TEXT_NUM-character privacy password and,
 * depending on the behavior type given to the Builder, checks it, sets a new one, or changes or
 * clears it through the privacy service. The Builder writes its values straight into the
 * fragment's fields. onCreateView then inflates and binds the views, and onViewCreated picks the
 * Behavior and shows the keyboard. Every text change whose length equals TEXT_NUM goes to the
 * current Behavior. Its step counter updates the title, clears the input and issues requests on
 * the io scheduler, with results observed on the main thread. A successful request dismisses the
 * dialog and reports to the Callback.
 */
package com.brasaza.app.setting.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.telmenex.constant.KeyboardUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.rest.Unwrap;
import com.telmenex.klicenservice.rest.exception.BaseResponseFailException;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.ui.account.widget.AutoCompleteEditText;
import com.brasaza.app.widget.BottomDialogFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ConcealPasswordDialog extends BottomDialogFragment {

    private static final String TAG = "ConcealPasswordDialog";
    /**
     * Password length: an entry is submitted the moment the input holds exactly this many
     * characters, and both checkPassword methods and postCheckOldPassword reject any other length.
     */
    public static final int TEXT_NUM = 4;


    private @StringRes int titleResId;
    private String leftButtonText;
    private String rightButtonText;
    private TextView titleTv;
    private TextView buttonLeftTv;
    private TextView buttonRightTv;
    private AutoCompleteEditText passwordEt;

    private OnClickListener leftButtonOnClickListener;
    private OnClickListener rightButtonOnClickListner;
    /**
     * One of the Behavior.TYPE_ values; initData treats anything other than TYPE_ADD or
     * TYPE_RESET, including the default 0, as validation.
     */
    private int behaviorType;
    /**
     * Set in initData only after the views exist, and read by the text-change subscription created
     * in assignViews.
     */
    private Behavior behavior;
    private Callback callback;

    /**
     * Receives the outcome after the dialog has dismissed itself: -1 when a password was
     * validated, set or changed, and BEHAVIOR_CLEAR when the reset flow removed it.
     */
    public interface Callback {
        /**
         * 完成的回调
         *
         * @param behavior 完成时为 -1，取消密码时为 {@link #BEHAVIOR_CLEAR}
         */
        void onComplete(int behavior);

        /**
         * 隐私密码取消
         */
        int BEHAVIOR_CLEAR = 3;
    }

    /**
     * Holds the settings until create, which copies them into plain fields of a new fragment
     * rather than into an arguments Bundle.
     */
    public static class Builder {
        private @StringRes int titleResId;
        private String leftButtonText;
        private String rightButtonText;
        private OnClickListener leftButtonOnClickListener;
        private OnClickListener rightButtonOnClickListner;
        private int behaviorType;
        private Callback callback;

        public Builder setTitle(@StringRes int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        /**
         * A null text leaves the left button INVISIBLE in assignViews; a null listener makes
         * clicks do nothing.
         */
        public Builder setLeftButton(String text, OnClickListener listener) {
            this.leftButtonText = text;
            this.leftButtonOnClickListener = listener;
            return this;
        }

        public Builder setRightButton(String text, OnClickListener listener) {
            this.rightButtonText = text;
            this.rightButtonOnClickListner = listener;
            return this;
        }

        /**
         * Expects Behavior.TYPE_VALIDATE, TYPE_ADD or TYPE_RESET; if it is never called, the value
         * stays 0 and the dialog validates.
         */
        public Builder setBehavior(int behaviorType) {
            this.behaviorType = behaviorType;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call builds a new dialog, so changing the Builder afterwards does not affect
         * dialogs already created.
         */
        public ConcealPasswordDialog create() {
            ConcealPasswordDialog dialog = new ConcealPasswordDialog();
            dialog.titleResId = this.titleResId;
            dialog.leftButtonText = this.leftButtonText;
            dialog.leftButtonOnClickListener = this.leftButtonOnClickListener;
            dialog.rightButtonText = this.rightButtonText;
            dialog.rightButtonOnClickListner = this.rightButtonOnClickListner;
            dialog.behaviorType = this.behaviorType;
            dialog.callback = this.callback;
            return dialog;
        }
    }

    /**
     * Button handler that is passed the dialog itself, so it can act on it, for example to dismiss
     * it.
     */
    public interface OnClickListener {
        void onClick(ConcealPasswordDialog dialog);
    }

    /**
     * Strategy fed with every complete entry; subclasses keep their own step counter and reuse the
     * one input field for every step, clearing it between steps.
     */
    public static abstract class Behavior {
        public static final int TYPE_VALIDATE = 0;
        public static final int TYPE_ADD = 1;
        public static final int TYPE_RESET = 2;

        public abstract void onPasswordInputted(ConcealPasswordDialog dialog, String password);

        /**
         * Source-retention annotation that lets lint restrict int values to the three TYPE_
         * constants; it has no effect at runtime.
         */
        @IntDef(value = {TYPE_VALIDATE, TYPE_ADD, TYPE_RESET})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Builder's values and callbacks live only in fields, which a dialog the system
        // recreates lacks, so it closes.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_conceal_password, container, false);
        assignViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initData();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Dismisses when the back key is released and returns false, so the key event is not
        // consumed and the default back handling still runs.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                }
                return false;
            }
        });
        // Touching outside the content does not cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // Zero decor padding plus MATCH_PARENT width and height let the layout fill the whole
        // window, with the window gravity at the bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // Dim amount 0 together with the cleared dim flag means nothing is darkened behind the
        // dialog.
        dialog.getWindow().setDimAmount(0);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    /**
     * Binds the views and applies the Builder values; it runs from onCreateView, which comes
     * before initData assigns behavior.
     */
    private void assignViews(View view) {
        titleTv = (TextView) view.findViewById(R.id.tv_title);
        buttonLeftTv = (TextView) view.findViewById(R.id.tv_button_left);
        buttonRightTv = (TextView) view.findViewById(R.id.tv_button_right);
        passwordEt = (AutoCompleteEditText) view.findViewById(R.id.et_password);

        titleTv.setText(titleResId);
        buttonLeftTv.setText(leftButtonText);
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
        // whether or not a button is shown.
        buttonLeftTv.setVisibility(leftButtonText != null ? View.VISIBLE : View.INVISIBLE);
        buttonLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftButtonOnClickListener != null) {
                    leftButtonOnClickListener.onClick(ConcealPasswordDialog.this);
                }
            }
        });
        buttonRightTv.setText(rightButtonText);
        buttonRightTv.setVisibility(rightButtonText != null ? View.VISIBLE : View.INVISIBLE);
        buttonRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightButtonOnClickListner != null) {
                    rightButtonOnClickListner.onClick(ConcealPasswordDialog.this);
                }
            }
        });

        // skip(1) drops the value RxTextView emits at subscription, so only later text changes
        // reach the behavior.
        RxTextView.textChanges(passwordEt).skip(1).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                // Example with TEXT_NUM 4: typing the fourth character submits, while 3 or 5
                // characters do nothing, and the empty text set after each step fails this check.
                if (charSequence.length() == TEXT_NUM) {
                    behavior.onPasswordInputted(ConcealPasswordDialog.this, charSequence.toString());
                }
            }
        });
    }

    /**
     * Chooses the Behavior from behaviorType, then asks KeyboardUtil to show the keyboard for the
     * password field.
     */
    private void initData() {
        if (behaviorType == Behavior.TYPE_ADD) {
            behavior = new AddBehavior();

        } else if (behaviorType == Behavior.TYPE_RESET) {
            behavior = new ResetBehavior();
        } else {
            behavior = new ValidateBehavior();
        }

        KeyboardUtil.INSTANCE.showKeyBoardDelay(getActivity(), passwordEt);
    }

    /**
     * Uses TAG as the fragment tag.
     */
    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    /**
     * A black title is a normal prompt and a red title is an error; both write the same view, so
     * the next prompt replaces any error text.
     */
    private void setNormalTitle(@StringRes int textResId) {
        titleTv.setTextColor(Color.BLACK);
        titleTv.setText(textResId);
    }

    private void setErrorTitle(@StringRes int textResId) {
        titleTv.setTextColor(Color.RED);
        titleTv.setText(textResId);
    }

    private void setErrorTitle(String text) {
        titleTv.setTextColor(Color.RED);
        titleTv.setText(text);
    }

    /**
     * Shows a long toast only for a BaseResponseFailException whose response reports a server
     * error code and has a non-null message; for every other error, only the red title set by the
     * caller remains.
     */
    private void toastMsgIfServerError(Context context, Throwable e) {
        if (e instanceof BaseResponseFailException) {
            BaseResponse br = ((BaseResponseFailException) e).getBaseResponse();
            if (br.isServerErrorCode()) {
                String msg = br.getMsg();
                if (msg != null) {
                    ToastUtil.INSTANCE.showLongToast(context, msg);
                }
            }

        }
    }

    /**
     * Checks each complete entry against the server; it has no step counter, so every new entry
     * after an error is simply checked again.
     */
    private class ValidateBehavior extends Behavior {
        @Override
        public void onPasswordInputted(final ConcealPasswordDialog dialog, String password) {
            // The request runs on the io scheduler and the subscriber runs on the main thread, so
            // its view updates happen on the UI thread.
            getApp().getClient().getPrivacyService().checkOldPassword(password)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(Unwrap.<Object>unwrap())
                    .subscribe(new Subscriber<Object>() {
                        // The dialog is dismissed first, and the callback is then told -1.
                        @Override
                        public void onCompleted() {
                            Log.d(TAG, "onCompleted ");
                            dialog.dismiss();
                            callback.onComplete(-1);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "onError ", e);
                            dialog.setErrorTitle(R.string.text_conceal_input_password_error);
                            dialog.passwordEt.setCurrentText("");
                            toastMsgIfServerError(dialog.getActivity(), e);
                        }

                        @Override
                        public void onNext(Object o) {
                            Log.d(TAG, "onNext ");
                        }
                    });

        }
    }

    /**
     * Two-step creation flow. The first entry is stored and the prompt asks for it again, and a
     * matching second entry is sent with no old password. STATUS_END is set only after success,
     * and no branch handles it, so later entries are ignored.
     */
    class AddBehavior extends Behavior {

        static final int STATUS_BEGIN = 0;
        static final int STATUS_CONFIRM = 2;
        static final int STATUS_END = 3;

        private String password;
        private String passwordConfirm;
        private int status = STATUS_BEGIN;

        @Override
        public void onPasswordInputted(final ConcealPasswordDialog dialog, String password) {
            // Example: entering 1234 stores it and moves to STATUS_CONFIRM. Entering 1234 again
            // passes checkPassword and posts the request, while 1243 returns to STATUS_BEGIN, so
            // the next entry is treated as a new first entry.
            if (status == STATUS_BEGIN) {
                this.password = password;
                dialog.setNormalTitle(R.string.text_conceal_input_new_password_again);
                dialog.passwordEt.setCurrentText("");
                status = STATUS_CONFIRM;

            } else if (status == STATUS_CONFIRM) {
                this.passwordConfirm = password;
                if (checkPassword(dialog, this.password, this.passwordConfirm)) {
                    postSetPassword(dialog, this.password);
                }

            }
        }

        /**
         * Returns true only when both values are non-null, exactly TEXT_NUM long and equal.
         * Otherwise it shows the inconsistency error, clears the input and restarts from the first
         * entry.
         */
        private boolean checkPassword(ConcealPasswordDialog dialog, String password, String confirmPassword) {
            if (password == null || password.length() != TEXT_NUM
                    || confirmPassword == null || confirmPassword.length() != TEXT_NUM
                    || !password.equals(confirmPassword)) {
                dialog.setErrorTitle(R.string.text_conceal_password_inconsistency);
                dialog.passwordEt.setCurrentText("");
                status = STATUS_BEGIN;
                return false;
            }
            return true;
        }

        private void postSetPassword(final ConcealPasswordDialog dialog, final String password) {
            // The analytics event is logged before the request is made, so it is recorded whatever
            // the outcome.
            AnalyzeApi.INSTANCE.analyze("profile","privacy-view-setsucce",true);
            // A null old password marks a first-time set, unlike ResetBehavior, which passes the
            // verified old one.
            getApp().getClient().getPrivacyService().setNewPassword(null, password)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(Unwrap.<Object>unwrap())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            Log.d(TAG, "onCompleted ");
                            status = STATUS_END;
                            dialog.dismiss();
                            callback.onComplete(-1);
                        }

                        // On failure the flow restarts from the first entry with the initial
                        // prompt. The toast shows the exception's message for a
                        // BaseResponseFailException that has one, and a fixed failure text
                        // otherwise.
                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "onError ", e);
                            dialog.passwordEt.setCurrentText("");
                            String msg = "设置失败";
                            if (e instanceof BaseResponseFailException) {
                                if (e.getMessage() != null) {
                                    msg = e.getMessage();
                                }
                            }

                            ToastUtil.INSTANCE.showLongToast(dialog.getActivity(), msg);
                            dialog.setNormalTitle(R.string.text_conceal_input_new_password);
                            status = STATUS_BEGIN;
                        }

                        // Under the Rx contract this runs before onCompleted, so the cached
                        // account already shows a password and its value when the callback
                        // receives -1.
                        @Override
                        public void onNext(Object o) {
                            Log.d(TAG, "onNext ");
                            getApp().getAccount().setHasPassword(true);
                            getApp().getAccount().setPrivacyPassword(password);
                            ToastUtil.INSTANCE.showLongToast(dialog.getActivity(), "设置成功");
                        }
                    });

        }
    }

    /**
     * Three-step change flow: the old password is verified with the server, then the new one is
     * taken twice. Once verification succeeds, the right button is repurposed to clear the
     * password using the verified old value.
     */
    private class ResetBehavior extends Behavior {
        static final int STATUS_BEGIN = 0;
        static final int STATUS_NEW_PASSWORD = 1;
        static final int STATUS_NEW_PASSWORD_AGAIN = 2;
        static final int STATUS_END = 3;

        private int status = STATUS_BEGIN;
        private String oldPassword;
        private String password;
        private String passwordConfirm;

        @Override
        public void onPasswordInputted(ConcealPasswordDialog dialog, String password) {
            // The status moves from BEGIN to NEW_PASSWORD only in the verification onNext, then to
            // NEW_PASSWORD_AGAIN and finally END. A mismatch or a failed reset returns to
            // NEW_PASSWORD, so the old password need not be entered again.
            if (status == STATUS_BEGIN) {
                this.oldPassword = password;
                postCheckOldPassword(dialog, this.oldPassword);

            } else if (status == STATUS_NEW_PASSWORD) {
                this.password = password;
                dialog.setNormalTitle(R.string.text_conceal_input_new_password_again);
                dialog.passwordEt.setCurrentText("");
                status = STATUS_NEW_PASSWORD_AGAIN;

            } else if (status == STATUS_NEW_PASSWORD_AGAIN) {
                this.passwordConfirm = password;
                if (checkPassword(dialog, this.password, this.passwordConfirm)) {
                    postResetPassword(dialog, this.oldPassword, this.password);
                }
            }
        }

        /**
         * An entry of the wrong length is rejected locally without a request, and the status stays
         * BEGIN.
         */
        private void postCheckOldPassword(final ConcealPasswordDialog dialog, String password) {
            if (password == null || password.length() != TEXT_NUM) {
                dialog.setErrorTitle(R.string.text_conceal_wrong_old_password);
                dialog.passwordEt.setCurrentText("");
                return;
            }

            getApp().getClient().getPrivacyService().checkOldPassword(password)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(Unwrap.<Object>unwrap())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            Log.d(TAG, "onCompleted ");
                        }

                        // A failed check also leaves the status at BEGIN, so the next entry is
                        // checked as the old password again.
                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "onError ", e);
                            dialog.setErrorTitle(R.string.text_conceal_input_password_error);
                            dialog.passwordEt.setCurrentText("");
                            toastMsgIfServerError(dialog.getActivity(), e);
                        }

                        @Override
                        public void onNext(Object o) {
                            Log.d(TAG, "onNext ");
                            dialog.setNormalTitle(R.string.text_conceal_input_new_password);
                            dialog.buttonRightTv.setVisibility(View.VISIBLE);
                            dialog.buttonRightTv.setText("取消密码");
                            // This listener replaces the Builder's right-button listener for the
                            // rest of this dialog's life.
                            dialog.buttonRightTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Uses the oldPassword field, which holds the value the server
                                    // has just accepted.
                                    postClearPassword(dialog, oldPassword);
                                }
                            });
                            dialog.passwordEt.setCurrentText("");
                            status = STATUS_NEW_PASSWORD;
                        }
                    });
        }

        /**
         * Applies the same rules as AddBehavior.checkPassword, but a mismatch goes back to the
         * first new-password entry rather than to the old-password check.
         */
        private boolean checkPassword(ConcealPasswordDialog dialog, String password, String confirmPassword) {
            if (password == null || password.length() != TEXT_NUM
                    || confirmPassword == null || confirmPassword.length() != TEXT_NUM
                    || !password.equals(confirmPassword)) {
                dialog.setErrorTitle(R.string.text_conceal_password_inconsistency);
                dialog.passwordEt.setCurrentText("");
                status = STATUS_NEW_PASSWORD;
                return false;
            }

            return true;
        }

        private void postResetPassword(final ConcealPasswordDialog dialog, String oldPassword, final String password) {
            // Both the old and new passwords are sent. Unlike AddBehavior, onNext updates only the
            // cached password value, not the has-password flag.
            getApp().getClient().getPrivacyService().setNewPassword(oldPassword, password)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(Unwrap.<Object>unwrap())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            Log.d(TAG, "onCompleted ");
                            status = STATUS_END;
                            dialog.dismiss();
                            callback.onComplete(-1);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "onError ", e);
                            dialog.passwordEt.setCurrentText("");
                            String msg = "设置失败";
                            if (e instanceof BaseResponseFailException) {
                                if (e.getMessage() != null) {
                                    msg = e.getMessage();
                                }
                            }

                            ToastUtil.INSTANCE.showLongToast(dialog.getActivity(), msg);
                            // After a failure the prompt returns to the new-password entry, and
                            // the stored old password is reused for the next attempt.
                            dialog.setNormalTitle(R.string.text_conceal_input_new_password);
                            status = STATUS_NEW_PASSWORD;
                        }

                        @Override
                        public void onNext(Object o) {
                            Log.d(TAG, "onNext ");
                            getApp().getAccount().setPrivacyPassword(password);
                            ToastUtil.INSTANCE.showLongToast(dialog.getActivity(), "设置成功");
                        }
                    });
        }

        /**
         * Removes the password using the verified old one. Success clears the cached flag and
         * value and reports BEHAVIOR_CLEAR, while failure only shows a toast and leaves the status
         * and input as they were.
         */
        private void postClearPassword(final ConcealPasswordDialog dialog, String oldPassword) {
            getApp().getClient().getPrivacyService().clearOldPassword(oldPassword)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(Unwrap.<Object>unwrap())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            Log.d(TAG, "onCompleted ");
                            status = STATUS_END;
                            dialog.dismiss();
                            callback.onComplete(Callback.BEHAVIOR_CLEAR);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "onError ", e);
                            String msg = "取消密码失败";
                            if (e instanceof BaseResponseFailException) {
                                if (e.getMessage() != null) {
                                    msg = e.getMessage();
                                }
                            }

                            ToastUtil.INSTANCE.showLongToast(dialog.getActivity(), msg);
                        }

                        @Override
                        public void onNext(Object o) {
                            Log.d(TAG, "onNext ");
                            getApp().getAccount().setHasPassword(false);
                            getApp().getAccount().setPrivacyPassword(null);
                            ToastUtil.INSTANCE.showLongToast(dialog.getActivity(), "取消密码成功");
                        }
                    });
        }
    }


}

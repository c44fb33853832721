/*
 * Shows a list dialog asking whether a verification code should arrive by SMS or by voice call,
 * plus a cancel item. newInstance stores the given callback directly on the fragment. When that
 * field is null, for example on an instance built by the no-argument constructor, resolveCallback
 * falls back to the parent fragment and then to the activity. Every item click ends by dismissing
 * the dialog.
 */
package com.brasaza.app.ui.account.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.telmenex.logex.Log;

public class VerificationCodeTypeDialogFragment extends DialogFragment {
    public static final String TAG = VerificationCodeTypeDialogFragment.class.getSimpleName();

    private Callback callback;

    public VerificationCodeTypeDialogFragment() {

    }

    public static VerificationCodeTypeDialogFragment newInstance(@NonNull Callback callback) {
        Bundle bundle = new Bundle();

        VerificationCodeTypeDialogFragment fragment = new VerificationCodeTypeDialogFragment();
        fragment.setArguments(bundle);
        fragment.callback = callback;

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity());

        // Item order matters: the listener's which index 0, 1 and 2 maps to SMS, voice and cancel
        // in this array.
        final CharSequence[] items = {"短信验证码", "语音验证码", "取消"};

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    //短信验证码
                    case 0:
                        Callback smsTarget = resolveCallback();
                        if (smsTarget != null) {
                            smsTarget.onSmsClick();
                        }
                        break;
                    //语音验证码
                    case 1:
                        Callback voiceTarget = resolveCallback();
                        if (voiceTarget != null) {
                            voiceTarget.onVoiceClick();
                        }
                        break;
                    case 2:
                        dismiss();
                        break;
                    default:
                        Log.e(TAG, "异常分支 which:" + which);
                        break;
                }
                // Runs after every branch, so choosing SMS or voice also closes the dialog.
                dismiss();
            }
        });

        return builder.create();
    }

    /**
     * Checks the stored callback first, then the parent fragment, then the host activity, and
     * returns the first that implements Callback. If none does, it logs and returns null, and the
     * caller then skips the notification.
     */
    private Callback resolveCallback() {
        if (callback != null) {
            return callback;
        }
        if (getParentFragment() instanceof Callback) {
            return (Callback) getParentFragment();
        }
        if (getActivity() instanceof Callback) {
            return (Callback) getActivity();
        }
        Log.e(TAG, "callback is null");
        return null;
    }

    public interface Callback {
        void onSmsClick();

        void onVoiceClick();
    }
}

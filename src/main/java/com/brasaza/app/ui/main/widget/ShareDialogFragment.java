/*
 * Shows a share dialog for a title and URL, offering WeChat chat, WeChat Moments or opening the
 * URL in another app through ACTION_VIEW. popup builds the fragment through newInstance, which
 * places title and url in the arguments Bundle, and onCreate reads them back into fields, so they
 * are restored when the framework recreates the fragment. Each option acts first and then
 * dismisses the dialog, and any exception thrown by dismiss is logged.
 */
package com.brasaza.app.ui.main.widget;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmenex.constant.ToastUtil;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.util.WXShareUtil;

public class ShareDialogFragment extends DialogFragment {

    /**
     * Keys under which newInstance stores the title and URL in the fragment arguments.
     */
    public static final String ARG_TITLE = "ARG_TITLE";
    public static final String ARG_URL = "ARG_URL";

    private static final String TAG = "ShareDialogFragment";

    private String title;
    private String url;

    /**
     * Show dialog
     */
    public static void popup(FragmentManager fragmentManager, String title, String url) {
        // Shows the dialog with TAG as its fragment tag.
        newInstance(title, url).show(fragmentManager, TAG);
    }

    @NonNull
    private static ShareDialogFragment newInstance(String title, String url) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_URL, url);

        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are set only by newInstance, so this fragment is expected to be created
        // through popup.
        Bundle args = getArguments();
        title = args.getString(ARG_TITLE);
        url = args.getString(ARG_URL);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.dialog_share, container, false);
        assignViews(v);

        return v;
    }

    private void assignViews(final View v) {
        View spaceOne = v.findViewById(R.id.space_one);
        View spaceTwo = v.findViewById(R.id.space_two);

        View tvWechat = v.findViewById(R.id.tv_wechat);
        View tvMoments = v.findViewById(R.id.tv_moments);

        // 没有安装微信
        if (!WXShareUtil.INSTANCE.isInstallWX(getActivity())) {
            tvWechat.setVisibility(View.GONE);
            tvMoments.setVisibility(View.GONE);
            spaceOne.setVisibility(View.GONE);
            spaceTwo.setVisibility(View.GONE);
        }

        // 取消事件
        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An exception from dismiss is written to the log instead of being rethrown.
                try {
                    dismiss();
                } catch (Exception e) {
                    Log.e(TAG, "onClick ", e);
                }
            }
        });

        //微信 事件
        tvWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWechat();

                try {
                    dismiss();
                } catch (Exception e) {
                    Log.e(TAG, "onClick ", e);
                }
            }
        });

        //朋友圈事件
        tvMoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMoments();

                try {
                    dismiss();
                } catch (Exception e) {
                    Log.e(TAG, "onClick ", e);
                }
            }
        });

        //系统浏览器事件
        v.findViewById(R.id.tv_system).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSystem();

                try {
                    dismiss();
                } catch (Exception e) {
                    Log.e(TAG, "onClick ", e);
                }
            }
        });
    }

    private void shareWechat() {
        if (WXShareUtil.INSTANCE.isInstallWX(getActivity())) {
            // Passes the app logo drawable, the title, an empty string and the URL to the WeChat
            // share helper.
            WXShareUtil.INSTANCE.shareURL(getActivity(), R.drawable.ic_telmenex_logo, title, "", url);
        } else {
            // Shows a long toast asking the user to install WeChat first.
            ToastUtil.INSTANCE.showLongToast(getActivity(), "请先安装微信");
        }
    }

    private void shareMoments() {
        if (WXShareUtil.INSTANCE.isInstallWX(getActivity())) {
            WXShareUtil.INSTANCE.shareUrlToMoments(getActivity(), R.drawable.ic_telmenex_logo, title, "", url);
        } else {
            ToastUtil.INSTANCE.showLongToast(getActivity(), "请先安装微信");
        }
    }

    private void shareSystem() {
        // Hands the parsed URL to an ACTION_VIEW intent, so whichever app handles that link opens
        // it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}

/*
 * Bottom sheet offering WeChat, WeChat Moments and system sharing of one link. popup builds the
 * fragment through newInstance, which packs url, title and description into the argument Bundle;
 * onCreate reads them back into fields before onCreateView wires the buttons. Each share button
 * runs its share method and then dismisses the sheet, and the optional Callback is told which
 * route was taken. Without WeChat installed the sheet shows only a single system-share button.
 */
package com.brasaza.app.ui.main.widget;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmenex.constant.ToastUtil;
import com.brasaza.app.R;
import com.brasaza.app.util.WXShareUtil;

public class BottomShareDialogFragment extends BottomSheetDialogFragment{

    private final static String TAG = BottomShareDialogFragment.class.getSimpleName();

    public static final String ARG_TITLE = "ARG_TITLE";
    public static final String ARG_URL = "ARG_URL";
    public static final String ARG_DESCRIPTION = "ARG_DESCRIPTION";
    private String title;
    private String url;
    private String description;
    /**
     * Set directly by newInstance rather than stored in the arguments, so it is null for the short
     * popup and every use checks for null first.
     */
    private Callback callback;

    public interface Callback {
        void onShareWechat();

        void onShareMoments();

        void onShareSystem();

    }

    /**
     * Shares with no description and no callback; the null description becomes "" in onCreate.
     */
    public static void popup(FragmentManager fragmentManager, String url, String title) {
        BottomShareDialogFragment.newInstance(url, title, null, null).show(fragmentManager, TAG);
    }

    public static void popup(FragmentManager fragmentManager, String url, String title, String description, Callback callback) {
        BottomShareDialogFragment.newInstance(url, title, description, callback).show(fragmentManager, TAG);
    }

    /**
     * Text values travel through setArguments so onCreate can read them, while the callback is
     * assigned straight to the new instance.
     */
    @NonNull
    private static BottomShareDialogFragment newInstance(String url, String title, String description, Callback callback) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESCRIPTION, description);
        BottomShareDialogFragment fragment = new BottomShareDialogFragment();
        fragment.setArguments(args);
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        url = args.getString(ARG_URL);
        title = args.getString(ARG_TITLE);
        // Only the description has a fallback: a missing or null value becomes "", while a null
        // url or title stays null.
        description = args.getString(ARG_DESCRIPTION, "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bottom_dialog_share, container, false);
        assignViews(rootView);
        return rootView;
    }

    private void assignViews(View rootView) {
        TextView shareWechatTv = (TextView) rootView.findViewById(R.id.tv_bottom_wechat);
        View shareMomentsTv = rootView.findViewById(R.id.tv_bottom_moments);
        View shareSystemTv = rootView.findViewById(R.id.tv_bottom_system);

        // Without WeChat, the first button is relabelled and re-iconed as system share and the
        // other two are hidden; INVISIBLE keeps their layout space, so the remaining button stays
        // in its slot.
        if (!WXShareUtil.INSTANCE.isInstallWX(getActivity())){
            shareMomentsTv.setVisibility(View.INVISIBLE);
            shareSystemTv.setVisibility(View.INVISIBLE);
            shareWechatTv.setText("系统");
            Drawable drawableTop=getResources().getDrawable(R.drawable.ic_new_system);
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size first or the icon would have no size.
            drawableTop.setBounds(0,0,drawableTop.getMinimumWidth(),drawableTop.getMinimumHeight());
            shareWechatTv.setCompoundDrawables(null,drawableTop,null,null);
            shareWechatTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareSystem();
                    dismiss();
                }
            });
        }else {
            shareWechatTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareWechat();
                    dismiss();
                }
            });

            shareMomentsTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareMoments();
                    dismiss();
                }
            });

            shareSystemTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareSystem();
                    dismiss();
                }
            });
        }

        View cancelTv = rootView.findViewById(R.id.tv_bottom_cancle);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void shareWechat() {
        // Checked again at click time; on success the share goes out before the callback fires,
        // otherwise only a toast asking to install WeChat is shown.
        if (WXShareUtil.INSTANCE.isInstallWX(getActivity())) {
            WXShareUtil.INSTANCE.shareURL(getActivity(),
                    R.drawable.ic_telmenex_logo,
                    title,
                    description,
                    url
            );
            if (callback != null) {
                callback.onShareWechat();
            }
        } else {
            ToastUtil.INSTANCE.showLongToast(getActivity(), "请先安装微信");
        }
    }

    private void shareMoments() {
        // Same flow as shareWechat, but posts the link to Moments and reports onShareMoments.
        if (WXShareUtil.INSTANCE.isInstallWX(getActivity())) {
            WXShareUtil.INSTANCE.shareUrlToMoments(getActivity(),
                    R.drawable.ic_telmenex_logo,
                    title,
                    description,
                    url
            );
            if (callback != null) {
                callback.onShareMoments();
            }
        } else {
            ToastUtil.INSTANCE.showLongToast(getActivity(), "请先安装微信");
        }
    }

    private void shareSystem() {
        // Unlike the WeChat routes, the callback fires before the share starts; the share itself
        // just opens the url with an ACTION_VIEW intent rather than a chooser.
        if (callback != null) {
            callback.onShareSystem();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }
}

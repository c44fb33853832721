/*
 * Builds the About Us screen. onCreateView inflates the layout and sets its texts and click
 * handlers: version check, website, license page and the hotline call bound through ButterKnife.
 * It then registers for sticky EventBus events. A NotifyUpdateIntent, delivered now or later,
 * reveals the hidden update entry. onDestroyView unregisters, so registration and removal follow
 * the view's lifetime.
 */
package com.brasaza.app.ui.account.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmenex.constant.PhoneCallUtil;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseFragment;
import com.brasaza.app.ui.web.TBSWebViewActivity;
import com.zenmenia.wl.versionupdate.CheckVersionService;
import com.zenmenia.wl.versionupdate.NotifyUpdateIntent;

import de.greenrobot.event.EventBus;

/**
 * @describe 关于我们
 */

public class AboutUsFragment extends BaseFragment {
    public static final String TAG = "AboutUsFragment";
    /**
     * Assigned by ButterKnife.bind in onCreateView, through AboutUsFragment$$ViewBinder, which
     * also attaches the debounced onClick.
     */
    @BindView(R.id.about_us_text_call)
    TextView aboutUsTextCall;

    /**
     * Found by findViewById rather than binding; onEventMainThread makes it visible when an update
     * is reported.
     */
    private TextView tvClickUpdate;
    public static AboutUsFragment newInstance() {
        return new AboutUsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_aboutus, container, false);
        TextView versionName = view.findViewById(R.id.fragment_main_aboutus_tv_versionname);
        TextView website = view.findViewById(R.id.fragment_main_aboutus_tv_website);
        TextView license = view.findViewById(R.id.fragment_main_aboutus_tv_license);
        tvClickUpdate = view.findViewById(R.id.fragment_main_about_tv_version_update);
        tvClickUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the update entry starts the version check service from this screen.
                CheckVersionService.Companion.launchFromAboutUs(getContext());
            }
        });

        try {
            // getPackageInfo can throw if the package is not found. The catch then skips setText
            // and leaves the layout's own text in place.
            String currVersion = "V" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            // rootUrl is fixed to this value, so only the last branch matches and nothing is
            // appended. For example, versionName "2.1" shows as "示例应用 V2.1".
            String rootUrl = "http://c.vendor.example";
            if (rootUrl.equals("http://172.16.6.16:8080")) {
                currVersion = currVersion + ".15测试服";
            } else if (rootUrl.equals("http://c.test.vendor.example")) {
                currVersion = currVersion + ".16测试服";
            } else if (rootUrl.equals("http://c.ot.vendor.example")) {
                currVersion = currVersion + ".线上测试服";
            } else if (rootUrl.equals("http://c.pre.vendor.example")) {
                currVersion = currVersion + ".预发布环境";
            } else if (rootUrl.equals("http://c.vendor.example")) {
                //这里放线上环境
            }
            versionName.setText("示例应用 " + currVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("http://www.vendor.example");
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TBSWebViewActivity.start(getActivity(), "http://www.vendor.example/app_license.html", "服务条款");
            }
        });
        // Bind runs after the manual lookups; it assigns aboutUsTextCall and its click listener.
        ButterKnife.bind(this, view);
        // Sticky registration redelivers the last NotifyUpdateIntent posted before this view
        // existed, so an update found earlier still reveals the update entry. It is paired with
        // the unregister in onDestroyView.
        EventBus.getDefault().registerSticky(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removing the subscriber before the view is gone stops update events from touching
        // tvClickUpdate after the view is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Main-thread delivery lets this change view visibility directly. Only the need-update action
     * shows the entry; any other action leaves it unchanged.
     */
    public void onEventMainThread(NotifyUpdateIntent event) {
        if (event.getAction().equals(CheckVersionService.Companion.getINTENT_FLAG_NEED_UPDATE())) {
            //有更新
            tvClickUpdate.setVisibility(View.VISIBLE);
         }
    }

    /**
     * Bound with debouncing by the view binder, so rapid repeated taps start one dial.
     */
    @OnClick(R.id.about_us_text_call)
    public void onClick() {
        PhoneCallUtil.INSTANCE.toDial(getActivity(), "95000");
    }

}

/*
 * Shows the installed version and, when a newer one has been recorded, the new version's name and
 * a link to it. initView reads the installed name from its arguments and checks the hasNewVersion
 * flag in default shared preferences; if the flag is set, it passes the stored name and URL to
 * hasNewVersion, which callers can also invoke directly. Page start and end are reported to
 * MobclickAgent in onResume and onPause.
 */
package com.brasaza.app.main.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

public class VersionUpdateFragment extends BaseFragment {
	public static final String TAG = "VersionUpdateFragment";
	private static final String BUNDLE_KEY_VERSION_NAME = "version";
	private static final String BUNDLE_KEY_VERSION_CODE = "code";
	private TextView tvVersionName, tvIsNewestVersion, tvNewVersionName;

	public VersionUpdateFragment() {
	}

	public static VersionUpdateFragment getInstance(String versionName,
			int versionCode) {
		VersionUpdateFragment vfragment = new VersionUpdateFragment();
		Bundle arg = new Bundle();
		arg.putString(BUNDLE_KEY_VERSION_NAME, versionName);
		arg.putInt(BUNDLE_KEY_VERSION_CODE, versionCode);
		vfragment.setArguments(arg);
		return vfragment;
	}
	
	public static VersionUpdateFragment getInstance(String versionName) {
		VersionUpdateFragment vfragment = new VersionUpdateFragment();
		Bundle arg = new Bundle();
		arg.putString(BUNDLE_KEY_VERSION_NAME, versionName);
		vfragment.setArguments(arg);
		return vfragment;
	}

	@Override
	protected View findView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_main_versionupdate,
				container, false);
		tvVersionName = (TextView) view
				.findViewById(R.id.fragment_main_versionupdate_tv_versionname);
		tvIsNewestVersion = (TextView) view
				.findViewById(R.id.fragment_main_versionupdate_tv_isNewest);
		tvNewVersionName = (TextView) view
				.findViewById(R.id.fragment_main_versionupdate_tv_newversionname);
		return view;
	}

	@Override
	protected void initView(Bundle bundle, Bundle savedInstanceState) {
		String version = getArguments().getString(BUNDLE_KEY_VERSION_NAME);
		// A missing name argument shows as "vnull", since string concatenation prints null as
		// text.
		tvVersionName.setText("v" + version);
		if (PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getBoolean("hasNewVersion", false)) {
			hasNewVersion(
					PreferenceManager.getDefaultSharedPreferences(getActivity())
							.getString("newVersionName", ""),
					PreferenceManager.getDefaultSharedPreferences(getActivity())
							.getString("newVersionUrl", ""));
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("versionUpdatePage");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("versionUpdatePage");
	}

	/**
	 * The name view is always set, but an empty name leaves the status text and its click listener
	 * unchanged. With a name, the status text becomes the needs-update message in blue, and
	 * tapping it opens url with the VIEW action, letting the platform pick an app to show it; url
	 * is final so the listener can capture it.
	 */
	public void hasNewVersion(String newVersionName, final String url) {
		Log.i(TAG,"hasNewVersion: "+ newVersionName);
		Log.i(TAG,"hasNewVersion: "+ url);
		tvNewVersionName.setText(newVersionName);
		if (!"".equals(newVersionName)) {
			tvIsNewestVersion.setText(R.string.main_versionupdate_needupdate);
			tvIsNewestVersion.setTextColor(getResources().getColor(
					R.color.telmenex_blue));
			tvIsNewestVersion.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
				}
			});
		}
	}

	public interface Callbck {
		void onUpdateClicked();
	}
}

/*
 * Shows the license page by loading a fixed web address into a WebView that is created in code and
 * serves as the fragment's whole view.
 */
package com.brasaza.app.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brasaza.app.base.BaseFragment;

public class LicenseFragment extends BaseFragment {

	private WebView webView;

	@Override
	protected View findView(LayoutInflater inflater, ViewGroup container) {
		webView = new WebView(getActivity());
		return webView;
	}

	@Override
	protected void initView(Bundle bundle, Bundle savedInstanceState) {
		webView.loadUrl("http://www.vendor.example/app_license.html");
	}

}

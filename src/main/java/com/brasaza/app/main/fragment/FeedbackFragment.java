/*
 * Shows a single text box for user feedback and tracks the page for Umeng analytics while it is
 * visible. The host can empty the box with clearView.
 */
package com.brasaza.app.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brasaza.app.R;
import com.brasaza.app.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

public class FeedbackFragment extends BaseFragment {  

	public static final String TAG = "FeedbackFragment";
	private EditText etFeedback;

	@Override
	protected View findView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_main_feedback, container, false);
		etFeedback = (EditText) view.findViewById(R.id.fragment_main_feedback_et_feedback);
		return view;
	}

	@Override
	protected void initView(Bundle bundle, Bundle savedInstanceState) {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("feedbackPage");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("feedbackPage");
	}

	/**
	 * Needs findView to have run first, since etFeedback is only assigned there.
	 */
	public void clearView() {
		etFeedback.setText("");
	}

}

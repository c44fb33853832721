/*
 * Base class for the app's activities: it hides the action bar, keeps the fragment manager and App
 * object for subclasses, and calls onFirstLoadInterface once, on the first window focus change.
 */
package com.brasaza.app.base;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.brasaza.app.App;

public class BaseActivity extends AppCompatActivity {
	
	protected FragmentManager fragmentManager;
	protected App app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		this.fragmentManager = getSupportFragmentManager();
		this.app = (App) getApplication();
	}
	
	private boolean isFirstLoad = true;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The flag belongs to each instance, so a recreated activity gets the hook again.
		if(isFirstLoad) {
			isFirstLoad = false;
			onFirstLoadInterface();
		}
	}
	/**
	 * 界面第一次加载的时候被调用，在onWindowFocusChanged()中调用
	 */
	protected void onFirstLoadInterface() {
		
	}

}

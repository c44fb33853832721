/*
 * Hosts the navigation screen. It starts the Baidu navigation engine's initialisation, reads a
 * destination and a vehicle ID from the launching intent, and on a fresh creation adds a
 * NaviFragment built from them into the body container. The engine listener only logs each stage
 * of initialisation, and nothing here waits for it before the fragment is added.
 */
package com.telmenex.mapservice.search;

import android.os.Bundle;
import android.os.Environment;

import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.telmenex.base.BaseActivity;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.R;

public class NaviActivity extends BaseActivity {

    public static final String TAG = NaviActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_container);
        // 初始化导航引擎
        initNavi();
        // May be null when the intent carries no destination; NaviFragment only shows a title and
        // a start action when it is non-null.
        Place initDestination = getIntent().getParcelableExtra("destination");
        // Falls back to 0 when the intent has no vehicle ID extra.
        int vehicleID = getIntent().getIntExtra("vehicleID", 0);
        // On recreation the fragment manager restores the existing NaviFragment, so adding another
        // here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameLayout_activity_body_container, NaviFragment.newInstance(initDestination, vehicleID), NaviFragment.TAG)
                    .commit();
        }
    }

    private void initNavi() {
        // 百度导航
        BaiduNaviManager.getInstance().init(this, getSdcardDir(), "APP_FOLDER_NAME", new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                Log.i("BaiduNaviManager", msg);
            }

            @Override
            public void initSuccess() {
                Log.i("BaiduNaviManager", "百度导航引擎初始化成功");
            }

            @Override
            public void initStart() {
                Log.i("BaiduNaviManager", "百度导航引擎初始化开始");
            }

            @Override
            public void initFailed() {
                Log.i("BaiduNaviManager", "百度导航引擎初始化失败");
            }
        }, null);
    }

    /**
     * Returns the external storage root path when it is mounted and null otherwise, and that
     * result is passed straight to the engine's init.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }
}

/*
 * Hosts the track playback screen. launch stores the point list in a static field, since the
 * Intent carries no extras, and onCreate hands that list to a TrackPlaybackFragment. Tracks with
 * fewer than 4 points only show a toast and get no fragment. Tracks of 10000 points or more are
 * cut to their first 10000.
 */
package com.brasaza.app.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.LocationReport;
import com.brasaza.app.R;

import java.util.ArrayList;

public class TrackPlaybackActivity extends BaseActivity {
    /**
     * Being static, the field outlives a recreated activity in the same process, and a restored
     * fragment is handed the same list again.
     */
    private static ArrayList<LocationReport> track;

    public static void launch(Activity appCompatActivity, ArrayList<LocationReport> points){
        Intent intent = new Intent(appCompatActivity, TrackPlaybackActivity.class);
        track = points;
        appCompatActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_container);
        int listSize = Util.getListSize(track);
        if (listSize < 4){
            ToastUtil.showShortToast(this, "轨迹节点过少，无法播放");
        }else if (savedInstanceState == null){
            if (listSize >= 10000){
                ArrayList<LocationReport> fullTrack = track;
                // A new list is built, so the list passed to launch keeps its full length.
                track = new ArrayList<>();
                track.addAll(fullTrack.subList(0, 10000));
            }
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.frameLayout_activity_body_container, TrackPlaybackFragment.newInstance(track), TrackPlaybackFragment.TAG)
                    .commit();
        }else {
            // The restored playback fragment gets the track again, as it is kept out of the saved state.
            ((TrackPlaybackFragment) getSupportFragmentManager().findFragmentByTag(TrackPlaybackFragment.TAG)).trackPoints = track;
        }
    }

}

/*
 * Plays back a list of track points as a panel laid over a map. The points come from the
 * controller, and each step moves the map marker through the controller and shows the point's
 * date, time and speed. While the play toggle is checked, a timer advances currentPosition every
 * 800 ms; dragging the seek bar sets currentPosition directly instead. Address display goes to the
 * Callback, which is asked to show the address only when playback is stopped and to hide it
 * otherwise. controller and callback must be set through newInstance before onCreateView reads
 * them.
 */
package com.brasaza.app.map;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.DateUtil;
import com.telmenex.constant.Util;
import com.telmenex.constant.ViewUtil;
import com.telmenex.klicenservice.model.LocationReport;
import com.brasaza.app.R;
import com.brasaza.app.map.interfaces.ITrackPlayController;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TrackPlayFragment extends Fragment {
    public final static String TAG = TrackPlayFragment.class.getName();

    /**
     * The controller and callback are set directly on the instance, not in the arguments bundle,
     * so they exist only on instances built through this factory.
     */
    public static TrackPlayFragment newInstance(ITrackPlayController controller, Callback callback){
        TrackPlayFragment fragment = new TrackPlayFragment();
        fragment.controller = controller;
        fragment.callback = callback;
        return fragment;
    }

    private ITrackPlayController controller;
    private Callback callback;
    /**
     * This is the same list object the controller returns from getPoints. currentPosition is an
     * index into it, and every display step reads from it.
     */
    private ArrayList<LocationReport> trackPoints;

    private CheckedTextView checkedTextViewPlay;
    private TextView textViewDate;
    private TextView textViewTime;
    private TextView textViewSpeed;
    private TextView textViewMileage;
    private SeekBar seekBarProgress;

    public interface Callback{
        void onShowAddress(LocationReport point);
        void onHideAddress();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The points are read before any view exists; initViewEvents later sizes the seek bar from
        // this list.
        trackPoints = controller.getPoints();
        View view = inflater.inflate(R.layout.fragment_track_play, container, false);
        //屏蔽视图下层响应
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch event, including events on empty areas of
                // the panel.
                return true;
            }
        });
        checkedTextViewPlay = (CheckedTextView)view.findViewById(R.id.checkedTextView_play);
        textViewDate = (TextView)view.findViewById(R.id.textView_date);
        textViewTime = (TextView)view.findViewById(R.id.textView_time);
        textViewSpeed = (TextView)view.findViewById(R.id.textView_speed);
        textViewMileage = (TextView)view.findViewById(R.id.textView_mileage);

        seekBarProgress = (SeekBar)view.findViewById(R.id.seekBar_progress);

        initViewEvents(view);

        return view;
    }

    @Override
    public void onPause() {
        // The toggle is unchecked before pausePlay runs. showPointDetail then sees playback as
        // stopped and asks the callback to show the current point's address rather than hide it.
        super.onPause();
        //退出时暂停回放
        checkedTextViewPlay.setChecked(false);
        seekBarProgress.setEnabled(true);
        pausePlay();
    }

    /**
     * 绑定View事件
     * @param view
     */
    private void initViewEvents(View view){
        ViewClickListener viewClick = new ViewClickListener();
        view.findViewById(R.id.checkedTextView_play).setOnClickListener(viewClick);
        SeekBarProgressChangeListener seekBarChange = new SeekBarProgressChangeListener();
        seekBarProgress.setOnSeekBarChangeListener(seekBarChange);
        // With n points the bar runs from 0 to n-1, so progress always equals a list index; a size
        // of 0 gives a max of -1.
        int pointsCount = Util.getListSize(trackPoints);
        seekBarProgress.setMax(pointsCount - 1);
        if (pointsCount > 0){
            final LocationReport point0 = trackPoints.get(0);
            // Before any playback, the first point is shown with its address and the marker is
            // placed on it, matching currentPosition's starting value of 0.
            showPointDetail(point0, true);
            controller.moveTo(point0);
        }
        setTotalMileage();
    }

    /**
     * 显示轨迹点的详细信息
     * @param currentPoint 需要显示的位置
     * @param showAddress 是否显示地址
     */
    private void showPointDetail(LocationReport currentPoint, boolean showAddress){
        if (currentPoint != null){
            // getDatetime is scaled by 1000L, so the multiplication is done in long arithmetic.
            Date pointDate = DateUtil.second2date(currentPoint.getDatetime() * 1000L);
            textViewDate.setText(DateUtil.date2str(pointDate, "yyyy/MM/dd"));//日期
            textViewTime.setText("时间" + DateUtil.date2str(pointDate, "HH:mm:ss"));//时间
            textViewSpeed.setText("速度" + currentPoint.getSpeed() + "km/h");//速度
            //地址获取
            if (checkedTextViewPlay.isChecked() || !showAddress){
                hideAddress();
            }else{
                showAddress(currentPoint);
            }
        }
    }

    private void showAddress(LocationReport location){
        callback.onShowAddress(location);
    }

    /**
     * 设置轨迹的总里程
     */
    private void setTotalMileage(){
        // Sums distance from the mileage readings of consecutive points, treated as metres.
        // Readings of 0 are skipped, and the first non-zero reading becomes the base. Any step
        // under 5000 in either direction adds its absolute value; larger jumps add nothing but
        // still move the base. Example: readings 0, 1000, 1800, 9000, 9500 give 800 + 0 + 500 =
        // 1300, shown as 1km because of integer division.
        int meters = 0;
        if (Util.getListSize(trackPoints) >= 2){
            int lastMeter = (int) trackPoints.get(0).getMileage();
            for (int i = 1; i < trackPoints.size(); i++) {
                int currentMeter = (int) trackPoints.get(i).getMileage();
                if (lastMeter ==  0)
                    lastMeter =  currentMeter;
                else{
                    if (currentMeter != 0){
                        int diff = currentMeter - lastMeter;
                        if (diff >= 0 && diff < 5000){
                            meters += diff;
                        }else if (-5000 < diff && diff < 0){
                            meters -= diff;
                        }
                        lastMeter = currentMeter;
                    }
                }
            }
        }
        textViewMileage.setText("里程" + meters / 1000 + "km");
    }


    /**
     * 隐藏地址信息
     */
    private void hideAddress(){
        callback.onHideAddress();
    }

    /**
     * 控制播放
     */
    private void playClick(){
        // Clicks do nothing until the controller reports ready; TrackPlaybackFragment reports
        // ready only after the map has loaded and the track is drawn.
        if(controller.isReady()){
            // This reads the state before the toggle flips. The bar is enabled when stopping (the
            // toggle was checked) and disabled when starting, so it cannot be dragged during
            // playback.
            seekBarProgress.setEnabled(checkedTextViewPlay.isChecked());
            //停止播放时需要可拖动seekbar改进进度
            checkedTextViewPlay.setChecked(!checkedTextViewPlay.isChecked());
            if (checkedTextViewPlay.isChecked()){
                AnalyticsEventUtil.onAnalyticsEvent(getActivity(),"mainpage_historyline_playback_play");
                startPlay();
            }else{
                AnalyticsEventUtil.onAnalyticsEvent(getActivity(),"mainpage_historyline_playback_pause");
                pausePlay();
            }
        }
    }

    /**
     * Written by the timer thread and by the seek bar on the UI thread, hence volatile.
     */
    private volatile int currentPosition;
    /**
     * The timer of the current playback; pausePlay cancels it.
     */
    private Timer timerPlay;
    private void startPlay(){
        // A new non-daemon timer is created on every start. It is stopped only by pausePlay or by
        // the task cancelling its timer at the end.
        final Timer timer = new Timer(false);
        timerPlay = timer;
        // Fires at once and then every 800 ms. Each run advances from currentPosition first, so
        // playback resumes after the point already shown instead of repeating it.
        timerPlay.schedule(new TimerTask() {
            @Override
            public void run() {
                int next = currentPosition + 1;
                // Past the last point, the task cancels its own timer and rewinds. Example: with 5
                // points and currentPosition 4, next is 5 and playback resets.
                if (next >= Util.getListSize(trackPoints)){
                    timer.cancel();
                    resetPlay();
                }else{
                    currentPosition = next;
                    seekBarProgress.setProgress(next);
                    // The point is captured before posting, so the UI runnable shows this exact
                    // point even if currentPosition changes in the meantime.
                    final LocationReport point = trackPoints.get(next);
				    //非UI线程修改UI
                    ViewUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            showPointDetail(point, true);
                            controller.moveTo(point);
                        }
                    });
                }
            }
        }, 0, 800);
    }
    /**
     * 暂停播放
     */
    private void pausePlay(){
        // timerPlay is null only before the first start; calling cancel again on an already
        // cancelled Timer has no effect.
        if (timerPlay != null){
            timerPlay.cancel();
            timerPlay.purge();
        }
        // Also runs from onPause when playback never started, possibly with an empty list.
        if (currentPosition < Util.getListSize(trackPoints)){
            LocationReport point = trackPoints.get(currentPosition);
            // Both callers uncheck the toggle first, so the stopped point is shown together with
            // its address.
            showPointDetail(point, true);
        }
    }

    private void resetPlay(){
        // The index is rewound on the timer thread. The view changes are posted to the UI thread,
        // and the runnable reads currentPosition when it runs.
        currentPosition = 0;
        ViewUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                seekBarProgress.setEnabled(true);
                seekBarProgress.setProgress(currentPosition);
                // With the toggle unchecked, the next click starts a new pass. Its first tick
                // shows index 1, because the timer advances before it shows a point.
                checkedTextViewPlay.setChecked(false);
            }
        });
    }

    /**
     * 控制器Click绑定器
     */
    class ViewClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Only the play toggle is registered with this listener.
            switch (v.getId()) {
                case R.id.checkedTextView_play:
                    playClick();
                    break;
            }
        }
    }

    /**
     * 拖动条事件处理器
     */
    class SeekBarProgressChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags move the position here. The timer's setProgress calls arrive with
            // fromUser false and are ignored.
            if (fromUser){
                currentPosition = progress;
                final LocationReport point = trackPoints.get(currentPosition);
                controller.moveTo(point);
                // The address stays hidden while dragging; onStopTrackingTouch shows it for the
                // point where the drag ends.
                showPointDetail(point, false);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            //拖动开始时隐藏详细界面
            callback.onHideAddress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //拖动停止后显示详细界面
            showPointDetail(trackPoints.get(currentPosition), true);
        }
    }
}

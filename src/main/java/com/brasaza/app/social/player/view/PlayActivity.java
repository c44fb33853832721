/*
 * Plays one travel node as a slideshow. The presenter fills in the text, the clock and the image
 * list through the IPlayView callbacks, and a non-cycling auto-scrolling pager shows the images
 * while AudioPlayService plays the background music. The play checkbox drives the run. Checking it
 * starts scrolling, or schedules an exit when there is one page or the pager is on the last page.
 * Reaching the last page while the box stays checked finishes with RESULT_OK after two seconds, so
 * the caller can advance. The back button and the back key stop the music. The static mute flag is
 * shared with the other player screens, and shouldPauseAudio lets an automatic finish keep the
 * music playing across the hand-over.
 */
package com.brasaza.app.social.player.view;

import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.telmenex.constant.Util;
import com.brasaza.app.R;
import com.brasaza.app.social.models.TravelList;
import com.brasaza.app.social.player.AudioPlayService;
import com.brasaza.app.social.player.ClockView;
import com.brasaza.app.social.player.presenter.IPlayPresenter;
import com.brasaza.app.social.player.presenter.PlayPresenterImpl;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PlayActivity extends AppCompatActivity implements IPlayView,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    /**
     * One pager page showing a single image. The URL is kept in a field, so it is written to the
     * saved-state bundle and read back from it when the system recreates the fragment.
     */
    public static class ImageFragment extends Fragment {

        private String imageUrl;

        public static ImageFragment newInstance(String imageUrl) {
            ImageFragment fragment = new ImageFragment();
            fragment.imageUrl = imageUrl;
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                imageUrl = savedInstanceState.getString("imageUrl");
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString("imageUrl", imageUrl);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_travel_play_item, container, false);
            final ImageView iv = (ImageView) view.findViewById(R.id.imageView);
            // The background starts transparent, and the white border is added only after Picasso
            // reports success, so an image that fails or is still loading shows no frame.
            iv.setBackgroundColor(0);
            Picasso.with(container.getContext()).load(imageUrl).into(iv, new Callback() {
                @Override
                public void onSuccess() {
                    iv.setBackgroundResource(R.drawable.border_white_1dp);
                }

                @Override
                public void onError() {

                }
            });
            return view;
        }
    }

    /**
     * Serves one ImageFragment per entry of the activity's imageUrls list. It reads that list
     * directly, so the list must be changed in place before notifyDataSetChanged is called.
     */
    private class ThePagerAdapter extends FragmentPagerAdapter {

        public ThePagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return ImageFragment.newInstance(imageUrls.get(position));

        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }
    }

    /**
     * Copied from the autoPlay extra. When true, the arrival of the image list checks the play
     * box.
     */
    private boolean shouldAutoPlay = false;

    /**
     * Mute state shared by all player screens. It mirrors the voice checkbox, and the other
     * activities reset it to false before starting a new run.
     */
    public static boolean isAudioPaused = false;
    /**
     * Set back to true on every resume. It is cleared just before an automatic finish, so onPause
     * leaves the music playing and the play box checked for the next screen.
     */
    private boolean shouldPauseAudio = true;

    /**
     * Music stream level, captured at creation and on each key press and written back in
     * onDestroy.
     */
    private int volume;
    private AudioManager audioManager;

    private ThePagerAdapter adapter;
    private IPlayPresenter playPresenter;

    private FrameLayout flBackground;
    private TextView tvProgress;
    private TextView tvAddress;
    private TextView tvContent;
    private ClockView cvTime;
    private CheckBox cbPlay;
    private CheckBox cbVoice;
    private AutoScrollViewPager vpImages;

    private ArrayList<String> imageUrls = new ArrayList<>();

    @Override
    public void onProgressUpdate(int currentIndex, int totalCount) {
        // The presenter index is zero-based, so index 2 of 5 shows "3/5".
        tvProgress.setText(String.format("%d/%d", currentIndex + 1, totalCount));
    }

    @Override
    public void onAddressUpdate(String address) {
        tvAddress.setText(address);
    }

    @Override
    public void onContentUpdate(String content) {
        tvContent.setText(content);
        if (Util.isNullOrEmpty(content)) {
            tvContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTimeUpdate(int hour, int minute) {
        cvTime.setHourAndMinutes(hour, minute);
    }

    @Override
    public void onSetBackground(String url) {
    }

    @Override
    public void onImagesSet(ArrayList<String> imageUrls) {
        // The list is refilled in place rather than replaced, so it stays the same object the
        // adapter reads from.
        if (this.imageUrls == null) {
            this.imageUrls = imageUrls;
        } else {
            this.imageUrls.clear();
            this.imageUrls.addAll(imageUrls);
        }
        adapter.notifyDataSetChanged();
        // Checking the box fires onCheckedChanged, which starts the slideshow.
        if (shouldAutoPlay) {
            cbPlay.setChecked(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_activity);

        flBackground = (FrameLayout) findViewById(R.id.play_activity_background);
        tvProgress = (TextView) findViewById(R.id.play_activity_progress);
        tvAddress = (TextView) findViewById(R.id.play_activity_address);
        tvContent = (TextView) findViewById(R.id.play_activity_content);
        cvTime = (ClockView) findViewById(R.id.play_activity_time);
        cbPlay = (CheckBox) findViewById(R.id.play_activity_play);
        cbVoice = (CheckBox) findViewById(R.id.play_activity_voice);
        vpImages = (AutoScrollViewPager) findViewById(R.id.play_activity_images);

        // Lets long node text scroll inside its view.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        findViewById(R.id.play_activity_back).setOnClickListener(this);
        cbVoice.setOnCheckedChangeListener(this);
        cbPlay.setOnCheckedChangeListener(this);

        // The adapter is created before the presenter below, because onImagesSet calls
        // notifyDataSetChanged on it.
        vpImages.setAdapter(adapter = new ThePagerAdapter());
        vpImages.addOnPageChangeListener(this);
        vpImages.setStopScrollWhenTouch(false);
        // With cycling off, auto scroll moves forward every 2.5 seconds and stops at the last
        // page, where onPageSelected schedules the exit.
        vpImages.setCycle(false);
        vpImages.setInterval(2500);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Saves the starting music volume so onDestroy can put it back.
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        TravelList.Travel.Node node = getIntent().getParcelableExtra("node");
        String backImageUrl = getIntent().getStringExtra("backImageUrl");
        boolean continuous = getIntent().getBooleanExtra("continuous", false);

        shouldAutoPlay = getIntent().getBooleanExtra("autoPlay", false);
        // The presenter is built from the node and background-URL extras, then asked to fill the
        // content and select the first photo.
        playPresenter = new PlayPresenterImpl(this, node, backImageUrl);
        playPresenter.updateNodeContent();
        playPresenter.updateCurrentPhoto(0);

        // The listeners are already attached, so each of these setChecked calls runs
        // onCheckedChanged whenever it changes the box state. For continuous playback this starts
        // the slideshow at once.
        if (continuous) {
            cbPlay.setChecked(true);
        }
        cbVoice.setChecked(PlayActivity.isAudioPaused);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_activity_back:
                AudioPlayService.stop(this);
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.play_activity_play:
                if (isChecked) {
                    if (!PlayActivity.isAudioPaused) {
                        AudioPlayService.play(this);
                    }

                    // If there is more than one page and the pager is not on the last one, auto
                    // scroll advances and the fake drag makes the pager ignore real touches during
                    // playback. Otherwise the activity finishes after two seconds. For example,
                    // with one image getCount is 1, so the exit is scheduled immediately.
                    if (adapter.getCount() != 1 && vpImages.getCurrentItem() != adapter.getCount() - 1) {
                        vpImages.startAutoScroll();
                        vpImages.beginFakeDrag();
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The box is checked again after the delay, so unchecking it
                                // within the two seconds cancels the exit.
                                if (cbPlay.isChecked()) {
                                    // Cleared so that the onPause caused by finish neither pauses
                                    // the music nor unchecks the box.
                                    shouldPauseAudio = false;
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        }, 2000);
                    }
                } else {
                    vpImages.stopAutoScroll();
                    // endFakeDrag throws when no fake drag is running, for example when checking
                    // the box only scheduled an exit, so the exception is caught and logged.
                    try {
                        vpImages.endFakeDrag();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            case R.id.play_activity_voice:
                // A checked voice box means muted. The flag is static, so it carries over to the
                // next node's screen.
                isAudioPaused = isChecked;
                if (isChecked) {
                    AudioPlayService.pause(this);
                } else {
                    AudioPlayService.play(this);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        shouldPauseAudio = true;

        if (cbPlay.isChecked()) {
            // If the box is still checked, scrolling resumes after 2500 ms. The music then follows
            // the mute flag.
            vpImages.startAutoScroll(2500);
        }
        if (!isAudioPaused) {
            AudioPlayService.play(this);
        } else {
            AudioPlayService.pause(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This runs only when the user leaves rather than on an automatic finish. Unchecking the
        // box runs onCheckedChanged, which stops scrolling and ends the fake drag. The flag is
        // then cleared, so this happens at most once per resume.
        if (shouldPauseAudio) {
            cbPlay.setChecked(false);
            AudioPlayService.pause(this);
            shouldPauseAudio = false;
        }
        // Scrolling is stopped in every case, including the automatic finish.
        vpImages.stopAutoScroll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Puts back the last recorded music volume.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key stops the music service entirely instead of pausing it. super then
                // handles the key, and the activity finishes with the default canceled result.
                AudioPlayService.stop(this);
                break;
        }
        // Read before super handles the key, so the saved level is the one in effect before this
        // press.
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the presenter's photo index in step with the visible page.
        playPresenter.updateCurrentPhoto(position);
        // On reaching the last page while playing, the activity finishes with RESULT_OK after two
        // seconds unless the box is unchecked in the meantime. With 4 images this happens at
        // position 3.
        if (position == adapter.getCount() - 1 && cbPlay.isChecked()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (cbPlay.isChecked()) {
                        shouldPauseAudio = false;
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }, 2000);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

/*
 * Intro screen of the travel player, which also moves through the nodes in order. After the
 * presenter has set the node count, date and background, the screen launches PlayActivity for the
 * current node after a delay and waits for its result. On RESULT_OK it either moves to the next
 * node and launches again, or, after the last node, stops the music and opens PlayShareActivity. A
 * canceled result ends the run, and the shouldStopPlay flag keeps a launch still waiting in the
 * queue from firing after back.
 */
package com.brasaza.app.social.player.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmenex.constant.Util;
import com.brasaza.app.R;
import com.brasaza.app.social.models.TravelList;
import com.brasaza.app.social.player.AudioPlayService;
import com.brasaza.app.social.player.model.MockModelFactory;
import com.brasaza.app.social.player.presenter.IPlayEntryPresenter;
import com.brasaza.app.social.player.presenter.PlayEntryPresenterImpl;

public class PlayEntryActivity extends AppCompatActivity implements IPlayEntryView {

    /**
     * Starts the player only for a non-null travel with at least one node. The travel is stored
     * both in MockModelFactory's static field and as an extra, and the mute flag is cleared so
     * each run starts with sound.
     */
    public static void startActivity(Context context, TravelList.Travel travel) {
        if (travel != null && Util.getListSize(travel.getNode_list()) > 0) {
            MockModelFactory.travel = travel;
            PlayActivity.isAudioPaused = false;
            Intent intent = new Intent(context, PlayEntryActivity.class);
            intent.putExtra("travel", travel);
            context.startActivity(intent);
        }
    }

    /**
     * Set on back, so that a launch already posted by onAnimateToPlayActivity does nothing.
     */
    private boolean shouldStopPlay = false;

    private IPlayEntryPresenter playEntryPresenter;

    private LinearLayout llBackground;
    private TextView tvTop;
    private TextView tvUnder;

    @Override
    public void onSetTop(int nodeCount) {
        // Shows the count with a fixed prefix; for example, 3 gives "Part. 3".
        tvTop.setText(String.format("Part. %d", nodeCount));
    }

    @Override
    public void onSetUnder(int year, int month, int day) {
        // The month line keeps its newline. The large day span starts after that newline, at index
        // length, so the two span ranges do not overlap.
        String strYandM = String.format("%d · %d\n", year, month);
        String strD = String.format("%d", day);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(strYandM);
        ssb.append(strD);
        // Both parts are black. The year-and-month line uses the middle size and the day uses the
        // extra-large size.
        ssb.setSpan(new ForegroundColorSpan(Color.BLACK), 0, strYandM.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.middle)), 0, strYandM.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.BLACK), strYandM.length(), ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.xxx_large)), strYandM.length(), ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvUnder.setText(ssb);
    }

    @Override
    public void onSetBackground(String url) {
    }

    @Override
    public void onAnimateToPlayActivity(final TravelList.Travel.Node node, final int nodeIndex, final String backImageUrl, int delaySeconds, final boolean continuous) {
        // The delay is given in seconds, so a value of 4 posts the launch 4000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!shouldStopPlay) {
                    Intent intent = new Intent(PlayEntryActivity.this, PlayActivity.class);
                    intent.putExtra("node", node);
                    // autoPlay is true only for index 0, so only the first node checks its play
                    // box as soon as its images arrive.
                    intent.putExtra("autoPlay", nodeIndex == 0);
                    intent.putExtra("continuous", continuous);
                    intent.putExtra("backImageUrl", backImageUrl);
                    // Request code 0; the result comes back through onActivityResult.
                    startActivityForResult(intent, 0);
                }
            }
        }, delaySeconds * 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_activity_entry);

        llBackground = (LinearLayout) findViewById(R.id.play_activity_entry_background);
        tvTop = (TextView) findViewById(R.id.play_activity_entry_top);
        tvUnder = (TextView) findViewById(R.id.play_activity_entry_under);

        // The music service is started with the bundled track before the presenter sets up the
        // screen, and the first node opens four seconds later.
        AudioPlayService.start(this, R.raw.music);
        playEntryPresenter = new PlayEntryPresenterImpl(this);
        playEntryPresenter.setBackground();
        playEntryPresenter.resetNode();

        playEntryPresenter.animateToPlayActivity(4);
        AudioPlayService.play(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK means the node played to its end. The screen then either advances and opens
        // the next node after two seconds, or, after the last node, stops the music and switches
        // to the share screen. RESULT_CANCELED comes from the player's back button, and also from
        // the back key, because an activity that sets no result returns canceled.
        if (resultCode == RESULT_OK) {
            if (!playEntryPresenter.isLastNode()) {
                playEntryPresenter.toNextNodeInfo();
                playEntryPresenter.animateToPlayActivity(2);
            } else {
                //share
                AudioPlayService.stop(this);
                startActivity(new Intent(this, PlayShareActivity.class));
                finish();
            }
        } else if (resultCode == RESULT_CANCELED) {
            //exit player
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes this screen. The flag blocks any launch still waiting in the Handler, and
        // the music is paused.
        shouldStopPlay = true;
        AudioPlayService.pause(this);
    }
}

/*
 * Closing screen of the player. On creation, the presenter fills in the user's icon and name and
 * whether the travel is finished, through the IPlayShareView callbacks. Back closes the screen.
 * Replay clears the mute flag and opens a new PlayEntryActivity before closing this one.
 */
package com.brasaza.app.social.player.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.Util;
import com.brasaza.app.R;
import com.brasaza.app.social.player.presenter.IPlaySharePresenter;
import com.brasaza.app.social.player.presenter.PlaySharePresenter;
import com.brasaza.app.social.viewholder.ResizeTransformation;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;

public class PlayShareActivity extends AppCompatActivity implements IPlayShareView, View.OnClickListener {

    private IPlaySharePresenter playSharePresenter;

    private CircularImageView ivUsericon;
    private TextView tvUsername;
    private TextView tvStatus;

    @Override
    public void onUserinfoUpdate(String iconUrl, String username) {
        // The icon is loaded only for a non-empty URL. It is resized to a square 100 dp on each
        // side, converted to pixels, and the default user icon shows until it loads.
        if (!Util.isNullOrEmpty(iconUrl)) {
            int headerIconSize = SystemUtil.dip2px(this, 100);
            Picasso.with(this).load(iconUrl)
                    .transform(new ResizeTransformation(headerIconSize, headerIconSize))
                    .placeholder(R.mipmap.icon_default_mine_user)
                    .into(ivUsericon);
        }
        // The name is shown after a fixed label.
        tvUsername.setText("导演：" + username);
    }

    @Override
    public void onTravelStatuUpdate(boolean isFinished) {
        // Each status is a fixed two-line text, one for a finished travel and one for a travel
        // still in progress.
        tvStatus.setText(isFinished ? "Thanks\n全剧终" : "to be continued...\n在途中...");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_activity_share);

        ivUsericon = (CircularImageView) findViewById(R.id.play_activity_share_usericon);
        tvUsername = (TextView) findViewById(R.id.play_activity_share_username);
        tvStatus = (TextView) findViewById(R.id.play_activity_share_status);

        findViewById(R.id.play_activity_share_back).setOnClickListener(this);
        findViewById(R.id.play_activity_share_replay).setOnClickListener(this);

        // The presenter is created after the views are bound, because its setters report back
        // through the callbacks above.
        playSharePresenter = new PlaySharePresenter(this);
        playSharePresenter.setStatus();
        playSharePresenter.setUserinfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_activity_share_back:
                finish();
                break;
            case R.id.play_activity_share_replay:
                // Clears the shared mute flag so the replay starts with sound, as
                // PlayEntryActivity.startActivity also does.
                PlayActivity.isAudioPaused = false;
                startActivity(new Intent(this, PlayEntryActivity.class));
                finish();
                break;
        }
    }
}

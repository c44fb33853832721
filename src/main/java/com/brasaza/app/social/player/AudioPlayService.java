/*
 * Plays a raw audio resource in the background and loops it. Callers drive it through the static
 * helpers, which send intents with a start, play or pause action to onStartCommand; stop ends the
 * service. The start action replaces any current player with one for the given resource, and the
 * play and pause actions act on that player. Each completion rebuilds the player and starts it
 * again. The service cannot be bound, and the player is released on destroy.
 */
package com.brasaza.app.social.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;

import com.telmenex.logex.Log;

public class AudioPlayService extends Service implements MediaPlayer.OnCompletionListener{

    private MediaPlayer mMediaPlayer;

    /**
     * Saved so onCompletion can rebuild the player for the same track. A value of -1 means the
     * start intent carried no resource, and then no player is created.
     */
    private int musicRawResId;

    private static final String START_ACTION = "AudioPlayService.START_ACTION";
    private static final String PLAY_ACTION = "AudioPlayService.PLAY_ACTION";
    private static final String PAUSE_ACTION = "AudioPlayService.PAUSE_ACTION";

    /**
     * Only prepares the player. Playback begins with a later play call.
     */
    public static void start(Context context, int musicRawResId){
        Intent intent = new Intent(context, AudioPlayService.class);
        intent.setAction(START_ACTION);
        intent.putExtra("musicRawResId", musicRawResId);
        context.startService(intent);
    }

    public static void stop(Context context){
        context.stopService(new Intent(context, AudioPlayService.class));
    }

    public static void play(Context context){
        Intent intent = new Intent(context, AudioPlayService.class);
        intent.setAction(PLAY_ACTION);
        context.startService(intent);
    }

    public static void pause(Context context){
        Intent intent = new Intent(context, AudioPlayService.class);
        intent.setAction(PAUSE_ACTION);
        context.startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if(intent == null){
            return super.onStartCommand(intent, flags, startId);
        }

        switch (intent.getAction()){
            case START_ACTION:
                // Releases the old player first so its resources are freed before a new one takes
                // its place.
                if(mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                musicRawResId = intent.getIntExtra("musicRawResId", -1);
                if (musicRawResId != -1) {
                    mMediaPlayer = MediaPlayer.create(this, musicRawResId);
                    // The partial wake lock keeps the CPU running during playback with the screen
                    // off. The completion listener is what makes the track loop.
                    mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                    mMediaPlayer.setOnCompletionListener(this);
                }
                break;
            case PLAY_ACTION:
                if(mMediaPlayer != null){
                    mMediaPlayer.start();
                }
                break;
            case PAUSE_ACTION:
                // Checking isPlaying means pause is only called while the player is actually
                // playing.
                if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
                    mMediaPlayer.pause();
                }
                break;
        }

        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing here stops the audio and frees the player when the service ends.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    // Loops the track by recreating the player when playback ends
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d("info", "onCompletion");
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;

        }
        // Uses the resource id saved by the last start action. The new player starts at once, so
        // the loop continues without needing a play call.
        mMediaPlayer = MediaPlayer.create(this, musicRawResId);
        mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.start();
    }

}

/*
 * Wraps AudioManager calls for the microphone and the system stream. setmute only mutes the
 * microphone. setVoice sets the system stream to volume index 4 and plays a feedback sound, then
 * unmutes the microphone.
 */
package com.brasaza.app.util;

import android.content.Context;
import android.media.AudioManager;

public class VoiceUtil {
    public static void setmute(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMicrophoneMute(true);
    }

    public static void setVoice(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // 4 is an absolute volume step, not a percentage, so how loud it is depends on the
        // device's maximum for this stream.
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 4, AudioManager.FLAG_PLAY_SOUND);
        audioManager.setMicrophoneMute(false);
    }
}

// Stand-in for the MobTech MobLink SDK: no server, so no link id is made and no scene is restored.
package com.mob.moblink;

import android.app.Activity;
import android.content.Intent;

public class MobLink {

    public static void setRestoreSceneListener(RestoreSceneListener listener) {
    }

    /** No scene arrives through an intent: nothing to restore. */
    public static void updateNewIntent(Intent intent, Activity activity) {
    }

    /** No MobLink server: the request fails. */
    public static void getMobID(Scene scene, ActionListener<String> listener) {
        listener.onError(new IllegalStateException("MobLink is not available"));
    }
}

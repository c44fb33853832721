// Stand-in for the MobTech MobLink SDK: there is no MobLink server, so no link id is made. A link that opens the
// app (a screen started to VIEW a URI) is restored as the scene the URI itself names: its path and its query
// parameters go to the app's restore listener, which picks the screen; a screen that restores scenes gets it too.
package com.mob.moblink;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mob.MobSDK;

import java.util.HashMap;

public class MobLink {

    private static RestoreSceneListener listener;
    /** The scene restored to a screen that is being started, and that screen. */
    private static Scene pending;
    private static Class<? extends Activity> pendingScreen;

    public static void setRestoreSceneListener(RestoreSceneListener listener) {
        MobLink.listener = listener;
        ((Application) MobSDK.getContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (pending != null && pendingScreen.isInstance(activity)) {
                    Scene scene = pending;
                    pending = null;
                    restored(activity, scene);
                } else if (savedInstanceState == null) {
                    updateNewIntent(activity.getIntent(), activity);
                }
            }

            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            public void onActivityDestroyed(Activity activity) { }
        });
    }

    /** The scene of the link the intent views, if any, is restored (once). */
    public static void updateNewIntent(Intent intent, Activity activity) {
        Uri link = intent == null || !Intent.ACTION_VIEW.equals(intent.getAction()) ? null : intent.getData();
        if (listener == null || link == null || !link.isHierarchical() || link.getPath() == null) return;
        intent.setData(null);
        Scene scene = new Scene();
        scene.path = link.getPath();
        scene.params = new HashMap<>();
        for (String name : link.getQueryParameterNames()) scene.params.put(name, link.getQueryParameter(name));
        Class<? extends Activity> screen = listener.willRestoreScene(scene);
        if (screen == null) {
            listener.notFoundScene(scene);
        } else if (screen.isInstance(activity)) {
            restored(activity, scene);
        } else {
            pending = scene;
            pendingScreen = screen;
            activity.startActivity(new Intent(activity, screen));
        }
    }

    private static void restored(Activity activity, Scene scene) {
        if (activity instanceof SceneRestorable) ((SceneRestorable) activity).onReturnSceneData(scene);
        listener.completeRestore(scene);
    }

    /** No MobLink server: the request fails. */
    public static void getMobID(Scene scene, ActionListener<String> listener) {
        listener.onError(new IllegalStateException("MobLink is not available"));
    }
}

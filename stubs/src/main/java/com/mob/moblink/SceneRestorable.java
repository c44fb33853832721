// Stand-in for the MobTech MobLink SDK's interface of activities that take a restored scene.
package com.mob.moblink;

public interface SceneRestorable {
    void onReturnSceneData(Scene scene);
}

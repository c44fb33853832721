/*
 * Initializes the MobLink SDK and chooses which Activity a restored link scene opens. init must
 * run before any scene can be restored. For a group service link, the registered listener first
 * stores the link's service code on the App object, then routes to the main screen if an account
 * is logged in, or otherwise to the welcome screen.
 */
package com.brasaza.app.util

import android.app.Activity
import android.content.Context
import android.util.Log
import com.brasaza.app.App
import com.brasaza.app.ui.group.GroupServiceDetailActivity
import com.brasaza.app.ui.guide.WelcomeActivity
import com.brasaza.app.ui.maink7.MainK7Activity
import com.mob.MobSDK
import com.mob.moblink.MobLink
import com.mob.moblink.RestoreSceneListener
import com.mob.moblink.Scene

object MobLinkApi {

    private const val TAG = "MobLinkApi"

    @JvmStatic
    fun init(context: Context) {
        MobSDK.init(context.applicationContext, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET")
        //设置还原Scene场景监听器
        MobLink.setRestoreSceneListener(object : RestoreSceneListener {
            //完成一个Scene场景还原后
            override fun completeRestore(scene: Scene?) {
                Log.d(TAG, "completeRestore: scene:$scene")
            }

            //还原一个Scene场景，须在这里作出跳转动作
            override fun willRestoreScene(scene: Scene?): Class<out Activity> {
                Log.i(TAG, "willRestoreScene:  scene:$scene")
                // The cast throws ClassCastException unless the application class is App.
                val app = context.applicationContext as App
                // 根据scene.getPath()来判断最初要打开的页面
                if (scene?.path?.endsWith(GroupServiceDetailActivity.Companion.MOB_LINK_GROUP_SERVICE_PATH) == true) {
                    // A missing or non-String service_code yields null. That null is still written
                    // to both App fields, which clears any earlier code.
                    val serviceCode = scene.params?.get("service_code") as? String
                    Log.i(TAG, "willRestoreScene:  serviceCode:$serviceCode")
                    app.serviceCode = serviceCode
                    app.mochuangServiceCode = serviceCode
                    return if (AccountUtil.logged(context)) MainK7Activity::class.java else WelcomeActivity::class.java
                }
                return if (AccountUtil.logged(context)) MainK7Activity::class.java else WelcomeActivity::class.java
            }

            //没有找到Scene场景下触发
            override fun notFoundScene(scene: Scene?) {
                Log.d(TAG, "notFoundScene:  scene:$scene")
            }

        })
    }
}

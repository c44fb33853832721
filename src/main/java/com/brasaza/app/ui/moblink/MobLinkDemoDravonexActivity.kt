/*
 * Demonstrates a MobLink round trip. Tapping the create button turns the text field into a scene,
 * gets a mobID for it and shares and copies a link ending in that ID. When the app is opened again
 * through MobLink, onReturnSceneData writes the restored info into the ViewModel's LiveData.
 * onCreate observes that LiveData and puts the value back into the same field.
 */
package com.brasaza.app.ui.moblink

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText

import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.common.BaseViewModel
import com.brasaza.app.util.observe
import com.brasaza.app.util.WXShareUtil
import com.mob.moblink.ActionListener
import com.mob.moblink.MobLink
import com.mob.moblink.Scene
import com.mob.moblink.SceneRestorable
import com.netease.nim.uikit.common.util.sys.ClipboardUtil

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.toast

class MobLinkDemoDravonexActivity : BaseActivity(), SceneRestorable {

    companion object {
        private const val TAG = "MobLinkDemoDravonexActivity"
    }

    /**
     * Created lazily through ViewModelProviders, so the info value survives configuration changes.
     */
    private val viewModel: ViewModel by lazy {
        ViewModelProviders.of(this).get(ViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mob_link)
        viewModel.info.observe(this) { info ->
            findViewById<EditText>(R.id.et_info).setText(info)
        }
        findViewById<Button>(R.id.btn_create).onClick {
            create()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The stored intent is replaced first, because getIntent() would otherwise still return
        // the original launch intent and MobLink would read stale data.
        setIntent(intent)
        MobLink.updateNewIntent(getIntent(), this)
    }

    /**
     * 场景还原时回调，将参数中的 info 显示出来
     */
    override fun onReturnSceneData(scene: Scene?) {
        // 打印这次跳转的数据
        Log.d(TAG, "onReturnSceneData: scene:$scene")
        Log.d(TAG, "onReturnSceneData: scene。params:${scene?.params}")
        // The timestamp is a fallback. It is overwritten only when params hold a String under
        // "info", so a missing or non-String entry leaves the time on screen.
        viewModel.info.value = System.currentTimeMillis().toString()
        (scene?.params?.get("info") as? String)?.let {
            viewModel.info.value = it
        }
    }

    /**
     *
     * 创建场景，获取 mobID 后分享
     *
     */
    private fun create() {
        val scene = Scene()
        scene.path = "/demo/a"
        val info = findViewById<EditText>(R.id.et_info)
        // The text is read when the button is tapped. Its key must match the "info" key that
        // onReturnSceneData looks up.
        scene.params = hashMapOf("info" to info.text.toString())
        MobLink.getMobID(scene, object : ActionListener<String> {
            override fun onResult(mobID: String?) {
                Log.d(TAG, "onResult: mobID:$mobID")
                // A null mobID is only logged and nothing is shared.
                mobID?.let {
                    share(it)
                }
            }

            override fun onError(throwable: Throwable?) {
                Log.e(TAG, "onError: ", throwable)
                toast(throwable?.message ?: "MobLink.getMobID onError")
            }
        })
    }

    private fun share(mobId: String) {
        // The share and the clipboard copy use the same URL, built by appending the mobID.
        WXShareUtil.shareURL(this, R.drawable.icon_group_service_share_wx, "MobLink测试", "mobId:" + mobId, "http://a239.t4m.cn/$mobId")
        ClipboardUtil.clipboardCopyText(this, "http://a239.t4m.cn/$mobId")
    }

    class ViewModel(application: Application) : BaseViewModel(application) {
        val info = MutableLiveData<String>()
    }
}

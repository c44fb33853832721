/*
 * Shows an app-update prompt and, once the user confirms, downloads the new APK through
 * DownloadApkService. launch packs a force-update flag and a description into the intent, and
 * onCreate turns them into a dialog that can't be cancelled. The confirm path may first ask about
 * mobile data, then requests storage permission, then branches on the flag. For an optional update
 * it starts the service and closes. For a forced update it binds to the service and shows a
 * progress dialog driven by IDownloadCallback. In forced mode the cancel button and the data
 * prompt's negative button are left out.
 */
package com.zenmenia.wl.versionupdate

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.telmenex.base.v2.BaseActivity
import com.telmenex.constant.NetUtil
import com.tbruyelle.rxpermissions.RxPermissions

class VersionUpdateTipActivity : BaseActivity() {
    /**
     * Read once from the launch intent; it defaults to false, so a missing extra means an optional
     * update.
     */
    private val isFocusUpdate by lazy { intent.getBooleanExtra(INTENT_FLAG_IS_NEED_FORCE_UPDATE, false) }

    /**
     * This is null if the extra is absent, in which case the message view shows no text.
     */
    private val description by lazy { intent.getStringExtra(INTENT_FLAG_UPDATE_DESCRIPTION) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Together with setCancelable(false) on each dialog, this stops a stray tap from closing
        // the prompt.
        setFinishOnTouchOutside(false)
        showDialog()
    }

    private fun showDialog() {
        val builder = AlertDialog.Builder(this)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.view_update_dialog, null)
        val tvMsg = dialogView.findViewById<TextView>(R.id.tv_message)
        val btnPosition = dialogView.findViewById<TextView>(R.id.tv_position)
        val btnCancel = dialogView.findViewById<TextView>(R.id.tv_cancel)
        val lineView = dialogView.findViewById<View>(R.id.view_line)

        // The divider is hidden with the cancel button, so a forced prompt shows only the confirm
        // button.
        if (isFocusUpdate) {
            btnCancel.visibility = View.GONE
            lineView.visibility = View.GONE
        } else {
            btnCancel.visibility = View.VISIBLE
            lineView.visibility = View.VISIBLE
        }

        tvMsg.text = description

        builder
                .setView(dialogView)
                .setCancelable(false)
                .create()
                .show()

        btnPosition.setOnClickListener {
            // On a mobile (non-wifi) connection, ask before downloading
            if (NetUtil.isNetConnected(this) && !(NetUtil.isNetWifi(this))) {
                var builderDialog = AlertDialog.Builder(this)
                        .setTitle("下载提示:")
                        .setMessage("当前处于非wifi状态,是否使用流量下载?")
                        .setPositiveButton("继续") { _, _ ->
                            startDownloadWithCheckPermission()
                        }
                        .setCancelable(false)
                // Without a negative button, a forced update can only go on to the download.
                if (!isFocusUpdate) {
                    builderDialog = builderDialog.setNegativeButton("取消") { _, _ -> if (!isFocusUpdate) finish() }
                }

                builderDialog.create().show()
            } else {
                startDownloadWithCheckPermission()
            }
        }

        btnCancel.setOnClickListener { finish() }
    }

    private fun startDownloadWithCheckPermission() {
        // The result arrives asynchronously. A denial ends the activity in both modes, even for a
        // forced update.
        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
            when (it) {
                true -> downloadApk()
                else -> {
                    Toast.makeText(this, "请打开存储权限", Toast.LENGTH_LONG).show()
                    finish()
                }
            }
        }
    }

    private fun downloadApk() {
        // An optional update downloads in the background, and the activity closes right away. A
        // forced update keeps the activity open to show progress.
        if (isFocusUpdate) startDownload() else {
            startService(Intent(this, DownloadApkService::class.java))
            finish()
        }
    }

    private fun startDownload() {
        val builder = AlertDialog.Builder(this)
        val progressBarView = LayoutInflater.from(this).inflate(R.layout.view_download_progressbar, null)
        val progressBar = progressBarView.findViewById<ProgressBar>(R.id.progress_bar)
        val tvProcess = progressBarView.findViewById<TextView>(R.id.tv_process)
        val tvDownloadFlag = progressBarView.findViewById<TextView>(R.id.tv_download_flag)

        // This is declared before assignment so the retry listener and the callbacks can refer to
        // it.
        var dialog: AlertDialog? = null

        dialog = builder
                .setView(progressBarView)
                .setCancelable(false)
                .create()

        // The button stays disabled until error() enables it, so retry is offered only after a
        // failure.
        tvDownloadFlag.isEnabled = false
        // Retry after a failed download
        tvDownloadFlag.setOnClickListener {
            dialog?.dismiss()
            // A retry builds a new dialog and binds again with a new connection and callback.
            startDownload()
        }

        // BIND_AUTO_CREATE creates the service if it isn't running. onServiceConnected fires later
        // on the main thread.
        bindService(Intent(this, DownloadApkService::class.java), object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName?) {
            }

            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                (service as DownloadApkService.VersionUpdateBinder).service.setCallback(object : IDownloadCallback {
                    override fun start() {
                        // Every callback posts its view updates with runOnUiThread, because views
                        // may only be changed on the UI thread.
                        runOnUiThread {
                            tvProcess.text="0%"
                            tvDownloadFlag.text = "更新中"
                            tvDownloadFlag.isEnabled = false
                            dialog?.show()
                        }
                    }

                    override fun notify(progress: Int) {
                        runOnUiThread {
                            progressBar?.progress = progress
                            tvDownloadFlag.text = "更新中"
                            // For example, notify(42) sets the bar to 42 and the label to "42%".
                            tvProcess.text = "$progress%"
                        }
                    }

                    override fun error() {
                        runOnUiThread {
                            tvDownloadFlag.isEnabled = true
                            tvDownloadFlag.text = "下载失败,重新下载"
                        }
                    }

                    override fun success() {
                        runOnUiThread {
                            // Success dismisses only the progress dialog; the activity is not
                            // finished here.
                            dialog?.dismiss()
                        }
                    }
                })

                // The callback is registered before download() is called, so the first start() is
                // not missed.
                service.service.download()
            }
        }, Context.BIND_AUTO_CREATE)
    }

    companion object {
        val TAG = "VersionUpdateTipActivity"
        val INTENT_FLAG_IS_NEED_FORCE_UPDATE = "INTENT_FLAG_IS_NEED_FORCE_UPDATE"
        val INTENT_FLAG_UPDATE_DESCRIPTION = "INTENT_FLAG_UPDATE_DESCRIPTION"

        val UPDATE_EXIT = "UPDATE_EXIT"
        val UPDATE_SURE = "UPDATE_SURE"

        fun launch(context: Context, isNeedForce: Boolean, des: String) {
            val intent = Intent(context, VersionUpdateTipActivity::class.java)
            intent.putExtra(INTENT_FLAG_IS_NEED_FORCE_UPDATE, isNeedForce)
            intent.putExtra(INTENT_FLAG_UPDATE_DESCRIPTION, des)
            // This flag is needed because launch may be called with a non-Activity context, such
            // as an application or service.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}

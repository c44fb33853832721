/*
 * Shows one vehicle's service contracts as swipeable pages loaded from the electric service
 * client. The vehicle id comes from the launch intent, the pager and indicator are set up over a
 * list that is refilled when the response arrives, and then the request runs. Each request shows a
 * progress dialog, and showContent closes it and switches between the content and the empty
 * layout. Tapping the error text runs the request again.
 */
package com.brasaza.app.ui.account

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import cn.pedant.SweetAlert.SweetAlertDialog

import com.telmenex.base.util.subscribeBy
import com.telmenex.klicenservice.Response.ElectricData
import com.telmenex.klicenservice.util.LogUtils
import com.brasaza.app.R
import com.brasaza.app.ui.account.adapter.ElectricViewAdapter
import com.brasaza.app.ui.account.helper.CallServiceDialog
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.community.preview.ImagePreviewer

import kotlinx.android.synthetic.main.activity_telmenex_service.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class TelmenexServiceActivity : BaseActivity() {
    /**
     * Stays 0 if the intent has no vehicle id extra, and 0 is then sent in the request.
     */
    private var mVehicleId = 0

    private var mData = ArrayList<ElectricData>()
    private lateinit var mAdapter: ElectricViewAdapter
    private var mShowPos = 0

    companion object {
        fun launch(context: Context, vehicleId: Int) {
            val intent = Intent(context, TelmenexServiceActivity::class.java)
            intent.putExtra(VEHICLE_ID, vehicleId)
            context.startActivity(intent)
        }

        const val VEHICLE_ID = "vehicleId"
    }

    /**
     * initView must run before loadData, because the request callbacks use mAdapter (lateinit) and
     * the views it sets up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_telmenex_service)
        initVariables()
        initView()
        loadData()
    }

    private fun initVariables() {
        intent?.let {
            mVehicleId = it.getIntExtra(VEHICLE_ID, mVehicleId)
        }
    }

    private fun initView() {
        initCommonToolBar()
        mAdapter = ElectricViewAdapter(this, mData)
        vp_service.adapter = mAdapter
        indicator_service.setViewPager(vp_service)
        btn_call.setOnClickListener {
            CallServiceDialog(this, getString(R.string.text_call_title), getString(R.string.text_call_num)).show()
        }
        btn_view.setOnClickListener {
            // Previews only the photo of the page now shown; a null URL becomes an empty string.
            ImagePreviewer.preview(this, mutableListOf(mData[vp_service.currentItem].photoUrl.orEmpty()), 0, false)
        }
        tv_load_error.setOnClickListener { loadData() }
    }

    private fun loadData() {

        // Each load creates its own dialog. Cancelling it closes the dialog but does not stop the
        // request.
        val pDialog = SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
        pDialog.titleText = getString(R.string.text_loading)
        pDialog.setCancelable(true)
        pDialog.progressHelper.barColor = Color.parseColor("#1a63f2")
        pDialog.show()

        // The request runs on the IO scheduler, and results come back on the main thread so the
        // callbacks can change views.
        app.client.electricService
                .requestServiceDetail(mVehicleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {
                            if (it.data != null && !it.data.contractList.isEmpty()) {
                                //存在服务
                                showContent(true, pDialog)
                                // The list is cleared and refilled in place rather than replaced,
                                // so it stays the same list object that was handed to the adapter.
                                mData.clear()
                                mData.addAll(it.data.contractList)
                                mAdapter.notifyDataSetChanged()
                                // A null defaultShow opens page 0; a value of 2 with three
                                // contracts opens the third page.
                                mShowPos = it.data.defaultShow ?: 0
                                vp_service.currentItem = mShowPos
                                // With one contract, INVISIBLE hides the indicator but keeps its
                                // layout space.
                                indicator_service.visibility = if (it.data.contractList.size == 1) View.INVISIBLE else View.VISIBLE
                            } else {
                                showContent(false, pDialog)
                            }
                        },
                        onError = {
                            LogUtils.e(it, "Error")
                            showContent(false, pDialog)
                        }
                )
    }

    /**
     * Empty and failed loads both arrive with false, which also disables the photo button.
     */
    private fun showContent(isShow: Boolean, pDialog: SweetAlertDialog) {
        pDialog.dismissWithAnimation()
        btn_view.isEnabled = isShow
        ll_empty.visibility = if (isShow) View.GONE else View.VISIBLE
        rl_content.visibility = if (isShow) View.VISIBLE else View.GONE
    }
}

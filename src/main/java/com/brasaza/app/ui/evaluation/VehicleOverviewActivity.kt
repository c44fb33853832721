/*
 * Shows the user's saved vehicles alongside a brand picker and hands the chosen vehicle back to
 * the caller as an activity result. onCreate binds the adapter, then refreshData loads the
 * vehicles on an IO thread and swaps them into the adapter on the main thread. It also inflates
 * the brand area, where a brand click or the search action opens VehiclePickerActivity for a
 * result. Tapping a listed vehicle returns it under EXTRA_VEHICLE, while a successful picker
 * result is passed back unchanged.
 */
package com.brasaza.app.ui.evaluation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewStub

import com.telmenex.base.util.subscribeByNext
import com.telmenex.klicenservice.model.EvaluationBrand
import com.telmenex.klicenservice.model.Vehicle
import com.brasaza.app.R
import com.brasaza.app.ui.account.helper.LoginDataManager
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.evaluation.adapter.MyVehicleAdapter
import com.brasaza.app.ui.evaluation.fragment.BrandPickerFragment
import com.brasaza.app.util.AccountUtil
import com.brasaza.app.util.ToolbarUtil

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class VehicleOverviewActivity : BaseActivity() {

    companion object {

        /**
         * Key under which a tapped vehicle is put into the result intent.
         */
        val EXTRA_VEHICLE = "EXTRA_VEHICLE"

        fun launchForResult(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, VehicleOverviewActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Started with startActivity, so the result this screen sets is not delivered back to the
         * fragment.
         */
        fun launch(fragment: Fragment) {
            val intent = Intent(fragment.activity, VehicleOverviewActivity::class.java)
            fragment.startActivity(intent)
        }
    }

    /**
     * Lazy, so the list is built on first use in initData. The click handler reuses this
     * activity's own launching intent, so the result carries the caller's original extras plus the
     * vehicle.
     */
    private val adapter by lazy { MyVehicleAdapter().apply {
        setOnItemClickListener { position, holder ->
            val viewHolder = holder as MyVehicleAdapter.ViewHolder
            intent.apply {
                putExtra(EXTRA_VEHICLE, viewHolder.data)
            }.let {
                setResult(Activity.RESULT_OK, it)
                finish()
            }
        }
    } }

    /**
     * initData must run before refreshData so replaceItems fills an adapter that is already
     * attached to the list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_overview)
        ToolbarUtil.initToolbar(this)
        initData()
        refreshData()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_search -> {
                search()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Only an OK result from the vehicle picker is forwarded, so a cancelled pick leaves this
     * screen open. The picker's data is passed on as is, so the caller gets EXTRA_BRAND,
     * EXTRA_SERIES and EXTRA_TYPE rather than EXTRA_VEHICLE.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == EvaluationActivity.REQUEST_CODE_VEHICLE_PICKER && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    private fun initData() {
        val rvVehicles = findViewById(R.id.recycler_view) as RecyclerView
        rvVehicles.setAdapter(adapter)
    }

    private fun refreshData() {
        rx.Observable.create<List<Vehicle>> { subscriber ->
            val vehicles = ArrayList<Vehicle>()
            // VIP vehicles come first, then common ones. The test motor != true keeps both null
            // and false, so only vehicles with motor exactly true are dropped.
            if (AccountUtil.isVip(this)) {
                for (v in LoginDataManager.getVIPVehicles(this)) {
                    if (v.motor != true) {
                        vehicles.add(v)
                    }
                }
            }
            for (v in LoginDataManager.getCommonVehicles(this)) {
                if (v.motor != true) {
                    vehicles.add(v)
                }
            }
            // Emits a single list and completes. An empty list still replaces the adapter's items.
            subscriber.onNext(vehicles)
            subscriber.onCompleted()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeByNext {
            adapter.replaceItems(it)
        }
        val brandsStub = findViewById(R.id.vs_brands) as ViewStub
        brandsStub.inflate()
        // The cast assumes the brand fragment exists once the stub has been inflated above.
        val brandPicker = supportFragmentManager.findFragmentById(R.id.fragment_brands) as BrandPickerFragment
        brandPicker.callback = object : BrandPickerFragment.Callback {
            override fun onBrandClicked(brand: EvaluationBrand) {
                // A brand with no series makes the picker open at its series step.
                VehiclePickerActivity.launchForResult(this@VehicleOverviewActivity,
                        EvaluationActivity.REQUEST_CODE_VEHICLE_PICKER, brand)
            }

        }
        val llOtherBrand = findViewById(R.id.ll_other_brands) as LinearLayoutCompat
        llOtherBrand.setVisibility(View.VISIBLE)
    }

    private fun search() {
        // With no brand given, the picker opens at its brand step.
        VehiclePickerActivity.launchForResult(this, EvaluationActivity.REQUEST_CODE_VEHICLE_PICKER)
    }
}

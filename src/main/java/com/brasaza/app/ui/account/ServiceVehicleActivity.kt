/*
 * Lists the vehicles of an ElectricEnter that is passed in the launching intent. launch puts that
 * object into the intent under VEHICLE_DATA. onCreate reads it back in initVariables and copies
 * its vehicleList into mServiceData, then initView builds the list adapter over that same list.
 */
package com.brasaza.app.ui.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.animation.SlideInBottomAnimation
import com.telmenex.klicenservice.Response.ElectricEnter
import com.telmenex.klicenservice.Response.Vehicle
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.maink7.adapter.VehicleChooseAdapter

import java.util.ArrayList

import kotlin.TypeCastException

class ServiceVehicleActivity : BaseActivity(){

    private lateinit var mAdapter: VehicleChooseAdapter
    /**
     * The list is handed directly to the adapter. It is cleared before filling, so it holds only
     * the intent's vehicles.
     */
    private var mServiceData: ArrayList<Vehicle> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_vechicle)
        initVariables()
        initView()
    }

    private fun initVariables() {
        mServiceData.clear()
        // A missing extra throws TypeCastException, so the activity cannot start without the data
        // that launch supplies.
        val mData = intent?.getSerializableExtra(VEHICLE_DATA) ?:
                throw TypeCastException("null cannot be cast to non-null type com.telmenex.klicenservice.Response.ElectricEnter")
        // If the extra is not an ElectricEnter, this cast throws ClassCastException.
        val electricEnter = mData as ElectricEnter
        mServiceData.addAll(electricEnter.vehicleList)
    }

    private fun initView() {
        initCommonToolBar()
        val mRvService = findViewById<RecyclerView>(R.id.rv_vehicle)
        mRvService.layoutManager = LinearLayoutManager(this)

        mAdapter = VehicleChooseAdapter(mServiceData)
        mRvService.adapter = mAdapter
        // Binds the adapter to the same RecyclerView that was looked up above.
        mAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv_vehicle))
        // Items slide in from the bottom as they appear.
        mAdapter.openLoadAnimation(SlideInBottomAnimation())
    }

    companion object {
        const val VEHICLE_DATA = "vehicleData"

        fun launch(context: Context, mData: ElectricEnter) {
            var intent = Intent(context, ServiceVehicleActivity::class.java)
            intent.putExtra(VEHICLE_DATA, mData)
            context.startActivity(intent)
        }
    }

}

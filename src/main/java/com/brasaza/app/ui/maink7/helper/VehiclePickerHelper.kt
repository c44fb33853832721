/*
 * Lets the user switch the current vehicle from a clickable title view. When the stored VIP
 * vehicle list has more than one entry, bind rotates the arrow hint up and opens a dimmed,
 * centered popup listing the vehicles, with the vehicle at the current VIP index marked through
 * the adapter's selectedVehicleId. Tapping a row dismisses the popup and passes the vehicle and
 * its list position to bind's callback. That callback updates the title, the image and the App's
 * vehicle state, and it posts an event only when the saved ID changes. Dismissing the popup
 * rotates the arrow back down.
 */
package com.brasaza.app.ui.maink7.helper

import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.base.glide.GlideUtil
import com.telmenex.base.util.placeholder
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.model.Vehicle
import com.telmenex.logex.Log
import com.brasaza.app.App
import com.brasaza.app.R
import com.brasaza.app.ui.account.helper.LoginDataManager
import com.brasaza.app.util.AccountUtil
import com.zyyoona7.lib.EasyPopup
import de.greenrobot.event.EventBus

object VehiclePickerHelper {

    private val TAG = VehiclePickerHelper::class.java.simpleName

    fun bind(activity: Activity, textView: TextView, dropdownHint: View, imgVehicle: ImageView) {
        // The cast requires the application class to be App; any other type throws
        // ClassCastException.
        val app = activity.applicationContext as App

        textView.setOnClickListener {
            AnalyzeApi.analyze("index", "switch car", true)

            // The list is read again on every click, so the check below sees the latest saved
            // vehicles.
            val vehicles = LoginDataManager.getVIPVehicles(textView.getContext())

            if (vehicles != null) {
                // With zero or one vehicle nothing opens, so an empty list is also a no-op.
                if (vehicles!!.size <= 1) {
                    Log.d(TAG, "bind 单辆车时不显示弹出框")
                } else {
                    dropdownHint.clearAnimation()
                    // Turns the arrow from 0 to 180 degrees; the dismiss listener continues it
                    // from 180 to 360, which looks the same as 0, so the next click can restart
                    // from 0 without a visible jump.
                    val animator = ObjectAnimator.ofFloat(dropdownHint, "rotation", 0f, 180f)
                    animator.setDuration(300)
                    animator.setInterpolator(LinearInterpolator())
                    animator.start()

                    popupVehiclePicker(activity, textView ,dropdownHint) { v: Vehicle, pos: Int ->
                        if (app.getAccountUser() != null && app.getAccountUser()!!.isVip) {
                            // A null or blank nickname falls back to brandAndSeriesName; without a
                            // VIP user the fixed demo label is shown whichever vehicle was picked.
                            if (null == v.nickName || v.nickName.isBlank()) {
                                textView.setText(v.brandAndSeriesName)
                            } else {
                                textView.setText(v.nickName)
                            }
                        } else {
                            textView.setText("Acme演示车")
                        }

                        // A vehicle without a vehicleType passes an empty path, with the car
                        // drawable as the placeholder.
                        val imagePath = v.vehicleType?.brand_imagepath ?: ""
                        GlideUtil.loadPicture(imgVehicle, imagePath, R.drawable.ic_vehicle_holder_car)

                        app.vehicle = v
                        app.setCurrentVehiclePosition(pos)
                        // motor is nullable, so null counts as false.
                        app.setMotor(v.motor == true)
                        //值变化了才发通知
                        if (LoginDataManager.getSelectedVehicleID(app) != v.id) {
                            // The ID is saved before posting, so listeners that read the selected
                            // ID get the new value.
                            LoginDataManager.saveSelectedVehicleID(app, v.id)
                            EventBus.getDefault().post("NOTIFY_VEHICLE_SELECT_CHANGED")
                        }
                    }
                }
            }
        }
    }

    internal fun popupVehiclePicker(activity: Activity, textView: TextView, dropdownHint: View, onItemClick: (Vehicle, Int) -> Unit) {
        val app = activity.applicationContext as App

        val popup = EasyPopup(activity)
                .setContentView(R.layout.popup_vehicle_picker)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.4f)
                .createPopup()

        val recycler = popup.contentView.findViewById(R.id.recycler_view) as RecyclerView
        val adapter = VehiclePickerAdapter()

        // The adapter holds the same list that bind's callback indexes, so position is also the
        // vehicle's index there; this is the value stored with setCurrentVehiclePosition.
        adapter.setOnItemClickListener { _, _, position ->
            val vehicle = adapter.getItem(position)
            if (vehicle != null) {
                // Dismissing first fires the dismiss listener, which turns the arrow back before
                // the callback runs.
                popup.dismiss()
                onItemClick(vehicle, position)
            }
        }

        var vehicles = LoginDataManager.getVIPVehicles(activity)

        if (vehicles != null) {
            if (vehicles.isEmpty()) vehicles = null //数组为空时，按没有车辆处理

            if (vehicles != null) {
                //一、设置所有车辆
                adapter.setNewData(vehicles)

                //二、设置当前选中项目
                val selectedVipIndex = AccountUtil.findCurrentVipVehicleIndexOr0(activity)
                // This relies on the returned index being inside the list; for example, index 2
                // with two vehicles would throw IndexOutOfBoundsException.
                val vehicle = vehicles[selectedVipIndex]
                // Only the ID is kept, and convert compares each row's ID against it.
                adapter.selectedVehicleId = vehicle.id

                //三、显示默认选中了的车辆
                recycler.adapter = adapter

                // The listener is set before showing, so every way of closing the popup, including
                // an outside touch, restores the arrow.
                popup.setOnDismissListener(object : PopupWindow.OnDismissListener {
                    override fun onDismiss() {
                        //弹出选择车辆列表时，显示的是向上箭头，当列表消失后，需要重新显示成向下的箭头
                        dropdownHint.clearAnimation()
                        val animator = ObjectAnimator.ofFloat(dropdownHint, "rotation", 180f, 360f)
                        animator.duration = 300
                        animator.interpolator = LinearInterpolator()
                        animator.start()
                    }
                })
                // textView only supplies the window to attach to; the zero offsets leave the popup
                // centered.
                popup.showAtLocation(textView, Gravity.CENTER, 0, 0)
            }
        }
    }

    class VehiclePickerAdapter : BaseQuickAdapter<Vehicle, BaseViewHolder>(R.layout.item_main_vehicle_spinner_drop_down) {

        /**
         * Null leaves every row unmarked.
         */
        var selectedVehicleId: Int? = null

        override fun convert(helper: BaseViewHolder?, item: Vehicle?) {
            if (helper != null && item != null) {
                val imgBrand = helper.itemView.findViewById(R.id.img_brand) as ImageView
                Glide.with(imgBrand).load(item.vehicleType?.brand_imagepath).placeholder(R.drawable.ic_vehicle_holder_car).into(helper.itemView.findViewById(R.id.img_brand) as ImageView)

                val tvBrandAndSeriesAndType = helper.itemView.findViewById(R.id.tv_brand2) as TextView

                // Only null is tested here, so an empty nickname still adds a prefix: "" becomes
                // "【】" followed by the full name.
                if (null == item.nickName) {
                    tvBrandAndSeriesAndType.text = item.brandAndSeriesAndTypeName
                } else {
                    tvBrandAndSeriesAndType.text = "【" + item.nickName + "】" + item.brandAndSeriesAndTypeName
                }


                //如果当前项目为默认选中车辆项目时，显示选中图标，并让当前项目为选中状态
                if (selectedVehicleId != null && item.id == selectedVehicleId) {
                    // The selected and unselected branches both set every property explicitly,
                    // because the RecyclerView reuses row views and stale state would otherwise
                    // carry over.
                    helper.itemView.isSelected = true;
                    val imgSelected = helper.itemView.findViewById(R.id.img_selected) as ImageView
                    imgSelected.setVisibility(View.VISIBLE)
                } else {
                    helper.itemView.isSelected = false;
                    val imgSelected = helper.itemView.findViewById(R.id.img_selected) as ImageView
                    imgSelected.setVisibility(View.GONE)
                    //默认背景
                    helper.itemView.setBackgroundColor(Color.WHITE)
                }
            }
        }
    }
}

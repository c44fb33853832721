/*
 * Bottom sheet listing the user's VIP vehicles; tapping one hands it to the callback given to
 * popup and closes the sheet. popup builds the fragment with that callback, and onViewCreated
 * wires the close button, attaches the lazily created adapter and loads the vehicles, in that
 * order.
 */
package com.brasaza.app.reservation.helper

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.klicenservice.model.Vehicle
import com.brasaza.app.R
import com.brasaza.app.ui.account.helper.LoginDataManager
import com.brasaza.app.util.stabeClick
import kotlinx.android.synthetic.main.dialog_bottom_vehicle_picker.view.*
import kotlinx.android.synthetic.main.item_reservation_vehicle_picker.view.*

class VipVehiclePickerBottomSheetDialogFragment : BottomSheetDialogFragment() {

    // Set by newInstance; when null, tapping a row only dismisses the sheet.
    var onVehicleSelected: ((Vehicle) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.dialog_bottom_vehicle_picker, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        assignViews()
        initData()
        refreshData()
    }

    private fun assignViews() {
        view!!.img_close.stabeClick {
            dismiss()
        }
    }

    private fun initData() {
        view!!.recycler_view.adapter = adapter
    }

    private fun refreshData() {
        // When no stored vehicles come back, nothing is loaded and the list stays empty.
        val vehicles = LoginDataManager.getVIPVehicles(view!!.recycler_view.context)
        if (vehicles != null) {
            adapter.setNewData(vehicles)
        }
    }

    // Created on first use in initData; the listener reads onVehicleSelected at click time, not at
    // creation.
    private val adapter by lazy {
        VehicleAdapter()
                .apply {
                    setOnItemClickListener { adapter, view, position ->
                        onVehicleSelected?.let {
                            // A row whose data is not a Vehicle skips both the callback and
                            // dismiss, since this return leaves the whole listener.
                            val vehicle = (adapter.data[position] as? Vehicle)
                                    ?: return@setOnItemClickListener
                            it(vehicle)
                        }
                        dismiss()
                    }
                }
    }

    class VehicleAdapter
        : BaseQuickAdapter<Vehicle, BaseViewHolder>(R.layout.item_reservation_vehicle_picker) {

        // Each row shows the brand image and the brand and series name followed by the plate in
        // full-width parentheses; a missing plate drops the parentheses, and a missing name leaves
        // only the plate part.
        override fun convert(helper: BaseViewHolder?, item: Vehicle?) {
            helper?.itemView?.apply {
                Glide.with(iv_vehicle)
                        .load(item?.vehicleType?.brand_imagepath ?: "")
                        .into(iv_vehicle)

                tv_vehicle.text = "" +
                        (item?.brandAndSeriesName ?: "") +
                        (item?.plateNumber?.let { "（${it}）" } ?: "")
            }
        }
    }

    companion object {
        private const val TAG = "VipVehiclePickerBottomSheetDialogFragment"

        /**
         * Each call shows a new sheet under the same fixed tag.
         */
        fun popup(fragmentManager: FragmentManager?, onVehicleSelected: (Vehicle) -> Unit) {
            newInstance(onVehicleSelected).show(fragmentManager, TAG)
        }

        private fun newInstance(onVehicleSelected: (Vehicle) -> Unit): VipVehiclePickerBottomSheetDialogFragment {
            return VipVehiclePickerBottomSheetDialogFragment()
                    .apply {
                        this.onVehicleSelected = onVehicleSelected
                    }
        }
    }
}

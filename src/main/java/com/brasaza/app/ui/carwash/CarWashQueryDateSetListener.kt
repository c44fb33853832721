package com.brasaza.app.ui.carwash

import android.app.DatePickerDialog
import android.widget.DatePicker
import android.widget.Toast

import java.util.Calendar

class CarWashQueryDateSetListener(
    private val holder: CarWashActivity.QueryViewHolder,
    private val cal: Calendar,
    private val now: Calendar,
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        // Only year, month and day change; cal keeps its time of day, which is ignored below.
        cal.set(year, month, day)
        // Today or a later date shows a toast, and the view model keeps its previous date.
        if (cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR) <
            now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR)
        ) {
            holder.activity.viewModel.date.value = cal.time
        } else {
            Toast.makeText(holder.activity, "不支持查询当天及以后的降水量", Toast.LENGTH_SHORT).show()
        }
    }
}

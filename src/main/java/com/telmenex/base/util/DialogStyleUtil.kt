/*
 * Restyles an AlertDialog by finding its message, title and two standard buttons and setting their
 * colors and text sizes, plus the message line spacing.
 */
package com.telmenex.base.util

import android.graphics.Color
import android.support.v7.app.AlertDialog
import android.support.v7.appcompat.R
import android.widget.Button
import android.widget.TextView

object DialogStyleUtil {

    fun setStyle(alertDialog: AlertDialog) {
        val Message: TextView? = alertDialog.findViewById(android.R.id.message)
        // button1 holds the view with id button2 and button2 holds the view with id button1, which
        // gets the blue color below.
        val button1: Button? = alertDialog.findViewById(android.R.id.button2)
        val button2: Button? = alertDialog.findViewById(android.R.id.button1)
        val title = alertDialog.findViewById<TextView>(R.id.alertTitle)

        val color2 = Color.parseColor("#1C7FFD")
        // Each !! throws NullPointerException if a lookup found no view, so the dialog's views
        // must already exist when this runs.
        button2!!.setTextColor(color2)
        val colorButton1 = Color.parseColor("#7F7F7F")
        button1!!.setTextColor(colorButton1)
        button2.textSize = 16f
        button1.textSize = 16f
        val colorMessage = Color.parseColor("#7F7F7F")
        Message!!.setTextColor(colorMessage)
        title!!.setTextColor(Color.BLACK)
        title.textSize=17F
        Message.textSize=14F
        Message.setLineSpacing(1f, 1.2f)

    }
}

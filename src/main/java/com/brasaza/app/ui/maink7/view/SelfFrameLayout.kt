/*
 * A FrameLayout that reports downward drags to an optional CallBack while still passing every
 * touch on to the normal dispatch. The touch-down y is kept in lastY, and enableAnimal records
 * whether the latest move was downward, so that lift or cancel knows whether to send the reset
 * value.
 */
package com.brasaza.app.ui.maink7.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * 描述:拖动时通过 CallBack 回调纵向偏移,抬起或取消时回调 -1 还原
 */
class SelfFrameLayout : FrameLayout {


    constructor(context: Context):super(context)

    constructor(context: Context, attributeSet: AttributeSet):super(context,attributeSet){

    }

    var callBack:CallBack?=null
    private var enableAnimal=false
    private var lastY: Float = 0F
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {

        when(ev?.action){
            MotionEvent.ACTION_DOWN->{

                lastY = ev.y

            }

            MotionEvent.ACTION_MOVE->{
               // The offset is measured from the touch-down point, not from the previous move, so
               // dragging from y 100 to 130 reports 30.
               if ((ev.y-lastY)>0f){
                   enableAnimal=true
                    callBack?.offY(ev.y-lastY)
               }else{
                   enableAnimal=false
               }
            }

            MotionEvent.ACTION_UP->{

                if(enableAnimal){
                    callBack?.offY(-1f)
                }
            }

            MotionEvent.ACTION_CANCEL->{

                if(enableAnimal){
                    callBack?.offY(-1f)
                }
            }

        }



        return super.dispatchTouchEvent(ev)
    }
}

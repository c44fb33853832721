/*
 * Shows one list row where the user enters a lucky mileage value and signs in to the current
 * lottery. getLotteryDetail starts two independent requests, one for the vehicle's mileage and one
 * for the current lottery; both responses arrive on the main thread and write into the shared
 * Model that bind reads. The ViewHolder does not change the Model itself; it reports the typed
 * text through MileageHandleCallBack. changeCurrentMileage and signLottery update the Model and
 * ask for a rebind.
 */
package com.brasaza.app.ui.maink7.helper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.ToastUtil
import com.telmenex.klicenservice.GrowthApi
import com.telmenex.klicenservice.model.CurrentLotteryBean
import com.telmenex.klicenservice.model.LoginState
import com.telmenex.klicenservice.model.LotterySingResponse
import com.telmenex.klicenservice.rest.RetrofitApplication
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.rest.model.VehicleMileage
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.brasaza.app.R
import com.brasaza.app.ui.maink7.common.HandleAdapter
import com.brasaza.app.util.NumberUtil

import kotlinx.android.synthetic.main.item_service_mileage.view.*

import org.jetbrains.anko.sdk25.coroutines.onClick

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MileageHandle(val context: Context, val mileageHandleCallBack: MileageHandleCallBack) : HandleAdapter.Handle<MileageHandle.ViewHolder>() {

    override val model: Model by lazy {
        Model()
    }

    override val viewHolderCreator: (ViewGroup?) -> ViewHolder
        get() = {
            ViewHolder(
                    LayoutInflater.from(it?.context).inflate(
                          R.layout.item_service_mileage,
                            it,
                            false
                    ),
                    mileageHandleCallBack
            )

        }

    /**
     * Writes the mileage into the model without calling notifyItemChanged, so the value appears
     * only on the next rebind, such as the one the lottery response in getLotteryDetail triggers.
     */
    private fun getCurrentVehicleMileage(){
        val application = this.context.applicationContext as RetrofitApplication
        if (application.loginState == LoginState.Logged && application.vehicle != null) {
            // A missing vehicle id falls back to 0, and 0 is treated like having no vehicle.
            val vehicleID = application.vehicle?.let { it.id } ?: 0
            if (vehicleID == 0){
                this.model.currentMileage = 0
                return
            }
            application.client
                    .vehicleService
                    .getVipVehicleMileage(vehicleID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Subscriber<BaseResponse<VehicleMileage>>() {
                        override fun onCompleted() {

                        }

                        override fun onStart() {

                        }

                        // A network error, an unsuccessful response and a null payload all reset
                        // the mileage to 0, the same as the logged-out branch below.
                        override fun onError(e: Throwable?) {
                            this@MileageHandle.model.currentMileage = 0
                        }

                        override fun onNext(t: BaseResponse<VehicleMileage>) {
                            if (t.isSuccess() && t.getData() != null) {
                                this@MileageHandle.model.currentMileage = t.data.mileage
                            } else {
                                this@MileageHandle.model.currentMileage = 0
                            }
                        }


                    })
        } else {
            this.model.currentMileage = 0
        }
    }

    /**
     * Overwrites the mileage in the model and requests a rebind so the edit field shows the new
     * value.
     */
    fun changeCurrentMileage(currentMileage: Int){
        this.model.currentMileage = currentMileage
        this.notifyItemChanged()
    }

    interface MileageHandleCallBack {
        /**
         * Receives the raw text of the mileage field, or "0" when that field is blank; any parsing
         * is left to the implementer.
         */
        fun changeCurrentMileage(currentLotteryBean: String)

        fun signIn(mileage: String, lotteryId: String)
    }

    class ViewHolder(itemView: View, val mileageHandleCallBack: MileageHandleCallBack) : HandleAdapter.ViewHolder(itemView) {

        /**
         * Stays -1 until a bind sees a non-null lottery bean.
         */
        var lotteryId = -1
        init {
            this.itemView.tv_mileage_check.onClick {
                AnalyzeApi.analyze("index", "luckymiles-revise", true)
                // An empty mileage field is reported as "0"
                if(itemView.et_lucky_mileage.text.toString().isNullOrBlank()){
                    this@ViewHolder.mileageHandleCallBack.changeCurrentMileage("0")
                }else{
                    this@ViewHolder.mileageHandleCallBack.changeCurrentMileage(itemView.et_lucky_mileage.text.toString())
                }
            }
        }

        /**
         * Payloads are ignored and null is passed to super, so every bind is a full rebind. When
         * the lottery bean is null, the views are left as they were.
         */
        override fun bind(data: HandleAdapter.IModel, payloads: MutableList<Any>?) {
            super.bind(data, null)
            val myData = data as Model
            if (myData.currentLotteryBean != null) {
                lotteryId = myData.currentLotteryBean!!.id
                this.itemView.et_lucky_mileage.text = myData.currentMileage.toString()
               // Example: if isSignin_today is true, the button is disabled and shows the
               // signed-in label; if false, it is enabled with the tap-to-sign label.
               if(myData.currentLotteryBean?.isSignin_today!!){
                   this.itemView.tv_lucky_mileage_sign_in.isEnabled = false
                   this.itemView.tv_lucky_mileage_sign_in.text = "已签到"
                } else {
                    this.itemView.tv_lucky_mileage_sign_in.isEnabled = true
                    this.itemView.tv_lucky_mileage_sign_in.text = "点击签到"
                }
            }
        }
    }

    /**
     * Shared state: the fetch callbacks write these fields and bind reads them. The mileage starts
     * at 0.
     */
    data class Model(
            var currentLotteryBean: CurrentLotteryBean? = null,
            var currentMileage: Int? = 0
    ) : HandleAdapter.IModel {

    }

    /**
     * Fixed view type that HandleAdapter uses for this row.
     */
    override val type: Int
        get() = 5

    /**
     * The mileage and lottery requests run in parallel, and their responses may arrive in either
     * order.
     */
    fun getLotteryDetail() {

        getCurrentVehicleMileage()
        var context = this.context.applicationContext as RetrofitApplication
        context.client
                .lotteryService
                .getCurrentLottery()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {
                            this.model.currentLotteryBean = it.data
                            this.notifyItemChanged()
                        },
                        onError = {

                        },
                        onCompleted = {

                        }
                )
    }

    fun signLottery(lotteryId: String, currentMileage: String) {
        var context = this.context.applicationContext as RetrofitApplication
        // If the user is not logged in or has no vehicle, the method returns without sending a
        // request or showing a toast.
        if (context.loginState == LoginState.Logged && context.vehicle != null) {
            val map = HashMap<String, Any>()
            map.put("vehicle_id", context.vehicle!!.id)
            // The mileage string is passed through NumberUtil.getFormatStr before it is sent as
            // "number".
            map.put("number", NumberUtil.getFormatStr("" + currentMileage))
            context.client.lotteryService.signLottery(lotteryId, map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Subscriber<BaseResponse<LotterySingResponse>>() {
                        override fun onError(e: Throwable?) {
                            ToastUtil.showLongToast(this@MileageHandle.context, "签到失败!")
                        }

                        override fun onNext(t: BaseResponse<LotterySingResponse>) {
                            // The response's error-message handling runs before the code check,
                            // whatever the code is.
                            t.showErrorMsg(this@MileageHandle.context)
                            // A code of 100 or less counts as success; for example, 0 marks the
                            // lottery as signed today, while 101 shows the server's msg as a
                            // toast.
                            if (t.code <= 100) {
                                ToastUtil.showLongToast(this@MileageHandle.context, "签到成功，明日继续!")
                                GrowthApi.postSigninOperator(context)
                                this@MileageHandle.model.currentLotteryBean?.isSignin_today = true
                                // The submitted mileage becomes lottery_number only when the bean
                                // has none yet; an existing number is kept.
                                if(this@MileageHandle.model.currentLotteryBean?.lottery_number == null)
                                    this@MileageHandle.model.currentLotteryBean?.lottery_number = currentMileage

                                this@MileageHandle.notifyItemChanged()
                            } else {
                                ToastUtil.showLongToast(this@MileageHandle.context, t.msg)
                            }
                        }

                        override fun onCompleted() {
                        }

                        override fun onStart() {

                        }
                    })
        }
    }

}

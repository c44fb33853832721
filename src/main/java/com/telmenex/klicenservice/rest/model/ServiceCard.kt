/*
 * Models one service card by string key, with optional display name, activation time and
 * visibility flag; construction fills in a default name from the key when none is given.
 */
package com.telmenex.klicenservice.rest.model

data class ServiceCard(
        val key: String,//标识，请参照定义常量
        var value: String? = null,//名称要修改的,可以为空
        var activeTime: Long? = null,//激活时间
        //是否显示，默认显示
        var visible: Boolean? = true
){
    /**
     * These keys are the ones the init block maps to default names.
     */
    companion object{
        //包含服务卡片key
        const val CARD_VIOLATION = "CARD_VIOLATION"//违章挂件
        const val CARD_SURROUND = "CARD_SURROUND"//街旁
        const val CARD_TOURISM = "CARD_TOURISM"//途游
        const val CARD_VEHICLE_SHARE = "CARD_VEHICLE_SHARE"//车友分享
        const val CARD_REPORT = "CARD_REPORT"//行车
        const val CARD_LUCKY_MILEAGE = "CARD_LUCKY_MILEAGE"//幸运里程
        const val CARD_XINYUETU = "CARD_XINYUETU"//欣悦图
    }
    init{

        // Only a null name is replaced, so a passed name, even an empty one, is kept;
        // ServiceCard(CARD_REPORT) ends up with "行车数据".
        if (value == null) {
            value = when (key) {
                CARD_VIOLATION -> "违章查询"
                CARD_SURROUND -> "周边服务"
                CARD_TOURISM -> "自驾游"
                CARD_VEHICLE_SHARE -> "车辆共享"
                CARD_REPORT -> "行车数据"
                CARD_LUCKY_MILEAGE -> "幸运里程"

                //欣悦图
                CARD_XINYUETU -> "欣悦途"

                else -> "未知"
            }
        }
    }
}

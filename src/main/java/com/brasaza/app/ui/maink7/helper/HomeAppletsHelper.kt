/*
 * Loads and saves the home page service cards through rxcache. Entries are keyed by the signed-in
 * user's id, or 0 when there is no user. A fixed list of seven default cards is the source stream
 * that loading starts from. getHomeVisibleApplets narrows the loaded list to the cards marked
 * visible.
 */
package com.brasaza.app.ui.maink7.helper

import android.content.Context
import com.dravonex.rxcache.rcLoad
import com.dravonex.rxcache.rcSave
import com.google.gson.reflect.TypeToken
import com.telmenex.klicenservice.rest.model.ServiceCard
import com.brasaza.app.App
import rx.Observable

object HomeAppletsHelper {
    private const val KEY_HOME_SERVICE_CARDS = "k6_home_service_cards"

    fun getHomeApplets(context: Context): Observable<List<ServiceCard>> {
        val key = KEY_HOME_SERVICE_CARDS
        val defaultValue = Observable.just(getDefaultServiceCards())
        // first() passes on only the first list emitted, so each subscriber gets a single value.
        return defaultValue.rcLoad(
            key,
            object : TypeToken<List<ServiceCard>>() {

            }.type,
            (context.applicationContext as App).account.user?.user_id ?: 0
        ).first()
    }

    fun getHomeVisibleApplets(context: Context): Observable<List<ServiceCard>> {
        return getHomeApplets(context).map { list ->
            list.filter { it.visible == true }
        }
    }

    fun saveHomeApplets(context: Context, list: ArrayList<ServiceCard>): Observable<ArrayList<ServiceCard>> {
        // The key, type and user id here match those in getHomeApplets.
        return Observable.just(list).rcSave(
            KEY_HOME_SERVICE_CARDS,
            object : TypeToken<List<ServiceCard>>() {

            }.type,
            (context.applicationContext as App).account.user?.user_id ?: 0
        )
    }

    private fun getDefaultServiceCards(): List<ServiceCard> {
        return listOf(
            "CARD_XINYUETU",
            "CARD_TOURISM",
            "CARD_REPORT",
            "CARD_VIOLATION",
            "CARD_LUCKY_MILEAGE",
            "CARD_SURROUND",
            "CARD_VEHICLE_SHARE"
        ).map { ServiceCard(it) }
    }
}

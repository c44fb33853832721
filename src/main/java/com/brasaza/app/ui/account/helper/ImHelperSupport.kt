/*
 * Holds the small observers, Rx operators and callbacks that ImHelper's chains are built from. The
 * NIM observers repost recent-contact changes and deletions on EventBus as MessageEvents and pass
 * incoming messages to MessageNoResponseTipHelper2. The operators serve four chains. Unread-count
 * lookups zip a shop with the recent contacts, then map the pair to a count. Associated accounts
 * are the shop accounts followed by a customer-service account built from CustomerServiceInfo.
 * Shop-account fetching turns failures into nulls, filters them out and caches results in
 * BaseApplication. Shop phone saving runs as a side effect. Several error paths become null or
 * empty values, so one failed lookup does not end the stream.
 */
package com.brasaza.app.ui.account.helper

import android.content.Context
import android.util.Log
import com.telmenex.base.BaseApplication
import com.telmenex.klicenservice.model.MyShopDetail
import com.telmenex.klicenservice.rest.model.ShopAccount
import com.telmenex.klicenservice.rest.service.CustomerServiceInfo
import com.brasaza.app.App
import com.brasaza.app.models.MessageEvent
import com.brasaza.klc.im.session.SessionHelper
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver
import com.netease.nim.uikit.business.session.helper.MessageNoResponseTipHelper2
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import de.greenrobot.event.EventBus
import rx.Observable
import rx.functions.Func1
import rx.functions.Func2

/*
 * The observers, operators and callbacks that ImHelper's chains use.
 */

/** Posted when fetching the user's IM account succeeded (true) or failed (false). */
class RetrieveIMAccountEvent(val success: Boolean)

enum class IMLoginState { Logged, FailedToRetrieve }

/** The IM log-in result when no IM account could be retrieved or logged in. */
object LoginInfo {
    /**
     * -1, the only value loadConfig emits.
     */
    const val CODE_FAILED = -1

    /**
     * Emits CODE_FAILED once and completes, whatever the app's state.
     */
    fun loadConfig(app: App): Observable<Int> = Observable.just(CODE_FAILED)
}

/**
 * Each recent-contact change is reposted on the default EventBus under
 * EVENT_RECENT_CONTACT_CHANGED, with the changed list as its payload.
 */
internal fun recentContactObserver(): Observer<List<RecentContact>> = Observer {
    EventBus.getDefault().post(MessageEvent("EVENT_RECENT_CONTACT_CHANGED", it))
}

/**
 * A deleted conversation is posted the same way under EVENT_RECENT_CONTACT_DELETED, with the
 * single contact as payload.
 */
internal fun contactDeleteObserver(): Observer<RecentContact> = Observer {
    EventBus.getDefault().post(MessageEvent("EVENT_RECENT_CONTACT_DELETED", it))
}

internal fun incomingMessageObserver(): Observer<List<IMMessage>> = Observer {
    MessageNoResponseTipHelper2.refreshLastReceivedTime(it)
}

/** The app keeps no friend list, so friend changes need nothing. */
internal fun contactChangedObserver(): ContactChangedObserver = object : ContactChangedObserver {
    override fun onAddedOrUpdatedFriends(accounts: List<String>?) {}
    override fun onDeletedFriends(accounts: List<String>?) {}
    override fun onAddUserToBlackList(accounts: List<String>?) {}
    override fun onRemoveUserFromBlackList(accounts: List<String>?) {}
}

/**
 * queryRecentContactsBlock blocks the thread that subscribes, so chains built on this run it off
 * the main thread with subscribeOn. It emits the whole list once, then completes.
 */
internal val queryRecentContactsOnSubscribe = Observable.OnSubscribe<List<RecentContact>> {
    it.onNext(NIMClient.getService(MsgService::class.java).queryRecentContactsBlock())
    it.onCompleted()
}

/** Keeps the conversations with the shops of the user's VIP vehicles and with customer service. */
internal fun safeFilterTransformer(context: Context) = Observable.Transformer<List<RecentContact>, List<RecentContact>> { source ->
    source.zipWith(ImHelper.getAssociatedAccounts(context)) { contacts, accounts ->
        contacts.filter { contact -> accounts.any { it.account == contact.contactId } }
    }
}

/**
 * Pairs a shop with the recent contacts so the next map can find the shop's conversation.
 */
internal val getUnreadCountZip = Func2<ShopAccount, List<RecentContact>, Pair<ShopAccount, List<RecentContact>>> { shop, contacts -> Pair(shop, contacts) }

/**
 * Finds the conversation whose contactId equals the shop's account and returns its unread count,
 * or 0 when there is none. For example, shop account "a" with contacts [b: 3 unread] gives 0.
 */
internal val getUnreadCountMap = Func1<Pair<ShopAccount, List<RecentContact>>, Int> { (shop, contacts) ->
    contacts.find { it.contactId == shop.account }?.unreadCount ?: 0
}

internal val getUnreadCountOrSkipZip = getUnreadCountZip

/** -1 for an empty list, the shop's unread count when its conversation is in the list, else null (skipped). */
internal val getUnreadCountOrSkipCountMap = Func1<Pair<ShopAccount, List<RecentContact>>, Int?> { (shop, contacts) ->
    if (contacts.isEmpty()) -1 else contacts.find { it.contactId == shop.account }?.unreadCount
}

/**
 * Drops the null that getUnreadCountOrSkipCountMap gives when the list has contacts but none for
 * the shop. The -1 for an empty list still passes.
 */
internal val getUnreadCountOrSkipFilter = Func1<Int?, Boolean> { it != null }

/**
 * The !! holds only when this map follows getUnreadCountOrSkipFilter.
 */
internal val getUnreadCountOrSkipNonNullMap = Func1<Int?, Int> { it!! }

/**
 * Shop accounts come first, then the customer-service ones. Duplicates are kept.
 */
internal val getAssociatedAccountsZip = Func2<List<ShopAccount>, List<ShopAccount>, List<ShopAccount>> { shops, telmenex -> shops + telmenex }

/**
 * Turns customer service into a ShopAccount with its name, icon and account, so both kinds share
 * one list type.
 */
internal val getTelmenexAccountToShopAccountMap = Func1<CustomerServiceInfo, ShopAccount> { ShopAccount(it.name, it.icon, it.account) }

/**
 * Wraps the single account in a list so it can be zipped with the list of shops.
 */
internal val getTelmenexAccountToListMap = Func1<ShopAccount, List<ShopAccount>> { listOf(it) }

/**
 * A failed customer-service lookup becomes an empty list, so the zip still emits the shops alone.
 */
internal val getTelmenexAccountOnErrorReturn = Func1<Throwable, List<ShopAccount>> { emptyList() }

/** A shop whose IM account can't be had is left out. */
internal class ImHelperGetShopAccountOrNull(private val context: Context) : Func1<Int, Observable<ShopAccount?>> {
    /**
     * map<ShopAccount?> widens the type so onErrorReturn can emit null. The two filters below then
     * drop it.
     */
    override fun call(shopId: Int): Observable<ShopAccount?> =
            ImHelper.getShopAccount(context, shopId).map<ShopAccount?> { it }.onErrorReturn { null }
}

internal val getShopAccountsNonNullFilter = Func1<ShopAccount?, Boolean> { it != null }

internal val getShopAccountsMap = Func1<ShopAccount?, ShopAccount> { it!! }

/**
 * Also drops accounts whose IM id is null or empty, since they could match no contact.
 */
internal val getShopAccountsHasAccountFilter = Func1<ShopAccount, Boolean> { !it.account.isNullOrEmpty() }

/**
 * Each passing account overwrites BaseApplication.cachedTelmenexImInfo, so the last one emitted
 * wins.
 */
internal val cacheTelmenexImInfoTransformer = Observable.Transformer<ShopAccount, ShopAccount> { source ->
    source.doOnNext { BaseApplication.cachedTelmenexImInfo = it }
}

/**
 * Keyed by shop id, so fetching the same shop again replaces its entry.
 */
internal fun cacheShopImInfoTransformer(shopId: Int) = Observable.Transformer<ShopAccount, ShopAccount> { source ->
    source.doOnNext { BaseApplication.cachedShopImInfo.put(shopId, it) }
}

/** Also stores the shop's phone for the chat's call tip. */
internal fun getShopAccountMap(context: Context, shopId: Int) = Func1<ShopAccount, ShopAccount> {
    // A side effect inside map: the phone save starts for every emitted account, and the account
    // passes on unchanged.
    ImHelper.saveShopPhone(context, shopId, it)
    it
}

/**
 * A missing store phone becomes an empty string, not null.
 */
internal val saveShopPhoneMap = Func1<MyShopDetail, String> { it.store_phone ?: "" }

internal fun saveShopPhoneOnNext(shopAccount: ShopAccount): (String) -> Unit = ShopPhoneSaver(shopAccount)

internal val saveShopPhoneOnError: (Throwable) -> Unit = ShopPhoneErrorLogger

internal class ImHelperDoWhenRemoved(private val recentContact: RecentContact) : Func1<ShopAccount, Boolean> {
    /**
     * True when the removed conversation belongs to this shop's account.
     */
    override fun call(shopAccount: ShopAccount): Boolean = shopAccount.account == recentContact.contactId
}

/**
 * The account itself is ignored. process runs once for each match that reaches onNext.
 */
internal fun doWhenRemovedContactIsCurrentOnNext(process: () -> Unit): (ShopAccount) -> Unit = { process() }

/**
 * Failures are only logged under ImHelper.TAG; the user is shown nothing.
 */
internal val doWhenRemovedContactIsCurrentOnError: (Throwable) -> Unit = { Log.e(ImHelper.TAG, "doWhenRemovedContactIsCurrent: ", it) }

/**
 * Opens a one-to-one chat with the delivered customer-service account.
 */
internal fun onlineConsultationOnNext(context: Context): (CustomerServiceInfo) -> Unit = {
    SessionHelper.startP2PSession(context, it.account)
}

internal val onlineConsultationOnError: (Throwable) -> Unit = { Log.e(ImHelper.TAG, "onlineConsultation: ", it) }

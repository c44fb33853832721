/*
 * Lets the user search help articles, showing saved search history while the query field is blank
 * and remote results otherwise. Each text change picks the path: blank text calls localStatus,
 * which puts dataRecord in the adapter, and other text calls refreshDate, which clears data, asks
 * the help service and fills data with SearchBean items. Tapping a result saves it to history
 * through SearchManager and both history lists, then opens its page. A long press while the field
 * is blank deletes one history entry after confirmation. getLocalDate fills the history lists once
 * at start.
 */
package com.brasaza.app.ui.help

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.telmenex.base.http.OnRequestCompletedListener
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.KeyboardUtil
import com.telmenex.constant.ToastUtil
import com.telmenex.constant.Util
import com.telmenex.klicenservice.rest.exception.BaseResponseFailException
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.help.adapter.SearchAdapter
import com.brasaza.app.ui.help.bean.SearchBean
import com.brasaza.app.ui.help.manager.SearchManager
import com.brasaza.app.ui.web.TBSWebViewActivity
import com.brasaza.app.util.DialogUtil
import kotlinx.android.synthetic.main.activity_search.*
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SearchActivity : BaseActivity() {

    /**
     * Created in assignView, so the later !! accesses rely on onCreate having run first.
     */
    var searchAdapter: SearchAdapter? = null

    /**
     * Remote results for the current query; cleared before every new request.
     */
    private val data = arrayListOf<SearchBean>()
    /**
     * History shown in the list; each add or remove here is matched in dataAllRecord, so both keep
     * the same items in the same order.
     */
    val dataRecord = arrayListOf<SearchBean>()
    val dataAllRecord = arrayListOf<SearchBean>()
    /**
     * Passed to the detail page; replaced by each successful response and by the tapped item's own
     * phone.
     */
    private var servicePhone: String = "123456"
    private var isEnable: Boolean = true

    companion object {

        /**
         * Start activity
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        assignView()
    }

    /**
     * Binds the adapter to dataRecord first, so history can appear as soon as getLocalDate
     * finishes.
     */
    private fun assignView() {
        KeyboardUtil.showKeyBoardDelay(this, ed_search)
        searchAdapter = SearchAdapter(dataRecord)
        recycle_view_search.adapter = searchAdapter
        recycle_view_search.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        getLocalDate()
        ed_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Every keystroke starts a new request when the text is not blank; stale replies are
            // dropped in refreshDate.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.isNullOrBlank()) {
                    tv_search.setTextColor(Color.parseColor("#FFE6E6E6"))
                    localStatus()
                    img_search_clean_content.visibility = View.GONE
                } else {
                    tv_search.setTextColor(Color.parseColor("#000000"))
                    refreshDate(s.toString())
                    img_search_clean_content.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        tv_search_clean.setOnClickListener {
            cleanHistoryStatus()
        }

        img_search_back.setOnClickListener {
            onBackPressed()
        }
        tv_search.setOnClickListener {
            if (!tv_search.text.isNullOrEmpty()) {
                refreshDate(ed_search.text.toString())
            }
        }
        img_search_clean_content.setOnClickListener {
            ed_search.setText("")

        }

        // Tapping a result adds it to history, and tapping a history entry just reopens it,
        // because the save step runs only while the field has text.
        searchAdapter!!.setOnItemClickListener { adapter, view, position ->
            val searchBean = searchAdapter!!.data[position] as SearchBean
            servicePhone = searchBean.phone
            if (!ed_search.text.toString().isNullOrBlank()){
                var isSave = true
                // Items already in history, matched by helpid, are not saved again.
                for (help in dataAllRecord){
                    if (searchBean.helpid == help.helpid){
                        isSave = false
                        break
                    }
                }
                if (isSave){
                    // Keep at most ten history records, dropping the oldest
                    if (dataAllRecord.size > 9){
                        // For example, with ten saved entries the size 10 is over 9, so the oldest
                        // is removed from the store and both lists, and after the add the count is
                        // still ten.
                        SearchManager.delete(this@SearchActivity,dataAllRecord[0])
                        dataAllRecord.removeAt(0)
                        dataRecord.removeAt(0)
                    }
                    SearchManager.add(this@SearchActivity,searchBean)
                    dataRecord.add(searchBean)
                    dataAllRecord.add(searchBean)
                }


            }
            // The page title depends on type: "USETIPS" gets the first title, any other type gets
            // the second.
            TBSWebViewActivity.start(this@SearchActivity, searchBean.url, if(searchBean.type=="USETIPS")"使用小贴士" else "常见问题", 0, servicePhone)
        }
        searchAdapter!!.setOnItemLongClickListener { adapter, view, position ->

            // History records can only be deleted while the history list is shown
            if (ed_search.text.toString().isNullOrBlank()){
                // Deletion runs only in the confirm callback; cancelling leaves history untouched.
                DialogUtil.showDialog(this@SearchActivity, "提示", "确认删除本条搜索记录？", "确认", DialogInterface.OnClickListener { _, _ ->
                    var searchBean = searchAdapter!!.data[position] as SearchBean
                    SearchManager.delete(this@SearchActivity,searchBean)
                    dataRecord.remove(searchBean)
                    dataAllRecord.remove(searchBean)
                    // When the last entry goes, the history header and clear button are hidden as
                    // well.
                    if (dataRecord.isEmpty()){
                        tv_search_clean.visibility = View.GONE
                        liner_search_history.visibility = View.GONE
                    }
                    searchAdapter!!.setNewData(dataRecord)
                }, "取消")
            }

            // Returns true only when the field is blank, which is the case where the dialog was
            // offered.
            ed_search.text.toString().isNullOrBlank()
        }


        // Both handled keys rerun the search with the field's current text; returning false lets
        // every key still reach the field.
        ed_search.setOnKeyListener({ v, keyCode, event ->
            when (keyCode) {
                84 -> {
                    if (!tv_search.text.isNullOrBlank()){
                        refreshDate(ed_search.text.toString())
                    }
                }
                66 -> {
                    if (!tv_search.text.isNullOrBlank()){
                        refreshDate(ed_search.text.toString())
                    }
                }
            }
            false
        })
    }

    /**
     * Empties the result list and hides the history views before a request, so old results do not
     * stay visible while waiting.
     */
    private fun cleanStatus() {
        data.clear()
        searchAdapter!!.setNewData(data)
        liner_search_history.visibility = View.GONE
        tv_search_clean.visibility = View.GONE
        recycle_view_search.visibility = View.VISIBLE
    }

    /**
     * Clears history both in memory and in the store behind SearchManager.
     */
    private fun cleanHistoryStatus() {
        dataRecord.clear()
        dataAllRecord.clear()
        searchAdapter!!.setNewData(dataRecord)
        liner_search_history.visibility = View.GONE
        tv_search_clean.visibility = View.GONE
        SearchManager.deleteAll(this)
    }

    /**
     * Removes any highlight and the empty view, then shows the history header and list only if
     * there is history.
     */
    private fun localStatus() {
        searchAdapter!!.setSpecialText("")
        liner_search_empty.visibility = View.GONE
        if (Util.isNullOrEmpty(dataRecord)) {
            liner_search_history.visibility = View.GONE
            tv_search_clean.visibility = View.GONE
            recycle_view_search.visibility = View.GONE
        } else {
            liner_search_history.visibility = View.VISIBLE
            tv_search_clean.visibility = View.VISIBLE
            recycle_view_search.visibility = View.VISIBLE
        }
        searchAdapter!!.setNewData(dataRecord)
    }

    /**
     * localStatus runs whether or not any records came back, so the views always match the loaded
     * history.
     */
    private fun getLocalDate() {
        SearchManager.getAllData(this, object : OnRequestCompletedListener<List<SearchBean>> {
            override fun onCompleted(result: List<SearchBean>?, error: String?) {
                if (!Util.isNullOrEmpty(result)) {
                    dataAllRecord.addAll(result!!)
                    dataRecord.addAll(result!!)
                }
                localStatus()
            }

        })
    }

    /**
     * Requests page 1 with up to 20 items for key; the network call runs on the io scheduler and
     * results are handled on the main thread.
     */
    private fun refreshDate(key: String) {
        cleanStatus()
        // A reply whose key no longer matches the field text is ignored, so only the latest query
        // changes the screen.
        app.client
                .askHelpService
                .useHelpAllList(1, 20, key)
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onSuccess = success@{ model ->
                            if (key != ed_search.text.toString()) return@success
                            servicePhone = model.servicePhone
                            if (!Util.isNullOrEmpty(model.results)) {
                                liner_search_empty.visibility = View.GONE
                                data.clear()
                                for (sub in model.results) {
                                    var searchBean = SearchBean()
                                    searchBean.content = sub.title
                                    searchBean.helpid = sub.id
                                    // Each item's detail page is built from its id.
                                    searchBean.url = "http://c.helpcenter.example/api/help/help_detail/?help_id=${sub.id}"
                                    searchBean.type = sub.contentType.key
                                    searchBean.phone = servicePhone
                                    data.add(searchBean)
                                }
                                // Highlights the trimmed query in the result rows.
                                searchAdapter!!.setSpecialText(ed_search.text.trim().toString())
                                searchAdapter?.setNewData(data)
                            } else {
                                searchAdapter!!.setSpecialText("")
                                liner_search_empty.visibility = View.VISIBLE
                            }
                        },
                        onError = failure@{ error ->
                            if (key != ed_search.text.toString()) return@failure
                            // Only BaseResponseFailException shows a toast; any other error just
                            // shows the empty view.
                            when (error) {
                                is BaseResponseFailException -> ToastUtil.showShortToast(this@SearchActivity, error.message)
                            }
                            searchAdapter!!.setSpecialText("")
                            liner_search_empty.visibility = View.VISIBLE
                        }
                )
    }

}

/*
 * Shows the first page of the user's question-browsing history through HistoryScanAdapter.
 * refreshData loads 20 entries from page 1 on the IO scheduler. Each entry is wrapped in a
 * MultiHistoryScanResponse row, and one extra TYPE_TWO row is appended after them. A failed or
 * empty load, and a successful clear, all empty the list and show the "暂无浏览记录" view. The clear
 * menu item asks for confirmation first, and a tapped row opens QuestionDetailsK7Activity with the
 * question's id.
 */
package com.brasaza.app.ui.community

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import com.telmenex.base.util.subscribeBy
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.community.adapter.HistoryScanAdapter
import com.brasaza.app.ui.community.bean.MultiHistoryScanResponse
import com.brasaza.app.ui.questionk7.QuestionDetailsK7Activity
import com.brasaza.app.util.DialogUtil
import com.brasaza.app.util.ToolbarUtil
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 浏览记录: the questions the user looked at lately, newest first, ending with a line that tells
 * how many there are. A tap opens the question; the menu clears the record.
 */
class HistoryScanActivity : BaseActivity() {
    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, HistoryScanActivity::class.java))
        }
    }

    /**
     * Lazy, so the adapter is built on first use in onCreate. A tap returns early when the
     * position is out of range or the row has no question id.
     */
    private val adapter by lazy {
        HistoryScanAdapter(ArrayList()).apply {
            setOnItemClickListener { _, view, position ->
                val id = data.getOrNull(position)?.historyScanResponse?.id ?: return@setOnItemClickListener
                QuestionDetailsK7Activity.launch(view.context, id)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_scan)
        ToolbarUtil.initToolbar(this, "浏览记录")
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@HistoryScanActivity)
            adapter = this@HistoryScanActivity.adapter
        }
        refreshData()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_clear, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.action_clear) {
            // Only the positive button clears; the negative one just closes the dialog. Returning
            // true marks the item as handled.
            DialogUtil.showDialog(this, "提示", "确定清空浏览记录吗？", { _, _ -> clearHistory() }, { di, _ -> di.dismiss() })
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun refreshData() {
        // Only page 1 with 20 entries is requested.
        app.client.qaService.historyScan(1, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = { response ->
                    val list = response.data ?: emptyList()
                    if (!response.isSuccess || list.isEmpty()) {
                        // A successful response with a null or empty list is shown the same way as
                        // a failure.
                        showEmpty()
                        return@subscribeBy
                    }
                    val items = list.map { MultiHistoryScanResponse().apply { historyScanResponse = it } }.toMutableList()
                    items.add(MultiHistoryScanResponse().apply { type = MultiHistoryScanResponse.TYPE_TWO })
                    adapter.setNewData(items)
                }, onError = {
                    showEmpty()
                })
    }

    private fun clearHistory() {
        app.client.qaService.clearHistoryScan()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    if (it.isSuccess) {
                        // On success the list is emptied locally without reloading from the
                        // server.
                        showEmpty()
                    } else {
                        // Shows the server's message when there is one, otherwise a fixed failure
                        // text.
                        Toast.makeText(this, it.msg ?: "清空失败", Toast.LENGTH_SHORT).show()
                    }
                }, onError = {
                    Toast.makeText(this, "清空失败", Toast.LENGTH_SHORT).show()
                })
    }

    private fun showEmpty() {
        // The rows are cleared first so the adapter has no data and shows the empty view.
        adapter.setNewData(ArrayList())
        // Inflated with a null parent, so layout params from the root of community_empty are not
        // applied.
        val emptyView = layoutInflater.inflate(R.layout.community_empty, null)
        emptyView.findViewById<TextView>(R.id.tv_community_empty_content).text = "暂无浏览记录"
        adapter.setEmptyView(emptyView)
    }
}

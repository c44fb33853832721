/*
 * Shows a paged list of received praises in a swipe-to-refresh list and opens a centered popup to
 * jump to the praised topic or question. assignView wires the refresh, click and load-more
 * listeners, and each of these feeds into refreshData, which fetches one page and either replaces
 * or appends the adapter data. The shared page counter and the adapter's expandStatus list,
 * holding one flag per loaded item, are kept in step with each fetch. An EventBus string event
 * asks for confirmation before deleteAllPraises clears the server list and the adapter.
 */
package com.brasaza.app.ui.message.interactive.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.telmenex.base.util.subscribeBy
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseFragment
import com.brasaza.app.ui.message.interactive.adapter.InteractivePraiseAdapter
import com.brasaza.app.ui.message.interactive.widget.Callback
import com.brasaza.app.ui.questionk7.QuestionDetailsK7Activity
import com.brasaza.app.ui.topick7.detail.TopicDetailK7Activity
import com.brasaza.app.util.DialogUtil
import com.brasaza.app.widget.refresh.SwipeRefreshView

import de.greenrobot.event.EventBus

import org.jetbrains.anko.sdk25.coroutines.onClick

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class InteractivePraiseFragment : BaseFragment() {
    /**
     * Gates only the detail-button child click; it is false while an item is expanding and set
     * back to true by any adapter callback that ends the animation. Whole-item clicks ignore it.
     */
    var clickable = true
    /**
     * One-based page number sent to the server; refresh and reload reset it to 1, and load-more
     * increments it.
     */
    private var page = 1

    private val interactivePraiseAdapter: InteractivePraiseAdapter by lazy {
        InteractivePraiseAdapter(object : Callback {
            override fun onExpand() {
                clickable = true
            }

            override fun onCollapse() {
                clickable = true
            }

            override fun onLoss() {
                clickable = true
            }

            // Item clicks are blocked while an item is expanding
            override fun onExpandClick() {
                clickable = false
            }

            override fun onCollapseClick() {}
        })
    }

    /**
     * The !! means the fragment expects a non-null inflater from the framework.
     */
    override fun onCreateView(
            inflater: LayoutInflater?, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? =
            inflater!!.inflate(R.layout.fragment_interactive_praise, container, false)

    override fun onStart() {
        super.onStart()
        // The isRegistered check lets onStart run again after a stop without registering twice;
        // registration ends in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        assignView()
        refreshData(false)

    }

    private fun assignView() {
        // Pulling to refresh restarts from page 1 and replaces the list rather than appending.
        view.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout_praise).apply {
            setColorSchemeColors(ContextCompat.getColor(activity,
                    R.color.car_data_daily_sharp_turn))
            setOnRefreshListener {
                page = 1
                refreshData(false)
            }
        }
        view.findViewById<RecyclerView>(R.id.recycle_view_interactive_praise).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            adapter = interactivePraiseAdapter
        }

        interactivePraiseAdapter.apply {
            setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.tv_detail && clickable) {  //弹出对话框
                    showPopupWindow(position)
                }
            }
            setOnItemClickListener { _, _, position ->
                showPopupWindow(position)
            }
            // Increments before fetching, so the request asks for the next page; a failure undoes
            // the increment.
            setOnLoadMoreListener({
                page++
                refreshData(true)
            },view.findViewById<RecyclerView>(R.id.recycle_view_interactive_praise))
        }
    }

    private fun refreshData(loadMore: Boolean) {
        // Requests 20 items for the current page on the IO thread, unwraps the response and
        // handles it on the main thread.
        app.client.qaService.receivePraises(page, 20)
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {
                            if (!loadMore){
                                // Only a refresh shows the spinner, so only a non-load-more result
                                // stops it.
                                view?.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout_praise)?.isRefreshing = false
                            }
                            when {
                                // An empty page on refresh shows the no-praise view; an empty
                                // load-more page adds nothing.
                                it.results?.size == 0 -> if (!loadMore) showEmpty(false)
                                loadMore -> {
                                    interactivePraiseAdapter.addData(it.results)
                                }
                                else -> {
                                    // A refresh replaces all items, so the old per-item flags are
                                    // dropped before new ones are appended below.
                                    interactivePraiseAdapter.expandStatus.clear()
                                    interactivePraiseAdapter.setNewData(it.results)
                                }
                            }

                            for (i in it.results){
                                // Appends one collapsed flag per result, keeping expandStatus the
                                // same length as the adapter data. For example, two pages of 20
                                // give 40 flags.
                                interactivePraiseAdapter.expandStatus.add(false)
                            }
                            if (it.next != null) {
                                interactivePraiseAdapter.apply {
                                    loadMoreComplete()
                                    setEnableLoadMore(true)
                                }
                            } else {
                                interactivePraiseAdapter.loadMoreEnd(false)
                            }
                        },
                        onError =
                        {
                            view?.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout_praise)?.isRefreshing = false
                            if (loadMore) {
                                // Rolls back the increment so the next load-more retries the same
                                // page. If page 3 fails, page returns to 2 and the retry asks for
                                // 3 again.
                                page--
                                interactivePraiseAdapter.loadMoreFail()
                            } else {
                                // A failed first load or refresh replaces the list with the error
                                // view and its reload action.
                                showEmpty(true)
                            }
                        }
                )
    }


    private fun showEmpty(errService:Boolean) {
        // Skips work when the fragment is detached, since the empty views need its layoutInflater.
        if (activity == null) return
        // Clears the items so the adapter shows the empty view set below.
        interactivePraiseAdapter.setNewData(ArrayList())
        if (errService){
            var emptyView = layoutInflater.inflate(R.layout.pending_load_err,null)
            val tvReload = emptyView.findViewById<TextView>(R.id.tv_reload_web)
            // Reload restarts from page 1 as a full refresh.
            tvReload.onClick {
                page = 1
                refreshData(false)
            }
            interactivePraiseAdapter.emptyView = emptyView
        }else{
            var emptyView = layoutInflater.inflate(R.layout.community_empty,null)
            val textView = emptyView.findViewById<TextView>(R.id.tv_community_empty_content)
            textView.text = "暂时没有收到任何赞"
            interactivePraiseAdapter.emptyView = emptyView
        }

    }

    /**
     * Delivered on the main thread by the EventBus method-name convention; only the delete-praise
     * action is handled.
     */
    fun onEventMainThread(action:String){
        when(action){
            "DELETE_PRAISE" ->{
                // With no loaded items nothing happens; otherwise confirming the dialog calls
                // deleteAllPraises.
                if (interactivePraiseAdapter.data.isEmpty()){

                }else{ DialogUtil.showDialog(activity,"提示","你确定要清空本列表中的所有消息记录吗？记录被清空后无法找回","清空",
                        DialogInterface.OnClickListener { _, _ ->
                            deleteAllPraises()
                        },"取消"
                )
                }
            }
        }
    }

    private fun showPopupWindow(position: Int) {
        val praise = interactivePraiseAdapter.data[position]
        val popupView = LayoutInflater.from(activity).inflate(R.layout.dialog_answer_popu, null)
        // The dialog is shown first and its window is then resized, centered and given the popup
        // layout as its content.
        val builder = android.support.v7.app.AlertDialog.Builder(activity).create()
        builder.setCancelable(true)
        builder.show()
        val window = builder.window
        val m = activity.windowManager
        val p = window!!.attributes //获取对话框当前的参数值
        val d = m.defaultDisplay //获取屏幕宽、高

        // Takes 95 percent of the display width, so a 1080-pixel display gives a 1026-pixel-wide
        // popup.
        p.width = (d.width * 0.95).toInt() //宽度
        window.attributes = p
        window.setGravity(Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL)
        window.setContentView(popupView)

        val detail = popupView.findViewById(R.id.tv_question_detail) as TextView
        // The label depends on the praise type; any other type keeps the layout's default text.
        when(praise.type){
            COMMUNITY_COMMENT->{
                detail.text = "话题详情"
            }
            COMMUNITY_ANSWER ->{
                detail.text = "问题详情"
            }
        }

        val delete = popupView.findViewById(R.id.tv_delete_answer) as TextView
        val view = popupView.findViewById(R.id.view) as TextView
        // Both views are hidden, leaving only the detail action in the popup.
        view.visibility = View.GONE
        delete.visibility = View.GONE
        detail.setOnClickListener {
            when(praise.type){
                COMMUNITY_COMMENT->{   //评论
                    TopicDetailK7Activity.launch(this.context,praise.jumpId)
                }
                COMMUNITY_ANSWER ->{  //回答
                    // A null jumpId returns from the listener before dismiss, so the popup stays
                    // open; otherwise the id is converted to Int.
                    QuestionDetailsK7Activity.launch(activity,(praise?.jumpId ?: return@setOnClickListener).toInt())
                }
            }
            // Reached after either launch, or when the type matches neither constant, so the popup
            // closes in those cases.
            builder.dismiss()

        }

    }

    companion object {
        /**
         * Each access builds a new fragment instance.
         */
        val newInstance: InteractivePraiseFragment
            get() = InteractivePraiseFragment()
        /**
         * Values compared against a praise's type to choose the popup label and the detail screen.
         */
        const val COMMUNITY_ANSWER = "community_answer"
        const val COMMUNITY_COMMENT = "community_comment"
    }


    private fun deleteAllPraises(){
        // On success clears the adapter and shows the no-praise view; both outcomes show a toast
        // only if the fragment is still attached.
        app.client.qaService.deleteReceivePraises()
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy (
                        onNext = {
                            interactivePraiseAdapter.setNewData(ArrayList())
                            showEmpty(false)
                            activity?.let {
                                Toast.makeText(it,"清除成功",Toast.LENGTH_SHORT).show()
                            }
                        },
                        onError = {
                            activity?.let {
                                Toast.makeText(it,"清除失败",Toast.LENGTH_SHORT).show()
                            }
                        }
                )
    }
}

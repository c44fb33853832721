/*
 * Shows the signed-in user's experience level, growth stats and per-action counters on a screen
 * with a collapsing toolbar. onCreate builds the view holders first, then fills them from locally
 * cached level and record data, then starts two background requests whose results rebind the same
 * holders on the main thread. HeaderViewHolder drives the level progress bar, SaplingViewHolder
 * routes each record to one of eight BubbleViewHolder counters by key, and ValueViewHolder only
 * sets up animations and a help link. The holders are created once in assignViews and reused by
 * every later bind.
 */
package com.brasaza.app.ui.account

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v7.widget.Toolbar
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dravonex.growthbar.GrowthBar
import com.telmenex.constant.Util
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.rest.model.GrowthCurrent
import com.telmenex.klicenservice.rest.model.OpRecord
import com.telmenex.logex.Log
import com.brasaza.app.R
import com.brasaza.app.ui.account.helper.AnimateHelper
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.main.util.GrowthUtils
import com.brasaza.app.ui.web.TBSWebViewActivity
import com.brasaza.app.util.ToolbarUtil

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The holders are nullable but are dereferenced with !!, so initData and refreshData must only run
 * after assignViews has set them.
 */
class GrowthActivity : BaseActivity() {
    private var headerViewHolder: HeaderViewHolder? = null
    private var valueViewHolder: ValueViewHolder? = null
    private var saplingViewHolder: SaplingViewHolder? = null


    /**
     * The order matters: cached data is bound before the network refresh, so the screen shows the
     * last known values until fresh responses arrive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_growth)
        assignViews()
        initData()
        refreshData()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    private fun assignViews() {
        assignToolbar()
        headerViewHolder = HeaderViewHolder(findViewById(R.id.header))
        valueViewHolder = ValueViewHolder(findViewById(R.id.value))
        saplingViewHolder = SaplingViewHolder(findViewById(R.id.sapling))
    }

    /**
     * Shows a title only while the app bar is fully collapsed.
     */
    private fun assignToolbar() {
        val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar)
        val collapsingToolbarLayout = findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
        val toolbar:Toolbar=findViewById(com.telmenex.base.R.id.toolbar)
        appBarLayout.addOnOffsetChangedListener(object: AppBarLayout.OnOffsetChangedListener {
            internal var isShow=false;//是否已折叠并显示标题
            // The total scroll range is read lazily on the first offset callback rather than at
            // setup.
            internal var scrollRange=-1
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (scrollRange==-1){
                    scrollRange=appBarLayout.totalScrollRange
                }
                // verticalOffset runs from 0 (expanded) down to -totalScrollRange (collapsed).
                // With a range of 300, an offset of -300 gives 0 and sets the title. An offset of
                // -120 gives 180, and the title is cleared only if it was showing, so each state
                // change sets the title once instead of on every scroll step.
                if (scrollRange+verticalOffset==0){
                    collapsingToolbarLayout.title="经验值"
                    isShow=true;
                }else if (isShow){
                    collapsingToolbarLayout.title=" "
                    isShow=false;
                }
            }

        })
        ToolbarUtil.setToolbarWithHomeIcon(this, toolbar)
    }

    /**
     * Binds only what the local cache holds; a missing cache leaves the holders at their defaults.
     */
    private fun initData() {
        val context = this

        //init HeaderViewHolder
        var growthCurrentCache = GrowthUtils.getGrowthCurrentCache(context)
        if(growthCurrentCache != null) headerViewHolder!!.bindData(growthCurrentCache)

        //init SaplingViewHolder
        var opRecords = GrowthUtils.getOpRecords(context)
        if(opRecords != null) saplingViewHolder!!.bindData(opRecords)
    }

    /**
     * Starts two independent requests on the io scheduler with results observed on the main
     * thread. Their arrival order is not fixed, and each binds only its own holder.
     */
    private fun refreshData() {
        app.client.growthService.levelCurrent()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<BaseResponse<GrowthCurrent>>() {
                    override fun onCompleted() {
                        Log.d(TAG, "onCompleted ")
                    }

                    override fun onError(e: Throwable) {
                        Log.e(TAG, "onError ", e)

                    }

                    override fun onNext(baseResponse: BaseResponse<GrowthCurrent>) {
                        Log.d(TAG, "onNext baseResponse:" + baseResponse)

                        // A failed response shows its error message, but a non-null data payload
                        // is still bound below.
                        if (!baseResponse.isSuccess) {
                            baseResponse.showErrorMsg(this@GrowthActivity)
                        }

                        // With no payload the header keeps whatever was bound from the cache.
                        val growthCurrent = baseResponse.data ?: return
                        headerViewHolder!!.bindData(growthCurrent)
                    }
                })
        app.client.growthService.op_record()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<BaseResponse<List<OpRecord>>>() {
                    override fun onCompleted() {
                        Log.d(TAG, "onCompleted ")
                    }

                    override fun onError(e: Throwable) {
                        Log.e(TAG, "onError ", e)

                    }

                    override fun onNext(baseResponse: BaseResponse<List<OpRecord>>) {
                        Log.d(TAG, "onNext baseResponse:" + baseResponse)

                        if (!baseResponse.isSuccess) {
                            baseResponse.showErrorMsg(this@GrowthActivity)
                        }

                        // The records are written to the cache before binding, so the next
                        // launch's initData shows them; a null list is passed on and ignored by
                        // SaplingViewHolder.bindData.
                        val data = baseResponse.data
                        GrowthUtils.saveOpRecords(this@GrowthActivity, data)
                        saplingViewHolder!!.bindData(data)
                    }
                })
    }

    /**
     * Holds the level progress bar; the user's avatar is requested as soon as the holder is
     * constructed, independent of any data binding.
     */
    inner class HeaderViewHolder(view: View) {
        private var data: GrowthCurrent? = null

        val growthBar: GrowthBar = view.findViewById<View>(R.id.growthBar) as GrowthBar

        init {
            initData()
        }

        /**
         * Loads the account photo as a bitmap through Glide, using an empty string when there is
         * no user or photo.
         */
        private fun initData() {
            Glide.with(application)
                    .asBitmap()
                    .load(app?.accountUser?.photo ?: "")
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>) {
                            // The avatar is applied only if a user with a non-empty photo exists
                            // when the bitmap arrives.
                            if (app?.accountUser != null)
                                if (!Util.isNullOrEmpty(app?.accountUser?.photo ?: ""))
                                    growthBar.setThumbAvatarDrawable(BitmapDrawable(resources, resource))
                        }
                    })
        }

        /**
         * Maps the current level's exp to the bar's minimum and the next level's exp to its
         * maximum. Example: level 3 at 200, level 4 at 500 and exp 350 give labels "Lv3" and "Lv4"
         * with progress 350 inside 200..500.
         */
        fun bindData(data: GrowthCurrent) {
            this.data = data

            // A null level skips its setters, so the bar keeps its previous minimum, maximum or
            // label.
            if (data.current_level != null) {
                growthBar.setLevelTextCurrent("Lv" + data.current_level.level)
                growthBar.setProgressMin(data.current_level.exp)
            }

            if (data.next_level != null) {
                growthBar.setProgressMax(data.next_level.exp)
                growthBar.setLevelTextNext("Lv" + data.next_level.level)
            }

            growthBar.setProgressCurrent(data.exp)
        }
    }

    /**
     * Has no data binding; it wires the explanation text to open a help page in TBSWebViewActivity
     * and starts the ball animations.
     */
    inner class ValueViewHolder(view: View) {
        private val ball1: ImageView
        private val ball2: ImageView
        private val ball3: ImageView
        private val ball4: ImageView

        init {
            val explainText = view.findViewById<TextView>(R.id.text_exp_explain)
            explainText.setOnClickListener {
                TBSWebViewActivity.start(this@GrowthActivity, "http://www.carapp.example/template/growthHelp/growthHelp.html")
            }

            ball1 = view.findViewById(R.id.ball1)
            ball2 = view.findViewById(R.id.ball2)
            ball3 = view.findViewById(R.id.ball3)
            ball4 = view.findViewById(R.id.ball4)

            // Each ball gets a different second argument (1 to 4) for the same heartbeat
            // animation.
            AnimateHelper.heartbeat(ball1, 1)
            AnimateHelper.heartbeat(ball2, 2)
            AnimateHelper.heartbeat(ball3, 3)
            AnimateHelper.heartbeat(ball4, 4)
        }
    }

    /**
     * Owns eight counter bubbles, each created with a fixed title and starting at a zero count.
     */
    private inner class SaplingViewHolder(view: View) {
        private var data: List<OpRecord>? = null

        private val praise: BubbleViewHolder
        private val service: BubbleViewHolder
        private val report: BubbleViewHolder
        private val comment: BubbleViewHolder
        private val medal: BubbleViewHolder
        private val action: BubbleViewHolder
        private val open: BubbleViewHolder
        private val track: BubbleViewHolder

        init {
            praise = BubbleViewHolder(view.findViewById(R.id.praise), "获得赞")
            report = BubbleViewHolder(view.findViewById(R.id.report), "查看数据")
            service = BubbleViewHolder(view.findViewById(R.id.service), "用车服务")
            medal = BubbleViewHolder(view.findViewById(R.id.medal), "获得徽章")
            action = BubbleViewHolder(view.findViewById(R.id.action), "签到活动")
            comment = BubbleViewHolder(view.findViewById(R.id.comment), "发表评论")
            open = BubbleViewHolder(view.findViewById(R.id.open), "打开凯励程")
            track = BubbleViewHolder(view.findViewById(R.id.track), "轨迹分享")
        }

        /**
         * Dispatches each record by its key to one bubble. Unknown keys are ignored, and a
         * repeated key leaves the last record's count showing. Bubbles with no matching record
         * keep their earlier text.
         */
        fun bindData(data: List<OpRecord>?) {
            if(data == null)
                return

            this.data = data

            for (record in data) {
                when (record.key) {
                    "be_liked" -> praise.bindData(record)
                    "report" -> report.bindData(record)
                    "car_service" -> service.bindData(record)
                    "comment" -> comment.bindData(record)
                    "get_medal" -> medal.bindData(record)
                    "signin" -> action.bindData(record)
                    "open" -> open.bindData(record)
                    "share_track" -> track.bindData(record)
                }
            }
        }
    }

    /**
     * A floating counter bubble: the value view is made square and shows the count with a smaller
     * trailing unit character.
     */
    private inner class BubbleViewHolder(view: View, title: String) {
        private var data: OpRecord? = null

        private val valueTv: TextView
        private val titleTv: TextView

        init {
            valueTv = view.findViewById<View>(R.id.valueTv) as TextView
            titleTv = view.findViewById<View>(R.id.titleTv) as TextView
            AnimateHelper.suspension(view)

            // Copies the layout width into the height so the value view is square.
            val layoutParams = valueTv.layoutParams
            layoutParams.height = layoutParams.width
            valueTv.layoutParams = layoutParams

            // Initial zero count before any record is bound; the span below shrinks the final
            // character to 0.625 of the text size.
            val text = "0次"
            val spannableString = SpannableString(text)
            spannableString.setSpan(RelativeSizeSpan(0.625f), text.length - 1, text.length, 0)
            valueTv.text = spannableString

            titleTv.text = title
        }

        /**
         * Rebuilds the text from the record's count. For a count of 12 the text is "12次", and the
         * span covers index 2 to 3, so only the unit character is reduced.
         */
        fun bindData(data: OpRecord) {
            this.data = data

            val text = data.count.toString() + "次"
            val spannableString = SpannableString(text)
            spannableString.setSpan(RelativeSizeSpan(0.625f), text.length - 1, text.length, 0)
            valueTv.text = spannableString
        }
    }

    companion object {
        val TAG = "GrowthActivity"

        fun launch(context: Context) {
            context.startActivity(Intent(context, GrowthActivity::class.java))
        }

        /**
         * The given flags replace the intent's flags entirely rather than being added to them.
         */
        fun launch(context: Context, flags: Int) {
            val intent = Intent(context, GrowthActivity::class.java)
            intent.flags = flags
            context.startActivity(intent)
        }
    }
}

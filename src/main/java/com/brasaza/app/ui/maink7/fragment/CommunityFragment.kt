/*
 * Shows a community feed screen with a collapsing app bar holding a search toolbar and an
 * auto-playing banner, a recommended-topics header, and a paged list made of one topic followed by
 * questions. The nested ViewModel loads pages through LoadMoreableViewModel and, on each refresh,
 * also fetches banners, recommended topics and invite questions into separate LiveData. The
 * fragment observes each of these and pushes the results into the adapter, the banner widget and
 * the header holder. The first refresh runs once the fragment is both created and visible, tracked
 * by the companion flag isLazyInitAfterLogin. EventBus posts handled on the main thread show
 * toasts or patch adapter items.
 */
package com.brasaza.app.ui.maink7.fragment

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.constraint.Group
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.transition.ChangeBounds
import android.support.transition.Fade
import android.support.transition.TransitionManager
import android.support.transition.TransitionSet
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dinuscxj.ellipsize.EllipsizeTextView
import com.dravonex.rxcache.rcCache
import com.google.gson.reflect.TypeToken
import com.telmenex.base.Preferences
import com.telmenex.base.util.placeholder
import com.telmenex.base.util.round
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.px
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.model.community.Question
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.rest.model.CommunitiesK7
import com.telmenex.klicenservice.rest.model.CommunityBanner
import com.telmenex.klicenservice.rest.model.RecommendTopic
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.R
import com.brasaza.app.models.MessageEvent
import com.brasaza.app.ui.common.LazyFragment
import com.brasaza.app.ui.common.LoadMoreableViewModel
import com.brasaza.app.ui.common.RefreshStatusHelper
import com.brasaza.app.ui.community.CommunitySearchActivity
import com.brasaza.app.ui.maink7.adapter.CommunityAdapter
import com.brasaza.app.ui.maink7.common.AppBarStateChangeListener
import com.brasaza.app.ui.questionk7.QuestionDetailsK7Activity
import com.brasaza.app.ui.topick7.TopicsK7Activity
import com.brasaza.app.ui.topick7.detail.TopicDetailK7Activity
import com.brasaza.app.ui.web.TBSWebViewActivity
import com.brasaza.app.util.EventBusLifecycle
import com.brasaza.app.util.asObservable
import com.brasaza.app.util.getRxClicks
import com.brasaza.app.util.getStabilizer
import com.brasaza.app.util.observe
import com.brasaza.app.widget.SwipeRefreshCompatView
import com.brasaza.app.widget.refresh.DefRefreshView
import com.yj.xxxbanner.Banner
import com.yj.xxxbanner.loader.LoaderInterface
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func2
import rx.schedulers.Schedulers

class CommunityFragment : LazyFragment() {
    //推荐话题
    private val recommendTopicViewHolder by lazy {
        // Created the first time the adapter is built, because the adapter installs this holder's
        // root as its list header; the recommendTopics observer later rebinds this same instance.
        RecommendTopicViewHolder(layoutInflater)
    }

    /**
     * Created lazily on first access, which happens inside assignViews when
     * RefreshStatusHelper.bind receives it, so the header and click routing exist before any data
     * arrives.
     */
    private val adapter by lazy {
        CommunityAdapter(this@CommunityFragment, fragmentManager).apply {
            setHeaderView(recommendTopicViewHolder.root)
            // Keeps the recommended-topics header shown together with the empty view when the list
            // has no items.
            setHeaderAndEmpty(true)
            // Routes clicks by item type: question items open question details by id, topic items
            // open topic detail with the whole topic object, and any other type is only logged.
            onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val item = adapter.data[position]
                when (item) {
                    is CommunityAdapter.CommunityQuestion -> {
                        AnalyzeApi.analyze("index", "question_detail", true)
                        // A question with a null id returns from the listener without launching
                        // anything, although the analytics event above has already been sent.
                        QuestionDetailsK7Activity.launch(activity, item.data.id ?: return@OnItemClickListener)
                    }
                    is CommunityAdapter.CommunityTopic -> {
                        AnalyzeApi.analyze("index", "topic_detail", true)
                        TopicDetailK7Activity.launch(activity, item.data)
                    }
                    else -> {
                        Log.d(TAG, "异常的类型")
                    }
                }
            }
        }
    }

    /**
     * The view is only inflated here, and wiring waits for onInit. The companion flag is cleared
     * so the next visible resume or visibility change triggers a first refresh. Binding to
     * EventBusLifecycle lets the onEventMainThread handlers below receive posts.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.community_fragment, container, false)
        isLazyInitAfterLogin = false
        EventBusLifecycle.bind(this)
        return view
    }

    /**
     * Left empty: loading is driven by prepareLazyInitAfterLogin from onResume and
     * setUserVisibleHint instead.
     */
    override fun onLazyInit() {
    }

    override fun onResume() {
        super.onResume()

        //进入页面
        if (userVisibleHint && isCreated && !isLazyInitAfterLogin) {
            // Covers the case where the visibility hint became true before the fragment was
            // created, so setUserVisibleHint could not start the load itself.
            prepareLazyInitAfterLogin()
        }

        // Auto-play runs only while the fragment is resumed and is paired with stopAutoPlay in
        // onPause.
        view!!.findViewById<View>(R.id.banner)
                .findViewById<Banner<CommunityBanner>>(R.id.b_banner)!!
                .startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        view!!.findViewById<View>(R.id.banner)
                .findViewById<Banner<CommunityBanner>>(R.id.b_banner)!!
                .stopAutoPlay()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isCreated && !isLazyInitAfterLogin) {
            // When a pager makes the fragment visible after creation, this starts the same
            // one-time load as onResume. The isCreated check keeps it from firing before onInit
            // has wired the observers.
            prepareLazyInitAfterLogin()
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Views, listeners and observers are wired first, then initData attaches the adapter to
        // the RecyclerView with its load-more listener.
        assignViews()
        initData()
    }

    /**
     * Wires the refresh header, search clicks, both app bar listeners, the banner, pull-to-refresh
     * and the LiveData observers. Its last step zips page-1 data emissions with invite-question
     * emissions in order, so invite questions reach the adapter only alongside a first page. A
     * null invite list raises an error that is logged and ends that zipped stream.
     */
    fun assignViews() {
        // The top refresh view is cast to DefRefreshView so its padding can be set to 30.px.
        view!!.findViewById<SwipeRefreshCompatView>(R.id.swipe_refresh_layout)!!.topRefreshView.apply {
            (this as DefRefreshView).padding = 30.px
        }

        view!!.findViewById<View>(R.id.cl_toolbar).apply {
            // Clicks on the search icon and on the search bar go through one merged stream, so
            // both share the same getStabilizer step, analytics event and launch.
            Observable.merge(
                    findViewById<ImageView>(R.id.img_search)!!.getRxClicks(),
                    findViewById<View>(R.id.v_search_bar)!!.getRxClicks()
            )
                    .getStabilizer()
                    .subscribe {
                        AnalyzeApi.analyze("index", "search", true)
                        CommunitySearchActivity.launch(activity)
                    }
        }

        // The AppBarLayout offset is 0 when fully expanded and negative while collapsing, so an
        // offset of -40 disables pull-to-refresh and only a fully expanded bar enables it.
        view!!.findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, offset ->
            //AppBar 完全展开时才允许下拉刷新
            view!!.findViewById<SwipeRefreshCompatView>(R.id.swipe_refresh_layout)!!.isEnabled = offset >= 0
        })

        // A second listener swaps the toolbar between two ConstraintSets when the bar enters or
        // leaves the collapsed state.
        view!!.findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            // Cloned once, on first use, from the layout resource, and reused on every later
            // switch.
            private val toolbarExpanedConstraint by lazy {
                ConstraintSet().apply {
                    clone(view!!.findViewById<AppBarLayout>(R.id.app_bar)!!.context, R.layout.partial_community_toolbar)
                }
            }

            private val toolbarCollapsedConstraint by lazy {
                ConstraintSet().apply {
                    clone(view!!.findViewById<AppBarLayout>(R.id.app_bar)!!.context, R.layout.partial_community_toolbar_alt)
                }
            }

            // Records the last look that was applied: 1 for collapsed and 2 for every other state.
            // It starts at 2, so a first non-collapsed callback changes nothing, and only a move
            // between the two groups reapplies the scrim and the constraints.
            private var antiShakeFlag = 2 //不要频繁切换内部UI

            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State) {

                // On KitKat and later, a delayed transition is started on cl_toolbar that fades
                // and moves the four search views, and the chosen ConstraintSet applied right
                // after becomes the animated end state. Below KitKat the set is applied with no
                // animation.
                val moveElements = { collapsed: Boolean ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        val transitionContainer = view!!.findViewById<ConstraintLayout>(R.id.cl_toolbar)
                        val transition = TransitionSet().apply {
                            addTransition(Fade().apply {
                                addTarget(R.id.img_search)
                                addTarget(R.id.tv_cancel)
                                addTarget(R.id.tv_search)
                                addTarget(R.id.v_search_bar)
                            })
                            addTransition(ChangeBounds().apply {
                                addTarget(R.id.img_search)
                                addTarget(R.id.tv_cancel)
                                addTarget(R.id.tv_search)
                                addTarget(R.id.v_search_bar)
                            })
                        }
                        TransitionManager.beginDelayedTransition(transitionContainer, transition)
                    }
                    (if (collapsed) {
                        toolbarCollapsedConstraint
                    } else {
                        toolbarExpanedConstraint
                    }).applyTo(view!!.findViewById(R.id.cl_toolbar))
                }

                // Every state other than COLLAPSED is treated as expanded.
                when (state) {
                    AppBarStateChangeListener.State.COLLAPSED -> {
                        if (antiShakeFlag != 1) {
                            antiShakeFlag = 1
                            // Collapsed: the content scrim takes the community color so the
                            // toolbar stands out over the scrolled content.
                            view!!.findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)!!.setContentScrimColor(
                                    ContextCompat.getColor(view!!.findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)!!.context, R.color.community_content_scrim_color)
                            )
                            moveElements(true)
                        }
                    }
                    else -> {
                        if (antiShakeFlag != 2) {
                            antiShakeFlag = 2
                            // Any other state: the scrim becomes transparent again.
                            view!!.findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)!!.setContentScrimColor(
                                    ContextCompat.getColor(view!!.findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)!!.context, R.color.transparent)
                            )
                            moveElements(false)
                        }
                    }
                }
            }
        })

        view!!.findViewById<View>(R.id.banner).apply {
            // The banner is seeded with the current banners value, or an empty list when it is
            // null. Each page is a plain ImageView filled by Glide from the banner photo, and
            // pages turn every 5000 ms. Later data reaches the banner through update() in the
            // banners observer.
            findViewById<Banner<CommunityBanner>>(R.id.b_banner)
                    .setImages(viewModel.banners.value ?: arrayListOf())
                    .setImageLoader(object : LoaderInterface<ImageView, CommunityBanner> {
                        override fun createView(context: Context): ImageView = ImageView(context)

                        override fun displayView(context: Context, bean: CommunityBanner, view: ImageView, position: Int, count: Int) {
                            Glide.with(view).load(bean.photo).into(view)
                        }
                    })
                    .setDelayTime(5000)
                    .setOnBannerListener {
                        // Looks the banner up by position in the current LiveData list, so a
                        // position outside that list returns null and the click is ignored.
                        viewModel.banners.value?.getOrNull(it)?.let {
                            AnalyzeApi.analyze("index", "socialBanner", adId = it.id.toString())

                            // Dispatches on the relate type key. NoneJumpTo does nothing, and both
                            // URL kinds open a sharable web view. Question needs relateContent to
                            // parse as an Int, so "12" opens question 12 and "abc" does nothing.
                            // Topic passes relateContent as it is. A null relateContent or an
                            // unknown key leaves only the analytics call.
                            when (it.relateType?.key) {
                                "NoneJumpTo" -> Unit
                                "UrlChaining" -> {
                                    // The URL is relateContent with a query parameter appended
                                    // whose value comes from Preferences and is empty when unset;
                                    // the title falls back to an empty string.
                                    TBSWebViewActivity.launchWithSharable(this@CommunityFragment.context,
                                            "${it.relateContent ?: return@setOnBannerListener}?ticket=${Preferences.ticket.get() ?: ""}",
                                            it.title ?: "")
                                }
                                "CustomUrlChaining" -> {
                                    TBSWebViewActivity.launchWithSharable(this@CommunityFragment.context,
                                            "${it.relateContent ?: return@setOnBannerListener}?ticket=${Preferences.ticket.get() ?: ""}",
                                            it.title ?: "")
                                }
                                "Question" -> QuestionDetailsK7Activity.launch(this@CommunityFragment.context, it.relateContent?.toIntOrNull() ?: return@setOnBannerListener)
                                "Topic" -> TopicDetailK7Activity.launch(this@CommunityFragment.context, it.relateContent ?: return@setOnBannerListener)
                            }
                        }
                    }
                    .start()
        }

        // Pull-to-refresh records an analytics event, then reloads page 1 and all three side
        // feeds.
        view!!.findViewById<SwipeRefreshCompatView>(R.id.swipe_refresh_layout).onRefresh {
            AnalyzeApi.analyze("index", "social", true)
            refreshData()
        }

        RefreshStatusHelper.bind(viewModel, this,
                view!!.findViewById(R.id.swipe_refresh_layout)!!,
                adapter)

        // Page 1 replaces the list and later pages append to it, so this relies on viewModel.page
        // already holding the page whose data just arrived. For example, a refresh shows page 1,
        // then a load-more appends page 2.
        viewModel.adapterData.observe(this) {
            if (viewModel.page == 1) {
                adapter.setNewData(it)
            } else {
                adapter.addData(it)
            }
        }

        viewModel.banners.observe(this) {
            // Null entries are dropped. When no banners remain, the placeholder image is shown and
            // the banner is hidden.
            val banners = it?.filterNotNull().orEmpty()

            view!!.findViewById<View>(R.id.banner)!!
                    .findViewById<ImageView>(R.id.img_holder)!!
                    .visibility = if (banners.isEmpty()) View.VISIBLE else View.INVISIBLE

            // Swiping is enabled only when the list holds more than one entry, so a single banner
            // stays static.
            view!!.findViewById<View>(R.id.banner)!!
                    .findViewById<Banner<CommunityBanner>>(R.id.b_banner)!!
                    .setEnableTouchEvent((it?.size ?: 0) > 1)


            view!!.findViewById<View>(R.id.banner)!!
                    .findViewById<Banner<CommunityBanner>>(R.id.b_banner)!!
                    .apply {
                        if (banners.isNotEmpty()) {
                            visibility = View.VISIBLE
                            update(banners)
                        } else {
                            visibility = View.INVISIBLE
                        }
                    }
        }

        viewModel.recommendTopics.observe(this) {
            // Each emission rebinds the header, which also reshuffles the card backgrounds.
            recommendTopicViewHolder.bindData(it)
        }

        /* 邀你回答 */
        Observable.zip(viewModel.data.asObservable(this).filter { viewModel.page == 1 },
                viewModel.inviteQuestions.asObservable(this),
                Func2<CommunitiesK7?, List<CommunitiesK7.InviteQuestion>?, List<CommunitiesK7.InviteQuestion>> { _, inviteQuestions ->
                    inviteQuestions ?: throw Exception("邀你回答 数据为 null")
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {
                            adapter.setInviteQuestions(it)
                        },
                        onError = {
                            Log.e(TAG, "assignViews:邀你回答有问题 ", it)
                        })
    }

    /**
     * Attaches the adapter to the RecyclerView. Reaching the end of the list records an analytics
     * event and asks the view model for the next page.
     */
    fun initData() {
        view!!.findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = adapter.apply {
            setOnLoadMoreListener({
                AnalyzeApi.analyze("index", "social", true)
                loadData()
            }, view!!.findViewById(R.id.recycler_view)!!)
        }
    }

    /**
     * Scoped to this fragment through ViewModelProviders, so the instance and its LiveData outlive
     * configuration changes.
     */
    private val viewModel by lazy { ViewModelProviders.of(this@CommunityFragment).get(ViewModel::class.java)!! }

    /**
     * Runs the first refresh, then sets the flag so later resumes and visibility changes skip it.
     */
    private fun prepareLazyInitAfterLogin() {
        onLazyInitAfterLogin()
        isLazyInitAfterLogin = true
    }

    private fun onLazyInitAfterLogin() {
        refreshData()
    }

    private fun refreshData() {
        viewModel.refreshData()
    }

    private fun loadData() {
        viewModel.loadData()
    }

    /**
     * The paged data LiveData comes from LoadMoreableViewModel, which loads each page through
     * getLoadDataInterface. The extra LiveData fields carry the side feeds filled in by
     * refreshData.
     */
    class ViewModel(application: Application) : LoadMoreableViewModel<CommunitiesK7>(application) {
        val adapterData: MutableLiveData<List<MultiItemEntity>?> = MutableLiveData()

        init {
            // observeForever has no lifecycle owner, so every data emission is converted into
            // adapter items whatever the fragment's state.
            data.observeForever {
                adapterData.value = parseData(it)
            }
        }

        /**
         * Returns an empty list when questions is null or empty, even if topics exist. Otherwise
         * it returns the first non-null topic followed by all non-null questions. For topics
         * [null, T1, T2] and questions [Q1, null, Q2], the result is [Topic(T1), Q1, Q2]. This
         * runs per page, so each appended page can also contribute its own topic.
         */
        private fun parseData(input: CommunitiesK7?): List<MultiItemEntity> {
            val result = mutableListOf<MultiItemEntity>()
            if (input?.questions.isNullOrEmpty()) return result

            input?.topics?.filterNotNull()?.firstOrNull()?.let {
                result.add(CommunityAdapter.CommunityTopic(it))
            }
            input?.questions?.filterNotNull()?.let { questions ->
                result.addAll(questions.map { CommunityAdapter.CommunityQuestion(it) })
            }

            return result
        }

        val banners: MutableLiveData<List<CommunityBanner>?> = MutableLiveData()
        val recommendTopics: MutableLiveData<List<RecommendTopic>?> = MutableLiveData()
        val inviteQuestions: MutableLiveData<List<CommunitiesK7.InviteQuestion>?> = MutableLiveData()

        override fun getLoadDataInterface(page: Int): Observable<BaseResponse<CommunitiesK7>> {
            // The page number is passed straight through to the community service.
            return app.client.communityService.getCommunitiesK7(
                    page = page
            )
        }

        override fun refreshData() {
            // super reloads the paged data. The three blocks below are independent requests, each
            // writing its own LiveData on the main thread. Errors are only logged, so a failed
            // feed keeps its previous value.
            super.refreshData()

            /**
             * banner
             */
            run {
                // 延迟 200ms 后再请求 banner
                Observable.create<Int> {
                    // The sleep runs on the io thread chosen by subscribeOn, and the single
                    // emission then triggers the banner request through flatMap.
                    Thread.sleep(200)
                    it.onNext(1)
                }
                        .flatMap {
                            // The unwrapped response passes through rcCache with a fixed key, a
                            // Gson TypeToken describing List<CommunityBanner>, and the user id,
                            // which is 0 when no account user exists.
                            app.client
                                    .adService
                                    .getCommunityBanners()
                        }
                        .unwrap()
                        .rcCache("getCommunityBanners", object : TypeToken<List<CommunityBanner>>() {}.type, app.accountUser?.user_id ?: 0)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(
                                onNext = {
                                    banners.value = it
                                },
                                onError = {
                                    Log.e(TAG, "refreshData: banner", it)
                                })
            }

            /**
             * 推荐话题
             */
            run {
                // The recommended topics feed the header holder through the recommendTopics
                // LiveData.
                app.client.communityService
                        .getRecommendTopics()
                        .unwrap()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(
                                onNext = {
                                    recommendTopics.value = it
                                },
                                onError = {
                                    Log.e(TAG, "refreshData: 推荐话题", it)
                                })
            }

            /**
             * 邀请回答
             */
            run {
                // Invite questions reach the adapter only through the zip in assignViews, paired
                // with a page-1 emission.
                app.client.communityService
                        .getInviteQuestions()
                        .unwrap()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(
                                onNext = {
                                    inviteQuestions.value = it
                                },
                                onError = {
                                    Log.e(TAG, "refreshData: 邀请问题", it)
                                })
            }
        }

        override fun hasNext(data: CommunitiesK7): Boolean {
            // Paging continues while a page has questions, so a null or empty questions list ends
            // it. This matches parseData producing no items for such a page.
            return !data.questions.isNullOrEmpty()
        }
    }

    /**
     * Owns the recommended-topics header. Click handlers are set up once in init and read the
     * latest bound list at click time, while bindData refreshes the two topic slots.
     */
    class RecommendTopicViewHolder(layoutInflater: LayoutInflater) {
        /**
         * Inflated with no parent, so the root's layout params are applied only when the adapter
         * adds it as a header.
         */
        val root by lazy { layoutInflater.inflate(R.layout.item_recommend_topic2, null)!! }
        private var data: List<RecommendTopic>? = null
        /**
         * Five backgrounds are shuffled on every bind, and only the first two are used, so the two
         * slots always get different backgrounds.
         */
        private val cardBgList = mutableListOf(
                R.drawable.bg_recommend_topic_1,
                R.drawable.bg_recommend_topic_2,
                R.drawable.bg_recommend_topic_3,
                R.drawable.bg_recommend_topic_4,
                R.drawable.bg_recommend_topic_5
        )

        /**
         * Called from the init block placed after the field declarations, so data and cardBgList
         * are already initialised when it runs.
         */
        private fun assignViews() {
            root.findViewById<ImageView>(R.id.img_total)!!.apply {
                Glide.with(this)
                        .load(R.drawable.bg_recommend_topic_total)
                        .round(4)
                        .placeholder(R.drawable.bg_recommend_topic_total)
                        .into(this)
            }

            // The "all topics" card opens the topic list screen.
            root.findViewById<ImageView>(R.id.img_total)!!.getRxClicks().getStabilizer().subscribe {
                TopicsK7Activity.launch(root.context)
            }


            // Slot i (0 for img_topic2, 1 for img_topic3) opens the topic at data[i]. If that
            // entry or its id is missing, the click does nothing.
            listOf(
                    root.findViewById<ImageView>(R.id.img_topic2),
                    root.findViewById<ImageView>(R.id.img_topic3))
                    .forEachIndexed { i, imageView ->
                        imageView.getRxClicks().getStabilizer().subscribe {
                            TopicDetailK7Activity.launch(imageView.context, data?.getOrNull(i)?.id ?: return@subscribe)
                        }
                    }
        }

        fun bindData(data: List<RecommendTopic>?) {
            // Stored so the click handlers from assignViews see this list.
            this.data = data

            //Group
            listOf(
                    root.findViewById<Group>(R.id.group_2),
                    root.findViewById<Group>(R.id.group_3)).forEachIndexed { i, group ->
                group.visibility = if (data?.getOrNull(i) != null) {
                    // A slot's group is shown only when a topic exists at its index. With a single
                    // topic, group_2 is visible and group_3 is not.
                    View.VISIBLE
                } else {
                    // INVISIBLE rather than GONE, so the hidden slot still takes up its space in
                    // the layout.
                    View.INVISIBLE
                }
            }

            //背景图
            cardBgList.shuffle()
            // Slot i gets cardBgList[i] after the shuffle, with corners rounded by 4.
            listOf(
                    root.findViewById<ImageView>(R.id.img_topic2),
                    root.findViewById<ImageView>(R.id.img_topic3))
                    .forEachIndexed { i, imageView ->
                        Glide.with(imageView)
                                .load(cardBgList[i])
                                .round(4)
                                .placeholder(R.drawable.ic_cover_telmenex_place_holder)
                                .into(imageView)
                    }

            //标题
            listOf(
                    root.findViewById<EllipsizeTextView>(R.id.tv_title_2),
                    root.findViewById<EllipsizeTextView>(R.id.tv_title_3)).forEachIndexed { i, textView ->
                textView.text = "#${data?.getOrNull(i)?.title}#"
            }
        }

        init {
            assignViews()
        }
    }

    /**
     * String events show a toast only while the fragment is the visible page, so hidden pager
     * pages stay silent.
     */
    fun onEventMainThread(action: String) {
        when (action) {
            "EVENT_COMMUNITY_COMMENT_SEND_SUCCESS" -> if (userVisibleHint) {
                Toast.makeText(activity, "内容发送成功", Toast.LENGTH_SHORT).show()
            }
            "EVENT_COMMUNITY_COMMENT_SEND_FAIL" -> if (userVisibleHint) {
                Toast.makeText(activity, "内容发送失败，请重新提交", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun onEventMainThread(event: MessageEvent) {
        when (event.event) {
            "ACTION_TOPIC_CHANGED" -> {
                // A hard cast: the payload is expected to be a CommunitiesK7.Topic, and the
                // adapter updates its matching item.
                adapter.updateTopic(event.data as CommunitiesK7.Topic)
            }
            "EVENT_QUESTION_POSTED" -> {
                // A payload that is not a Question ends the handler without changing the list;
                // otherwise the question is inserted at the top.
                adapter.addQuestionFirst(event.data as? Question ?: return)
            }
        }
    }

    companion object {
        private val TAG = "CommunityFragment"
        /**
         * Lives in the companion object, so a single value is shared by every instance of this
         * fragment, and each onCreateView resets it.
         */
        var isLazyInitAfterLogin = false
    }
}

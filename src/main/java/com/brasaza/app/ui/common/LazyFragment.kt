/*
 * Fragment base that builds its view once and keeps it across view destruction, then runs setup in
 * two stages. onCreateView inflates through the abstract overload only the first time and detaches
 * the cached view from any old parent. onInit runs on the first onViewCreated. onLazyInit runs
 * once, when the fragment is both created and user-visible, triggered from onResume or
 * setUserVisibleHint, whichever sees both first. Subscriptions added with addTo end in onDestroy.
 */
package com.brasaza.app.ui.common

import android.os.Bundle
import android.support.annotation.CallSuper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brasaza.app.App
import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * 使用懒加载方式加载的 Fragment
 */
abstract class LazyFragment : com.telmenex.base.v2.BaseFragment() {

    val baseActivity get() = activity as BaseActivity
    val app get() = activity.application as App

    private val subscriptions by lazy { CompositeSubscription() }

    protected var isViewCreated = false
    protected var isCreated = false
    protected var rootView: View? = null
    private var isLazyInit = false
    protected var container: ViewGroup? = null

    /**
     * 此方法替代 [Fragment.onCreateView] 方法
     *
     * **注意**：在此方法中**不要**调用`inflate`方法创建 `View` 实例，请使用 [View.inflate] 方法代替。
     *
     * @param   inflater
     * @param   container
     * @return  View
     */
    abstract fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View

    /**
     * 此方法类似于 [Fragment.onViewCreated] , 不同之处在于此方法只在第一次创建视图时被调用
     * @param   savedInstanceState
     */
    abstract fun onInit(savedInstanceState: Bundle?)

    /**
     * 懒加载方法，在 [onInit] 方法调用后第一次该界面被用户可见时调用
     */
    abstract fun onLazyInit()

    final override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.container = container
        if (rootView == null && inflater != null) {
            rootView = onCreateView(inflater, container)
            isCreated = true
        }
        (rootView?.parent as? ViewGroup)?.removeView(rootView)
        return if (inflater == null) super.onCreateView(inflater, container, savedInstanceState) else rootView
    }

    @CallSuper
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isViewCreated) {
            onInit(savedInstanceState)
        }
        isViewCreated = true
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        // Covers a fragment already marked visible before its view existed.
        if (userVisibleHint && !isLazyInit && isCreated) {
            prepareLazyInit()
        }
    }

    /**
     * Ended in onDestroy rather than onDestroyView, to match the view kept across view
     * destruction.
     */
    override fun onDestroy() {
        subscriptions.unsubscribe()
        super.onDestroy()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Covers a pager making the page visible after its view exists; isLazyInit limits
        // onLazyInit to one call.
        if (isVisibleToUser && isCreated && !isLazyInit) {
            prepareLazyInit()
        }
    }

    private fun prepareLazyInit() {
        onLazyInit()
        // The flag is set only after onLazyInit returns, so if it throws, the next trigger tries
        // again.
        isLazyInit = true
    }

    /**
     * The fragment's view; throws while it has none (before onCreateView or after onDestroyView).
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")

    fun Subscription.addTo(lazyFragment: LazyFragment) {
        lazyFragment.subscriptions.add(this)
    }
}

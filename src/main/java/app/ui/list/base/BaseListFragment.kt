/*
 * Shows a paged list fetched by POST, connecting a RecyclerView and its adapter to a
 * SmartRefreshLayout whose refresh and load-more gestures drive the page requests.
 * onActivityCreated inflates the optional top and bottom layouts, sets up the layout manager,
 * adapter callbacks and refresh listeners, and then calls loadInitialData, which starts an auto
 * refresh when getUrl is non-null. A refresh resets currentPage to 1, and refreshData replaces
 * adapter.data; a load more increments currentPage, and loadData appends. Both send buildParams
 * plus "size" and "current", parse the reply with parseItems, and show ll_nothing only when the
 * adapter holds no items.
 */
package app.ui.list.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.garbenor.secret.R
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver
import app.base.BaseFragment
import app.base.BaseItemAdapter
import app.base.ItemViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * The adapter passed in is shared by every request path, so its data list is the one list state
 * that refresh (clear then add) and load more (add) both change.
 */
abstract class BaseListFragment<Item>(val adapter: BaseItemAdapter<Item>) :
    BaseFragment() {
    /**
     * Computed once on first access; if it is read before the view exists, the lazy delegate keeps
     * the null for the life of the fragment.
     */
    val rvList: RecyclerView? by lazy { view?.findViewById<RecyclerView>(R.id.recycler_view) }
    /**
     * A non-zero id is handed to the adapter as its header and also turns on the empty-view margin
     * step in refreshData.
     */
    open val headViewId = 0
    open val bottomLayoutId = 0
    private var topLayoutId = 0
    /**
     * Sent as "current"; starts at 1, is set back to 1 on refresh and is raised by one on each
     * load more.
     */
    var currentPage = 1
        private set
    /**
     * Sent as "size"; a page that returns fewer items than this marks the list as finished.
     */
    var pageSize = 10
    private var showEmptyView = true
    var emptyText = ""
    /**
     * When true, refreshData shows the no-more-data state even after a full page.
     */
    var noMoreData = false
        private set
    /**
     * Kept so that refreshData can read its first child to measure the header.
     */
    private var layoutManager: RecyclerView.LayoutManager? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        emptyText = "暂无相关数据"
        if (topLayoutId != 0) {
            // inflate with attachToRoot set to true returns the root container, so the callback
            // receives fl_top itself rather than the inflated child.
            onTopViewCreated(LayoutInflater.from(getActivity()).inflate(topLayoutId, view?.findViewById<FrameLayout>(R.id.fl_top), true))
        }
        if (bottomLayoutId != 0) {
            onBottomViewCreated(LayoutInflater.from(getActivity()).inflate(bottomLayoutId, view?.findViewById<FrameLayout>(R.id.fl_bottom), true))
        }
        clampPageSize(10)
        pageSize = 10
        adapter.context = mContext
        layoutManager = createLayoutManager()
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.setLayoutManager(layoutManager)
        onRecyclerViewReady(view?.findViewById<RecyclerView>(R.id.recycler_view))
        // The layout manager and onRecyclerViewReady both come before the adapter is attached.
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.setAdapter(adapter)
        adapter.setOnItemClickListener(object : BaseItemAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                this@BaseListFragment.onItemClick(view, position)
            }
        })
        adapter.setHeadView(headViewId)
        adapter.setOnHeaderViewCreator(object : BaseItemAdapter.OnHeaderViewCreator {
            override fun onHeaderViewCreated(headerView: View?) {
                this@BaseListFragment.onHeaderViewCreated(headerView)
            }
        })
        adapter.setOnHeadViewBinder(object : BaseItemAdapter.OnHeadViewBinder {
            override fun onHeadViewBound(holder: ItemViewHolder?, headerView: View?) {
                this@BaseListFragment.onHeadViewBound(holder, headerView)
            }
        })
        // The !! means the layout must contain smart_refresh_layout, or this throws a
        // NullPointerException.
        view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)!!.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                onRefresh()
            }
        })
        view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)!!.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                onLoadMore()
            }
        })
        super.onActivityCreated(savedInstanceState)
        // Runs last, so both refresh listeners are registered before any auto refresh fires.
        loadInitialData()
    }

    open fun loadInitialData() {
        if (getUrl() != null) {
            // autoRefresh starts the refresh animation and calls the registered listener, which
            // leads to onRefresh and a page-1 refreshData; onAfterInitData runs right away and
            // does not wait for the response.
            view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.autoRefresh()
        }
        onAfterInitData()
    }

    fun onLoadMore() {
        if (getUrl() == null) {
            // With no URL there is nothing to fetch: the empty view follows showEmptyView, and the
            // load-more indicator is stopped.
            view?.findViewById<LinearLayout>(R.id.ll_nothing)?.visibility = if (showEmptyView) View.VISIBLE else View.GONE
            view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)!!.finishLoadMore()
            return
        }
        // The page is advanced before the request; a failed load-more steps currentPage back in
        // loadData's onError.
        currentPage++
        loadData()
    }

    open fun finishLoading() {
        // Stops both the refresh and the load-more indicators, whichever one is active.
        if (!showEmptyView) {
            view?.findViewById<LinearLayout>(R.id.ll_nothing)?.visibility = View.GONE
        }
        view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishRefresh()
        view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishLoadMore()
    }

    open fun onItemClick(itemView: View?, position: Int) {}
    fun onRecyclerViewReady(recyclerView: RecyclerView?) {}
    open fun onTopViewCreated(topView: View?) {}
    open fun onBottomViewCreated(bottomView: View?) {}
    open fun onHeaderViewCreated(headerView: View?) {}
    fun onHeadViewBound(holder: ItemViewHolder?, headView: View?) {}
    open fun onAfterInitData() {}
    open fun onDataReceived() {}
    open fun onRefresh() {
        if (getUrl() == null) {
            view?.findViewById<LinearLayout>(R.id.ll_nothing)?.visibility = if (showEmptyView) View.VISIBLE else View.GONE
            view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishRefresh()
            return
        }
        currentPage = 1
        refreshData()
    }

    fun refreshData() {
        val param = buildParams()
        // If buildParams returns null, neither paging key is added, and post receives null params.
        param?.put("size", pageSize)
        param?.put("current", currentPage)
        HttpManager.getInstance().post(getUrl(), param, object : MyObserver(this) {

            override fun onError(code: Int, errorMsg: String?, from: String?) {
                super.onError(code, errorMsg, from)
                finishLoading()
                dismissDialog()
            }

            override fun success(response: String?) {
                if (!response.isNullOrEmpty()) {
                    val items: List<Item> = parseItems(response)
                    // A refresh replaces the whole list and does not merge with earlier pages.
                    adapter.data.clear()
                    adapter.data.addAll(items)
                    val tvNothing = view?.findViewById<TextView>(R.id.tv_nothing)
                    tvNothing?.text = emptyText
                    val llNothing = view?.findViewById<LinearLayout>(R.id.ll_nothing)
                    llNothing?.visibility = if (adapter.data.size == 0) View.VISIBLE else View.GONE
                    // Keep the empty view below a visible header view
                    if (headViewId != 0 && layoutManager != null) {
                        // getChildAt(0) is the first attached child; with the header at position 0
                        // and the list at the top, this is the header, and its measured height
                        // becomes the top margin of ll_nothing. The cast needs ll_nothing's parent
                        // to be a FrameLayout.
                        val holder = layoutManager!!.getChildAt(0)
                        if (holder != null && holder.visibility == View.VISIBLE) {
                            val params = view?.findViewById<LinearLayout>(R.id.ll_nothing)?.layoutParams as FrameLayout.LayoutParams
                            params.topMargin = holder.measuredHeight
                            view?.findViewById<LinearLayout>(R.id.ll_nothing)?.layoutParams = params
                        }
                    }
                    // Example: with pageSize 10, a first page of 7 items ends loading, while a
                    // page of 10 leaves load more enabled unless noMoreData is set.
                    if (items.size < pageSize || noMoreData) {
                        view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishLoadMoreWithNoMoreData()
                    }
                    adapter.notifyDataSetChanged()
                    finishLoading()
                }
            }
        })
    }

    /**
     * Setting the page here matches what onRefresh does again once autoRefresh calls the listener.
     */
    open fun resetAndRefresh() {
        currentPage = 1
        view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.autoRefresh()
    }

    fun loadData() {
        val param = buildParams()
        param?.put("size", pageSize)
        param?.put("current", currentPage)
        HttpManager.getInstance().post(getUrl(), param, object : MyObserver(this) {
            override fun success(response: String?) {
                if (!response.isNullOrEmpty()) {
                    val items: List<Item> = parseItems(response)
                    // Called before the new items are appended, so a subclass still sees the
                    // previous contents of the adapter.
                    onDataReceived()
                    adapter.data.addAll(items)
                    view?.findViewById<LinearLayout>(R.id.ll_nothing)!!.visibility = if (adapter.data.size == 0) View.VISIBLE else View.GONE
                    // Example: with pageSize 10, a third page of 4 items marks no more data.
                    // Unlike refreshData, this check does not read noMoreData.
                    if (items.size < pageSize) {
                        view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)!!.finishLoadMoreWithNoMoreData()
                    }
                    adapter.notifyDataSetChanged()
                    finishLoading()
                } else {
                    // An empty body only dismisses the dialog, and the list is left unchanged.
                    dismissDialog()
                }
            }

            override fun onError(code: Int, errorMsg: String?, from: String?) {
                super.onError(code, errorMsg, from)
                // The guard keeps the page index from going below 1.
                if (currentPage > 1) currentPage--
                dismissDialog()
                finishLoading()
            }
        })
    }

    /**
     * Returns its argument unchanged by default; subclasses may override it.
     */
    open fun clampPageSize(size: Int): Int {
        return size
    }

    open fun createLayoutManager(): RecyclerView.LayoutManager {
        // The default is a vertical single-column list; override this for other arrangements.
        return LinearLayoutManager(context)
    }

    /**
     * Returning null turns off fetching: loadInitialData skips the auto refresh, and refresh and
     * load more only toggle the empty view.
     */
    abstract fun getUrl(): String?
    abstract fun buildParams(): HashMap<String, Any>?
    abstract fun parseItems(response: String): List<Item>
    /**
     * This layout must provide every id looked up above: recycler_view, smart_refresh_layout,
     * ll_nothing, tv_nothing, fl_top and fl_bottom.
     */
    override fun layoutId(): Int {
        return R.layout.fragment_user_list
    }
}

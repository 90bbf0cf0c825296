/*
 * Shows a person's album as a three-column grid that the owner can reorder by long-press drag. The
 * base list fragment requests the personal-home URL with buildParams. parseItems returns each
 * page's photos and also gathers all pages in mainBean, which taps hand to the image viewer.
 * buildParams sets ownAlbum before the reply arrives, and parseItems relies on it to put a blank
 * first slot in the owner's list. Dragging reorders the adapter data in place, and saveAlbumSort
 * sends the new order to the server.
 */
package app.mine.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.EventMessage
import app.store.UserStore
import app.ui.adapter2.AlbumAdapter
import app.ui.list.base.BaseListFragment
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.garbenor.secret.R
import com.garbenor.secret.base.MyApplication
import com.garbenor.secret.bean.PersionMainBean
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver
import com.garbenor.secret.ui.act.ImageLookActivity
import com.garbenor.secret.ui.mine.activity.UpPhoneActivity
import java.util.Collections

class MineAlbumFragment : BaseListFragment<PersionMainBean.UserAlbumListBean>(AlbumAdapter()){

    /**
     * Read lazily on first use in buildParams, so the "id" argument must be set before the first
     * request, or the !! throws.
     */
    val persionId by lazy { arguments!!.getInt("id") }
    private var mainBean: PersionMainBean? = null
    /**
     * isLongPressDragEnabled reads this on every long press, so toggling it takes effect without
     * reattaching the touch helper.
     */
    private var dragEnabled: Boolean = false
    fun setDragEnabled(dragEnabled: Boolean) {
        this.dragEnabled = dragEnabled
    }
    fun isDragEnabled(): Boolean {
        return dragEnabled
    }
    override fun initView() {
        // touchHelper is built when the fragment is constructed, so it already exists by the time
        // it is attached here.
        touchHelper.attachToRecyclerView(view?.findViewById<RecyclerView>(R.id.recycler_view))
        (adapter as AlbumAdapter)?.notifyDataSetChanged()
    }
    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(mContext, 3)
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Clears the empty-state text and requests pages of 20.
        emptyText = ""
        pageSize = 20
        val nothingTv = requireView().findViewById<TextView>(R.id.tv_nothing)
        nothingTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onEventMainThread(message: EventMessage?) {
        super.onEventMainThread(message)
        if(message!!.a() == 10007){
            // Event 10007 reloads the album from the start through resetAndRefresh.
            resetAndRefresh()
        }
    }
    var touchHelper: androidx.recyclerview.widget.ItemTouchHelper = androidx.recyclerview.widget.ItemTouchHelper(object : androidx.recyclerview.widget.ItemTouchHelper.Callback() {
        /**
         * 是否处理滑动事件 以及拖动的方向 这里分为4个方向
         */
        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            val dragFlags: Int
            // The flags combine ItemTouchHelper direction bits UP 1, DOWN 2, LEFT 4 and RIGHT 8.
            // So 15 allows all four directions in the grid, and 3 allows only vertical moves.
            // Swipe is always 0, so items can't be swiped away.
            if (recyclerView.getLayoutManager() is GridLayoutManager) {
                // 上下左右
                dragFlags = 15
            } else if (recyclerView.getLayoutManager() is LinearLayoutManager) {
                // 上下
                dragFlags = 3
            } else {
                dragFlags = 0
            }
            val swipeFlags = 0
            return androidx.recyclerview.widget.ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags)
        }
        /**
         * 是否可以长按拖动 这里根据用户自己设置
         */
        override fun isLongPressDragEnabled(): Boolean {
            return isDragEnabled()
        }
        /**
         * 当拖拽的view的位置交换后调用的方法  这里我根据数据的交换 刷新Adapter
         */
        override fun onMove(
            recyclerView: RecyclerView,
            source: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Moving an item by repeated neighbour swaps keeps the others in order. For example,
            // from 1 to 4 swaps (1,2), (2,3), (3,4), so the item lands at 4 and items 2 to 4 shift
            // up one. From 4 to 1 swaps (4,3), (3,2), (2,1).
            val fromPosition = source.adapterPosition
            val toPosition = target.adapterPosition
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(
                        adapter.getData(),
                        i,
                        i + 1
                    )
                }
            } else {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(
                        adapter.getData(),
                        i,
                        i - 1
                    )
                }
            }
            // Only a move is signalled here. The full rebind waits until clearView, when the drag
            // ends.
            adapter.notifyItemMoved(fromPosition, toPosition)
            return true
        }
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }
        /**
         * 状态变化的回调方法
         */
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            // Any state other than idle (0) means a drag has started. Only then is the holder set
            // and the item highlighted with a 70 ms vibration.
            if (actionState != 0) {
                // 拖动时设置背景色
                viewHolder!!.itemView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(mContext, R.color.white_e))
                val vib = mContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vib.vibrate(70)
            }
            // Runs both on pickup and on release, turning off pull-to-refresh and load-more so
            // they don't react while an item is being dragged. clearView turns them back on.
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableRefresh(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableLoadMore(false)
            super.onSelectedChanged(viewHolder, actionState)
        }
        /**
         * 动画执行结束的回调方法 当松手and重设属性
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableRefresh(true)
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableLoadMore(true)
            super.clearView(recyclerView, viewHolder)
            // 恢复背景属性
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT)
            // Rebinds every row once the drop finishes, so rows moved during the drag show their
            // final positions.
            adapter.notifyDataSetChanged()
        }
    })
    override fun buildParams() = hashMapOf<String, Any>().apply {
        val userId = UserStore.instance.getUserInfo().id
        put("userId", userId)
        put("beUserId", persionId)
        put("nowLat", MyApplication.latitude)
        put("nowLon", MyApplication.longitude)
        (adapter as AlbumAdapter)?.ownAlbum = userId == persionId
    }
    override fun finishLoading() {
        super.finishLoading()
        // Posts event 10008 carrying the adapter's full item count after each load.
        org.greenrobot.eventbus.EventBus.getDefault().post(EventMessage(10008,adapter.getData().size))
    }
    fun saveAlbumSort(){
        showDialog()
        val bean1 = UserStore.instance.getUserInfo()
        val map = hashMapOf<String, Any>()
        map.put("userId",bean1.id)
        // The adapter supplies both strings from its current, possibly reordered, data. The
        // progress dialog closes in success.
        map.put("photoIdStr",(adapter as AlbumAdapter).getItemIds())
        map.put("sortStr",(adapter as AlbumAdapter).getNonEmptyPositions())
        HttpManager.getInstance().post(Api.setAlbumSort,map,object : MyObserver(this){
            override fun success(result: String) {
                dismissDialog()
            }
        })
    }
    override fun getUrl(): String {
        return Api.lookPersonalHome
    }
    override fun parseItems(result: String): MutableList<PersionMainBean.UserAlbumListBean> {
        val resultBean = Gson().fromJson(result, PersionMainBean::class.java)
        // The first page replaces mainBean. For the owner, a blank item is then inserted at index
        // 0. resultBean is the same object, so the returned page starts with that blank too. Later
        // pages are appended to mainBean and only the new page is returned. This keeps mainBean's
        // indexes aligned with adapter positions.
        if (mainBean == null || currentPage == 1) {
            mainBean = resultBean
            if ((adapter as AlbumAdapter).ownAlbum) {
                mainBean!!.data.userAlbumList.add(0, PersionMainBean.UserAlbumListBean())
            }
        } else {
            mainBean!!.data.userAlbumList.addAll(resultBean.data.userAlbumList)
        }
        return resultBean!!.data.userAlbumList
    }
    override fun onItemClick(view: View?, position: Int) {
        // On one's own profile, position 0 is the blank slot added in parseItems and opens the
        // upload screen. Any other position opens the viewer with the "delOne" extra.
        if (mainBean?.data?.userDetailVo?.id == UserStore.instance.getUserInfo().id) {
            if (position == 0) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(mContext, UpPhoneActivity::class.java, arrayOf())
            } else {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                    mContext, ImageLookActivity::class.java, arrayOf(
                        "data" to mainBean, "num" to position,
                        "delOne" to "1"
                    )
                )
            }
            return
        }
        // Other viewers get the viewer without "delOne", starting at the tapped position in
        // mainBean's full list.
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
            mContext, ImageLookActivity::class.java, arrayOf(
                "data" to mainBean, "num" to position
            )
        )
    }
}

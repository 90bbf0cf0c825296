/*
 * Makes an activity draw under the status and navigation bars and paints those bars with its own
 * drawables. The public setters lead into applySystemBars, which sets fitsSystemWindows on the
 * content root, then sets window flags or system UI visibility by API level. It then places
 * background views inside the decor view, tagged "status_bar" and "navigation_bar".
 * updateStatusBar and updateNavigationBar keep these views at the top or bottom of the decor
 * view's child order, and each leaves a slot for the other. Both views are sized from the
 * platform's own bar height dimensions.
 */
package ui.systembar

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

/**
 * 描述：设置沉浸式状态栏，最低兼容到4.4
 */
object SystemBarHelper {
    /**
     * The choice here is fixed: fitsSystemWindows is false and inFront is true. Content draws
     * under the bars, and the bar views are stacked above the content in the decor view.
     */
    fun setSystemBars(
        activity: Activity,
        /* 状态栏里的字体和图标颜色：黑色 */
        lightStatusBar: Boolean, /* 状态栏背景图 */
        statusDrawable: Drawable?,
        statusLightDrawable: Drawable?, /* 底部导航背景图是否沉浸 */
        showNavigationBar: Boolean,  /* 底部导航里图标和文字是否是亮色 */
        lightNavigationBar: Boolean,
        navDrawable: Drawable?,
        navLightDrawable: Drawable?
    ) {
        applySystemBars(
            activity,
            lightStatusBar,
            statusDrawable, statusLightDrawable,
            showNavigationBar,
            lightNavigationBar,
            navDrawable, navLightDrawable,
            false, true
        )
    }

    /**
     * 获取状态栏高度（单位：px）
     */
    fun getStatusBarHeight(context: Context): Int {
        // The platform's dimension is read by name. If the name were missing, getIdentifier would
        // return 0 and getDimensionPixelSize would throw.
        return getSystemDimension(
            context,
            "status_bar_height"
        )
    }

    fun setSystemBarsSimple(
        activity: Activity,
        lightStatusBar: Boolean, statusDrawable: Drawable?,
        showNavigationBar: Boolean,
        lightNavigationBar: Boolean,
        navDrawable: Drawable?
    ) {
        // Null is passed for both light drawables. Wherever the light variant is chosen, such as a
        // light status bar below API 23, the bar view gets no background and the content shows
        // through.
        setSystemBars(
            activity,
            lightStatusBar,
            statusDrawable, null,
            showNavigationBar,
            lightNavigationBar,
            navDrawable, null
        )
    }

    /**
     * @param inFront 设置在最上面还是最下面。true是最上面，false是最下面
     */
    private fun updateStatusBar(
        context: Context,
        group: ViewGroup,
        inFront: Boolean,
        drawable: Drawable?
    ) {
        // findViewWithTag searches the whole subtree, so a view tagged "status_bar" is found
        // anywhere inside the decor view, not only among its direct children.
        val statusBarView =
            group.findViewWithTag<View>("status_bar")
        val navigationBarView = group.findViewWithTag<View>("navigation_bar")
        if (statusBarView == null) {
            val statusBar = createStatusBarView(context, drawable)
            statusBar.tag = "status_bar"
            if (inFront) {
                group.addView(statusBar)
            } else {
                // 如果最下面没有底部内部，就加在0的位置，
                val index: Int =
                    if (group.getChildAt(0) == navigationBarView) 1 else 0
                group.addView(statusBar, index)
            }
        } else {
            val sbIdx = group.indexOfChild(statusBarView)
            // The accepted top positions are the last child, or second to last when the navigation
            // view is last; anything else is moved. For example, [content, status, nav] keeps the
            // status view where it is and only swaps its background.
            val lastIdx = group.childCount - 1
            if (inFront) {
                if (sbIdx == lastIdx) {
                    statusBarView.background = drawable
                } else if (sbIdx == lastIdx - 1) {
                    // 次新：最新是底部内导航，
                    if (group.getChildAt(lastIdx) == navigationBarView) {
                        statusBarView.background = drawable
                    } else {
                        // After removal, the recursive call finds no tag and takes the create
                        // branch. The old view is replaced by a new one appended at the end.
                        group.removeView(statusBarView)
                        updateStatusBar(
                            context,
                            group,
                            true,
                            drawable
                        )
                    }
                } else {
                    // 不是最新，也不是次新，
                    group.removeView(statusBarView)
                    updateStatusBar(context, group, true, drawable)
                }
            } else {
                // This mirrors the top case. Index 0, or index 1 behind a navigation view at 0,
                // keeps the view; otherwise it is rebuilt at the front.
                if (sbIdx == 0) {
                    statusBarView.background = drawable
                } else if (sbIdx == 1) {
                    if (group.getChildAt(0) == navigationBarView) {
                        statusBarView.background = drawable
                    } else {
                        group.removeView(statusBarView)
                        updateStatusBar(context, group, false, drawable)
                    }
                } else {
                    // 不是第一位置，也不是第二未知，
                    group.removeView(statusBarView)
                    updateStatusBar(context, group, false, drawable)
                }
            }
        }
    }

    private fun applySystemBars(
        activity: Activity,
        lightStatusBar: Boolean /* 状态栏里的字体和图标颜色：黑色 */,
        statusDrawable: Drawable?, statusLightDrawable: Drawable?,
        showNavigationBar: Boolean /* 底部导航背景图是否沉浸 */,
        lightNavigationBar: Boolean /* 底部导航里图标和文字是否是亮色 */,
        navDrawable: Drawable?, navLightDrawable: Drawable?,
        fitsSystemWindows: Boolean,
        /* 系统栏视图加在最上面还是最下面 */
        inFront: Boolean
    ) {
        // Below API 19 nothing is changed, not even fitsSystemWindows.
        if (Build.VERSION.SDK_INT < 19) {
            // 兼容api19，版本分开，不同版本分开调用
            return
        }
        // setContentView must have run first, because the content root's first child is read and
        // cast.
        setRootFitsSystemWindows(
            activity,
            fitsSystemWindows
        )
        val window = activity.window
        val decorView = window.decorView as ViewGroup
        var statusBg: Drawable? = statusDrawable
        var navBg: Drawable? = statusLightDrawable
        // From API 21 up, the window bar colors are set to transparent. All appearance goes
        // through one systemUiVisibility value, which is built up and applied once at the end.
        if (Build.VERSION.SDK_INT >= 21) {
            // 布局延伸到状态栏下面
            var systemUIVisibility = (
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    )

            // 修改状态栏图标颜色
            if (lightStatusBar) {
                if (Build.VERSION.SDK_INT >= 23) {
                    // This replaces the value instead of adding to it. On API 23 and up, a light
                    // status bar leaves only LAYOUT_FULLSCREEN and LIGHT_STATUS_BAR, and statusBg
                    // stays statusDrawable.
                    systemUIVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    // API 21 and 22 have no light status icon flag, so the light drawable becomes
                    // the status view's background instead.
                    statusBg = statusLightDrawable
                }
            }
            // 状态栏全透明
            window.statusBarColor = Color.TRANSPARENT
            // The status view is placed before the navigation view, so updateNavigationBar can
            // find its tag when choosing its own slot.
            updateStatusBar(
                activity,
                decorView,
                inFront,
                statusBg
            )

            // 底部导航全透明
            if (showNavigationBar && hasNavigationBar(
                    activity
                )
            ) {
                // This only runs when the caller asks for it and hasNavigationBar reports a gap.
                // Content then also extends under the navigation bar.
                systemUIVisibility =
                    systemUIVisibility or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                // 修改底部导航图标颜色
                if (lightNavigationBar) {
                    // Below API 26, a light navigation bar changes neither the icon flag nor
                    // navBg, so navBg keeps its earlier value.
                    if (Build.VERSION.SDK_INT >= 26) {
                        navBg = navDrawable
                        systemUIVisibility =
                            systemUIVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    }
                } else {
                    navBg = navDrawable
                }
                // 底部导航透明
                window.navigationBarColor = Color.TRANSPARENT
                updateNavigationBar(
                    activity,
                    decorView,
                    inFront,
                    navBg
                )
            } else {
                // 底部导航全黑
                window.navigationBarColor = Color.BLACK
                // Any tagged navigation view left from an earlier call is taken out of the decor
                // view.
                removeNavigationBar(decorView)
            }
            // 修改系统栏外观
            decorView.systemUiVisibility = systemUIVisibility
        } else {
            // 4.4版本
            val windowLayoutParams = window.attributes
            // On API 19 and 20, translucent window flags are used instead of bar colors. The
            // drawable for each bar is picked directly from the light flags.
            val pointNewFlagStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            // 判断状态栏
            val hasPointNewFlagStatus: Boolean =
                windowLayoutParams.flags and pointNewFlagStatus == pointNewFlagStatus
            if (!hasPointNewFlagStatus) {
                // 不是透明，
                val targetBits = pointNewFlagStatus
                window.addFlags(targetBits)
            }
            if (lightStatusBar) {
                statusBg = statusLightDrawable
            }
            updateStatusBar(
                activity, decorView,
                inFront, statusBg
            )
            // 判断底部导航状态
            if (showNavigationBar && hasNavigationBar(
                    activity
                )
            ) {
                val pointNewFlagNavi =
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                val hasPointNewFlagNavi: Boolean =
                    windowLayoutParams.flags and pointNewFlagNavi == pointNewFlagNavi
                if (!hasPointNewFlagNavi) {
                    // 不是透明，
                    window.addFlags(pointNewFlagNavi)
                }
                if (lightNavigationBar) {
                    navBg = navLightDrawable
                } else {
                    navBg = navDrawable
                }
                updateNavigationBar(
                    activity,
                    decorView,
                    inFront,
                    navBg
                )
            } else {
                // The translucent navigation flag is cleared only if set, which undoes an earlier
                // call that enabled it. The tagged view is then removed.
                if (windowLayoutParams.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION != 0) {
                    // 取消底部导航透明
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                }
                removeNavigationBar(decorView)
            }
        }
    }

    fun createStatusBarView(
        context: Context,
        drawable: Drawable?
    ): View {
        val v = View(context)
        // Width -1 is MATCH_PARENT. The gravity applies because the decor view lays out its
        // children as a FrameLayout.
        val params =
            FrameLayout.LayoutParams(
                -1,
                getStatusBarHeight(context)
            )
        params.gravity = Gravity.TOP
        v.layoutParams = params
        v.background = drawable
        return v
    }

    fun hasNavigationBar(activity: Activity): Boolean {
        val windowMgr = activity.windowManager
        val disp = windowMgr.defaultDisplay
        val realInfo = DisplayMetrics()
        // Before API 17, realInfo stays all zero, so both differences are negative and the result
        // is false.
        if (Build.VERSION.SDK_INT >= 17) {
            disp.getRealMetrics(realInfo)
        }
        val realHeight = realInfo.heightPixels
        val realWidth = realInfo.widthPixels
        val displayInfo = DisplayMetrics()
        disp.getMetrics(displayInfo)
        val displayHeight = displayInfo.heightPixels
        val displayWidth = displayInfo.widthPixels
        // The result is true whenever the app area is smaller than the real screen in either
        // direction. For example, a real 1080x2340 screen against a 1080x2214 app area gives a 126
        // px height gap.
        return realWidth - displayWidth > 0 || realHeight - displayHeight > 0
    }

    /**
     * 获取底部导航高度（单位：px）
     */
    fun getNavigationBarHeight(context: Context): Int {
        return getSystemDimension(
            context,
            "navigation_bar_height"
        )
    }

    private fun getSystemDimension(
        context: Context,
        resName: String
    ): Int {
        val res = context.resources
        val id = res.getIdentifier(resName, "dimen", "android")
        return res.getDimensionPixelSize(id)
    }

    private fun updateNavigationBar(
        context: Context,
        group: ViewGroup,
        inFront: Boolean,
        drawable: Drawable?
    ) {
        val navigationBarView =
            group.findViewWithTag<View>("navigation_bar")
        val statusBarView = group.findViewWithTag<View>("status_bar")
        if (navigationBarView == null) {
            val navigationBar =
                createNavigationBarView(context, drawable)
            navigationBar.tag = "navigation_bar"
            if (inFront) {
                group.addView(navigationBar)
            } else {
                // Bottom placement keeps a status view at index 0 in front. For example, [status,
                // content] becomes [status, nav, content].
                val index: Int =
                    if (group.getChildAt(0) == statusBarView) 1 else 0
                group.addView(navigationBar, index)
            }
        } else {
            val navIdx = group.indexOfChild(navigationBarView)
            val lastIdx = group.childCount - 1
            // These are the same accepted slots as in updateStatusBar, with the roles swapped. A
            // view in any other slot is removed, and the recursive call creates a new one.
            if (inFront) {
                if (navIdx == lastIdx) {
                    navigationBarView.background = drawable
                } else if (navIdx == lastIdx - 1) {
                    // 次新：最新是内底部导航，
                    if (group.getChildAt(lastIdx) == statusBarView) {
                        navigationBarView.background = drawable
                    } else {
                        group.removeView(navigationBarView)
                        updateNavigationBar(
                            context, group, true, drawable
                        )
                    }
                } else {
                    // 不是最新，也不是次新，
                    group.removeView(navigationBarView)
                    updateNavigationBar(context, group, true, drawable)
                }
            } else {
                if (navIdx == 0) {
                    navigationBarView.background = drawable
                } else if (navIdx == 1) {
                    if (group.getChildAt(0) == statusBarView) {
                        navigationBarView.background = drawable
                    } else {
                        group.removeView(navigationBarView)
                        updateNavigationBar(
                            context, group, false, drawable
                        )
                    }
                } else {
                    // 不是第一位置，也不是第二未知，
                    group.removeView(navigationBarView)
                    updateNavigationBar(
                        context, group,
                        false, drawable
                    )
                }
            }
        }
    }

    private fun removeNavigationBar(group: ViewGroup) {
        val v = group.findViewWithTag<View>("navigation_bar")
        // Nothing happens when no tagged view exists, so every update path can call this.
        if (v != null) group.removeView(v)
    }

    fun createNavigationBarView(
        context: Context,
        drawable: Drawable?
    ): View {
        val v = View(context)
        val params =
            FrameLayout.LayoutParams(
                -1,
                getNavigationBarHeight(context)
            )
        // BOTTOM gravity pins the view to the lower edge, at the platform navigation bar height.
        params.gravity = Gravity.BOTTOM
        v.layoutParams = params
        v.background = drawable
        return v
    }

    /**
     * 设置 Activity 视图结构特殊属性，
     */
    private fun setRootFitsSystemWindows(
        activity: Activity,
        fitsSystemWindows: Boolean
    ) {
        // The content frame must already hold a view. Before setContentView, getChildAt(0) returns
        // null, and passing that to the non-null parameter throws.
        val content = activity.findViewById<View>(android.R.id.content)
        val contentView = (content as FrameLayout).getChildAt(0)
        setFitsSystemWindows(
            contentView,
            fitsSystemWindows
        )
    }

    private fun setFitsSystemWindows(
        view: View,
        fitsSystemWindows: Boolean
    ) {
        // Only a ViewGroup is changed. With false, the content lays out under the bars, and with
        // clipping off its children may draw into the padding.
        if (view is ViewGroup) {
            view.fitsSystemWindows = fitsSystemWindows
            view.clipToPadding = fitsSystemWindows
        }
    }
}

package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

public final class NavigationBarUtils {

    /**
     * 不同厂商的底部全局手势操作的关键字
     *
     * @return 系统设置中的关键字
     */
    public static String getNavigationBarSettingKey() {

        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) {
            return "navigationbar_is_min";
        }

        if (brand.equalsIgnoreCase("HUAWEI")) {
            return "navigationbar_is_min";
        } else if (brand.equalsIgnoreCase("XIAOMI")) {
            return "force_fsg_nav_bar";
        } else if (brand.equalsIgnoreCase("VIVO")) {
            return "navigation_gesture_on";
        } else if (brand.equalsIgnoreCase("OPPO")) {
            return "navigation_gesture_on";
        } else {
            //其它手机
            return "navigationbar_is_min";
        }
    }

    /**
     * 获得虚拟按键高度
     *
     * @param context activity or activity context
     * @return 虚拟按键高度
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        if (isNavigationHidden(context)) {
            return result;
        }
        Activity activity = (Activity) context;
        result = getNavigationBarHeightIfShown(activity);
        return result;
    }

    /**
     * 判断是否开启了全局手势（隐藏虚拟按键）
     *
     * @return 开启返回 true
     */
    public static boolean isNavigationHidden(Context context) {
        return  Settings.Global.getInt(context.getContentResolver(), getNavigationBarSettingKey(), 0) != 0;
    }

    /**
     * 是否在显示虚拟按键
     *
     * @param activity activity
     * @return 如果在显示虚拟按键返回 true 否则为 false
     */
    public static boolean hasNavigationBar(final Activity activity) {
        View decorView = activity.findViewById(android.R.id.navigationBarBackground);
        if (decorView == null) {
            return false;
        }
        int vis = decorView.getVisibility();
        if (vis == View.GONE || vis == View.INVISIBLE) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * get the navigation bar's height if navigation bar is showing
     *
     * @param activity activity
     * @return height of navigation bar, 0 if navigation bar is hidden.
     */
    public static int getNavigationBarHeightIfShown(final Activity activity) {
        if (hasNavigationBar(activity)) {
            return getNavigationBarHeightFromResources(activity);
        } else {
            return 0;
        }
    }

    /**
     * get navigation bar's height from resources
     *
     * @param context context
     * @return navigation bar height
     */
    public static int getNavigationBarHeightFromResources(final Context context) {
        int result = 0;
        int resourceNavHeightId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceNavHeightId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceNavHeightId);
        }
        return result;
    }
}

package app.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftInputResizer {
    public View contentView;
    public FrameLayout.LayoutParams contentParams;
    /*记录上次的可见高度*/
    public int previousHeight;
    /*状态栏的高度*/
    public int statusBarHeight;
    /*内容布局的原始高度*/
    public int keyboardHeight;

    /**
     * 是否是第一次测量
     */
    public boolean pendingLayout = true;

    /***
     * 肯定会有一次布局调用 {@link android.view.ViewTreeObserver.OnGlobalLayoutListener#onGlobalLayout()}
     * 在测量时记录内容布局的原始高度
     *
     * @param activity
     */
    public SoftInputResizer(Activity activity) {

        int statusBarHeightId = activity.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        //获得状态栏高度
        statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);

        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (pendingLayout) {
                    keyboardHeight = contentView.getHeight();
                    pendingLayout = false;
                }
                //调整布局
                adjustContentHeight();
            }
        });

        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * 编辑布局
     */
    public final void adjustContentHeight() {
        //获得可见高度
        int visibleHeight = getVisibleFrameHeight();
        //如果可见高度和之前的高度不一样
        if (visibleHeight != previousHeight) {
            //拿到当前高度
            int height = contentView.getRootView().getHeight();
            //拿到差值
            int dif = height - visibleHeight;
            //如果差值大于手机高度的1/4则是显示键盘
            if (dif > height / 4) {
                //计算布局高度
                //如果大于等于4.4以上版本
                if (Build.VERSION.SDK_INT >= 19) {
                    //如果手机是KITKAT及以上
                    contentParams.height = height - dif + statusBarHeight;
                } else {
                    contentParams.height = height - dif;
                }
            } else {
                contentParams.height = keyboardHeight;
            }
            //请求重绘
            contentView.requestLayout();
            //保存上次高度
            previousHeight = visibleHeight;
        }
    }

    /**
     * 内容显示高度
     */
    public final int getVisibleFrameHeight() {
        Rect r = new Rect();
        //获得当前可见区域
        contentView.getWindowVisibleDisplayFrame(r);
        //返回高度。
        return r.bottom - r.top;
    }

    /**
     * 魔术进入方法
     *
     * @param activity
     */
    public static void attach(Activity activity) {
        new SoftInputResizer(activity);
    }
}

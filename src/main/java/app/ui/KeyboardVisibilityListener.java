package app.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 简单判断键盘是否显示
 */
public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener{

    public final List<KeyboardListener> listeners = new LinkedList<>();
    public KeyboardListener scrollListener;
    public final View targetView;

    /**
     * 键盘是否是显示状态
     */
    public boolean keyboardVisible;

    public static int lastKeyboardHeight = 0;

    public KeyboardVisibilityListener(final View targetView, final boolean showKeyboard) {
        this.targetView = targetView;
        this.keyboardVisible = showKeyboard;
        targetView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // 滚动视图
        listeners.add(scrollListener = new KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                targetView.setScrollY(keyboardHeight);
            }
            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                targetView.setScrollY(0);
            }
        });
    }

    /**
     * 通过一个view监听键盘的显示<p/>
     *
     * @param targetView 目标
     */
    public KeyboardVisibilityListener(View targetView) {
        this(targetView, false);
    }


    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        targetView.getWindowVisibleDisplayFrame(rect);
        int rootViewHeight = targetView.getRootView().getHeight();
        int keyboardHeight = rootViewHeight - (rect.bottom - rect.top);
        if (!keyboardVisible && keyboardHeight > 500) {
            keyboardVisible = true;
            lastKeyboardHeight = keyboardHeight;
            notifyKeyboardShown(keyboardHeight);
        } else if (keyboardVisible && keyboardHeight < 500) {
            keyboardVisible = false;
            notifyKeyboardHidden(lastKeyboardHeight);
        }
    }

    public final void notifyKeyboardHidden(int lastKeyboardHeight) {
        for (KeyboardListener l : listeners) {
            if (l != null) {
                l.onKeyboardHidden(lastKeyboardHeight);
            }
        }
    }

    public final void notifyKeyboardShown(int keyboardHeight) {
        for (KeyboardListener l : listeners) {
            if (l != null) {
                l.onKeyboardShown(keyboardHeight);
            }
        }
    }

    public static interface KeyboardListener {

        /**
         * 键盘已经显示
         */
        public void onKeyboardShown(int keyboardHeight);


        /**
         * 键盘已经隐藏
         */
        public void onKeyboardHidden(int keyBoardHeight);
    }
}

package app.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.PopupWindow;

import com.garbenor.secret.utils.EasePopup.EasyPopup;

/**
 * PopupWindow set up through chained setters (each returns the concrete popup), then build().
 * While shown it can dim the screen behind it with a colour at dimAmount opacity. Clicks on the
 * content's views go to onClick when a subclass wires them; onDismiss runs when it closes.
 */
public abstract class BasePopup<T extends BasePopup<T>> implements EasyPopup, View.OnClickListener, PopupWindow.OnDismissListener {
    private PopupWindow popupWindow;
    private Context context;
    private View contentView;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean focusable = true;
    private boolean outsideTouchable = true;
    private boolean touchable = true;
    private boolean clippingEnabled = true;
    private boolean dimEnabled;
    private float dimAmount = 0.7f;
    private int dimColor = Color.BLACK;
    private ViewGroup dimView;
    private PopupWindow.OnDismissListener onDismissListener;

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setContext(Context context) {
        this.context = context;
        return self();
    }

    public T setContentView(View contentView) {
        this.contentView = contentView;
        return self();
    }

    public View getContentView() {
        return contentView;
    }

    public View getView() {
        return contentView;
    }

    public T setWidth(int width) {
        this.width = width;
        return self();
    }

    public T setHeight(int height) {
        this.height = height;
        return self();
    }

    public T setFocusable(boolean focusable) {
        this.focusable = focusable;
        return self();
    }

    public T setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return self();
    }

    public T setTouchable(boolean touchable) {
        this.touchable = touchable;
        return self();
    }

    public T setClippingEnabled(boolean clippingEnabled) {
        this.clippingEnabled = clippingEnabled;
        return self();
    }

    public T setDimEnabled(boolean dimEnabled) {
        this.dimEnabled = dimEnabled;
        return self();
    }

    public T setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return self();
    }

    /**
     * The colour the screen behind is dimmed with.
     */
    public T setBackgroundColor(int color) {
        this.dimColor = color;
        return self();
    }

    public T build() {
        popupWindow = new PopupWindow(contentView, width, height, focusable);
        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.setTouchable(touchable);
        popupWindow.setClippingEnabled(clippingEnabled);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clearDim();
                BasePopup.this.onDismiss();
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
        return self();
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (popupWindow == null) {
            build();
        }
        applyDim();
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Shows the popup below the anchor view.
     */
    public void showAsDropDown(View anchor) {
        if (popupWindow == null) {
            build();
        }
        applyDim();
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * Told after the popup closed, like onDismiss.
     */
    public T setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return self();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    private void applyDim() {
        if (!dimEnabled || !(context instanceof Activity)) {
            return;
        }
        dimView = (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView();
        ColorDrawable dim = new ColorDrawable(dimColor);
        dim.setBounds(0, 0, dimView.getWidth(), dimView.getHeight());
        dim.setAlpha((int) (255 * dimAmount));
        ViewGroupOverlay overlay = dimView.getOverlay();
        overlay.add(dim);
    }

    private void clearDim() {
        if (dimView != null) {
            dimView.getOverlay().clear();
            dimView = null;
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Runs after the popup closed and the dim was cleared.
     */
    @Override
    public void onDismiss() {
    }
}

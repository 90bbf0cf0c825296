/*
 * Popup built on BasePopup that takes its size and context at construction, forwards clicks to an
 * optional listener and can be shown at the bottom of a view's window.
 */
package app.ui.popup;

import android.content.Context;
import android.view.View;

public class BottomPopup extends BasePopup<BottomPopup> {
    public BottomPopup.ClickListener listener;

    public BottomPopup() {
    }

    public static BottomPopup create(Context context) {
        return new BottomPopup(context);
    }

    public BottomPopup(Context context) {
        setWidth(-1);
        setHeight(-1);
        setContext(context);
    }

    public interface ClickListener {
        void onClick(View view);
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped while the public listener field is unset.
        if (this.listener != null) {
            this.listener.onClick(view);
        }
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Shows the popup in the window holding view, with no offset.
     */
    public void showAtBottom(View view) {
        // 80 = Gravity.BOTTOM
        showAtLocation(view, 80, 0, 0);
    }
}

package app.ui.pickerview.listener;

import android.view.View;

/**
 * Called with the chosen index of each column (0 for a column the picker does not have).
 */
public interface OnOptionsSelectListener {
    boolean onOptionsSelect(View view, int options1, int options2, int options3);
}

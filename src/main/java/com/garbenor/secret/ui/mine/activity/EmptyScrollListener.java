/*
 * Stateless NestedScrollView listener whose one shared INSTANCE ignores every scroll change.
 */
package com.garbenor.secret.ui.mine.activity;

import androidx.core.widget.NestedScrollView;

public final class EmptyScrollListener implements NestedScrollView.OnScrollChangeListener {
    public static final EmptyScrollListener INSTANCE = new EmptyScrollListener();

    /**
     * The ints are the new and old scroll x and y that NestedScrollView passes; all are ignored.
     */
    @Override   // androidx.core.widget.NestedScrollView.OnScrollChangeListener
    public final void onScrollChange(NestedScrollView nestedScrollView, int i2, int i3, int i4, int i5) {
    }
}

/*
 * Toggles the clicked position in a PersonalityTagAdapter's selected positions and redraws the
 * whole list, so several tags can be selected at once.
 */
package com.garbenor.secret.ui.mine.activity;

import android.view.View;

import app.base.BaseItemAdapter;
import app.ui.adapter2.PersonalityTagAdapter;

import kotlin.jvm.internal.Ref.ObjectRef;

/**
 *   切换条目选中状态
 */
public final class SelectionToggleListener implements BaseItemAdapter.OnItemClickListener {
    public final /* synthetic */ ObjectRef $adapter;

    @Override
    public final void onItemClick(View view, int pos) {
        // Membership decides whether to add or remove, so clicking position 2 twice leaves it
        // unselected. pos is boxed so that remove(Object) is called, and the value itself is
        // removed.
        if (((PersonalityTagAdapter) this.$adapter.element).getSelectedPositions().contains(pos)) {
            ((PersonalityTagAdapter) this.$adapter.element).getSelectedPositions().remove(Integer.valueOf(pos));
        } else {
            ((PersonalityTagAdapter) this.$adapter.element).getSelectedPositions().add(Integer.valueOf(pos));
        }
        ((PersonalityTagAdapter) this.$adapter.element).notifyDataSetChanged();
    }

    /**
     * The adapter element must be a PersonalityTagAdapter when clicked, or the cast fails.
     */
    public SelectionToggleListener(ObjectRef objectRef) {
        this.$adapter = objectRef;
    }
}

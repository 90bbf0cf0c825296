/*
 * Toggles a tapped position in or out of the tag adapter's selected positions, then redraws the
 * whole list so each tag shows its new state.
 */
package com.garbenor.secret.ui.mine.activity;

import android.view.View;

import app.client.core.base.BaseItemAdapter;

import app.ui.adapter2.PersonalityTagAdapter;

import kotlin.jvm.internal.Ref;

public final class MineMainActivity$SelectListener implements BaseItemAdapter.OnItemClickListener {

  public final Ref.ObjectRef $adapter;

  @Override
  public final void onItemClick(View view, int position) {
    // Boxing with Integer.valueOf picks the remove-by-value overload, so the position itself
    // leaves the selection; for example, with 3 and 7 selected, tapping 7 leaves only 3, and
    // tapping 2 then adds it.
    if (((PersonalityTagAdapter)this.$adapter.element).getSelectedPositions().contains(position)) {
      ((PersonalityTagAdapter)this.$adapter.element).getSelectedPositions().remove(Integer.valueOf(position));
    } else {
      ((PersonalityTagAdapter)this.$adapter.element).getSelectedPositions().add(Integer.valueOf(position));
    }

    ((PersonalityTagAdapter)this.$adapter.element).notifyDataSetChanged();
  }

  public MineMainActivity$SelectListener(Ref.ObjectRef adapter) {
    this.$adapter = adapter;
  }
}

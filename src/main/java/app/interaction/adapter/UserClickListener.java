/*
 * Opens a user's profile when a row's avatar is tapped. onClick reads the holder's current
 * position and starts UserMainActivity with "type" set to 2 and "userId" set to that row's userId.
 */
package app.interaction.adapter;

import android.view.View;

import com.garbenor.secret.bean.InteractionBean;
import com.garbenor.secret.ui.mine.activity.UserMainActivity;

import app.base.ItemViewHolder;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class UserClickListener implements View.OnClickListener {
    public final ItemViewHolder holder;
    public final InteractionAdapter adapter;

    public UserClickListener(ItemViewHolder holder, InteractionAdapter adapter, InteractionBean.DataBean data) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View p0) {
        int position = holder.getAdapterPosition();
        // Taps on a holder that is not bound to a row are ignored.
        if (position < 0) {
            return;
        }
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(adapter.context, UserMainActivity.class, //
                new Pair[]{TuplesKt.to("type", 2),
                        TuplesKt.to("userId", adapter.getItems().get(position).userId)});
    }
}

/*
 * Opens the act detail screen for a tapped interaction row. onClick reads the holder's current
 * adapter position and builds a new ActBean whose id is that row's activeId. It then passes the
 * bean under the key "act" to ActDetailActivity through Anko's activity-start helper.
 */
package app.interaction.adapter;

import android.view.View;

import com.garbenor.secret.bean.ActBean;
import com.garbenor.secret.bean.InteractionBean;
import com.garbenor.secret.ui.act.ActDetailActivity;

import app.base.ItemViewHolder;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class ActClickListener implements View.OnClickListener {
    public final ItemViewHolder holder;
    public final InteractionAdapter adapter;

    public ActClickListener(ItemViewHolder holder, InteractionAdapter adapter, InteractionBean.DataBean data) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View p0) {
        int position = holder.getAdapterPosition();
        // A negative position means the holder is not bound to a row right now, so the tap is
        // ignored.
        if (position < 0) {
            return;
        }
        ActBean act = new ActBean();
        act.setId(adapter.getItems().get(position).activeId);
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(adapter.context, ActDetailActivity.class, //
                new Pair[]{TuplesKt.to("act", act)});
    }
}

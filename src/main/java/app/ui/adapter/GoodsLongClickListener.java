/*
 * Opens one of two screens when a goods row is long-pressed, in both cases passing the goods id
 * under the key "id". In private mode, goods in state 1 or 3 open the create screen. Every other
 * case opens the detail screen and also passes the adapter's private flag and receiveUserId, both
 * read when the press happens.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;

import com.garbenor.secret.bean.Goods;
import com.garbenor.secret.ui.main.CreateGoodsActivity;
import com.garbenor.secret.ui.main.GoodsDetailActivity;

import app.base.ItemViewHolder;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.internals.AnkoInternals;

public final class GoodsLongClickListener implements View.OnLongClickListener {
    /**
     * Used only for its context; the view passed to onLongClick is ignored.
     */
    public final View view;
    public final GoodsAdapter adapter;
    public final Goods goods;



    public GoodsLongClickListener(View view,
            GoodsAdapter adapter,
            ItemViewHolder itemViewHolder,
            Goods data) {
        this.view = view;
        this.adapter = adapter;
        this.goods = data;
    }

   @Override
    public final boolean onLongClick(View view) {
        // Both conditions must hold: private mode and a state of 1 or 3. Outside private mode
        // every state goes to the detail screen.
        if (adapter.isPrivate() && (goods.getState() == 1 || goods.getState() == 3)) {
            Context context = this.view.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            AnkoInternals.internalStartActivity(context, CreateGoodsActivity.class, new Pair[]{new Pair("id", goods.getId())});
        } else {
            Context context2 = this.view.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context2, "context");
            AnkoInternals.internalStartActivity(context2, GoodsDetailActivity.class, new Pair[]{new Pair("id", goods.getId()), new Pair("isPrivate", adapter.isPrivate()), new Pair("receiveUserId", adapter.getReceiveUserId())});
        }
        // Returning true consumes the long press, so the view does not also treat it as a click.
        return true;
    }
}

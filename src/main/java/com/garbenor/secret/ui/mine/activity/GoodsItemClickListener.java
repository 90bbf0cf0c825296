/*
 * Handles item clicks in a goods list shown from UserMainActivity. Position 3 opens
 * HerGoodsActivity with the activity's user detail as the user extra, and any other position opens
 * GoodsDetailActivity for the goods at that position. The adapter comes through a shared ObjectRef
 * read at click time.
 */
package com.garbenor.secret.ui.mine.activity;

import android.view.View;

import com.garbenor.secret.bean.Goods;
import com.garbenor.secret.ui.main.GoodsDetailActivity;

import app.base.BaseItemAdapter;
import app.ui.adapter2.GoodsAdapter;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Ref.ObjectRef;

import org.jetbrains.anko.internals.AnkoInternals;

/**
 *   商品点击：第 3 项进入她的商品，其余进入商品详情
 */
public final class GoodsItemClickListener implements BaseItemAdapter.OnItemClickListener {
    public final /* synthetic */ ObjectRef<GoodsAdapter> $adapter;
    public final /* synthetic */ UserMainActivity this$0;

    @Override
    public final void onItemClick(View view, int num) {
        // Position 3 never reads the adapter data, so it works even when the list is shorter than
        // four items.
        if (num == 3) {
            Class<HerGoodsActivity> aClass = HerGoodsActivity.class;
            UserMainActivity activity = this.this$0;
            AnkoInternals.internalStartActivity(activity, aClass, new Pair[]{
                    TuplesKt.to("user", activity.getUserDetail()),
            });
        } else {
            // The goods id goes in the id extra and the activity's user id, as a String, in
            // receiveUserId; num must be a valid index into the adapter data or get throws.
            AnkoInternals.internalStartActivity(this.this$0, GoodsDetailActivity.class, new Pair[]{
                    TuplesKt.to("id", ((Goods) ((GoodsAdapter) this.$adapter.element).getData().get(num)).getId()),
                    TuplesKt.to("receiveUserId", String.valueOf(this.this$0.getUserId())),
            });
        }
    }

    public GoodsItemClickListener(ObjectRef<GoodsAdapter> objectRef, UserMainActivity userMainActivity) {
        this.$adapter = objectRef;
        this.this$0 = userMainActivity;
    }
}

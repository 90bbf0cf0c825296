/*
 * Shared singleton no-argument function that builds the shop fragment with true; ShopActivity
 * hands INSTANCE to a lazy delegate, so the fragment is made on first access.
 */
package com.garbenor.secret.ui.main;

import app.shop.goods.ShopFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 橱窗
 */
public final class MyGoodsProvider extends Lambda<ShopFragment> implements Function0<ShopFragment> {

    public static final MyGoodsProvider INSTANCE;

    static {
        MyGoodsProvider provider = new MyGoodsProvider();
        INSTANCE = provider;
    }

    @Override
    public final ShopFragment invoke() {
        return ShopFragment.Factory.newInstance(true);
    }

    public MyGoodsProvider() {
        super(0);
    }
}

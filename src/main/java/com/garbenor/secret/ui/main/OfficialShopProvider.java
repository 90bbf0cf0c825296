/*
 * Shared singleton no-argument function that builds the shop fragment with false; ShopActivity
 * wraps INSTANCE in a lazy delegate, so the official-shop fragment is created only when first
 * requested.
 */
package com.garbenor.secret.ui.main;

import app.shop.goods.ShopFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 商城
 */
public final class OfficialShopProvider extends Lambda<ShopFragment> implements Function0<ShopFragment> {

    public static final OfficialShopProvider INSTANCE;

    static {
        OfficialShopProvider provider = new OfficialShopProvider();
        INSTANCE = provider;
    }

    @Override
    public final ShopFragment invoke() {
        // false: the official goods, not the user's own
        return ShopFragment.Factory.newInstance(false);
    }

    public OfficialShopProvider() {
        super(0);
    }
}

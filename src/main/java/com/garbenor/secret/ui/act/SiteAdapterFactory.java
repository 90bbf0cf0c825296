/*
 * Singleton initializer for SelectSiteActiviity's lazy adapter field. Each invoke builds a fresh
 * PoiAdapter, and the Lazy wrapper calls it only once.
 */
package com.garbenor.secret.ui.act;

import app.ui.list.PoiAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SiteAdapterFactory extends Lambda<PoiAdapter> implements Function0<PoiAdapter> {
    public static final SiteAdapterFactory INSTANCE = new SiteAdapterFactory();

    public SiteAdapterFactory() {
        super(0);
    }

    @Override
    public final PoiAdapter invoke() {
        return new PoiAdapter();
    }
}

/*
 * Supplies a new ServiceMenuAdapter on each invoke call. Its shared INSTANCE is used as the
 * initializer of a lazy delegate in SendActActivity.
 */
package com.garbenor.secret.ui.act;

import app.ui.list.ServiceMenuAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NewPhotoListFactory extends Lambda<ServiceMenuAdapter> implements Function0<ServiceMenuAdapter> {
    public static final NewPhotoListFactory INSTANCE = new NewPhotoListFactory();

    public NewPhotoListFactory() {
        super(0);
    }

    @Override
    public     final ServiceMenuAdapter invoke() {
        return new ServiceMenuAdapter();
    }
}

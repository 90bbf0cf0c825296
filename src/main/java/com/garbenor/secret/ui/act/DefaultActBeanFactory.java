package com.garbenor.secret.ui.act;

import com.garbenor.secret.bean.ActBean;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the blank ActBean for a new post, every field at its default.
 */
public final class DefaultActBeanFactory extends Lambda<ActBean> implements Function0<ActBean> {
    public static final DefaultActBeanFactory INSTANCE = new DefaultActBeanFactory();

    public DefaultActBeanFactory() {
        super(0);
    }

    @Override
    public     final ActBean invoke() {
        return new ActBean();
    }
}

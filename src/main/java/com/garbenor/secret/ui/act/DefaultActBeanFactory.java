package com.garbenor.secret.ui.act;

import com.garbenor.secret.bean.ActBean;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the blank ActBean for a new post. The trailing -1 and 31 are the Kotlin
 * default-argument mask and marker.
 */
public final class DefaultActBeanFactory extends Lambda<ActBean> implements Function0<ActBean> {
    public static final DefaultActBeanFactory INSTANCE = new DefaultActBeanFactory();

    public DefaultActBeanFactory() {
        super(0);
    }

    @Override
    public     final ActBean invoke() {
        return new ActBean(0, null, (String)null, 0L, (String)null, 0, 0, 0, (String)null, (String)null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.0D, 0.0D, 0L,  0, 0, 0, (String)null, (String)null, (String)null, (String)null, (String)null, 0, 0, 0, (String)null, (String)null, -1, 31, (DefaultConstructorMarker)null);
    }
}

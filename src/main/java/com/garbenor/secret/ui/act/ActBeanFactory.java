package com.garbenor.secret.ui.act;

import com.garbenor.secret.bean.ActBean;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 活动业务工厂
 */
public final class ActBeanFactory extends Lambda<ActBean> implements Function0<ActBean> {

    /**
     * Every call creates a new ActBean with default field values; the -1 and 31 are passed as
     * given to the constructor.
     */
    @Override
    public final ActBean invoke() {
        return new ActBean(0, null, null, 0L, null, 0, 0, 0, null, null, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0.0, 0.0, 0L, 0, 0, 0, null, null, null, null,
                null, 0, 0, 0, null, null, -1, 31, null);
    }

    public static final ActBeanFactory INSTANCE = new ActBeanFactory();

    public ActBeanFactory() {
        // The arity passed to Lambda is 0, matching Function0.
        super(0);
    }

}

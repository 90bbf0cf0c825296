package com.garbenor.secret.ui.act;

import com.garbenor.secret.bean.ActBean;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 活动业务工厂
 */
public final class ActBeanFactory extends Lambda<ActBean> implements Function0<ActBean> {

    /**
     * Every call creates a new ActBean with default field values.
     */
    @Override
    public final ActBean invoke() {
        return new ActBean();
    }

    public static final ActBeanFactory INSTANCE = new ActBeanFactory();

    public ActBeanFactory() {
        // The arity passed to Lambda is 0, matching Function0.
        super(0);
    }

}

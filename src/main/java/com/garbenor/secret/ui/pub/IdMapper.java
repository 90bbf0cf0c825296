/*
 * Maps a tag bean to its id as text; TagActivity passes the shared instance to joinToString to
 * build the comma-separated id result.
 */
package com.garbenor.secret.ui.pub;

import com.garbenor.secret.bean.CareerBean;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IdMapper extends Lambda<String> implements Function1<CareerBean.DataBean, String> {
    public static final IdMapper instance = new IdMapper();

    @Override
    public String invoke(CareerBean.DataBean bean) {
        return String.valueOf(bean.getId());
    }

    public IdMapper() {
        super(1);
    }
}

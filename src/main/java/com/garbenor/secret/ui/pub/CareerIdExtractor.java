/*
 * Maps a career entry to its numeric id as a string via String.valueOf, as one shared
 * single-argument function; fillUserForm uses it to join tag ids with commas into hobbyStr.
 */
package com.garbenor.secret.ui.pub;

import com.garbenor.secret.bean.CareerBean;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CareerIdExtractor extends Lambda<String> implements Function1<CareerBean.DataBean, String> {
    public static final CareerIdExtractor INSTANCE = new CareerIdExtractor();

    @Override
    public final String invoke(CareerBean.DataBean it) {
        return String.valueOf(it.getId());
    }

    public CareerIdExtractor() {
        super(1);
    }
}

/*
 * Maps a career entry to its title field, returned as is, as one shared single-argument function;
 * fillUserForm uses it to join tag titles for the hobby text shown on screen.
 */
package com.garbenor.secret.ui.pub;

import com.garbenor.secret.bean.CareerBean;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CareerTitleExtractor extends Lambda<String> implements Function1<CareerBean.DataBean, String> {
    public static final CareerTitleExtractor INSTANCE = new CareerTitleExtractor();

    @Override
    public final String invoke(CareerBean.DataBean it) {
        String title = it.title;
        return title;
    }

    public CareerTitleExtractor() {
        super(1);
    }
}

/*
 * Maps a tag bean to its title; TagActivity uses the shared instance when joining the selected
 * titles with "、" into the returned name text.
 */
package com.garbenor.secret.ui.pub;

import com.garbenor.secret.bean.CareerBean;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TitleMapper extends Lambda<String> implements Function1<CareerBean.DataBean, String> {
    public static final TitleMapper instance = new TitleMapper();

    @Override
    public String invoke(CareerBean.DataBean bean) {
        return bean.title;
    }

    public TitleMapper() {
        super(1);
    }
}

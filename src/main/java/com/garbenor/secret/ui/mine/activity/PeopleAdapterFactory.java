/*
 * A zero-argument Kotlin function whose invoke returns a new PeopleAdapter; ShareInfoActivity
 * hands the shared instance to LazyKt.lazy so its list adapter is built on first use.
 */
package com.garbenor.secret.ui.mine.activity;

import com.garbenor.secret.ui.mine.adapter.PeopleAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PeopleAdapterFactory extends Lambda<PeopleAdapter> implements Function0<PeopleAdapter> {

    public static final PeopleAdapterFactory instance = new PeopleAdapterFactory();

    public PeopleAdapterFactory() {
        super(0);
    }

    @Override
    public final PeopleAdapter invoke() {
        return new PeopleAdapter();
    }
}

package com.garbenor.secret.ui.pub;

import com.garbenor.secret.utils.citypickerview.CityPickerView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies a new CityPickerView to the lazy holder in PersionInfoActivity; it creates one per
 * call.
 */
public final class CityPickerFactory extends Lambda<CityPickerView> implements Function0<CityPickerView> {
    public static final CityPickerFactory INSTANCE = new CityPickerFactory();

    @Override
    public final CityPickerView invoke() {
        return new CityPickerView();
    }

    public CityPickerFactory() {
        super(0);
    }
}

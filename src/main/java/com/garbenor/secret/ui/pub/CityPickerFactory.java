/*
 * Supplies a new CityPickerView each time it is invoked, serving as the initializer for a lazily
 * created city picker (INSTANCE is the shared factory).
 */
package com.garbenor.secret.ui.pub;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import com.garbenor.secret.utils.citypickerview.CityPickerView;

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

/*
 * Supplies MainActivity's lazy ActFragment slot: a shared, argument-free function object whose
 * invoke builds a new ActFragment each time a lazy delegate first asks for one.
 */
package com.garbenor.secret.ui.main;

import com.garbenor.secret.ui.act.ActFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MainActivity$ActFragmentFactory extends Lambda<ActFragment> implements Function0<ActFragment> {
   public static final MainActivity$ActFragmentFactory INSTANCE = new MainActivity$ActFragmentFactory();

   @Override
   public final ActFragment invoke() {
      return new ActFragment();
   }

   public MainActivity$ActFragmentFactory() {
      super(0);
   }
}

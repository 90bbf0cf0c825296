/*
 * Shared, argument-free function object behind MainActivity's lazy mineFragment: each invoke
 * builds a new MineFragment, called once, on the first getMineFragment call.
 */
package com.garbenor.secret.ui.main;

import app.mine.fragment.MineFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MainActivity$MineFragmentFactory extends Lambda<MineFragment> implements Function0<MineFragment> {
   public static final MainActivity$MineFragmentFactory INSTANCE = new MainActivity$MineFragmentFactory();

   @Override
   public final MineFragment invoke() {
      return new MineFragment();
   }

   public MainActivity$MineFragmentFactory() {
      super(0);
   }
}

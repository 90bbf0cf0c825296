/*
 * Shared, argument-free function object behind MainActivity's lazy mainFragment: each invoke
 * builds a new MainFragment, and the lazy delegate calls it once, on the first getMainFragment
 * call.
 */
package com.garbenor.secret.ui.main;

import com.garbenor.secret.ui.main.fragment.MainFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MainActivity$MainFragmentFactory extends Lambda<MainFragment> implements Function0<MainFragment> {
   public static final MainActivity$MainFragmentFactory INSTANCE = new MainActivity$MainFragmentFactory();

   @Override
   public final MainFragment invoke() {
      return new MainFragment();
   }

   public MainActivity$MainFragmentFactory() {
      super(0);
   }
}

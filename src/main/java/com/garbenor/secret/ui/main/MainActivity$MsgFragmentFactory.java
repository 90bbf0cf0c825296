/*
 * Shared, argument-free function object behind MainActivity's lazy msgFragment: each invoke builds
 * a new MsgFragment, called once, on the first getMsgFragment call.
 */
package com.garbenor.secret.ui.main;

import com.garbenor.secret.ui.msg.MsgFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MainActivity$MsgFragmentFactory extends Lambda<MsgFragment> implements Function0<MsgFragment> {
   public static final MainActivity$MsgFragmentFactory INSTANCE = new MainActivity$MsgFragmentFactory();

   @Override
   public final MsgFragment invoke() {
      return new MsgFragment();
   }

   public MainActivity$MsgFragmentFactory() {
      super(0);
   }
}

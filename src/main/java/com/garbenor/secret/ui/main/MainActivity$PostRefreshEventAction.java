/*
 * Function object that posts an EventMessage with code 10000 on the default EventBus. checkVersion
 * attaches it to the close icon of a forced-update dialog; onBackPressed posts the same code on a
 * quick second press.
 */
package com.garbenor.secret.ui.main;

import app.base.EventMessage;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.EventBus;

public final class MainActivity$PostRefreshEventAction extends Lambda<Unit> implements Function0<Unit> {
   public static final MainActivity$PostRefreshEventAction INSTANCE = new MainActivity$PostRefreshEventAction();

   public final void postRefreshEvent() {
      EventBus.getDefault().post(new EventMessage(10000));
   }

   @Override
   public Unit invoke() {
      this.postRefreshEvent();
      return Unit.INSTANCE;
   }

   public MainActivity$PostRefreshEventAction() {
      super(0);
   }
}

/*
 * Zero-argument Kotlin function that posts an EventMessage carrying code 10000 to the default
 * EventBus. StartActivity uses its shared instance as the click action of the agreement dialog's
 * tv_none view.
 */
package com.garbenor.secret.ui.pub;

import app.base.EventMessage;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.EventBus;

public final class PostEventAction extends Lambda<Unit> implements Function0<Unit> {
    public static final PostEventAction instance = new PostEventAction();

    @Override
    public Unit invoke() {
        //发送EventBus事件
        EventBus.getDefault().post(new EventMessage(10000));
        return Unit.INSTANCE;
    }

    public PostEventAction() {
        super(0);
    }
}

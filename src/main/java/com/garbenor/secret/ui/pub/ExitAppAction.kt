/*
 * Posts an EventMessage with code 10000 on the default EventBus when invoked.
 */
package com.garbenor.secret.ui.pub

import app.base.EventMessage
import org.greenrobot.eventbus.EventBus

/**
 * 协议弹窗中拒绝时发送退出事件。
 */
object ExitAppAction : () -> Unit {
    override fun invoke() {
        EventBus.getDefault().post(EventMessage(10000))
    }
}

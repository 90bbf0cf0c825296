/*
 * Wraps a Kotlin function that takes no arguments as a Runnable; run invokes it and checks that
 * the returned Unit is not null.
 */
package app.util.action;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class InvokeRunnable implements Runnable {
    public final Function0<Unit> action;

    @Override
    public final void run() {
        Object invoke = action.invoke();
        Intrinsics.checkExpressionValueIsNotNull(invoke, "invoke(...)");
    }

    public InvokeRunnable(Function0<Unit> action) {
        this.action = action;
    }
}

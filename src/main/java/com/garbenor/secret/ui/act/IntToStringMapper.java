/*
 * Converts a boxed Integer to its decimal string. SendActActivity passes it to joinToString when
 * it joins tag ids, so parsed ints become text separated by commas again.
 */
package com.garbenor.secret.ui.act;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IntToStringMapper extends Lambda<String> implements Function1<Integer, String> {
    public static final IntToStringMapper INSTANCE = new IntToStringMapper();

    public IntToStringMapper() {
        super(1);
    }

    @Override
    public String invoke(Integer value) {
        return format(((Number) value).intValue());
    }

    public final String format(int it) {
        return String.valueOf(it);
    }
}

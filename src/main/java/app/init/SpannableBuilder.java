/*
 * Fluent wrapper around a SpannableStringBuilder. Each setter attaches one span over the range
 * [start, end) and returns the same wrapper, so calls can be chained. build hands back the
 * underlying builder itself rather than a copy.
 */
package app.init;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class SpannableBuilder {

    public SpannableStringBuilder builder;

    public SpannableBuilder(String text) {
        this.builder = new SpannableStringBuilder(text);
    }

    public static SpannableBuilder of(String text) {
        return new SpannableBuilder(text);
    }

    public SpannableBuilder setSize(int start, int end, int size) {
        // The true flag makes size a dip value rather than raw pixels.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(size, true);
        // With EXCLUSIVE_EXCLUSIVE, text inserted exactly at either edge of the range does not
        // pick up the span.
        builder.setSpan(absoluteSizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableBuilder setColor(Context context, int start, int end, int color) {
        // color is a color resource id resolved through the context, not an ARGB value.
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder build() {
        return builder;
    }
}

package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

public final class SpanTextBuilder {

    public SpannableStringBuilder builder;

    public SpanTextBuilder(String content) {
        builder = new SpannableStringBuilder(content);
    }

    public final SpanTextBuilder setColor(Context context, int start, int end, int colorId) {
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, colorId));
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return SpanTextBuilder.this;
    }

    // isBold 缺省时为 true
    public static SpanTextBuilder setBold(SpanTextBuilder spanBuilder, int start, int end, boolean isBold, int mask, Object obj) {
        spanBuilder.setBold(start, end, (mask & 4) != 0 ? true : isBold);
        return spanBuilder;
    }

    public final SpanTextBuilder setBold(int start, int end, boolean isBold) {
        StyleSpan span;
        if (isBold) {span = new StyleSpan(Typeface.BOLD);} else {
        span = new StyleSpan(Typeface.NORMAL);}
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return SpanTextBuilder.this;
    }

    public final SpannableStringBuilder build() {
        return builder;
    }
}

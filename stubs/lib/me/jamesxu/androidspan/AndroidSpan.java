// Stand-in for the AndroidSpan library (not the real library), written from the app's calls.
package me.jamesxu.androidspan;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/** Appends pieces of text, each with its own spans, into one styled text. */
public class AndroidSpan {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public AndroidSpan drawRelativeSizeSpan(String text, float proportion) {
        return append(text, new RelativeSizeSpan(proportion));
    }

    public AndroidSpan drawForegroundColor(String text, int color) {
        return append(text, new ForegroundColorSpan(color));
    }

    public AndroidSpan drawWithOptions(String text, SpanOptions options) {
        return append(text, options.getSpans().toArray());
    }

    public SpannableStringBuilder getSpanText() {
        return builder;
    }

    private AndroidSpan append(String text, Object... spans) {
        int start = builder.length();
        builder.append(text);
        for (Object span : spans) {
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}

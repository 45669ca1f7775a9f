// Stand-in for the AndroidSpan library (not the real library), written from the app's calls.
package me.jamesxu.androidspan;

import android.text.style.RelativeSizeSpan;

import java.util.ArrayList;
import java.util.List;

/** The spans that AndroidSpan.drawWithOptions applies to one piece of text. */
public class SpanOptions {

    private final List<Object> spans = new ArrayList<Object>();

    public SpanOptions addRelativeSizeSpan(float proportion) {
        spans.add(new RelativeSizeSpan(proportion));
        return this;
    }

    List<Object> getSpans() {
        return spans;
    }
}

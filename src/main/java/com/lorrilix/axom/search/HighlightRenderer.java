/*
 * Turns a string with em markers into a Spannable that drops the tags and gives each enclosed run
 * an accent-coloured background. Text outside the markers is copied as is, and a run containing
 * '<' does not match, so its tags stay as literal text.
 */
package com.lorrilix.axom.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;

import com.lorrilix.axom.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighlightRenderer {
    static final Pattern HIGHLIGHT_PATTERN = Pattern.compile("<em>([^<]*)</em>");
    private Context context;

    public HighlightRenderer(Context context) {
        this.context = context;
    }

    public Spannable renderHighlights(String value) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Matcher m = HIGHLIGHT_PATTERN.matcher(value);
        // end is a position in the source string and last is the builder length; they drift apart
        // because tags are dropped. Example: "a<em>bc</em>d" appends "a" (last=1), spans "bc" over
        // 1..3, sets end=12, then appends "d", giving "abcd".
        int end = 0;
        int last = 0;
        while (m.find()) {
            builder.append(value.substring(end, m.start()));
            last = last + (m.start() - end);
            end = m.start();
            String match = m.group(1);
            builder.append(match);
            builder.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.colorAccent)), last, last + match.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = last + match.length();
            end = m.end();
        }
        builder.append(value.substring(end));
        return builder;
    }
}

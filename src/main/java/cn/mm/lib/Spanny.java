package cn.mm.lib;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * A SpannableStringBuilder that appends spanned text and spans every match of a word.
 */
public class Spanny extends SpannableStringBuilder {

    public interface GetSpan {
        /**
         * Called once per match; each match needs its own span object.
         */
        Object getSpan();
    }

    public Spanny() {
        super("");
    }

    public Spanny(CharSequence text) {
        super(text == null ? "" : text);
    }

    public Spanny append(CharSequence text, Object span) {
        int start = length();
        append(text);
        setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public Spanny findAndSpan(CharSequence textToSpan, GetSpan getSpan) {
        if (TextUtils.isEmpty(textToSpan)) {
            return this;
        }
        String text = toString();
        String word = textToSpan.toString();
        for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + word.length())) {
            setSpan(getSpan.getSpan(), i, i + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}

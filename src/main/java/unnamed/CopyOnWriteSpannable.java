/*
 * Wraps a Spannable so reads go straight to it, while the first span edit may swap in a private
 * SpannableString copy. Every getter delegates to the current spannable field. setSpan and
 * removeSpan first call ensureCopied, which runs a check chosen by SDK level at most once and then
 * marks the wrapper as copied. chars and codePoints bridge desugared j$ streams to
 * java.util.stream.
 */
package unnamed;

import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;


import java.util.stream.IntStream;

public final class CopyOnWriteSpannable implements Spannable {

    /**
     * Becomes true on the first edit whether or not a copy was made, so the check in ensureCopied
     * never runs twice.
     */
    public boolean copied = false;

    public Spannable spannable;

    /**
     * Builds its own SpannableString, so edits go to that new object and not to the given text.
     */
    public CopyOnWriteSpannable(final CharSequence cs) {
        spannable = new SpannableString(cs);
    }

    /**
     * Keeps the caller's spannable; edits reach it unless the first-edit check decides to copy it.
     */
    public CopyOnWriteSpannable(final Spannable spannable) {
        this.spannable = spannable;
    }

    // Copies the wrapped text once before the first span change when the platform check asks for it.
    public final void ensureCopied() {
        final Spannable spannable = this.spannable;

        // Below SDK 28 one checker object is used and from 28 on another; either is asked about
        // the current spannable only while copied is still false.
        if ((!copied) && (Build.VERSION.SDK_INT < 28 ? new ZbtChannelFactory(19) : new PrecomputedTextSupport()).matchesName(spannable)) {
            final Spannable copySpannable = new SpannableString(spannable);
            this.spannable = copySpannable;
        }

        copied = true;
    }

    @Override
    public final char charAt(final int index) {
        return spannable.charAt(index);
    }

    @Override
    public IntStream chars() {
        return desugaredChars();
    }

    @Override
    public IntStream codePoints() {
        return desugaredCodePoints();
    }

    @Override
    public final int getSpanEnd(final Object tag) {
        return spannable.getSpanEnd(tag);
    }

    @Override
    public final int getSpanFlags(final Object tag) {
        return spannable.getSpanFlags(tag);
    }

    @Override
    public final int getSpanStart(final Object tag) {
        return spannable.getSpanStart(tag);
    }

    @Override
    public final Object[] getSpans(
            final int queryStart, final int queryEnd, final Class kind
    ) {
        return this.spannable.getSpans(queryStart, queryEnd, kind);
    }

    @Override
    public final int length() {
        return spannable.length();
    }

    @Override
    public final int nextSpanTransition(final int start, final int limit, final Class kind) {
        return this.spannable.nextSpanTransition(start, limit, kind);
    }

    @Override
    public final void removeSpan(final Object what) {
        // Must run before delegating so the edit lands on the copy when one is made.
        ensureCopied();
        spannable.removeSpan(what);
    }

    @Override
    public final void setSpan(
            final Object what, final int start, final int end, final int flags
    ) {
        ensureCopied();
        spannable.setSpan(what, start, end, flags);
    }

    @Override
    public final CharSequence subSequence(final int start, final int end) {
        return spannable.subSequence(start, end);
    }

    @Override
    public final String toString() {
        return spannable.toString();
    }

    public final IntStream desugaredChars() {
        return CharSequenceStreams.chars(this.spannable);
    }

    public final IntStream desugaredCodePoints() {
        return CharSequenceStreams.codePoints(this.spannable);
    }

}

/*
 * Pairs a regex Matcher with the text it ran on and lazily builds one WrappedList over itself.
 */
package unnamed;

import java.util.List;
import java.util.regex.Matcher;

public final class MatchResultHolder {
    public WrappedList matchResults;
    public final Matcher matcher;
    public final CharSequence input;

    public final List getMatchResults() {
        // The list is created on the first request and then reused, so callers share one list.
        if (this.matchResults == null) {
            this.matchResults = new WrappedList(this);
        }
        return this.matchResults;
    }

    public MatchResultHolder( Matcher matcher,  CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }

}

package unnamed;

import kotlin.jvm.internal.markers.KMappedMarker;
import java.util.Iterator;

public final class CharRange implements Iterable<Character>, KMappedMarker {
    public final char start;
    public final char end;
    public final int step = 1;

    static {
        new CharRange('\u0001', (char) 0);
    }

    public CharRange(char start, char endInclusive) {
        this.start = start;
        this.end = (char) ProfileInstallUtils.progressionLast(start, endInclusive, 1);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof CharRange) {
            // Any two empty ranges are equal.
            if (this.start > this.end) {
                CharRange charRange = (CharRange) other;
                if (charRange.start > charRange.end) {
                    return true;
                }
            }
            CharRange charRange2 = (CharRange) other;
            if (this.start == charRange2.start && this.end == charRange2.end) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (this.start > this.end) {
            return -1;
        }
        return (this.start * 31) + this.end;
    }

    @Override // java.lang.Iterable
    public Iterator<Character> iterator() {
        return new ProgressionIterator(this.start, this.end, this.step);
    }

    @Override
    public String toString() {
        return this.start + ".." + this.end;
    }
}

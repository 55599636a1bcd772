/*
 * Steps through an int or char arithmetic progression, from a start to an inclusive end by a
 * signed step, as an Iterator. Kind 0 comes from the char constructor and makes next() box chars,
 * while kind 1 boxes ints through nextInt(). hasNext() and remove() ignore kind.
 */
package unnamed;

import kotlin.jvm.internal.markers.KMappedMarker;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ProgressionIterator implements Iterator, KMappedMarker {
    public final int kind;
    public final int step;
    public final int end;
    public boolean hasNext;
    public int next;

    @Override
    public final boolean hasNext() {
        switch (this.kind) {
            default: {
                return this.hasNext;
            }
        }
    }

    @Override
    public final void remove() {
        switch (this.kind) {
            default: {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0: {
                int n = this.next;
                if (n == this.end) {
                    if (!this.hasNext) {
                        throw new NoSuchElementException();
                    }
                    this.hasNext = false;
                } else {
                    this.next = this.step + n;
                }
                return (char) n;
            }
            default: {
                return this.nextInt();
            }
        }
    }

    public ProgressionIterator(int n, int n2, int n3) {
        this.kind = 1;
        this.step = n3;
        this.end = n2;
        // The progression is empty when the start is already past end in the step's direction;
        // next then starts at end, so the first call throws. Example: start 5, end 2, step 1 gives
        // hasNext false.
        boolean bl = n3 > 0 ? n <= n2 : n >= n2;
        this.hasNext = bl;
        this.next = this.hasNext ? n : this.end;
    }

    public ProgressionIterator(char c, char c2, int n) {
        this.kind = 0;
        this.step = n;
        this.end = c2;
        boolean bl = n > 0 ? c <= c2 : c >= c2;
        this.hasNext = bl;
        this.next = this.hasNext ? (int)c : (int)c2;
    }

    /**
     * End is returned last and turns hasNext off, so end must be reached exactly by whole steps:
     * start 1, end 7, step 3 yields 1, 4 and 7, then throws.
     */
    public int nextInt() {
        int n = this.next;
        if (n == this.end) {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            }
            this.hasNext = false;
            return n;
        }
        this.next = n + this.step;
        return n;
    }
}

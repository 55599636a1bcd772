/*
 * The four public fields take different meanings under each constructor. When iterating an
 * OpenHashMap, they hold the slot cursor, the map, a snapshot of its modCount and the last
 * returned slot (-1 when none). When reading a ByteBuffer, map holds the buffer, lastIndex the
 * base offset and expectedModCount the bound. When setting a view property, cursor is the tag key,
 * map the value class, expectedModCount the value handed to notifyAccessibilityStateChanged, and
 * lastIndex the lowest SDK at which setTagValue is used directly.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;

// Shared by several helpers: a map iterator, a ByteBuffer table reader and a view accessibility property.
public abstract class ViewTagIterator {
    public int cursor;
    public Object map;
    public int expectedModCount;
    public int lastIndex;

    public ViewTagIterator(final OpenHashMap map) {
        super();
        map.getClass();
        this.map = map;
        this.lastIndex = -1;
        // Snapshots modCount so later checks detect changes made to the map from outside this
        // iterator; the cursor then moves to the first occupied slot.
        this.expectedModCount = map.modCount;
        this.skipEmptySlots();
    }

    public ViewTagIterator() {
        // Creates the shared ProtocolSerializer with argument 21 once, only if none exists yet.
        if (ProtocolSerializer.instance == null) {
            ProtocolSerializer.instance = new ProtocolSerializer(21);
        }
    }

    public ViewTagIterator(final int cursor, final Class map, final int expectedModCount, final int lastIndex) {
        this.cursor = cursor;
        this.map = map;
        this.expectedModCount = expectedModCount;
        this.lastIndex = lastIndex;
    }

    public void checkForComodification() {
        if (((OpenHashMap)this.map).modCount == this.expectedModCount) {
            return;
        }
        throw new ConcurrentModificationException();
    }

    /**
     * Reads a short at base + n only while n is below the bound, otherwise returns 0. With base
     * 100 and bound 8, n = 4 reads offset 104, while n = 8 returns 0.
     */
    public int readShort(final int n) {
        if (n < this.expectedModCount) {
            return ((ByteBuffer)this.map).getShort(this.lastIndex + n);
        }
        return 0;
    }

    public void skipEmptySlots() {
        // Slots whose presence value is negative are empty, so the cursor stops at the next
        // occupied slot or at length.
        while (this.cursor < ((OpenHashMap)this.map).length && ((OpenHashMap)this.map).presenceArray[this.cursor] < 0) {
            ++this.cursor;
        }
    }

    public boolean hasNext() {
        return this.cursor < ((OpenHashMap)this.map).length;
    }

    /**
     * Removes the slot returned last, then resets lastIndex so a second remove without next()
     * throws. It also takes the new modCount so iteration can go on after its own change.
     */
    public void remove() {
        final OpenHashMap map = (OpenHashMap)this.map;
        this.checkForComodification();
        final int lastIndex = this.lastIndex;
        if (lastIndex != -1) {
            map.checkIsMutable();
            map.removeEntryAt(lastIndex);
            this.lastIndex = -1;
            this.expectedModCount = map.modCount;
            return;
        }
        ErrorThrower.throwIllegalState("Call next() before removing element from the iterator.");
    }

    /**
     * At or above the lastIndex SDK, the value goes straight to setTagValue. From SDK 19 up to
     * that level, it is kept in a view tag. Below 19, nothing happens.
     */
    public void setAccessibilityTag(final View view, final Object value) {
        final int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= this.lastIndex) {
            this.setTagValue(view, value);
            return;
        }
        if (sdkInt >= 19) {
            // older platforms keep the value in a view tag
            final int currentSdk = Build.VERSION.SDK_INT;
            final int frameworkMinSdk = this.lastIndex;
            AccessibilityDelegateCompat2 compat = null;
            Object current;
            if (currentSdk >= frameworkMinSdk) {
                current = this.getTagValue(view);
            } else if (currentSdk >= 19) {
                // A tag holding some other type is treated as absent.
                current = view.getTag(this.cursor);
                if (!((Class)this.map).isInstance(current)) {
                    current = null;
                }
            } else {
                current = null;
            }
            // Acts only when shouldUpdateTag reports a change. An existing
            // AccessibilityDelegateWrapper's compat is reused, any other delegate is wrapped, and
            // a fresh AccessibilityDelegateCompat2 is used when the view has none. The tag is set
            // after that and accessibility is notified last.
            if (this.shouldUpdateTag(current, value)) {
                final View.AccessibilityDelegate delegate = ViewUtils.getAccessibilityDelegate(view);
                if (delegate != null) {
                    if (delegate instanceof AccessibilityDelegateWrapper) {
                        compat = ((AccessibilityDelegateWrapper) delegate).compat;
                    } else {
                        compat = new AccessibilityDelegateCompat2(delegate);
                    }
                }
                ViewUtils.setAccessibilityDelegate(view, compat == null ? new AccessibilityDelegateCompat2() : compat);
                view.setTag(this.cursor, value);
                ViewUtils.notifyAccessibilityStateChanged(this.expectedModCount, view);
            }
        }
    }

    public abstract Object getTagValue(final View view);

    public abstract void setTagValue(final View view, final Object value);

    public abstract boolean shouldUpdateTag(final Object oldValue, final Object newValue);
}

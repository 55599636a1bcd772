/*
 * A read-only iterator over a RingBuffer that reads size items, starting at startIndex and
 * wrapping at capacity; size and startIndex are captured at construction. hasNext fetches one item
 * ahead and caches it, and next hands over the cached item.
 */
package unnamed;

import kotlin.jvm.internal.markers.KMappedMarker;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class RingBufferIterator implements Iterator, KMappedMarker {

    /**
     * 0 means no item has been fetched, 1 means nextItem is ready, 2 means the iterator is
     * exhausted, and 3 marks a fetch in progress, which hasNext treats as the failed state.
     */
    public int state;

    public Object nextItem;

    public final RingBuffer buffer;

    public int remaining;

    public int headIndex;

    public RingBufferIterator(RingBuffer buffer) {
      this.buffer = buffer;
      remaining = buffer.size;
      headIndex = buffer.startIndex;
    }

    public final boolean advance() {
      state = 3;
      if (remaining == 0) {
        state = 2;
        return false;
      }
      RingBuffer ringBuffer = buffer;
      nextItem = ringBuffer.items[headIndex];
      state = 1;
      // The index wraps: with capacity 4, startIndex 3 and size 3, the slots read are 3, 0 and 1.
      headIndex = (headIndex + 1) % ringBuffer.capacity;
      remaining--;
      return true;
    }

    @Override
    public final boolean hasNext() {
      int i = state;
      if (i != 0) {
        if (i != 1) {
          if (i != 2) {
            ThrowUtils.throwIllegalArgument("hasNext called when the iterator is in the FAILED state.");
            return false;
          }
          return false;
        }
        return true;
      }
      // Fetching here and caching the item in state 1 means repeated hasNext calls never skip an
      // element.
      return advance();
    }

    @Override
    public final Object next() {
      if (state == 1) {
        state = 0;
        return nextItem;
      }
      // Once the state is 2, next throws at once rather than reading further.
      if (state == 2 || !advance()) {
        throw new NoSuchElementException();
      }
      state = 0;
      return nextItem;
    }

    @Override
    public final void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

}

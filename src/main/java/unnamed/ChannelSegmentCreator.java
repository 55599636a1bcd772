/*
 * Two-argument function object that builds the next queue segment from a numeric id and the
 * previous segment, reusing that segment's parent.
 */
package unnamed;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function2;
import java.util.Objects;

public final class ChannelSegmentCreator extends FunctionReferenceImpl implements Function2 {
   public static final ChannelSegmentCreator INSTANCE = new ChannelSegmentCreator();

   public ChannelSegmentCreator() {
      super(2, SegmentConstants.class, "createSegment", "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;", 1);
   }

   @Override
   public final Object invoke(Object id, Object prev) {
      long segmentId = ((Number) id).longValue();
      QueueSegment previous = (QueueSegment) prev;
      QueueSegment emptySegment = SegmentConstants.EMPTY_SEGMENT;
      // previous.parent must be non-null or requireNonNull throws, and a null prev throws as well.
      // The new segment gets 0 as its last constructor argument.
      return new QueueSegment(segmentId, previous, Objects.requireNonNull(previous.parent), 0);
   }
}

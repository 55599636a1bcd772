/*
 * Iterates a Channel's elements for a suspending caller. hasNext claims receive tickets, finds the
 * matching cell in the channel's segment list, and then takes an element, reports closure, or
 * suspends until a sender fills the cell; next returns what hasNext stored. The two calls share
 * the result field, which holds NO_RECEIVE_RESULT between rounds, so each next must follow a
 * hasNext. While suspended, cont holds the waiting continuation, and onReceive forwards the
 * channel's segment and cell to it.
 */
package unnamed;

import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class ChannelIterator implements ReceiverCallback {
    public final Channel channel;
    /**
     * Holds the continuation of a suspending hasNext; hasNext clears it when it delivers an
     * element or closure itself.
     */
    public CancellableContinuationImpl cont;
    /**
     * Holds the element taken by hasNext, CHANNEL_CLOSED, or NO_RECEIVE_RESULT when no hasNext
     * result is pending.
     */
    public Object result;

    public ChannelIterator(Channel abstractSendChannel) {
        this.channel = abstractSendChannel;
        this.result = SegmentConstants.NO_RECEIVE_RESULT;
    }

    @Override
    public final void onReceive(Segment segment, int index) {
        final CancellableContinuationImpl abstractContinuation = this.cont;
        // With no continuation stored, the call does nothing.
        if (abstractContinuation != null) {
            abstractContinuation.onReceive(segment, index);
        }
    }

    public final Object hasNext(ContinuationImpl baseContinuation) {
        Object obj;
        final Channel abstractSendChannel = this.channel;
        final AtomicReferenceFieldUpdater receiveSegmentUpdater = Channel.receiveSegmentUpdater;
        // The receive segment is read once and then carried along; findSegmentReceive moves it
        // forward when a ticket lands in a later segment.
        QueueSegment queueSegment = (QueueSegment) receiveSegmentUpdater.get(abstractSendChannel);
        while (true) {
            if (abstractSendChannel.isClosedForReceive()) {
                this.result = SegmentConstants.CHANNEL_CLOSED;
                final Throwable closeCause = abstractSendChannel.getCloseCause();
                if (closeCause != null) {
                    // Static read kept for its class initialization.
                    int recoveryLevel = StackTraceRecovery.level;
                    // sneakyThrow throws by itself; the throw keyword only tells the compiler that
                    // control ends here.
                    throw sneakyThrow(closeCause);
                }
                // A closed channel with no cause ends iteration normally, and result stays
                // CHANNEL_CLOSED.
                return Boolean.FALSE;
            }
            // Each loop pass claims a fresh ticket; with a segment size of 32, ticket 70 maps to
            // segment 2, cell 6.
            final long andIncrement = Channel.receiversUpdater.getAndIncrement(abstractSendChannel);
            final long segmentId = andIncrement / SegmentConstants.SEGMENT_SIZE;
            final int i = (int) (andIncrement % SegmentConstants.SEGMENT_SIZE);
            if (queueSegment.id != segmentId) {
                final QueueSegment foundSegment = abstractSendChannel.findSegmentReceive(segmentId, queueSegment);
                if (foundSegment == null) {
                    // A null result from findSegmentReceive abandons this ticket, and the loop
                    // claims another.
                    continue;
                } else {
                    queueSegment = foundSegment;
                }
            }
            obj = abstractSendChannel.updateCellReceive(queueSegment, i, andIncrement, null);
            // No waiter is passed on this first try, so a plain SUSPEND is treated as impossible.
            if (obj == SegmentConstants.SUSPEND) {
                ErrorThrower.throwIllegalState("unreachable");
                return null;
            } else if (obj == SegmentConstants.FAILED) {
                // For a failed cell, cleanPrev runs only when the ticket is below the senders
                // counter; either way the loop retries with a new ticket.
                if (andIncrement < abstractSendChannel.getSendersCounter()) {
                    queueSegment.cleanPrev();
                }
            } else if (obj == SegmentConstants.SUSPEND_NO_WAITER) {
                
                final QueueSegment queueSegment2 = queueSegment;
                final int i2 = i;
                final long counter = andIncrement;
                final Channel abstractSendChannel2 = this.channel;
                // The caller's continuation is intercepted and wrapped in a cancellable one before
                // the same cell is retried with this iterator as waiter.
                final CancellableContinuationImpl acquireCancellableContinuation = HeadUnitUtils3.acquireJob(CompatHelper.interceptContinuation(baseContinuation));
                waiting:
                try {
                    this.cont = acquireCancellableContinuation;
                    final Object cellResult = abstractSendChannel2.updateCellReceive(queueSegment2, i2, counter, this);
                    if (cellResult == SegmentConstants.SUSPEND) {
                        // A SUSPEND result leaves the continuation stored, and onReceive passes it
                        // this segment and cell.
                        this.onReceive(queueSegment2, i2);
                    } else {
                        if (cellResult == SegmentConstants.FAILED) {
                            if (counter < abstractSendChannel2.getSendersCounter()) {
                                queueSegment2.cleanPrev();
                            }
                            QueueSegment queueSegment3 = (QueueSegment) Channel.receiveSegmentUpdater.get(abstractSendChannel2);
                            while (true) {
                                if (abstractSendChannel2.isClosedForReceive()) {
                                    final CancellableContinuationImpl continuation = this.cont;
                                    this.cont = null;
                                    this.result = SegmentConstants.CHANNEL_CLOSED;
                                    final Throwable closeCause2 = abstractSendChannel.getCloseCause();
                                    if (closeCause2 == null) {
                                        continuation.resumeWith(Boolean.FALSE);
                                    } else {
                                        continuation.resumeWith(new ErrorResult2(closeCause2));
                                    }
                                    // Leaving the labelled block skips the resume(TRUE) below,
                                    // since closure was already delivered as FALSE or as an
                                    // ErrorResult2.
                                    break waiting;
                                }
                                final long andIncrement2 = Channel.receiversUpdater.getAndIncrement(abstractSendChannel2);
                                final long segmentId2 = andIncrement2 / SegmentConstants.SEGMENT_SIZE;
                                final int i3 = (int) (andIncrement2 % SegmentConstants.SEGMENT_SIZE);
                                if (queueSegment3.id != segmentId2) {
                                    final QueueSegment foundSegment2 = abstractSendChannel2.findSegmentReceive(segmentId2, queueSegment3);
                                    if (foundSegment2 == null) {
                                        continue;
                                    } else {
                                        queueSegment3 = foundSegment2;
                                    }
                                }
                                final Object cellResult2 = abstractSendChannel2.updateCellReceive(queueSegment3, i3, andIncrement2, this);
                                if (cellResult2 == SegmentConstants.SUSPEND) {
                                    this.onReceive(queueSegment3, i3);
                                    break waiting;
                                } else if (cellResult2 == SegmentConstants.FAILED) {
                                    if (andIncrement2 < abstractSendChannel2.getSendersCounter()) {
                                        queueSegment3.cleanPrev();
                                    }
                                } else {
                                    if (cellResult2 == SegmentConstants.SUSPEND_NO_WAITER) {
                                        // A waiter is supplied on this path, so SUSPEND_NO_WAITER
                                        // cannot be accepted.
                                        throw new IllegalStateException("unexpected");
                                    }
                                    queueSegment3.cleanPrev();
                                    this.result = cellResult2;
                                    this.cont = null;
                                    break;
                                }
                            }
                        } else {
                            queueSegment2.cleanPrev();
                            this.result = cellResult;
                            this.cont = null;
                        }
                        // Reached after an element is stored, either directly or from the retry
                        // loop.
                        acquireCancellableContinuation.resume(Boolean.TRUE, null);
                    }
                } catch (Throwable th) {
                    // Any failure releases the claimed continuation before rethrowing.
                    acquireCancellableContinuation.releaseClaimed();
                    throw th;
                }
                // Returns whatever the continuation's getResult reports, whether it was resumed
                // above or is still waiting.
                return acquireCancellableContinuation.getResult();
            } else {
                queueSegment.cleanPrev();
                this.result = obj;
                return Boolean.TRUE;
            }
        }
    }

    public final Object next() {
        final Object result = this.result;
        if (result != SegmentConstants.NO_RECEIVE_RESULT) {
            // Resetting first means a second next without a new hasNext fails with the
            // illegal-state error.
            this.result = SegmentConstants.NO_RECEIVE_RESULT;
            if (result != SegmentConstants.CHANNEL_CLOSED) {
                return result;
            } else {
                // Reached when hasNext returned false or was resumed with closure; the channel's
                // receive exception is thrown.
                final Throwable receiveException = this.channel.getReceiveException();
                // Static read kept for its class initialization.
                int recoveryLevel = StackTraceRecovery.level;
                throw sneakyThrow(receiveException);
            }
        } else {
            ErrorThrower.throwIllegalState("`hasNext()` has not been invoked");
            return null;
        }
    }

    // Rethrows a throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the erased T is unchecked, so the original throwable propagates unchanged;
        // the RuntimeException return type exists only so callers can write throw.
        throw (T) thrown;
    }
}

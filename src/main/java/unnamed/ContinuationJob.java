/*
 * Coroutine job that exposes a wrapped Channel as its own send and receive endpoint, forwarding
 * every channel call to it and tying the job's lifecycle to the channel's. Cancelling the job
 * closes or cancels the channel before the coroutine is cancelled, and completing it closes the
 * channel. A failure that the channel does not take is reported to the coroutine
 * exception handler.
 */
package unnamed;

import kotlinx.coroutines.channels.Channel;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import java.util.concurrent.CancellationException;

public final class ContinuationJob extends CoroutineHolder implements DeferredJob, ChannelEndpoint {
    public final Channel channel;

    public ContinuationJob(CoroutineContext valueMapper, Channel channel) {
        super(valueMapper, true);
        this.channel = channel;
    }

    @Override
    public final Object send(Object obj, ContinuationImpl baseContinuation) {
        return this.channel.send(obj, baseContinuation);
    }

    @Override
    public final boolean close(Throwable th) {
        return this.channel.closeOrCancel(th, false);
    }

    @Override
    public final Object trySend(Object obj) {
        return this.channel.trySend(obj);
    }

    @Override
    public final void cancel(CancellationException cancellationException) {
        // A second cancel on an already cancelled job does nothing.
        if (isCancelled()) {
            return;
        }
        if (cancellationException == null) {
            // A null argument is replaced with a JobCancellationException built from this job's
            // message.
            cancellationException = new JobCancellationException(cancellationExceptionMessage(), null, this);
        }
        cancelInternal(cancellationException);
    }

    @Override
    public final void onCancelled(Throwable th, boolean z) {
        // When closeOrCancel returns false, the exception goes to handleCoroutineException, unless
        // z is true.
        if (this.channel.closeOrCancel(th, false)) {
            return;
        }
        if (!z) {
            HeadUnitUtils2.handleCoroutineException(this.context, th);
        }
    }

    @Override
    public final void onCompleted(Object obj) {
        // Completion closes the channel with no cause.
        this.channel.closeOrCancel(null, false);
    }

    @Override
    public final Object tryReceive() {
        return this.channel.tryReceive();
    }

    @Override
    public final Object receive(ContinuationImpl baseContinuation) {
        return this.channel.receive(baseContinuation);
    }

    @Override
    public final Object receiveCatching(SuspendContinuation suspendContinuation) {
        Channel channel = this.channel;
        return Channel.receiveCatching(channel, suspendContinuation);
    }

    @Override
    public final void cancelInternal(CancellationException cancellationException) {
        // The channel is closed or cancelled first, with true as the second flag, and only then is
        // the coroutine itself cancelled.
        this.channel.closeOrCancel(cancellationException, true);
        cancelCoroutine(cancellationException);
    }
}

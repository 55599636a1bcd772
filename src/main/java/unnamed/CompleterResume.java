/*
 * Continues a Completer's chain of CompletionNodes after one node finishes: each step tries to
 * start the next node's channel and completes the Completer once no node is left.
 */
package unnamed;

import kotlinx.coroutines.CompletableDeferred;
import kotlin.Unit;

public final class CompleterResume extends ChannelOptions {
    public final CompletableDeferred completer;
    public final Completion completion;
    public final CompletionNode node;
    public final Object value;

    public CompleterResume(CompletableDeferred completer, Completion completion, CompletionNode node, Object obj) {
        this.completer = completer;
        this.completion = completion;
        this.node = node;
        this.value = obj;
    }

    @Override
    public final Object invoke(Object p1) {
        // The argument must be a Throwable or null; any other type throws ClassCastException.
        resume((Throwable) p1);
        return Unit.INSTANCE;
    }

    @Override
    public final void resume(Throwable cause) {
        CompletionNode completionNode = this.node;
        CompletableDeferred completer = this.completer;
        CompletionNode next = CompletableDeferred.nextNode(completionNode);
        if (next != null) {
            do {
                // A fresh instance built for next is handed off; any state other than SUSPENDED
                // returns at once, leaving the walk to that instance. For nodes A, B, C, B
                // suspending moves on to C.
                if (ProjectionUtils.createChannel(next.channel, new CompleterResume(completer, this.completion, next, this.value), 1) != ChannelState.SUSPENDED) {
                    return;
                }
                next = CompletableDeferred.nextNode(next);
            } while (next != null);
        }
        // Reached only when every remaining node suspended or none existed.
        completer.complete(completer.resultFor(this.completion, this.value));
    }
}

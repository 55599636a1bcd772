/*
 * Holds the saved locals and the resume label for VideoPreflightRunner2.waitForFrames. Resuming
 * stores the result and calls waitForFrames again with this object.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import com.evtavan.openheadunit.decoder.video.VideoDecoder;

public final class StateMachineContinuation extends ContinuationImpl {
    public VideoDecoder L$0;
    public long J$0;
    public long J$1;
    public int I$0;
    public Object result;
    public int label;
    public final VideoPreflightRunner2 owner;

    public StateMachineContinuation(VideoPreflightRunner2 videoPreflightRunner2, ContinuationImpl continuation) {
        super(continuation);
        this.owner = videoPreflightRunner2;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The OR sets label's sign bit and keeps its low bits unchanged before the call below.
        this.label |= Integer.MIN_VALUE;
        return VideoPreflightRunner2.waitForFrames(this.owner, null, this);
    }
}

/*
 * The fields keep runPreflight's locals and position across a suspension. invokeSuspend stores the
 * incoming result and sets the sign bit of label, then re-enters runPreflight. It passes nulls for
 * the other arguments and this object as the saved state.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import android.view.Surface;

import java.util.Iterator;
import java.util.List;

/**
 * Continuation holding the suspended state of VideoPreflightRunner2.runPreflight.
 */
public final class RenderContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final VideoPreflightRunner2 owner;
    public RendererType scope;
    public LocalState frameSource;
    public Surface surface;
    public List itemList;
    public Iterator iterator;
    public VideoPreflightClip frame;
    public int index;
    public List pendingList;

    public RenderContinuation(VideoPreflightRunner2 completion, ContinuationImpl videoPreflightRunner2) {
        super(videoPreflightRunner2);
        owner = completion;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit is the only change made to label here; the lower bits keep the resume
        // position.
        this.label |= Integer.MIN_VALUE;
        return VideoPreflightRunner2.runPreflight(owner, null, null, null, null, this);
    }
}

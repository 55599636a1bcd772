/*
 * Performs one of two actions on an AudioPlaybackListener, picked by index. Index 0 returns a
 * readiness Boolean from the shared RequestTracker. Any other index clears track slots, closes the
 * tracker under its lock and posts a follow-up task to the listener's handler. Both actions touch
 * tracker state only inside synchronized blocks.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import android.os.SystemClock;

public final class ReadyCheckAction implements Function0 {
    public final AudioPlaybackListener listener;
    public final int index;

    public ReadyCheckAction(AudioPlaybackListener audioPlaybackListener, int index) {
        this.index = index;
        this.listener = audioPlaybackListener;
    }

    @Override
    public final Object invoke() {
        int index = this.index;
        AudioPlaybackListener audioPlaybackListener = this.listener;
        switch (index) {
            case 0:
                // A listener that is released or not yet started counts as ready and returns TRUE.
                if (!audioPlaybackListener.released && audioPlaybackListener.started) {
                    RequestTracker requestTracker = audioPlaybackListener.tracker;
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    synchronized (requestTracker) {
                        // A closed tracker or one with no callbacks is never ready.
                        if (requestTracker.closed || requestTracker.callbacks.isEmpty()) {
                            return Boolean.FALSE;
                        }
                        RequestToken requestToken = requestTracker.active;
                        // An unarmed tracker drops an active token at least 500 ms old and arms
                        // itself; with a token at 1000 and now 1600, it arms and returns TRUE.
                        if (!requestTracker.armed && requestToken != null && elapsedRealtime - requestToken.timestamp >= 500) {
                            requestTracker.active = null;
                            requestTracker.armed = true;
                        }
                        return Boolean.valueOf(requestTracker.armed);
                    }
                }
                return Boolean.TRUE;
            default:
                // Clears slots 4, 5 and 6 only.
                for (int slot = 4; slot < 7; slot++) {
                    audioPlaybackListener.setTrack(slot, null);
                }
                RequestTracker requestTracker2 = audioPlaybackListener.tracker;
                synchronized (requestTracker2) {
                    requestTracker2.reset();
                    requestTracker2.tokens.clear();
                    // Closing makes every later index-0 check with a started, unreleased listener
                    // return FALSE.
                    requestTracker2.closed = true;
                }
                // The remaining work is posted to the handler instead of running on the calling
                // thread.
                audioPlaybackListener.handler.post(new PostTask(audioPlaybackListener, 0));
                return Unit.INSTANCE;
        }
    }
}

/*
 * Runs a deferred audio focus request for an AudioPlaybackListener. The request only goes ahead if
 * the owner's focus tracker has not changed since the runnable was made, so a stale request is
 * dropped.
 */
package unnamed;

import android.media.AudioFocusRequest;
import android.media.AudioManager;

public final class AudioFocusRunnable implements Runnable {
    public final AudioPlaybackListener owner;
    public final long expectedGeneration;
    public final AudioFocusRequest focusRequest;
    public final AudioManager.OnAudioFocusChangeListener focusListener;

    public AudioFocusRunnable(AudioPlaybackListener owner, long expectedGeneration, AudioFocusRequest focusRequest, AudioManager.OnAudioFocusChangeListener focusListener) {
        this.owner = owner;
        this.expectedGeneration = expectedGeneration;
        this.focusRequest = focusRequest;
        this.focusListener = focusListener;
    }


    @Override
    public final void run() {
        boolean isValidFocusOperation;
        AudioPlaybackListener owner = this.owner;
        long expectedGeneration = this.expectedGeneration;
        AudioFocusRequest focusRequest = this.focusRequest;
        AudioManager.OnAudioFocusChangeListener focusListener = this.focusListener;

        RequestTracker requestTracker = owner.tracker;
        // Proceeds only while the tracker is open, has no queued callbacks and still has the
        // generation captured at construction.
        synchronized (requestTracker) {
            isValidFocusOperation = !requestTracker.closed
                    && requestTracker.callbacks.isEmpty()
                    && requestTracker.generation == expectedGeneration;
        }
        if (isValidFocusOperation) {
            // The pending flag is cleared only when the request is actually made. A dropped
            // runnable leaves the flag unchanged.
            owner.focusRequestPending = false;
            owner.requestAudioFocus(focusRequest, focusListener);
        }

    }

}

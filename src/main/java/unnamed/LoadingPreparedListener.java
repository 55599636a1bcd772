/*
 * Forwards MediaPlayer prepared events to a LoadingScreenFragment. One class serves two callbacks,
 * and callbackId chooses between them.
 */
package unnamed;

import android.media.MediaPlayer;

import com.evtavan.openheadunit.main.LoadingScreenFragment;

public final class LoadingPreparedListener implements MediaPlayer.OnPreparedListener {
    public final /* synthetic */ int callbackId;
    public final /* synthetic */ LoadingScreenFragment fragment;
    public /* synthetic */ LoadingPreparedListener(LoadingScreenFragment fragment, int i) {
        this.callbackId = i;
        this.fragment = fragment;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer player) {
        int i = callbackId;
        LoadingScreenFragment fragment = this.fragment;
        // Id 0 goes to onMediaPrepared; every other id, not only 1, goes to
        // onSecondaryMediaPrepared.
        switch (i) {
            case 0:
                LoadingScreenFragment.onMediaPrepared(fragment, player);
                return;
            default:
                LoadingScreenFragment.onSecondaryMediaPrepared(fragment, player);
                return;
        }
    }
}

/*
 * Static pass-throughs for the extras Bundle of a PlaybackState and of its Builder.
 */
package unnamed;

import android.media.session.PlaybackState;
import android.os.Bundle;

public abstract class PlaybackStateExtras {
    public static Bundle getExtras(PlaybackState state) {
        return state.getExtras();
    }

    public static void setExtras(PlaybackState.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }
}

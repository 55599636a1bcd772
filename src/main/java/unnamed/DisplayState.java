/*
 * What the head unit's hardware offers a projection session beside its screen: micAvailable tells
 * whether a microphone can be opened for the phone (a unit without audio input has none).
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public final class DisplayState {
    public volatile boolean micAvailable;

    public DisplayState(Context context) {
        this.micAvailable = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }
}

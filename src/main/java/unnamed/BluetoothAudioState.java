/*
 * Builds a one-line text summary of an AudioState: adapter status first, then the listed profiles
 * and the audio mode.
 */
package unnamed;

import kotlin.Pair;
import java.util.List;

public abstract class BluetoothAudioState {
    // Bluetooth profile ids keyed by their short names
    public static final List PROFILES = ListFactory.listOf(new Pair[]{new Pair("hfpClient", Integer.valueOf(16)), new Pair("a2dpSink", Integer.valueOf(11)), new Pair("avrcpCtl", Integer.valueOf(12)), new Pair("pbapClient", Integer.valueOf(17)), new Pair("mapClient", Integer.valueOf(18)), new Pair("headset", Integer.valueOf(1)), new Pair("a2dp", Integer.valueOf(2))});

    public static String describe(AudioState audioState) {
        Boolean bool = audioState.adapterEnabled;
        // A null adapter flag or a false one returns before any profile text is built.
        if (bool == null) {
            return "adapter unreadable";
        }
        if (!bool.booleanValue()) {
            return "adapter off";
        }
        // Each profile pair is rendered by a DispatchLambda bound to this state, and the results
        // are joined with single spaces.
        StringBuilder stringBuilder = FragmentHelpers.newBuilderWith(ListUtils.joinToString(PROFILES, " ", new DispatchLambda(audioState, 10), 30), " audioMode=");
        Integer num = audioState.audioMode;
        // A null mode prints ?, 0 to 3 get names, and any other value becomes mode plus the
        // number, so 7 gives audioMode=mode7.
        stringBuilder.append((String) (num == null ? "?" : num.intValue() == 0 ? "normal" : num.intValue() == 1 ? "ringtone" : num.intValue() == 2 ? "inCall" : num.intValue() == 3 ? "inCommunication" : "mode" + num.intValue()));
        return stringBuilder.toString();
    }
}

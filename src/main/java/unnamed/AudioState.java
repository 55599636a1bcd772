/*
 * What was read of the Bluetooth audio side at one moment, for BluetoothAudioState.describe:
 * whether the adapter is on (null: unreadable), each profile's connection state by its short name
 * (0 off, 1 connecting, 2 on, 3 disconnecting) and the audio manager's mode (null: unreadable).
 */
package unnamed;

import java.util.Map;

public final class AudioState {
    public final Boolean adapterEnabled;
    public final Map<String, Integer> states;
    public final Integer audioMode;

    public AudioState(Boolean adapterEnabled, Map<String, Integer> states, Integer audioMode) {
        this.adapterEnabled = adapterEnabled;
        this.states = states;
        this.audioMode = audioMode;
    }
}

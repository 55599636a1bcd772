/*
 * The last step of starting an audio channel, run only while its start has not timed out: the
 * channel goes into the AudioDecoder's table under its stream id, and the playback callbacks hear
 * that the stream is registered.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ChannelStartTask implements Function0<Unit> {
    public final PlaybackCallbacks callbacks;
    public final int audioStream;
    public final BluetoothProfileHelper guard;
    public final AudioDecoder decoder;
    public final AudioChannel channel;

    public ChannelStartTask(PlaybackCallbacks callbacks, int audioStream, BluetoothProfileHelper guard, AudioDecoder decoder, AudioChannel channel) {
        this.callbacks = callbacks;
        this.audioStream = audioStream;
        this.guard = guard;
        this.decoder = decoder;
        this.channel = channel;
    }

    @Override
    public Unit invoke() {
        AudioChannel previous = decoder.channels.put(audioStream, channel);
        if (previous != null && previous != channel) previous.release();
        callbacks.registered.invoke(audioStream, guard);
        return Unit.INSTANCE;
    }
}

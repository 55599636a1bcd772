/*
 * PCM that the phone sends on an audio channel goes through the channel's jitter buffer and
 * the mixer to the audio output: once the buffer has filled, the AudioTrack receives the tone that
 * was written, not silence. With low latency asked for, the AAudio library is absent here, so the
 * mixer falls back to AudioTrack and the tone still plays. A channel that the session's
 * AudioDecoder opens plays on the Android stream picked for it in Settings > Audio streams.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioAttributes;
import android.media.AudioManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class AudioPlaybackTest {
    private final AtomicInteger loudSamples = new AtomicInteger();
    /** The usage of the track that last played. */
    private volatile int usage = -1;
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
        usage = track.getAudioAttributes().getUsage();
        ByteBuffer pcm = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        while (pcm.remaining() >= 2) {
            if (Math.abs(pcm.getShort()) > 1000) loudSamples.incrementAndGet();
        }
    };
    private AudioMixer mixer;

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(listener);
        if (mixer != null) mixer.stop();
    }

    @Test
    public void pcmReachesTheOutputThroughTheJitterBuffer() throws Exception {
        playTone(false);
    }

    @Test
    public void lowLatencyOutputFallsBackToAudioTrack() throws Exception {
        playTone(true);
    }

    /** With separate streams on, the guidance channel (4) plays on the stream picked for guidance. */
    @Test
    public void guidancePlaysOnItsPickedStream() throws Exception {
        ServiceContainer container = ServiceContainer.from(RuntimeEnvironment.getApplication());
        container.settings.getPreferences().edit().putBoolean("separate-audio-streams", true)
                .putInt("guidance-audio-stream", AudioManager.STREAM_ALARM).commit();
        Decoder session = container.audioDecoder.newSession(new PlaybackCallbacks());
        container.audioDecoder.createChannel(4, 48000, 48000, 16, 2, false, 1f, 19200, 200, false, true, false, true, session, CachePolicy.OHU);
        AudioChannel guidance = container.audioDecoder.getReadyChannel(4, session);
        mixer = guidance.mixer;
        play(guidance);
        assertEquals(AudioAttributes.USAGE_ALARM, usage);
    }

    private void playTone(boolean lowLatency) throws Exception {
        // As AudioDecoder builds a media channel (stream 6) with its own mixer: 48 kHz stereo PCM16.
        mixer = new AudioMixer(48000, false, lowLatency, line -> Unit.INSTANCE, null, CachePolicy.OHU, 48);
        mixer.start();
        assertTrue(mixer.ready.get());
        AudioChannel channel = new AudioChannel(48000, 16, 2, false, 1.0f, 19200, 200, mixer, 6, false, true,
                null, new BluetoothProfileHelper(), null, true);
        assertTrue(channel.configured);
        play(channel);
        assertEquals(AudioAttributes.USAGE_MEDIA, usage);
    }

    private void play(AudioChannel channel) throws Exception {
        ShadowAudioTrack.addAudioDataListener(listener);

        // 1.5 s of a 1 kHz tone in 20 ms payloads, as the phone sends them.
        byte[] payload = new byte[960 * 4];
        int frame = 0;
        for (int chunk = 0; chunk < 75; chunk++) {
            ByteBuffer out = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < 960; i++, frame++) {
                short value = (short) (8000 * Math.sin(2 * Math.PI * 1000 * frame / 48000.0));
                out.putShort(value).putShort(value);
            }
            channel.write(Long.MIN_VALUE, payload, 0, payload.length);
        }
        long deadline = System.currentTimeMillis() + 5000;
        while (loudSamples.get() < 48000 && System.currentTimeMillis() < deadline) Thread.sleep(20);
        assertTrue("tone samples at the output: " + loudSamples.get(), loudSamples.get() >= 48000);
        assertTrue(channel.jitterBuffer.samplesWritten > 0);
    }
}

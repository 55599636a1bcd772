/*
 * The phone's audio sinks (channels 4, 5 and 6) as the transport and the media channel handler see
 * them, and the system audio focus that their playback needs. It opens one AudioDecoder session
 * whose PlaybackCallbacks report back here: a channel that registers, plays or retires changes the
 * RequestTracker, the first playing stream posts a grant task (MessageTask kind 0) that asks for
 * focus under the configured mode, and canRender holds output back until that grant is done. Setup
 * records each channel's codec, an allowed start records its format and opens the decoder channel
 * with the gain that settings give it.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.evtavan.openheadunit.aap.protocol.proto.Media;

import java.util.HashMap;
import java.util.HashSet;

import kotlin.jvm.functions.Function0;

public final class AudioPlaybackListener {
    public final AppSettings settings;
    public final AudioDecoder audioDecoder;
    public final AudioManager audioManager;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Registered channels (tokens) and playing streams (callbacks) with the focus grant state. */
    public final RequestTracker tracker = new RequestTracker();
    /** Answers true while playback must not take system focus (a call holds the audio). */
    public final Function0 blockedCheck;
    public final AudioManager.OnAudioFocusChangeListener logger = this::onFocusChange;
    public final AudioFocusRequest focusRequest;
    public final Decoder decoder;
    public ConnectionMode mode = ConnectionMode.AUTO;
    public volatile boolean ducking;
    public volatile boolean hasRight = true;
    public volatile boolean transientLoss;
    public volatile boolean focusGranted;
    public volatile boolean focusRequestPending;
    public volatile boolean started;
    public volatile boolean released;
    public long requestedAtMs;
    /** The last focus change the system reported, applied once playback goes ahead. */
    public int pendingState = AudioManager.AUDIOFOCUS_GAIN;
    public String pendingReason = "initial";
    public final HashSet<Integer> pendingChannels = new HashSet<>();
    public final boolean[] channelReady = new boolean[16];
    public final HashMap<Integer, AudioCodec> channelCodecs = new HashMap<>();
    public final HashMap<Integer, Media.AudioConfiguration> channelFormats = new HashMap<>();
    private final Object[] tracks = new Object[16];

    public AudioPlaybackListener(Context context, AppSettings settings, AudioDecoder audioDecoder, Function0 blockedCheck) {
        this.settings = settings;
        this.audioDecoder = audioDecoder;
        this.blockedCheck = blockedCheck;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                .setOnAudioFocusChangeListener(logger, handler).build();
        this.decoder = audioDecoder.newSession(new PlaybackCallbacks(new TransportCallbackAdapter(this),
                new CallbackInvoker(this, 0), new CallbackInvoker(this, 1), new ReadyCheckAction(this, 0), new ReadyCheckAction(this, 1)));
        this.started = true;
    }

    /** A registered channel of the stream plays: the first playing stream asks for the grant. */
    public final void onAudioPlaybackStarted(int audioStream, Object guard) {
        RequestToken token = null;
        synchronized (tracker) {
            if (tracker.closed || tracker.tokens.get(audioStream) != guard) return;
            tracker.callbacks.put(audioStream, new RequestCallback(audioStream, guard));
            if (tracker.active == null && !tracker.armed) {
                token = new RequestToken(SystemClock.elapsedRealtime());
                tracker.active = token;
            }
        }
        if (token != null) handler.post(new MessageTask(0, this, token));
    }

    public final boolean requestFocus() {
        return audioManager.requestAudioFocus(focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public final void requestAudioFocus(AudioFocusRequest request, AudioManager.OnAudioFocusChangeListener listener) {
        requestedAtMs = SystemClock.elapsedRealtime();
        focusGranted = audioManager.requestAudioFocus(request) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        Log4.logInfo("AapAudio: deferred focus request " + (focusGranted ? "granted" : "refused") + " (" + describeState() + ")");
    }

    private void onFocusChange(int focusChange) {
        pendingState = focusChange;
        pendingReason = "system focus change";
        applyPendingState(focusChange, pendingReason);
        if (focusChange <= AudioManager.AUDIOFOCUS_LOSS) focusGranted = false;
    }

    /** Takes a system focus state into the ducking and loss flags the grant task reads. */
    public final void applyPendingState(int state, String reason) {
        ducking = state == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
        transientLoss = state == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
        Log4.logInfo("AapAudio: focus state " + state + " applied (" + reason + ")");
    }

    public final String describeState() {
        return "mode=" + mode + " ducking=" + ducking + " hasRight=" + hasRight + " transientLoss=" + transientLoss
                + " focusGranted=" + focusGranted + " state=" + pendingState;
    }

    /** Keeps the configuration the phone picked; only the PCM16 mono or stereo formats play. */
    public final boolean isAudioAllowed(int channel, Media.AudioConfiguration configuration) {
        if (released || configuration == null || channelCodecs.get(channel) == null) return false;
        if (configuration.getNumberOfBits() != 16 || configuration.getNumberOfChannels() < 1 || configuration.getNumberOfChannels() > 2) return false;
        channelFormats.put(channel, configuration);
        pendingChannels.add(channel);
        return true;
    }

    /** Opens the decoder channel for the format accepted at start. */
    public final void onChannelStarted(int channel) {
        Media.AudioConfiguration format = channelFormats.get(channel);
        AudioCodec codec = channelCodecs.get(channel);
        if (released || format == null || codec == null || !pendingChannels.remove(channel)) return;
        int rate = format.getSampleRate();
        int count = format.getNumberOfChannels();
        // 200 ms of the stream's PCM, the usual latency the jitter buffer is sized for.
        audioDecoder.createChannel(channel, 48000, rate, format.getNumberOfBits(), count, codec != AudioCodec.PCM, gainFor(channel),
                rate * count * 2 / 5, 200, false, true, false, true, decoder, CachePolicy.OHU);
        channelReady[channel] = audioDecoder.getReadyChannel(channel, decoder) != null;
        setTrack(channel, channelReady[channel] ? channel : null);
    }

    public final void onSinkStopped(int channel) {
        releaseSink(channel, "Stop");
    }

    public final void releaseSink(int channel, String reason) {
        audioDecoder.removeChannel(channel, decoder);
        channelReady[channel] = false;
        setTrack(channel, null);
        boolean idle;
        synchronized (tracker) {
            tracker.tokens.remove(channel);
            tracker.callbacks.remove(channel);
            idle = tracker.callbacks.isEmpty();
            if (idle) {
                tracker.active = null;
                tracker.armed = false;
            }
        }
        if (idle && focusGranted) {
            audioManager.abandonAudioFocusRequest(focusRequest);
            focusGranted = false;
        }
        Log4.logInfo("AapAudio: sink " + channel + " released (" + reason + ")");
    }

    public final void setTrack(int slot, Object track) {
        tracks[slot] = track;
    }

    /** Settings hold percent offsets per channel; the gain is 1 + offset/100, kept within 0..2.5. */
    private float gainFor(int channel) {
        int percent = channel == 4 ? settings.getChannel4GainPercent() : channel == 5 ? settings.getChannel5GainPercent() : settings.getChannel6GainPercent();
        return Math.max(0f, Math.min(2.5f, 1f + percent / 100f));
    }
}

/*
 * The head unit's side of the phone's audio sinks (channels 4 guidance, 5 system sounds, 6 media):
 * which codec each channel was set up with, which channels have started and may play, and the
 * Android audio focus that a started channel holds. The media channel handler tells it of setups,
 * starts and stops and asks it whether an audio configuration may play; the transport writes a
 * channel's PCM only while that channel is ready. For the AudioDecoder's playback callbacks it also
 * keeps a RequestTracker: registered channels (tokens) and playing streams (callbacks), with the
 * playback focus request that a deferred request makes once no stream waits any more.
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

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function0;

public final class AudioPlaybackListener {
    public final AudioManager audioManager;
    /** Channels set up but not started yet. */
    public final Set<Integer> pendingChannels = ConcurrentHashMap.newKeySet();
    /** Indexed by channel: true once the channel has started and until it stops. */
    public final boolean[] channelReady = new boolean[16];
    public final Map<Integer, AudioCodec> channelCodecs = new ConcurrentHashMap<>();
    /** The focus request held for each started channel. */
    private final Map<Integer, AudioFocusRequest> focus = new ConcurrentHashMap<>();
    public volatile boolean released;
    public volatile boolean started;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final RequestTracker tracker = new RequestTracker();
    /** Logs the system's focus changes for the playback focus request. */
    public final AudioManager.OnAudioFocusChangeListener logger = new AudioFocusLogger();
    /** The playback focus the grant path asks for: media, taking the focus. */
    public final AudioFocusRequest focusRequest;
    /** True while a call holds the audio: playback then goes ahead without asking for focus. */
    public final Function0<Boolean> blockedCheck;
    /** When the grant task asks for playback focus: AUTO unless a transient loss, ALWAYS or NEVER (the settings' choice). */
    public volatile ConnectionMode mode;
    public volatile boolean ducking;
    public volatile boolean hasRight = true;
    public volatile boolean transientLoss;
    public volatile boolean focusGranted;
    public volatile boolean focusRequestPending;
    public long requestedAtMs;
    /** The last focus state to apply once playback goes ahead, and why. */
    public int pendingState = AudioManager.AUDIOFOCUS_GAIN;
    public String pendingReason = "initial";
    private final Object[] tracks = new Object[16];
    /** The settings whose per-channel gain offsets apply to playback. */
    public final AppSettings settings;
    /** The AudioDecoder the channels' PCM plays through and this session of it (a Decoder); the gains go there. */
    public volatile Object audioDecoder;
    public volatile Object decoder;

    public AudioPlaybackListener(Context context) {
        this.settings = new AppSettings(context);
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                .setOnAudioFocusChangeListener(logger, handler).build();
        this.blockedCheck = () -> audioManager.getMode() == AudioManager.MODE_IN_CALL
                || audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION;
        this.mode = new AppSettings(context).getPlaybackFocusMode();
        this.started = true;
    }

    public boolean requestFocus() {
        return audioManager.requestAudioFocus(focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void requestAudioFocus(AudioFocusRequest request, AudioManager.OnAudioFocusChangeListener listener) {
        requestedAtMs = SystemClock.elapsedRealtime();
        focusGranted = audioManager.requestAudioFocus(request) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        AppLog.info("AapAudio: deferred focus request " + (focusGranted ? "granted" : "refused") + " (" + describeState() + ")");
    }

    /** The focus that the phone asks for over the protocol: stream type and duration hint as AudioManager takes them. */
    public void requestProtocolFocus(int streamType, int durationHint, AudioManager.OnAudioFocusChangeListener listener) {
        focusGranted = audioManager.requestAudioFocus(listener, streamType, durationHint) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /** Takes a system focus state into the ducking and loss flags the grant task reads. */
    public void applyPendingState(int state, String reason) {
        ducking = state == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
        transientLoss = state == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
        AppLog.info("AapAudio: focus state " + state + " applied (" + reason + ")");
    }

    public String describeState() {
        return "ducking=" + ducking + " hasRight=" + hasRight + " transientLoss=" + transientLoss
                + " focusGranted=" + focusGranted + " state=" + pendingState;
    }

    public void setTrack(int slot, Object track) {
        tracks[slot] = track;
    }

    /** Whether the channel may play this configuration: an audio sink channel with a supported format. */
    public boolean isAudioAllowed(int channel, Media.AudioConfiguration config) {
        return !this.released && channel >= 4 && channel <= 6 && CodecSets.supported(config);
    }

    /** Drops the channel's sink before a new setup: it plays nothing until it is started again. */
    public void releaseSink(int channel, String reason) {
        if (this.channelReady[channel] || this.channelCodecs.containsKey(channel)) {
            AppLog.info("Audio sink released on channel " + channel + " (" + reason + ")");
        }
        this.channelReady[channel] = false;
        this.channelCodecs.remove(channel);
        abandonFocus(channel);
        this.pendingChannels.add(channel);
    }

    /** A started channel plays, holding audio focus: media takes it, guidance and system sounds duck. */
    public void onChannelStarted(int channel) {
        if (this.released || channel < 4 || channel > 6) {
            return;
        }
        this.pendingChannels.remove(channel);
        this.channelReady[channel] = true;
        if (!this.focus.containsKey(channel)) {
            boolean media = channel == 6;
            AudioFocusRequest request = new AudioFocusRequest.Builder(media ? AudioManager.AUDIOFOCUS_GAIN
                    : AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(media ? AudioAttributes.USAGE_MEDIA
                                    : channel == 4 ? AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE
                                    : AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                            .setContentType(media ? AudioAttributes.CONTENT_TYPE_MUSIC : AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build())
                    .setOnAudioFocusChangeListener(new AudioFocusListener(0))
                    .build();
            int result = this.audioManager.requestAudioFocus(request);
            this.focus.put(channel, request);
            AppLog.info("Audio channel " + channel + " started (focus " + (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "granted" : "refused") + ")");
        }
    }

    /** A stopped channel plays nothing more and gives its audio focus back. */
    public void onSinkStopped(int channel) {
        this.channelReady[channel] = false;
        abandonFocus(channel);
    }

    private void abandonFocus(int channel) {
        AudioFocusRequest request = this.focus.remove(channel);
        if (request != null) {
            this.audioManager.abandonAudioFocusRequest(request);
        }
    }

    /** The session ended: every channel stops and gives focus back. */
    public void release() {
        this.released = true;
        for (int channel = 4; channel <= 6; channel++) {
            onSinkStopped(channel);
        }
    }
}

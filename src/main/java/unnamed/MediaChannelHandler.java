/*
 * Dispatches media-channel protocol messages by their message type and answers the phone on the
 * same transport. Setup requests are checked against the track index and the advertised
 * configurations held in the shared StreamCache, then answered with a Config that lists the
 * accepted configuration indices and a window of unacknowledged frames. Start requests store a
 * MediaSession2 in that cache and bind the audio or video sink, so a start only succeeds for a
 * configuration that the cache's index advertises. Every rejection stops the session and returns
 * -1, and all reads and writes of the cache happen while synchronized on the cache itself.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.evtavan.openheadunit.aap.protocol.proto.Control;
import com.evtavan.openheadunit.aap.protocol.proto.Media;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Handles the messages of the media channels: sink setup, start and stop, options,
 * video focus, UI config and microphone requests.
 */
public final class MediaChannelHandler {

    /**
     * Transport whose cache, settings, surface, microphone controller and send methods are used by
     * every handler here.
     */
    public final AapTransport session;
    /**
     * Only its micAvailable flag is read here, to decide whether an open-microphone request can be
     * served.
     */
    public final DisplayState settings;
    /**
     * Audio sink listener that is told when audio channels are set up, started and stopped, and is
     * asked whether an audio configuration is allowed.
     */
    public final AudioPlaybackListener mediaSinks;

    public MediaChannelHandler(
            AapTransport session,
            DisplayState settings,
            AudioPlaybackListener mediaSinks
    ) {
        this.session = session;
        this.settings = settings;
        this.mediaSinks = mediaSinks;
    }

    /**
     * Whether the bundled FFmpeg decoder's library loads; FfmpegVideoDecoder (not in this build yet)
     * answers per codec once it is.
     */
    private static boolean ffmpegAvailable(VideoCodec2 codec) {
        try {
            System.loadLibrary("hur_soft_video");
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    /**
     * Used only to label log lines; 13 and any channel number without a case give "UNK".
     */
    private static String channelName(int channel) {
        switch (channel) {
            case 0:
                return "CONTROL";
            case 1:
                return "SENSOR";
            case 2:
                return "VIDEO";
            case 3:
                return "INPUT";
            case 4:
                return "AUDIO1";
            case 5:
                return "AUDIO2";
            case 6:
                return "AUDIO";
            case 7:
                return "MIC";
            case 8:
                return "BLUETOOTH";
            case 9:
                return "MUSIC_PLAYBACK";
            case 10:
                return "NAVIGATION_DIRECTIONS";
            case 11:
                return "NOTIFICATION";
            case 12:
                return "PHONE_STATUS";
            case 14:
                return "VIDEO_AUX";
            case 15:
                return "INPUT_AUX";
            default:
                return "UNK";
        }
    }

    /**
     * Returns -1 only when a request was rejected and the session stopped; every other path,
     * unknown message types included, returns 0. Parse failures in mergePayloadInto propagate as
     * IOException, except in the UI config case, which catches them.
     */
    public final int dispatchMessage(AapMessage2 message) throws IOException {
        switch (message.messageType) {
            case 0:
            case 1:
                // Media and codec data: the transport plays or shows them and acknowledges them.
                session.onMediaData(message);
                break;

            case 32768: {
                Media.MediaSetupRequest.Builder builder = Media.MediaSetupRequest.newBuilder();
                message.mergePayloadInto(builder);
                Media.MediaSetupRequest request = builder.build();
                // The setup result, including a -1 from a rejection, is passed straight back to
                // the caller.
                return handleSetupRequest(request, message.channel);
            }

            case 32769: {
                // The size is checked before any parsing, so a start payload larger than 16384
                // bytes, for example 16385, ends the session with -1 without being decoded.
                if (message.size > 16384) {
                    session.stopSession(false);
                    return -1;
                }
                Media.Start.Builder builder = Media.Start.newBuilder();
                message.mergePayloadInto(builder);
                Media.Start start = builder.build();
                return handleStartRequest(start, message.channel);
            }

            case 32788: {
                // Options for an inactive channel or with an oversized payload are dropped quietly
                // with 0, not treated as a protocol error.
                if (!session.streamCache.isActive(message.channel) || message.size > 16384) {
                    return 0;
                }
                Media.MediaOptions.Builder builder = Media.MediaOptions.newBuilder();
                message.mergePayloadInto(builder);
                GeneratedMessageV3 options = builder.build();
                StreamCache streamCache = session.streamCache;
                int channel = message.channel;
                synchronized (streamCache) {
                    // Checked again under the lock because the channel can be reset between the
                    // unlocked check and acquiring the lock.
                    if (!streamCache.isActive(channel)) {
                        return 0;
                    }
                    // The stored entry's options are the base of the merge; when it has none, an
                    // empty builder is used instead.
                    MediaSession2 entry = (MediaSession2) streamCache.entries.get(channel);
                    Media.MediaOptions current = entry.options;
                    Media.MediaOptions.Builder merged = current != null
                            ? current.toBuilder()
                            : Media.MediaOptions.newBuilder();
                    // Received fields override the stored options
                    Map<Descriptors.FieldDescriptor, Object> allFields = options.getAllFields();
                    // Only fields that are set in the received message overwrite stored ones, so
                    // stored options {A, B} merged with received {B'} give {A, B'}.
                    for (Map.Entry<Descriptors.FieldDescriptor, Object> field : allFields.entrySet()) {
                        merged.setField(field.getKey(), field.getValue());
                    }
                    // Clears the unknown fields carried over from the stored options, so the
                    // rebuilt options hold only known fields.
                    merged.setUnknownFields(UnknownFieldSet.getDefaultInstance());
                    // The entry is replaced with a copy that carries the merged options, not
                    // modified in place.
                    streamCache.entries.put(channel, MediaSession2.copy(entry, merged.build(), 223));
                }
                AppLog.debug("Media options received: %s", options);
                session.onSinkStopped(message.channel);
                return 0;
            }

            case 32770: {
                int channel = message.channel;
                AppLog.info("Media Sink Stop Request: " + channelName(channel));
                // The channel's cached state is cleared before any listener hears of the stop.
                session.streamCache.reset(channel);
                session.onSinkStopped(channel);

                switch (channel) {
                    // For the three audio channels, both the transport and the audio sink listener
                    // are notified.
                    case 4:
                    case 5:
                    case 6:
                        session.onChannelStopped(channel);
                        mediaSinks.onSinkStopped(channel);
                        break;
                    case 7:
                        MicrophoneController.update(session.micController, false, 2);
                        break;
                    case 2:
                        // Stopping the main video sink never ends the session; the forceKeyframe
                        // flag is consumed once and both paths return 0 directly.
                        if (session.forceKeyframe) {
                            AppLog.info("Video Sink Stopped -> Ignored (Forced Keyframe Request)");
                            session.forceKeyframe = false;
                            return 0;
                        } else {
                            AppLog.info("Video Sink Stopped -> Normal background/transition behavior");
                            // We do NOT send ByeBye, do not shutdown session!
                            return 0;
                        }
                    case 14:
                        // The flag is cleared before logging, so only the first aux stop after a
                        // forced keyframe is reported as ignored.
                        boolean forced = session.auxForceKeyframe;
                        session.auxForceKeyframe = false;
                        if (forced) {
                            AppLog.info("Auxiliary Video Sink Stopped -> Ignored (Forced Keyframe Request)");
                        } else {
                            AppLog.info("Auxiliary Video Sink Stopped -> the main session continues");
                        }
                        break;
                    default:
                        break;
                }
                break;
            }

            case 32772: {
                // Acks are forwarded only for the microphone channel; acks on any other channel
                // are dropped.
                if (message.channel == 7) {
                    Media.Ack.Builder builder = Media.Ack.newBuilder();
                    message.mergePayloadInto(builder);
                    Media.Ack ack = builder.build();
                    session.handleAck(ack);
                }
                break;
            }

            case 32773: {
                Media.MicrophoneRequest.Builder builder = Media.MicrophoneRequest.newBuilder();
                message.mergePayloadInto(builder);
                Media.MicrophoneRequest req = builder.build();
                handleMicrophoneRequest(req);
                break;
            }

            case 32775: {
                Media.VideoFocusRequestNotification.Builder builder = Media.VideoFocusRequestNotification.newBuilder();
                message.mergePayloadInto(builder);
                Media.VideoFocusRequestNotification request = builder.build();
                AppLog.infoFormat("RX: Video Focus Request - mode: %s, reason: %s, channel: %s",
                        request.getMode(), request.getReason(), channelName(message.channel));

                // On the aux channel the two projected modes grant focus and every other mode
                // means release; on other channels only NATIVE triggers the exit action, and every
                // other mode leads to no action.
                int channel = message.channel;
                Media.VideoFocusMode focusMode = request.getMode();
                VideoFocusDecision decision;
                if (channel == 14) {
                    switch (focusMode) {
                        case VIDEO_FOCUS_PROJECTED:
                        case VIDEO_FOCUS_PROJECTED_NO_INPUT_FOCUS:
                            decision = VideoFocusDecision.GRANT_ON_CHANNEL;
                            break;
                        default:
                            decision = VideoFocusDecision.AUX_RELEASED;
                            break;
                    }
                } else if (focusMode == Media.VideoFocusMode.VIDEO_FOCUS_NATIVE) {
                    decision = VideoFocusDecision.RUN_EXIT_ACTION;
                } else {
                    decision = VideoFocusDecision.NONE;
                }

                // A release on the aux channel needs no reply and leaves the main session running.
                if (decision == VideoFocusDecision.AUX_RELEASED) {
                    AppLog.info("The phone released the second display's video. The main session continues.");
                    return 0;
                }
                if (decision == VideoFocusDecision.GRANT_ON_CHANNEL) {
                    AppLog.infoFormat("Granting video focus on %s", channelName(message.channel));
                    // The grant reuses the message shape that setup sends for the aux channel once
                    // its Config is out.
                    session.sendMessage(new DecodedMessage(message.channel, true, false));
                    return 0;
                }
                if (decision == VideoFocusDecision.RUN_EXIT_ACTION) {
                    AppLog.info("Video Focus NATIVE received. User clicked Exit in Android Auto.");

                    Context context = session.context;
                    AppSettings appSettings = com.evtavan.openheadunit.App.from(context).getSettings();
                    AaExitAction target;
                    if (appSettings.isOemLauncherEnabled()) {
                        target = appSettings.getExitTarget();
                        if (target == AaExitAction.OEM_LAUNCHER) {
                            target = AaExitAction.APP_HOME;
                        }
                    } else {
                        target = appSettings.getExitTarget();
                    }

                    switch (target) {
                        case OEM_LAUNCHER:
                            AppLog.info("ExitAction: Minimizing projection to OEM Launcher");
                            try {
                                // NEW_TASK is needed because the activity is started from a
                                // Context that may not be an activity; a failure is only logged,
                                // and the dispatcher still returns 0.
                                Intent home = new Intent("android.intent.action.MAIN");
                                home.addCategory("android.intent.category.HOME");
                                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(home);
                            } catch (Exception e) {
                                AppLog.warn("[AapProjectionActivity] minimizeToHome failed: " + e);
                            }
                            break;
                        case APP_HOME:
                            AppLog.info("ExitAction: Returning to App Home");
                            context.startActivity(new Intent(context, com.evtavan.openheadunit.main.MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            break;
                        case SHUTDOWN:
                            AppLog.info("ExitAction: Disconnecting projection session");
                            // The disconnecting flag is set before the ByeBye is sent, so it is
                            // already set while the goodbye is in flight.
                            session.disconnecting = true;
                            session.sendByeBye(Control.ByeByeReason.USER_SELECTION);
                            break;
                        default:
                            ErrorReporter2.noBranchMatched();
                            break;
                    }
                }
                break;
            }

            case 32778:
                if (message.channel == 2) {
                    // The payload length is the message size minus the data offset, so size 100
                    // with offset 4 gives 96; only 0 to 16384 bytes are parsed.
                    int payloadSize = message.size - message.dataOffset;
                    if (payloadSize >= 0 && payloadSize < 16385) {
                        try {
                            Media.UpdateUiConfigReply.Builder builder = Media.UpdateUiConfigReply.newBuilder();
                            message.mergePayloadInto(builder);
                            Media.UpdateUiConfigReply reply = builder.build();
                            // A reply without margins passes null, and a malformed reply is logged
                            // and skipped rather than ending the session.
                            session.applyUiMargins(reply.getUiConfig().hasMargins() ? reply.getUiConfig().getMargins() : null);
                        } catch (InvalidProtocolBufferException e) {
                            AppLog.warn("Ignoring malformed Update UI Config reply: " + e.getMessage());
                        }
                    }
                }
                break;

            default:
                // Unknown types are only logged, so the session keeps running.
                AppLog.error("Unsupported Media message type: " + message.messageType);
                break;
        }

        return 0;
    }

    /**
     * Runs its checks in this order: the requested type matches the cached track index, the codec
     * suits the channel, the advertised configuration list is non-empty, and each audio
     * configuration is supported. The chosen audio configuration must then be allowed by the sink.
     * Any failure stops the session and returns -1; otherwise a Config is sent and 0 is returned.
     */
    public final int handleSetupRequest(Media.MediaSetupRequest request, int channel) {
        AppLog.infoFormat("Media Sink Setup Request: %d on channel %s", request.getType(),
                channelName(channel));

        Integer trackIndex = session.streamCache.getTrackIndex(channel);
        // A null track index means the channel was not advertised; a cached 2 with a requested 4
        // is also rejected.
        if (trackIndex == null || trackIndex != request.getType()) {
            AppLog.error("Media Setup rejected: codec " + request.getType() + " on channel " + channel);
            session.stopSession(false);
            return -1;
        }

        // Audio needs a known codec, the microphone raw PCM (type 1); only the video channels accept any type
        if (channel == 6 || channel == 4 || channel == 5) {
            int type = request.getType();
            // Audio types map as 1 to PCM, 2 to AAC_LC and 4 to AAC_LC_ADTS; any other type, such
            // as 3, gives null and a rejection.
            AudioCodec codec = type == 1 ? AudioCodec.PCM
                    : type == 2 ? AudioCodec.AAC_LC
                    : type == 4 ? AudioCodec.AAC_LC_ADTS
                    : null;
            if (codec == null) {
                AppLog.error("Media Setup rejected: codec " + request.getType() + " on channel " + channel);
                session.stopSession(false);
                return -1;
            }
        } else if (channel == 7) {
            if (request.getType() != 1) {
                AppLog.error("Media Setup rejected: codec " + request.getType() + " on channel " + channel);
                session.stopSession(false);
                return -1;
            }
        } else if (channel != 2 && channel != 14) {
            AppLog.error("Media Setup rejected: codec " + request.getType() + " on channel " + channel);
            session.stopSession(false);
            return -1;
        }

        // Clear old data in cache
        session.streamCache.reset(channel);
        session.onSinkStopped(channel);

        List config;
        if (channel == 7) {
            // The microphone always offers the single configuration index 0, whatever the cache
            // holds.
            config = ListFactory.listOf(0);
        } else {
            StreamCache streamCache = session.streamCache;
            synchronized (streamCache) {
                ChannelIndex channelIndex = streamCache.index;
                if (channelIndex != null) {
                    Collection configurations = (List) channelIndex.configurations.get(channel);
                    // Offers every advertised configuration by position, from 0 to size minus one,
                    // so three configurations give the indices 0, 1 and 2.
                    config = configurations != null
                            ? kotlin.collections.CollectionsKt.toList(new kotlin.ranges.IntRange(0, configurations.size() - 1))
                            : kotlin.collections.CollectionsKt.emptyList();
                } else {
                    config = kotlin.collections.CollectionsKt.emptyList();
                }
            }
        }

        // An empty list, meaning no index or no configurations for the channel, rejects the setup.
        if (config.isEmpty()) {
            AppLog.error("Media Setup rejected: unsupported advertised format on channel " + channel);
            session.stopSession(false);
            return -1;
        }

        // Every advertised audio configuration must be a supported audio format
        if (channel == 6 || channel == 4 || channel == 5) {
            // One unsupported or non-audio configuration rejects the whole setup, not just that
            // index.
            for (Object index : config) {
                SessionMessage value = session.streamCache.getItem(channel, ((Number) index).intValue());
                AudioValue audioValue = value instanceof AudioValue ? (AudioValue) value : null;
                if (audioValue == null || !CodecSets.supported(audioValue.audioConfiguration)) {
                    AppLog.error("Media Setup rejected: unsupported advertised format on channel " + channel);
                    session.stopSession(false);
                    return -1;
                }
            }
        }

        if (channel == 6 || channel == 4 || channel == 5) {
            AudioPlaybackListener sinks = this.mediaSinks;
            int type = request.getType();
            if (channel == 6 || channel == 4 || channel == 5) {
                // Any existing sink is released before the new codec is recorded, and the channel
                // is marked not ready until a start arrives. The type was already validated above,
                // so the codec found here is non-null.
                sinks.releaseSink(channel, "Setup");
                AudioCodec codec;
                if (type == 1) {
                    codec = AudioCodec.PCM;
                } else if (type == 2) {
                    codec = AudioCodec.AAC_LC;
                } else if (type == 4) {
                    codec = AudioCodec.AAC_LC_ADTS;
                } else {
                    codec = null;
                }
                if (codec == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                sinks.pendingChannels.remove(Integer.valueOf(channel));
                sinks.channelReady[channel] = false;
                sinks.channelCodecs.put(channel, codec);
            }

            // Reuse the cached configuration index if it was advertised, else take the first one
            MediaSession2 entry = session.streamCache.getEntry(channel);
            int configIndex = -1;
            if (entry != null) {
                configIndex = entry.configurationIndex;
                if (!config.contains(configIndex)) configIndex = -1;
            }

            if (configIndex == -1) {
                configIndex = ((Number) kotlin.collections.CollectionsKt.first(config)).intValue();
            }

            SessionMessage value = session.streamCache.getItem(channel, configIndex);
            AudioValue audioValue = value instanceof AudioValue ? (AudioValue) value : null;
            if (audioValue == null || !mediaSinks.isAudioAllowed(channel, audioValue.audioConfiguration)) {
                session.stopSession(false);
                return -1;
            }
        }

        // Maximum number of unacknowledged frames
        int maxUnacked = 16;

        if (channel == 2 || channel == 14) {
            VideoCodec2 currentCodec;
            if (channel == 2) {
                currentCodec = session.videoConfig.codec;
                if (currentCodec == null) {
                    // Without a negotiated codec, the main video falls back to the codec name in
                    // settings, where only "H.265" selects H265; aux video always counts as H264.
                    currentCodec = session.settings.getVideoCodecName().equals("H.265") ? VideoCodec2.H265 : VideoCodec2.H264;
                }
            } else {
                currentCodec = VideoCodec2.H264;
            }

            // FFmpeg counts only when it is enabled, chosen as the decoder source and able to
            // decode that codec.
            boolean useFfmpeg = session.settings.isFfmpegEnabled() &&
                    session.settings.getDecoderSource() == DecoderSource.BUNDLED_FFMPEG &&
                    ffmpegAvailable(currentCodec);

            boolean isResumable = session.currentSurface instanceof ResumableState;
            if (useFfmpeg) {
                maxUnacked = isResumable ? 6 : 8;
            } else {
                maxUnacked = isResumable ? 12 : 16;
            }
        } else {
            if (!(session.currentSurface instanceof ResumableState)) {
                maxUnacked = 16;
            } else {
                maxUnacked = 30;
            }
        }

        Media.Config configMessage = Media.Config.newBuilder()
                .setStatus(Media.Config.ConfigStatus.STATUS_READY)
                .setMaxUnacked(maxUnacked)
                .addAllConfigurationIndices(config)
                .build();

        AppLog.infoFormat("Config response: %s (maxUnacked=%d)", configMessage, maxUnacked);

        // The Config goes back on the requesting channel as message type 32771.
        AapMessage2 msg = new AapMessage2(channel, 32771, configMessage);

        // For the main video channel the Config is not sent here; canSendVideoSetup decides, and
        // only when it returns true is the VIDEO_SETUP broadcast sent.
        if (channel == 2) {
            if (session.canSendVideoSetup(msg)) {
                Intent videoSetup = new Intent("com.welt.openheadunit.ACTION_REQUEST_PROJECTION")
                        .setPackage(session.context.getPackageName()).putExtra("com.example.openheadunit.extra.VIDEO_SETUP", true);
                session.context.sendBroadcast(videoSetup);
            }
        } else {
            session.sendMessage(msg);
            // Aux video gets focus granted right after its Config, with videoFocusGranted set
            // first.
            if (channel == 14) {
                AppLog.infoFormat("Granting video focus on %s after its setup", channelName(channel));
                session.videoFocusGranted = true;
                session.sendMessage(new DecodedMessage(channel, true, false));
            }
        }

        // An unsolicited gain notification follows every accepted audio setup on CONTROL (channel
        // 0) as message type 19.
        if (channel == 6 || channel == 4 || channel == 5) {
            // Tell the phone the audio focus is granted
            Control.AudioFocusNotification afNotification = Control.AudioFocusNotification.newBuilder()
                    .setFocusState(Control.AudioFocusNotification.AudioFocusStateType.STATE_GAIN)
                    .setUnsolicited(true).build();

            session.sendMessage(new AapMessage2(0, 19, Objects.requireNonNull(afNotification)));
        }
        return 0;
    }

    /**
     * Under the cache lock it looks up the format at the requested configuration index, which must
     * exist and, for audio, be supported. It then stores a new MediaSession2, checks and binds the
     * sink, and notifies the listeners; a rejection stops the session and returns -1.
     */
    public final int handleStartRequest(Media.Start request, int channel) throws IOException {
        AppLog.infoFormat("Media Start Request %s: session=%d, config_index=%d",
                channelName(channel), request.getSessionId(), request.getConfigurationIndex());

        MediaSession2 session = null;
        StreamCache streamCache = this.session.streamCache;
        synchronized (streamCache) {
            ChannelIndex channelIndex = streamCache.index;
            Long originTimestamp = null;
            if (channelIndex != null) {
                List configurations = (List) channelIndex.configurations.get(channel);
                SessionMessage format = configurations != null
                        ? (SessionMessage) kotlin.collections.CollectionsKt.getOrNull(configurations, request.getConfigurationIndex())
                        : null;
                if (format != null
                        && (!(format instanceof AudioValue) || CodecSets.supported(((AudioValue) format).audioConfiguration))) {
                    // Options are kept only when the channel's options gate allows them and the
                    // request carries some; otherwise the entry stores null.
                    boolean keepOptions = streamCache.optionsGate.forChannel(channel).supportsOptions;
                    boolean ackless = request.getFlowControl() == Media.Start.FlowControl.ACKLESS;
                    Media.MediaOptions options = keepOptions && request.hasOptions() ? request.getOptions() : null;
                    // A cache-wide counter incremented under the lock, so each accepted start gets
                    // a larger value than the last, for example 41 then 42.
                    long timestamp = streamCache.timestamp + 1L;
                    streamCache.timestamp = timestamp;
                    MediaSession2 previous = (MediaSession2) streamCache.entries.get(channel);
                    if (previous != null) {
                        // The origin timestamp carries over from the previous entry on this
                        // channel, and stays null for the channel's first start.
                        originTimestamp = previous.previousGeneration;
                    }
                    session = new MediaSession2(request.getSessionId(), request.getConfigurationIndex(), format,
                            ackless, true, options, timestamp, originTimestamp);
                    streamCache.entries.put(channel, session);
                }
            }
        }

        if (session == null) {
            AppLog.error("Media Start rejected: unadvertised sink/configuration " + channel + "/" + request.getConfigurationIndex());
            this.session.stopSession(false);
            return -1;
        }

        if (session.options != null) {
            AppLog.debug("Media options received: %s", session.options);
        }

        boolean ok = true;
        SessionMessage format = session.format;

        // A CodecValue format goes through the video check, and an AudioValue through the sink's
        // allowance and then bindChannel. Any other format is reported and returns 0 without
        // notifying the listeners.
        if (format instanceof CodecValue) {
            if (channel == 2) {
                ok = this.session.canStartVideo(2, session);
            } else {
                ok = this.session.canStartVideo(channel, session);
            }
            if (!ok) {
                this.session.stopSession(false);
                return -1;
            }
        } else if (format instanceof AudioValue) {
            ok = this.mediaSinks.isAudioAllowed(channel, ((AudioValue) format).audioConfiguration);
            if (!ok) {
                this.session.stopSession(false);
                return -1;
            }
            this.session.bindChannel(channel, session);
        } else {
            ErrorReporter2.noBranchMatched();
            return 0;
        }

        // Listeners hear of a start only after the entry was stored and the sink accepted it.
        this.session.onStart(channel);
        this.mediaSinks.onChannelStarted(channel);

        return 0;
    }

    /**
     * A close request only updates the controller. An open request is declined through denyMic
     * when the microphone was not advertised, is disabled in settings, or is unavailable;
     * otherwise it starts or reuses a capture stream.
     */
    public final void handleMicrophoneRequest(Media.MicrophoneRequest request) {
        AppLog.infoFormat("Mic request: %s", request);

        if (!request.getOpen()) {
            MicrophoneController.update(session.micController, true, 2);
            return;
        }

        if (session.streamCache.getTrackIndex(7) == null) {
            AppLog.warn("Mic request declined: microphone was not advertised on this connection");
            session.denyMic();
            return;
        }

        boolean micEnabled = session.settings.isMicrophoneEnabled();
        boolean micAvailable = this.settings.micAvailable;
        // The setting is checked before availability, so a microphone that is both disabled and
        // missing reports USER_SETTING.
        MicBlockReason blockReason = !micEnabled ? MicBlockReason.USER_SETTING
                : (!micAvailable ? MicBlockReason.NO_MICROPHONE : MicBlockReason.NONE);
        if (blockReason != MicBlockReason.NONE) {
            MicBlockReason reportedReason = MicBlockReason.NONE;
            if (!session.settings.isMicrophoneEnabled()) {
                reportedReason = MicBlockReason.USER_SETTING;
            } else if (!this.settings.micAvailable) {
                reportedReason = MicBlockReason.NO_MICROPHONE;
            }
            AppLog.warn("Mic request declined: " + reportedReason + " (head-unit microphone setting and availability)");
            session.denyMic();
            return;
        }

        // Without a requested window, 2 unacknowledged frames are used.
        int maxUnacked = request.hasMaxUnacked() ? request.getMaxUnacked() : 2;
        MicrophoneController controller = session.micController;
        synchronized (controller.lock) {
            // A released controller ignores every request, so nothing is scheduled after release.
            if (!controller.released) {
                // A window from 1 to 4096 is accepted. An existing stream is reused with task mode
                // 0 and keeps its own window; otherwise a new stream takes the next counter value
                // (counter 3 gives id 4) and mode 1.
                if (1 <= maxUnacked && maxUnacked < 4097) {
                    MicStream stream = controller.activeStream;
                    if (stream != null) {
                        controller.executor.execute(new MicStreamTask(controller, stream, 0));
                    } else {
                        MicStream created = controller.activeStream =
                                new MicStream(controller, ++controller.streamCounter, maxUnacked);
                        controller.executor.execute(new MicStreamTask(controller, created, 1));
                    }
                } else {
                    // Out-of-range window: stop the current stream, if any
                    MicStream stream = controller.activeStream;
                    int streamId = stream != null ? stream.id : controller.streamCounter;
                    MicCapture capture = stream != null ? controller.detachStream(stream, 0) : null;
                    controller.executor.execute(new MicStopTask(capture, controller, stream, streamId));
                }
            }
        }
    }

}

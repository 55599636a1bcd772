package unnamed;

import kotlin.text.StringsKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlin.jvm.functions.Function0;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * One session with a CarPlay box: frames from the box are turned into reducer inputs, and the
 * effects the reducer returns are carried out (frames written back, microphone switched, audio and
 * video passed on to the decoders).
 */
public final class CarPlayBoxSession {
    /** Link to the box; cleared when the session ends. */
    public volatile StreamDataSource outputStream;

    public volatile boolean running;

    /** Set when the session was ended with the reason "user exit". */
    public volatile boolean userExit;

    public final Object writeLock = new Object();

    public final Object queueLock = new Object();

    public StreamState state = new StreamState();

    public FrameParser tracker = new FrameParser();

    /** How often each box command has been seen, by command number. */
    public final HashMap commandCounts = new HashMap();

    /** Last audio format id reported for each audio stream, so a format change is logged only once. */
    public final HashMap audioConfigs = new HashMap();

    /** Video flags derived from the last video frame header. */
    public volatile int videoFlags = 2;

    /** Shown in the log line of a keyframe request. */
    public volatile String keyframeState = "requested";

    /** Current stream phase; ends with a {@link EndedPhase} holding the reason. */
    public final MutableStateFlow closeEvents;
    /** Latest video size reported by the box. */
    public final MutableStateFlow videoSizeEvents;

    public final CoroutineScope config;
    public final StateHolder videoSink;
    public final StateHolder audioHandler;
    public final MultiRoleAdapter microphoneController;
    public final Function0 videoSizeSupplier;
    public final Function0 screenSizeSupplier;
    public final Function0 dpiSupplier;
    public final Function0 timeSupplier;
    public final Object stateLock = new Object();
    public Job session;
    public boolean videoStarted;
    public boolean micEnabled;
    public ValuePair videoSize;

    public CarPlayBoxSession(CoroutineScope config, StateHolder videoSink, StateHolder audioHandler,
                             MultiRoleAdapter microphoneController,
                             Function0 videoSizeSupplier, Function0 screenSizeSupplier,
                             Function0 dpiSupplier) {
        Function0 clock = ElapsedRealtimeSupplier.instance;
        config.getClass();
        this.config = config;
        this.videoSink = videoSink;
        this.audioHandler = audioHandler;
        this.microphoneController = microphoneController;
        this.videoSizeSupplier = videoSizeSupplier;
        this.screenSizeSupplier = screenSizeSupplier;
        this.dpiSupplier = dpiSupplier;
        this.timeSupplier = clock;
        this.closeEvents = StateFlowKt.MutableStateFlow(StartingPhase.INSTANCE);
        this.videoSizeEvents = StateFlowKt.MutableStateFlow(null);
    }

    /**
     * Starts the session over an opened box link, once the arbiter lets a box session begin: the
     * reducer starts from a fresh state, a reader thread hands the box's frames to handleFrame,
     * decoder errors ask for a keyframe, and the reducer is ticked every second (heartbeats, opens
     * until the box echoes one, the no-screen timeout). Returns false when refused or already running.
     */
    public final boolean start(StreamDataSource link, String label, boolean aaSessionLive) {
        synchronized (stateLock) {
            if (running || !ConnectionArbiter.INSTANCE.beginBoxSession(label, aaSessionLive)) return false;
            synchronized (queueLock) {
                state = new StreamState();
                tracker = new FrameParser();
            }
            userExit = false;
            videoSize = null;
            videoSizeEvents.setValue(null);
            outputStream = link;
            running = true;
        }
        ((com.evtavan.openheadunit.decoder.video.VideoDecoder) videoSink.mData).errorListener = new DispatchLambda(this, 11);
        new Thread(new MessageTask(8, this, link), "carplay-box-reader").start();
        AppLog.i("CarPlayBox: session started (" + label + ")");
        processMessage(ScalarKind.START);
        session = CoroutineUtil.launch(2, Dispatchers.getIO(), config, new BoxSessionTicker(this));
        return true;
    }

    /** Ends the session once; later calls do nothing. */
    public final void shutdown(String reason) {
        StreamDataSource stream;
        synchronized (stateLock) {
            if (!running) return;
            running = false;
            stream = this.outputStream;
            this.outputStream = null;
            if (reason.equals("user exit")) userExit = true;
        }
        synchronized (queueLock) {
            StreamState current = this.state;
            if (!(current.phase instanceof EndedPhase))
                this.state = StreamState.copy(current, new EndedPhase(reason), 0L, 0L, 0L, 0L, 62);
        }
        Job job = session;
        if (job != null) job.cancel(null);
        session = null;
        try {
            if (micEnabled) {
                micEnabled = false;
                MultiRoleAdapter mic = microphoneController;
                BackgroundJobs backgroundJobs = DisplayState.jobs;
                BackgroundJobs.runOn(new MainThreadAction(mic, 0));
                AppLog.i("CarPlayBox: microphone off");
            }
            videoSink.clear();
            audioHandler.releaseAudioFocus();
            ((com.evtavan.openheadunit.decoder.video.VideoDecoder) videoSink.mData).release("CarPlay box ended");
            if (stream != null) stream.close();
        } finally {
            ConnectionArbiter.INSTANCE.endBoxSession();
        }
        AppLog.i("CarPlayBox: link lost (" + reason + ")");
        MutableStateFlow closed = closeEvents;
        EndedPhase phase = new EndedPhase(reason);
        closed.getClass();
        closed.setValue(phase);
    }

    /** Runs one input through the session reducer and carries out the effects it returns. */
    public final void processMessage(UiCompat message) {
        List events;
        synchronized (queueLock) {
            StreamTransition transition =
                    HeadUnitUtils2.reduceState(state, message, ((Number) timeSupplier.invoke()).longValue());
            state = transition.state;
            events = transition.events;
            StreamPhase next = state.phase;
            if (!(next instanceof EndedPhase))
                closeEvents.setValue(next);
        }
        for (SessionEvent2 event : (List<SessionEvent2>) events) {
            if (java.util.Objects.equals(event, ModeConstant.HEARTBEAT)) {
                byte[] data = new byte[0];
                ByteBuffer buffer = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
                buffer.putInt(1437226410).putInt(0).putInt(170).putInt(-171).put(data);
                byte[] packet = buffer.array();
                packet.getClass();
                writeData(packet);
            } else if (java.util.Objects.equals(event, ModeConstant.STARTUP)) {
                int dpi = ((Number) dpiSupplier.invoke()).intValue();
                ByteBuffer buffer = ByteBuffer.allocate(4);
                ByteOrder order = ByteOrder.LITTLE_ENDIAN;
                ByteBuffer buffer1 = buffer.order(order);
                buffer1.getClass();
                byte[] dpiBytes = buffer1.putInt(dpi).array();
                dpiBytes.getClass();
                byte[] nameBytes = "/tmp/screen_dpi".getBytes(CharsetConstants2.UTF_8);
                nameBytes.getClass();
                int length = nameBytes.length;
                byte[] nameZ = Arrays.copyOf(nameBytes, length + 1);
                nameZ[length] = 0;
                ByteBuffer buffer2 = ByteBuffer.allocate(nameZ.length + 8 + dpiBytes.length).order(order);
                buffer2.getClass();
                buffer2.putInt(nameZ.length).put(nameZ).putInt(dpiBytes.length).put(dpiBytes);
                byte[] inner = buffer2.array();
                inner.getClass();
                ByteBuffer buffer4 = ByteBuffer.allocate(inner.length + 16).order(order);
                buffer4.putInt(1437226410).putInt(inner.length).putInt(153).putInt(-154).put(inner);
                byte[] framed = buffer4.array();
                framed.getClass();
                writeData(framed);
                writeData(BaseModule.commandFrame(7));
                writeData(BaseModule.commandFrame(23));
            } else if (java.util.Objects.equals(event, ModeConstant.OPEN)) {
                // Width and height are rounded down to even values, at least 2.
                int width = ((Number) ((ValuePair) screenSizeSupplier.invoke()).first).intValue();
                int height = ((Number) ((ValuePair) screenSizeSupplier.invoke()).second).intValue();
                Number evenWidth = Math.max(2, width & ~1);
                Number evenHeight = Math.max(2, height & ~1);
                int intValue2 = evenWidth.intValue();
                int intValue3 = evenHeight.intValue();
                ByteBuffer buffer = ByteBuffer.allocate(28);
                ByteOrder order = ByteOrder.LITTLE_ENDIAN;
                ByteBuffer buffer1 = buffer.order(order);
                buffer1.getClass();
                buffer1.putInt(intValue2).putInt(intValue3).putInt(30).putInt(5)
                        .putInt(49152).putInt(2).putInt(2);
                byte[] data = buffer1.array();
                data.getClass();
                ByteBuffer buffer3 = ByteBuffer.allocate(data.length + 16).order(order);
                buffer3.putInt(1437226410).putInt(data.length).putInt(1).putInt(-2).put(data);
                byte[] packet = buffer3.array();
                packet.getClass();
                writeData(packet);
            } else if (java.util.Objects.equals(event, ModeConstant.KEYFRAME_REQUEST)) {
                AppLog.i("CarPlayBox: keyframe requested (" + keyframeState + ")");
                writeData(BaseModule.commandFrame(12));
            } else if (java.util.Objects.equals(event, ModeConstant.COMMAND_7_ACTION)) {
                if (!micEnabled) {
                    micEnabled = true;
                    AppLog.i("CarPlayBox: microphone on");
                    MultiRoleAdapter mic = microphoneController;
                    BranchedFunction branch = new BranchedFunction(this, 1);
                    ((DisplayState) mic.delegate).callback = new TypedHolder(branch, 29);
                    BackgroundJobs backgroundJobs = DisplayState.jobs;
                    BackgroundJobs.runOn(new MainThreadAction(mic, 1));
                }
            } else if (java.util.Objects.equals(event, ModeConstant.COMMAND_8_ACTION)) {
                if (micEnabled) {
                    micEnabled = false;
                    AppLog.i("CarPlayBox: microphone off");
                    MultiRoleAdapter mic = microphoneController;
                    BackgroundJobs backgroundJobs = DisplayState.jobs;
                    BackgroundJobs.runOn(new MainThreadAction(mic, 0));
                }
            } else if (event instanceof EndReason) {
                shutdown(((EndReason) event).reason);
            } else if (!(event instanceof LogLine)) {
                ErrorReporter2.noBranchMatched();
                return;
            } else {
                AppLog.i("CarPlayBox: ".concat(((LogLine) event).line));
            }
        }
    }

    /** Dispatches one frame from the box by its message type. */
    public final void handleFrame(PlaintextRef frame) {
        int messageType = frame.type;
        if (messageType == 1) {
            processMessage(ScalarKind.OPEN_ECHOED);
        } else if (messageType == 2) {
            processMessage(ScalarKind.PHONE_CONNECTED);
        } else if (messageType == 4) {
            processMessage(ScalarKind.PHONE_GONE);
        } else if (messageType == 204) {
            byte[] payload = frame.payload;
            Charset charset = CharsetConstants2.UTF_8;
            String raw = new String(payload, charset);
            String text = StringsKt.trim((CharSequence) StringsKt.substringBefore(raw, '\u0000', raw))
                    .toString();
            processMessage(new BoxVersionEvent(text));
        } else if (messageType == 6) {
            byte[] payload = frame.payload;
            VideoHeader header;
            if (payload.length < 20) {
                header = null;
            } else {
                ByteBuffer buffer = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
                int header0 = buffer.getInt(0);
                int header1 = buffer.getInt(4);
                int header2 = buffer.getInt(8);
                header = new VideoHeader(header0, header1, header2);
            }
            if (header != null) {
                int flags = header.flags;
                int codecBits = (flags >>> 2) & 3;
                if (codecBits != 1) {
                    int codec = 2;
                    if (codecBits == 2) codec = 4;
                    videoFlags = (flags & 1) << 16 | codec;
                } else {
                    videoFlags = (flags & 1) << 16 | 1;
                }
                Integer width = header.width;
                Integer height = header.height;
                ValuePair size = new ValuePair(width, height);
                if (!size.equals(videoSize)) {
                    videoSize = size;
                    videoSizeEvents.getClass();
                    videoSizeEvents.setValue(size);
                    AppLog.i("CarPlayBox: video " + header.width + "x" + header.height);
                }
                int length = payload.length - 20;
                if (length > 0)
                    com.evtavan.openheadunit.decoder.video.VideoDecoder.queueFrame(
                            (com.evtavan.openheadunit.decoder.video.VideoDecoder) videoSink.mData,
                            payload, 20, length, VideoCodec2.H264);
            }
        } else if (messageType == 7) {
            byte[] payload = frame.payload;
            AudioConfig audioHeader;
            if (payload.length < 12) {
                audioHeader = null;
            } else {
                ByteBuffer buffer = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
                Integer extra = payload.length == 13 ? (payload[12] & 0xFF) : null;
                int header0 = buffer.getInt(0);
                buffer.getFloat(4);
                int header2 = buffer.getInt(8);
                audioHeader = new AudioConfig(header0, header2, extra, 3);
            }
            if (audioHeader != null) {
                int channelId = audioHeader.formatId;
                if ((Integer) audioHeader.extra != null) return;
                int mode = audioHeader.audioType;
                Integer mappedType = 6;
                if (mode == 3) mappedType = null;
                else if (mode != 1) {
                    if (mode == 2) mappedType = 4;
                    else if (channelId == 3 || channelId == 5) mappedType = 5;
                }
                if (mappedType != null) {
                    int streamId = mappedType;
                    AudioFormat format = null;
                    switch (channelId) {
                        case 1, 2 -> format = new AudioFormat(44100, 2, false);
                        case 3 -> format = new AudioFormat(8000, 1, false);
                        case 4 -> format = new AudioFormat(48000, 2, false);
                        case 5 -> format = new AudioFormat(16000, 1, false);
                        case 6 -> format = new AudioFormat(24000, 1, false);
                        case 7 -> format = new AudioFormat(16000, 2, false);
                        default -> {
                        }
                    }
                    if (format == null) return;
                    Integer previousChannel = (Integer) audioConfigs.get(mappedType);
                    if (previousChannel == null || previousChannel != channelId) {
                        audioConfigs.put(mappedType, channelId);
                        StringBuilder builder = new StringBuilder("CarPlayBox: audio ");
                        String name = switch (streamId) {
                            case 0 -> "CONTROL";
                            case 1 -> "SENSOR";
                            case 2 -> "VIDEO";
                            case 3 -> "INPUT";
                            case 4 -> "AUDIO1";
                            case 5 -> "AUDIO2";
                            case 6 -> "AUDIO";
                            case 7 -> "MIC";
                            case 8 -> "BLUETOOTH";
                            case 9 -> "MUSIC_PLAYBACK";
                            case 10 -> "NAVIGATION_DIRECTIONS";
                            case 11 -> "NOTIFICATION";
                            case 12 -> "PHONE_STATUS";
                            case 14 -> "VIDEO_AUX";
                            case 15 -> "INPUT_AUX";
                            default -> "UNK";
                        };
                        AppLog.i(builder.append(name).append(' ').append(format.sampleRate).append("Hz/").append(format.channelCount).toString());
                        audioHandler.updatePlayback(streamId, format);
                    }
                    int length = payload.length - 12;
                    if (length <= 0 || !((AppSettings) audioHandler.mHandler).isAudioEnabled()) return;
                    Decoder decoder = (Decoder) audioHandler.mExtra;
                    if (decoder != null)
                        ((AudioDecoder) audioHandler.mData).writeSamples(streamId, payload, 12, length, decoder, Long.MIN_VALUE);
                }
            }
        } else if (messageType == 8) {
            byte[] payload = frame.payload;
            Integer commandObj = null;
            if (payload.length >= 4)
                commandObj = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN).getInt(0);
            if (commandObj != null) {
                int command = commandObj;
                if (command != 7 && command != 8) {
                    Integer count = (Integer) commandCounts.get(commandObj);
                    int nextCount = (count != null ? count : 0) + 1;
                    commandCounts.put(commandObj, nextCount);
                    AppLog.i("CarPlayBox: box command " + command + " (#" + nextCount + ")");
                }
                processMessage(new BoxCommand(command));
            }
        }
    }

    /** Writes a frame to the box in chunks of at most 16384 bytes; stops at the first failed chunk. */
    public final void writeData(byte[] data) {
        StreamDataSource outputStream = this.outputStream;
        if (outputStream == null) return;
        synchronized (writeLock) {
            ArrayList list = new ArrayList();
            int index = 0;
            int min;
            for (int start = 0; start < data.length; start = min) {
                min = Math.min(data.length, start + 16384);
                list.add(ByteArrays.copyRange(start, min, data));
            }
            int size = list.size();
            byte[] chunk;
            do {
                if (index >= size) return;
                Object o = list.get(index);
                index++;
                chunk = (byte[]) o;
            } while (outputStream.write(chunk.length, 2000, chunk) >= 0);
            AppLog.w("CarPlayBox: write failed");
        }
    }
}

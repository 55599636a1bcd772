/*
 * Lists the device's audio streams, turns each into a display name from string resources, and
 * plays test tones. Every lookup re-queries the AudioManager through listStreams, so
 * indexOfStream, streamLabel and allStreamNames all see the same order. testStream and stopTone
 * share the static tone, handler and stopTask. A new tone always stops the previous one first, and
 * a delayed stopTask is posted on the main looper after each start.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;

import com.welt.openheadunit.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists the audio streams of the device with display names and can play a
 * short test tone on one of them.
 */
public abstract class AudioStreamTester {

    /**
     * The generator currently playing, or null; it is only replaced after stopTone has released
     * the previous one.
     */
    public static ToneGenerator tone;
    /**
     * Bound to the main looper, so the delayed stopTask runs on the main thread.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final CommandRunnable stopTask = new CommandRunnable(3);

    /**
     * Index of [streamType] in [allStreamNames]; 0 when [streamType] is not among the
     * listed streams.
     */
    public static int indexOfStream(Context context, int streamType) {
        context.getClass();
        int index = 0;
        // The scan runs in listStreams order, so the index found agrees with allStreamNames.
        Iterator iter = listStreams(context).iterator();
        int found;
        while (true) {
            if (!iter.hasNext()) {
                found = -1;
                break;
            }

            AudioStreamInfo stream = (AudioStreamInfo)iter.next();
            if (stream.streamType == streamType) {
                found = index;
                break;
            }

            ++index;
        }

        // A missing stream is reported as 0, the same as the first entry; for example, with types
        // [3, 5] and a request for 4, the result is 0.
        return found < 0 ? 0 : found;
    }

    /**
     * Display name for [streamType]. A stream the device does not list still
     * gets a name.
     */
    public static String streamLabel(Context context, int streamType) {
        context.getClass();
        Object obj;
        Iterator iter = listStreams(context).iterator();
        while (true) {
            if (!iter.hasNext()) {
                obj = null;
                break;
            }

            obj = iter.next();
            if (((AudioStreamInfo)obj).streamType == streamType) {
                break;
            }
        }

        AudioStreamInfo stream = (AudioStreamInfo)obj;
        if (stream == null) {
            // An unlisted stream gets a formatted fallback that shows its numeric type.
            String format = context.getString(R.string.audio_stream_unavailable_format, streamType);
            format.getClass();
            return format;
        } else {
            return streamName(context, stream);
        }
    }

    /** Display names of all streams, in [listStreams] order. */
    public static String[] allStreamNames(Context context) {
        context.getClass();
        Iterable<AudioStreamInfo> streams = listStreams(context);
        // The list is presized from the collection size, or from a default when that size is
        // unknown.
        List dest = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(streams, 10));
        for (AudioStreamInfo stream : streams) {
            dest.add(streamName(context, stream));
        }

        return (String[]) dest.toArray(new String[0]);
    }

    /**
     * Plays a short tone on [streamType] through [android.media.ToneGenerator],
     * warning first when the stream is muted.
     */
    public static void testStream(Context context, int streamType) {
        context.getClass();
        // "audio" is the AudioManager system service name.
        Object audioMgr = context.getSystemService("audio");
        audioMgr.getClass();
        int vol;
        // Reading the volume of a stream the device lacks throws; the error is logged and a toast
        // shown, and any tone already playing is left alone.
        try {
            vol = ((AudioManager)audioMgr).getStreamVolume(streamType);
        } catch (RuntimeException e) {
            AppLog.logError("AudioStreamTester: stream " + streamType + " is not available on this device", e);
            DexFormat.showResourceToast(R.string.audio_stream_test_failed, 0, context, true);
            return;
        }

        // A muted stream still gets a tone; the user is only warned that it may be silent.
        if (vol == 0) {
            String silent = context.getString(R.string.audio_stream_muted_warning, streamLabel(context, streamType));
            silent.getClass();
            DexFormat.showToast((Context)context, (CharSequence)silent, 1, true);
        }

        // Stopping first means at most one generator is ever held in tone.
        stopTone();
        ToneGenerator generator;
        try {
            // Volume 100 is the maximum ToneGenerator volume.
            generator = new ToneGenerator(streamType, 100);
        } catch (RuntimeException e) {
            AppLog.logError("AudioStreamTester: tone generator unavailable for stream " + streamType, e);
            DexFormat.showResourceToast(R.string.audio_stream_test_failed, 0, context, true);
            return;
        }

        // The tone runs for 1000 ms, and stopTask is posted 300 ms after that point.
        generator.startTone(16, 1000);
        tone = generator;
        Handler mHandler = handler;
        CommandRunnable mStopTask = stopTask;
        mHandler.postDelayed(mStopTask, 1_300L);
    }

    /**
     * Cancels any pending stopTask, then stops and releases the current generator; errors are only
     * logged, and tone is cleared either way. With no tone playing, the call only removes the
     * callback.
     */
    public static void stopTone() {
        CommandRunnable mStopTask = stopTask;
        handler.removeCallbacks(mStopTask);
        ToneGenerator current = tone;
        if (current != null) {
            try {
                current.stopTone();
                current.release();
            } catch (RuntimeException e) {
                AppLog.logError("AudioStreamTester: failed to release the tone generator", e);
            }

        }

        tone = (ToneGenerator)null;
    }

    public static String streamName(Context context, AudioStreamInfo stream) {
        int streamType = stream.streamType;
        Number resId = null;
        // Only system streams of types 0 to 11 get fixed names; all others fall through to the
        // vendor or unnamed formats.
        if (stream.systemStream) {
            switch (streamType) {
                case 0:
                    resId = R.string.audio_stream_voice_call;
                    break;
                case 1:
                    resId = R.string.audio_stream_system;
                    break;
                case 2:
                    resId = R.string.audio_stream_ring;
                    break;
                case 3:
                    resId = R.string.audio_stream_music;
                    break;
                case 4:
                    resId = R.string.audio_stream_alarm;
                    break;
                case 5:
                    resId = R.string.audio_stream_notification;
                    break;
                case 6:
                    resId = R.string.audio_stream_bluetooth_sco;
                    break;
                case 7:
                    resId = R.string.audio_stream_system_enforced;
                    break;
                case 8:
                    resId = R.string.audio_stream_dtmf;
                    break;
                case 9:
                    resId = R.string.audio_stream_tts;
                    break;
                case 10:
                    resId = R.string.audio_stream_accessibility;
                    break;
                case 11:
                    resId = R.string.audio_stream_assistant;
                    break;
                default:
                    break;
            }
        }

        if (resId != null) {
            String format = context.getString(resId.intValue());
            format.getClass();
            return format;
        } else {
            // A vendor name is shown together with the type number; without one, a generic format
            // with just the type is used.
            String vendor = stream.vendorName;
            if (vendor == null) {
                String unnamed = context.getString(R.string.audio_stream_unnamed_format, streamType);
                unnamed.getClass();
                return unnamed;
            } else {
                String vendorName = context.getString(R.string.audio_stream_vendor_format, vendor, streamType);
                vendorName.getClass();
                return vendorName;
            }
        }
    }

    public static List<AudioStreamInfo> listStreams(Context context) {
        context.getClass();
        AudioStreams streams = AudioStreams.INSTANCE;
        Object audioMgr = context.getSystemService("audio");
        audioMgr.getClass();
        AudioManager audioManager = (AudioManager) audioMgr;
        // The stream list comes entirely from AudioStreams.fromManager.
        return streams.fromManager(audioManager);
    }
}

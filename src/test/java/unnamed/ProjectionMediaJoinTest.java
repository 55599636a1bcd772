package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import com.evtavan.openheadunit.decoder.video.VideoDecoder;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Video and audio through first-commit parts that the decoder and the audio host now hand on to: a unit
 * dropped from a full decoder queue is reported to the decoder's keyframe sink as "frame dropped"
 * (DropReporter), and a focus change on the playback focus request is logged (AudioFocusLogger).
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectionMediaJoinTest {
    @Test
    public void fullDecoderQueueReportsOneDroppedFrameToItsSink() {
        VideoDecoder decoder = new VideoDecoder(null, null);
        List<String> heard = new ArrayList<>();
        decoder.errorListener = message -> {
            heard.add(message);
            return Unit.INSTANCE;
        };
        byte[] unit = {0, 0, 0, 1, 0x41, 1, 2, 3};
        // No surface: the queue of 30 fills; the 31st unit drops the oldest, the 32nd waits on the same keyframe.
        for (int i = 0; i < 32; i++) {
            decoder.enqueue(unit, 0, unit.length, VideoCodec2.H264);
        }
        assertEquals(List.of("frame dropped"), heard);
    }

    @Test
    public void playbackFocusChangeIsLogged() {
        Context app = RuntimeEnvironment.getApplication();
        AudioPlaybackListener host = new AudioPlaybackListener(app);
        host.requestFocus();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("AapAudio: playback audio focus changed: -2")));
    }
}

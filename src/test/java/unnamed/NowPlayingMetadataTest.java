package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.media.MediaMetadataCompat;
import com.evtavan.openheadunit.aap.AapService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Now playing (MediaMetadataUpdate): a track without song or artist shows the placeholders in the media session, its duration in ms. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.evtavan.openheadunit.view.ReadyProjectionViewShadow.class)
public class NowPlayingMetadataTest extends PhoneSessionFixture {
    @Test
    public void blankSongAndArtistShowThePlaceholders() throws Exception {
        AapService service = dialWireless();
        this.phone.sendNowPlaying(" ", "", "Album");
        MediaMetadataCompat shown = null;
        long end = System.currentTimeMillis() + 5000;
        while (shown == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            // Robolectric's media controller does not see the session's metadata; the session keeps it.
            shown = ReflectionHelpers.getField(ReflectionHelpers.getField(service.mediaSession, "mImpl"), "mMetadata");
        }
        assertNotNull("the track reached the media session", shown);
        assertEquals("Video", shown.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        assertEquals("Android Auto", shown.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        assertEquals("Album", shown.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
        assertEquals(200000L, shown.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
    }
}

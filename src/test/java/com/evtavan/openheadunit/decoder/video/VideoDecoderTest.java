/*
 * H.264 units queued the way the phone's video channel hands them in reach the codec's input
 * in order, through the decoder's feed thread; attaching another surface (a renderer switch)
 * restarts the codec on it and asks the phone for a keyframe.
 */
package com.evtavan.openheadunit.decoder.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

import unnamed.VideoCodec2;
import unnamed.VideoSurfaceKind;

@RunWith(RobolectricTestRunner.class)
public class VideoDecoderTest {
    private final List<Byte> fed = new ArrayList<>();
    private final AtomicInteger keyframeRequests = new AtomicInteger();
    private VideoDecoder decoder;

    @Before
    public void setUp() {
        // The stand-in codec records the marker byte of each unit that reaches its input.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(4096, 0,
                (in, out) -> {
                    synchronized (fed) {
                        if (in.remaining() > 5) fed.add(in.get(in.position() + 5));
                    }
                }));
        decoder = new VideoDecoder(this, keyframeRequests::incrementAndGet);
    }

    @After
    public void tearDown() {
        decoder.release("test over");
        ShadowMediaCodec.clearCodecs();
    }

    private static byte[] unit(int marker) {
        // A non-IDR slice: start code, NAL header 0x41, then the marker byte.
        return new byte[]{0, 0, 0, 1, (byte) 0x41, (byte) marker, 0x11, 0x22};
    }

    private void awaitFed(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            synchronized (fed) {
                if (fed.size() >= count) return;
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void unitsReachTheCodecInOrderAndARendererSwitchRestartsIt() throws Exception {
        decoder.attachSurface(new Surface(new SurfaceTexture(1)), VideoSurfaceKind.DIRECT_DISPLAY);
        for (int i = 1; i <= 6; i++) {
            byte[] data = unit(i);
            VideoDecoder.queueFrame(decoder, data, 0, data.length, VideoCodec2.H264);
        }
        awaitFed(6);
        synchronized (fed) {
            assertEquals(List.of((byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6), fed);
        }

        Object firstCodec = decoder.codec;
        long generation = decoder.surfaceGeneration;
        decoder.attachSurface(new Surface(new SurfaceTexture(2)), VideoSurfaceKind.TEXTURE_CONSUMER);
        assertNotSame(firstCodec, decoder.codec);
        assertEquals(generation + 1, decoder.surfaceGeneration);
        assertTrue(keyframeRequests.get() >= 1);

        byte[] data = unit(7);
        VideoDecoder.queueFrame(decoder, data, 0, data.length, VideoCodec2.H264);
        awaitFed(7);
        synchronized (fed) {
            assertEquals(Byte.valueOf((byte) 7), fed.get(fed.size() - 1));
        }
    }
}

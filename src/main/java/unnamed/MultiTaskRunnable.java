/*
 * Packs four unrelated jobs into one Runnable, picked by type. They are an audio focus request, a
 * GL framebuffer read into a Bitmap, a surface-change broadcast to renderer listeners, and a
 * HomeFragment layout call. The two typed constructors fix type 0 and type 1. The general
 * constructor takes the type directly, and target, extra and the two ints carry whatever that job
 * needs.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.view.Surface;
import android.view.View;

import com.evtavan.openheadunit.main.HomeFragment;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public final class MultiTaskRunnable implements Runnable {
    public final int type;

    public final Object target;

    public final int arg1;

    public final int arg2;

    public final Object extra;

    public MultiTaskRunnable(Object obj, Object obj2, int i3, int i4, int type) {
        this.type = type;
        this.target = obj;
        this.extra = obj2;
        this.arg1 = i3;
        this.arg2 = i4;
    }

    public MultiTaskRunnable(AudioPlaybackListener audioFocusController, int i, int i1, AudioManager.OnAudioFocusChangeListener l) {
        this.type = 0;
        this.target = audioFocusController;
        this.arg1 = i;
        this.arg2 = i1;
        this.extra = l;
    }

    public MultiTaskRunnable(int width, int height, ValueHolder4 holder, CountDownLatch latch) {
        this.type = 1;
        this.arg1 = width;
        this.arg2 = height;
        this.target = holder;
        this.extra = latch;
    }

    @Override
    public final void run() {
        boolean closed;
        switch (this.type) {
            case 0:
                AudioPlaybackListener controller = (AudioPlaybackListener) this.target;
                int i = this.arg1;
                int i2 = this.arg2;
                AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = (AudioManager.OnAudioFocusChangeListener) this.extra;
                RequestTracker focusGate = controller.tracker;
                // closed is read under the FocusGate lock, but the request runs after the lock is
                // released, so the gate can close in between.
                synchronized (focusGate) {
                    closed = focusGate.closed;
                }
                if (!closed) {
                    try {
                        // A failed request is logged and swallowed, so the running thread
                        // continues.
                        controller.requestProtocolFocus(i, i2, onAudioFocusChangeListener);
                    } catch (Exception e) {
                        AppLog.d("AapAudio: protocol focus request failed", e);
                    }
                }
                break;
            case 1:
                int i3 = this.arg1;
                int i4 = this.arg2;
                ValueHolder4 holder = (ValueHolder4) this.target;
                CountDownLatch latch = (CountDownLatch) this.extra;
                // Four bytes per pixel, so 1920 by 1080 needs 8,294,400 bytes; the read format
                // passed to glReadPixels must fill exactly that.
                int iA3 = i3 * i4 * 4;
                try {
                    ByteBuffer byteBufferOrder = ByteBuffer.allocateDirect(iA3).order(ByteOrder.nativeOrder());
                    GLES20.glReadPixels(0, 0, i3, i4, 6408, 5121, byteBufferOrder);
                    ((Buffer) byteBufferOrder).rewind();
                    int[] iArr = new int[i3 * i4];
                    byte[] bArr = new byte[i3 * 4];
                    // GL rows start at the bottom, so rows are flipped while converting RGBA to ARGB.
                    for (int i5 = 0; i5 < i4; i5++) {
                        byteBufferOrder.get(bArr);
                        // With height 3, source row 0 fills destination row 2, starting at index 2
                        // times width. In each pixel, byte offset 3 moves to the top byte and
                        // offsets 0 to 2 shift down one byte each.
                        int i6 = (((i4 - 1) - i5) * i3) + 0;
                        for (int i7 = 0; i7 < i3; i7++) {
                            int i8 = i7 * 4;
                            int i9 = bArr[i8 + 0] & 255;
                            int i10 = bArr[i8 + 1] & 255;
                            int i11 = bArr[i8 + 2] & 255;
                            iArr[i6 + i7] = (bArr[i8 + 3] & 255) << 24 | (i9 << 16) | (i10 << 8) | i11;
                        }
                    }
                    holder.value = Bitmap.createBitmap(iArr, i3, i4, Bitmap.Config.ARGB_8888);
                } finally {
                    // Counting down in finally releases the waiting thread even when the read
                    // fails; holder.value is then left as it was.
                    latch.countDown();
                }
                break;
            case 2:
                GlProjectionView renderer = (GlProjectionView) this.target;
                SurfaceInfo surfaceInfo = (SurfaceInfo) this.extra;
                int i14 = this.arg1;
                int i15 = this.arg2;
                ArrayList listeners = renderer.listeners;
                int size = listeners.size();
                for (int index = 0; index < size; index++) {
                    // Each listener gets the same surface, width, height and current surface kind.
                    // A null surface throws NullPointerException at the first listener; with no
                    // listeners, nothing is checked.
                    SurfaceCallback fullScreenSurfaceListener = (SurfaceCallback) listeners.get(index);
                    Surface surface = surfaceInfo.surface;
                    surface.getClass();
                    fullScreenSurfaceListener.onSurfaceChanged(surface, i14, i15, renderer.getVideoSurfaceKind());
                }
                break;
            default:
                // Any type above 2 runs the HomeFragment layout with arg1 and arg2.
                HomeFragment.layoutView((HomeFragment) this.target, (View) this.extra, this.arg1, this.arg2);
                break;
        }
    }
}

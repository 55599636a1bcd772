/*
 * Second-screen output to a MacroSilicon MS912x USB display adapter (SecondScreenManager, MS912X):
 * the phone's second video stream goes into the given decoder, which draws into an ImageReader at
 * the display mode's size. Each decoded frame is turned into the adapter's pixel format (RGB888,
 * or YUV422 as YUYV) and written to the adapter's bulk OUT endpoint behind an 8-byte header: 0xFF,
 * the mode code, the format (0 RGB888, 1 YUV422), a zero byte and the payload length (little
 * endian). The adapter is found by its USB ids (Ms912xDevices) and needs USB permission.
 */
package unnamed;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;

import com.evtavan.openheadunit.decoder.video.VideoDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;

public final class DisplayVideoOutput implements DataReceiver {
    public final Context context;
    public final VideoDecoder decoder;
    public final DisplayMode mode;
    public final Ms912xFormat format;
    public DeferredAction3 keyframeListener;
    private volatile boolean running;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint out;
    private ImageReader reader;
    private HandlerThread thread;

    public DisplayVideoOutput(Context context, VideoDecoder decoder, DisplayMode mode, Ms912xFormat format) {
        this.context = context;
        this.decoder = decoder;
        this.mode = mode;
        this.format = format;
    }

    @Override
    public VideoSourceType getType() {
        return VideoSourceType.MS912X;
    }

    @Override
    public void setKeyframeListener(DeferredAction3 listener) {
        keyframeListener = listener;
    }

    @Override
    public void start() throws IOException {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null) throw new IOException("no USB service");
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (Ms912xDevices.find(Collections.emptyList(), device.getVendorId(), device.getProductId()) == null) continue;
            if (!manager.hasPermission(device)) throw new IOException("no permission for the MS912x adapter");
            open(manager.openDevice(device), device);
            return;
        }
        throw new IOException("no MS912x adapter attached");
    }

    private void open(UsbDeviceConnection opened, UsbDevice device) throws IOException {
        if (opened == null) throw new IOException("the MS912x adapter did not open");
        for (int i = 0; i < device.getInterfaceCount() && out == null; i++) {
            UsbInterface candidate = device.getInterface(i);
            for (int e = 0; e < candidate.getEndpointCount(); e++) {
                UsbEndpoint endpoint = candidate.getEndpoint(e);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == UsbConstants.USB_DIR_OUT
                        && opened.claimInterface(candidate, true)) {
                    usbInterface = candidate;
                    out = endpoint;
                    break;
                }
            }
        }
        if (out == null) {
            opened.close();
            throw new IOException("the MS912x adapter has no bulk OUT endpoint");
        }
        connection = opened;
        thread = new HandlerThread("SecondScreen:MS912x");
        thread.start();
        reader = ImageReader.newInstance(mode.width, mode.height, ImageFormat.YUV_420_888, 2);
        reader.setOnImageAvailableListener(r -> {
            Image image = r.acquireLatestImage();
            if (image == null) return;
            try {
                send(image);
            } finally {
                image.close();
            }
        }, new Handler(thread.getLooper()));
        running = true;
        VideoDecoder.setOutputSurface(decoder, reader.getSurface());
        // A new output needs a keyframe before the decoder can draw anything.
        if (keyframeListener != null) keyframeListener.invoke();
        Log4.i("SecondScreen: MS912x adapter open at " + mode.width + "x" + mode.height + " " + format);
    }

    @Override
    public void onFrame(int channelId, int flags, byte[] frame) {
        if (running) VideoDecoder.queueFrame(decoder, frame, 0, frame.length, VideoCodec2.H264);
    }

    private void send(Image image) {
        UsbDeviceConnection current = connection;
        if (!running || current == null) return;
        byte[] pixels = format == Ms912xFormat.YUV422 ? toYuyv(image) : toRgb(image);
        byte[] packet = new byte[8 + pixels.length];
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) mode.code;
        packet[2] = (byte) (format == Ms912xFormat.YUV422 ? 1 : 0);
        packet[4] = (byte) pixels.length;
        packet[5] = (byte) (pixels.length >> 8);
        packet[6] = (byte) (pixels.length >> 16);
        packet[7] = (byte) (pixels.length >>> 24);
        System.arraycopy(pixels, 0, packet, 8, pixels.length);
        for (int sent = 0; sent < packet.length; ) {
            int result = current.bulkTransfer(out, packet, sent, Math.min(16384, packet.length - sent), 1000);
            if (result <= 0) {
                Log4.warn("SecondScreen: MS912x write failed (" + result + ")");
                return;
            }
            sent += result;
        }
    }

    /** The luma and chroma of the pixel at x, y, each 0..255. */
    private static int[] yuvAt(Image image, int x, int y) {
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer yb = planes[0].getBuffer();
        ByteBuffer ub = planes[1].getBuffer();
        ByteBuffer vb = planes[2].getBuffer();
        int c = (y / 2) * planes[1].getRowStride() + (x / 2) * planes[1].getPixelStride();
        return new int[]{yb.get(y * planes[0].getRowStride() + x * planes[0].getPixelStride()) & 0xFF,
                ub.get(c) & 0xFF, vb.get((y / 2) * planes[2].getRowStride() + (x / 2) * planes[2].getPixelStride()) & 0xFF};
    }

    private static byte[] toYuyv(Image image) {
        int w = image.getWidth() & ~1;
        int h = image.getHeight();
        byte[] outBytes = new byte[w * h * 2];
        int i = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x += 2) {
                int[] a = yuvAt(image, x, y);
                outBytes[i++] = (byte) a[0];
                outBytes[i++] = (byte) a[1];
                outBytes[i++] = (byte) yuvAt(image, x + 1, y)[0];
                outBytes[i++] = (byte) a[2];
            }
        }
        return outBytes;
    }

    private static byte[] toRgb(Image image) {
        int w = image.getWidth();
        int h = image.getHeight();
        byte[] outBytes = new byte[w * h * 3];
        int i = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int[] p = yuvAt(image, x, y);
                int luma = p[0] - 16;
                int u = p[1] - 128;
                int v = p[2] - 128;
                outBytes[i++] = (byte) clamp((298 * luma + 409 * v + 128) >> 8);
                outBytes[i++] = (byte) clamp((298 * luma - 100 * u - 208 * v + 128) >> 8);
                outBytes[i++] = (byte) clamp((298 * luma + 516 * u + 128) >> 8);
            }
        }
        return outBytes;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(255, value);
    }

    @Override
    public void stop() {
        running = false;
        ImageReader current = reader;
        reader = null;
        if (current != null) {
            decoder.detachSurface(current.getSurface(), "MS912x output stopped");
            current.close();
        }
        if (thread != null) thread.quitSafely();
        UsbDeviceConnection conn = connection;
        connection = null;
        if (conn != null) {
            conn.releaseInterface(usbInterface);
            conn.close();
        }
    }
}

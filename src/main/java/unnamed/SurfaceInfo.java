/*
 * The GLES 2.0 renderer of GlProjectionView. It owns an external (OES) texture with a SurfaceTexture
 * and Surface that the hardware decoder renders into, and draws each new frame full-view, scaled
 * by scaleX/scaleY and blended towards grey by desaturation. The software decoder instead hands
 * YUV420 planes, either uploaded directly on the GL thread (uploadYuv) or staged by the decoder for
 * the next draw; those frames are drawn with a YUV shader. Surface listeners hear of the surface
 * and of size changes on the main thread.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class SurfaceInfo implements GLSurfaceView.Renderer {
    private static final String VERTEX =
            "attribute vec2 aPos; attribute vec2 aTex; uniform vec2 uScale; uniform mat4 uTexMatrix; varying vec2 vTex;"
                    + "void main() { gl_Position = vec4(aPos * uScale, 0.0, 1.0); vTex = (uTexMatrix * vec4(aTex, 0.0, 1.0)).xy; }";
    private static final String FRAGMENT_OES =
            "#extension GL_OES_EGL_image_external : require\nprecision mediump float; varying vec2 vTex;"
                    + "uniform samplerExternalOES uTex; uniform float uDesat;"
                    + "void main() { vec4 c = texture2D(uTex, vTex); float g = dot(c.rgb, vec3(0.299, 0.587, 0.114));"
                    + " gl_FragColor = vec4(mix(c.rgb, vec3(g), uDesat), 1.0); }";
    private static final String FRAGMENT_YUV =
            "precision mediump float; varying vec2 vTex; uniform sampler2D uY; uniform sampler2D uU; uniform sampler2D uV;"
                    + "uniform float uDesat;"
                    + "void main() { float y = texture2D(uY, vTex).r - 0.0625; float u = texture2D(uU, vTex).r - 0.5;"
                    + " float v = texture2D(uV, vTex).r - 0.5; vec3 c = vec3(1.164 * y + 1.596 * v,"
                    + " 1.164 * y - 0.392 * u - 0.813 * v, 1.164 * y + 2.017 * u); float g = dot(c, vec3(0.299, 0.587, 0.114));"
                    + " gl_FragColor = vec4(mix(c, vec3(g), uDesat), 1.0); }";
    private static final float[] QUAD = {-1f, -1f, 0f, 1f, 1f, -1f, 1f, 1f, -1f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};

    public final GlProjectionView view;
    /** The same view, under the name the GL-side callers use. */
    public final GlProjectionView glView;
    public final GlProjectionView glSurfaceView;
    public volatile Surface surface;
    public volatile SurfaceTexture surfaceTexture;
    public volatile float desaturation;
    public volatile float scaleX = 1f;
    public volatile float scaleY = 1f;
    public volatile long timestamp;
    public volatile long frameCount;
    public volatile int width;
    public volatile int height;

    // YUV frames of the software decoder; guarded by this object's monitor.
    public long lastReservedSequence;
    public long lastStagedSequence;
    public boolean directYuvFallbackToCopy;
    public ByteBuffer stagedY;
    public ByteBuffer stagedU;
    public ByteBuffer stagedV;
    public int stagedWidth;
    public int stagedHeight;
    public boolean hasYuvFrame;
    public boolean yuvFrameDirty;
    public boolean firstYuvFrameLogged;

    private final FloatBuffer quad;
    private final float[] texMatrix = new float[16];
    private final float[] identity = {1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};
    private int oesProgram;
    private int yuvProgram;
    private int oesTexture;
    private final int[] yuvTextures = new int[3];
    private volatile boolean frameAvailable;
    private boolean drawYuv;

    public SurfaceInfo(GlProjectionView view) {
        this.view = view;
        this.glView = view;
        this.glSurfaceView = view;
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        oesProgram = program(VERTEX, FRAGMENT_OES);
        yuvProgram = program(VERTEX, FRAGMENT_YUV);
        int[] textures = new int[4];
        GLES20.glGenTextures(4, textures, 0);
        oesTexture = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
        setFilters(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        for (int i = 0; i < 3; i++) {
            yuvTextures[i] = textures[i + 1];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yuvTextures[i]);
            setFilters(GLES20.GL_TEXTURE_2D);
        }
        Surface oldSurface = surface;
        if (oldSurface != null) oldSurface.release();
        SurfaceTexture oldTexture = surfaceTexture;
        if (oldTexture != null) oldTexture.release();
        SurfaceTexture texture = new SurfaceTexture(oesTexture);
        texture.setOnFrameAvailableListener(t -> {
            frameAvailable = true;
            view.requestRender();
        });
        surfaceTexture = texture;
        surface = new Surface(texture);
        notifyListeners();
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
        SurfaceTexture texture = surfaceTexture;
        if (texture != null) texture.setDefaultBufferSize(width, height);
        notifyListeners();
    }

    /** Sets the decoder's output size (from the GL thread) and tells the listeners. */
    public void setVideoSize(int width, int height) {
        SurfaceTexture texture = surfaceTexture;
        if (texture != null && width > 0 && height > 0) texture.setDefaultBufferSize(width, height);
        notifyListeners();
    }

    private void notifyListeners() {
        Surface current = surface;
        if (current == null) return;
        int w = view.getWidth();
        int h = view.getHeight();
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Object listener : view.listeners) {
                ((SurfaceCallback) listener).onSurfaceChanged(current, w, h, view.getVideoSurfaceKind());
            }
        });
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        SurfaceTexture texture = surfaceTexture;
        if (frameAvailable && texture != null) {
            frameAvailable = false;
            texture.updateTexImage();
            texture.getTransformMatrix(texMatrix);
            // The shared quad has t=0 at the top; map it to t=1-t before the texture transform.
            for (int i = 0; i < 4; i++) {
                texMatrix[12 + i] += texMatrix[4 + i];
                texMatrix[4 + i] = -texMatrix[4 + i];
            }
            timestamp = texture.getTimestamp();
            frameCount++;
            drawYuv = false;
        }
        synchronized (this) {
            if (yuvFrameDirty && stagedY != null) {
                yuvFrameDirty = false;
                upload(stagedWidth, stagedHeight, stagedY, stagedWidth, stagedU, stagedWidth / 2, stagedV, stagedWidth / 2);
                frameCount++;
            }
        }
        if (drawYuv) {
            draw(yuvProgram, identity);
        } else if (frameCount > 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
            draw(oesProgram, texMatrix);
        }
    }

    /** Uploads one YUV420 frame on the GL thread and draws it; true when it was uploaded. */
    public boolean uploadYuv(int width, int height, ByteBuffer y, int yStride, ByteBuffer u, int uStride,
                             ByteBuffer v, int vStride, long presentationTime) {
        if (width <= 0 || height <= 0) return false;
        upload(width, height, y, yStride, u, uStride, v, vStride);
        timestamp = presentationTime;
        frameCount++;
        return true;
    }

    private void upload(int width, int height, ByteBuffer y, int yStride, ByteBuffer u, int uStride, ByteBuffer v, int vStride) {
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        plane(0, yuvTextures[0], yStride, height, y);
        plane(1, yuvTextures[1], uStride, height / 2, u);
        plane(2, yuvTextures[2], vStride, height / 2, v);
        drawYuv = true;
    }

    private static void plane(int unit, int texture, int stride, int rows, ByteBuffer data) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        data.position(0);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, stride, rows, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data);
    }

    private void draw(int program, float[] matrix) {
        GLES20.glUseProgram(program);
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        int tex = GLES20.glGetAttribLocation(program, "aTex");
        quad.position(0);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(pos);
        quad.position(2);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uScale"), scaleX, scaleY);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, matrix, 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uDesat"), desaturation);
        if (program == yuvProgram) {
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uY"), 0);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uU"), 1);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uV"), 2);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static void setFilters(int target) {
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private static int program(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}

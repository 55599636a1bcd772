/*
 * Up to four related objects that several components keep together under one type: a projection
 * video sink (mData is the VideoDecoder that the CarPlay sessions feed; clear drops the error
 * listener a session set on it), an opened iPhone (mData the UsbDevice, mHandler its connection,
 * mState the configuration snapshot, mExtra the usbmux session), a CarPlay audio sink (mData the
 * AudioDecoder, mHandler the settings, mState the DeviceInfoProvider that holds the audio focus,
 * mExtra the running Decoder session), or a frame slot (mData and mHandler its two queues, mState
 * the timing snapshot).
 */
package unnamed;

import com.evtavan.openheadunit.decoder.video.VideoDecoder;

public final class StateHolder {
    public final Object mData;
    public final Object mHandler;
    public volatile Object mState;
    public volatile Object mExtra;

    public StateHolder(Object data) {
        this(data, null, null, null);
    }

    public StateHolder(Object data, Object handler, Object state) {
        this(data, handler, state, null);
    }

    public StateHolder(Object data, Object handler, Object state, Object extra) {
        this.mData = data;
        this.mHandler = handler;
        this.mState = state;
        this.mExtra = extra;
    }

    /** Video sink: a session's error listener is dropped from the decoder when the session ends. */
    public void clear() {
        if (mData instanceof VideoDecoder) ((VideoDecoder) mData).errorListener = null;
    }

    /**
     * CarPlay audio sink: a stream announced its PCM format, so its channel is opened afresh in that
     * format, in a decoder session of CarPlay's own (started when none runs) that holds the media
     * audio focus.
     */
    public synchronized void updatePlayback(int stream, AudioFormat format) {
        AudioDecoder audio = (AudioDecoder) mData;
        Decoder session = (Decoder) mExtra;
        if (session == null || !audio.isCurrentSession(session)) {
            session = audio.newSession(new PlaybackCallbacks());
            mExtra = session;
        }
        ((DeviceInfoProvider) mState).requestFocus();
        audio.removeChannel(stream, session);
        int latencyMs = 200;
        int bufferBytes = format.sampleRate * format.channelCount * 2 * latencyMs / 1000;
        audio.createChannel(stream, format.sampleRate, format.sampleRate, 16, format.channelCount, false, 1f, bufferBytes,
                latencyMs, false, true, false, true, session, CachePolicy.OHU);
    }

    /** CarPlay audio sink: the session ended, so its channels close and the audio focus goes back. */
    public synchronized void releaseAudioFocus() {
        Decoder session = (Decoder) mExtra;
        mExtra = null;
        if (session != null) {
            ((AudioDecoder) mData).closeSession(session);
        }
        ((DeviceInfoProvider) mState).abandonFocus();
    }

    /** Builds the loader for model and data classes from the MultiModelLoaderFactory held in mData. */
    public com.bumptech.glide.load.model.ModelLoader findFactory(Class modelClass, Class dataClass) {
        return ((com.bumptech.glide.load.model.MultiModelLoaderFactory) mData).build(modelClass, dataClass);
    }
}

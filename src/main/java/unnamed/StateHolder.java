/*
 * Up to four related objects that several components keep together under one type: a projection
 * video sink (mData is the VideoDecoder that the CarPlay sessions feed; clear drops the error
 * listener a session set on it), an opened iPhone (mData the UsbDevice, mHandler its connection,
 * mState the configuration snapshot, mExtra the usbmux session), or a frame slot (mData and
 * mHandler its two queues, mState the timing snapshot).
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

    /** Builds the loader for model and data classes from the MultiModelLoaderFactory held in mData. */
    public com.bumptech.glide.load.model.ModelLoader findFactory(Class modelClass, Class dataClass) {
        return ((com.bumptech.glide.load.model.MultiModelLoaderFactory) mData).build(modelClass, dataClass);
    }
}

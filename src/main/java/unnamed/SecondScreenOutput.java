/*
 * An output for the phone's second video stream (the auxiliary display): a server that streams it
 * to a client, a local display, a USB display adapter or an RTP push. SecondScreenManager starts
 * one at a time; the keyframe listener asks the phone for a keyframe when the output needs one.
 */
package unnamed;

import java.io.IOException;

public interface SecondScreenOutput {
    VideoSourceType getType();

    void setKeyframeListener(DeferredAction3 listener);

    void start() throws IOException;

    void stop();
}

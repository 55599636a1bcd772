/*
 * One request for the car microphone, which only one stream may hold at a time: MicrophoneTask
 * marks it granted or refused once the controller has answered the phone.
 */
package unnamed;

public final class MutexRequest {
    public volatile boolean answered;
    public volatile boolean granted;
}

/*
 * One stream format that the head unit advertises on a media channel in its service discovery:
 * an AudioValue for an audio configuration or a CodecValue for a video configuration. The
 * StreamCache keeps the advertised formats per channel and the MediaSession2 of a started stream
 * holds the one chosen by its configuration index.
 */
package unnamed;

public abstract class SessionMessage {
}

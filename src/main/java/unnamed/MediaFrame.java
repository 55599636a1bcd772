/*
 * One item that FrameParser finds in the CarPlay box's byte stream: a whole frame, a marker frame
 * whose payload is skipped, or a frame whose length is over the bound.
 */
package unnamed;

public abstract class MediaFrame {
}

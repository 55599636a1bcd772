/*
 * The nine plain inputs of the CarPlay box session reducer (start, clock tick, open echoed, phone
 * connected or gone, ignored, keyframe reset or needed, user exit). They serve only as tags, so two
 * values are equal only when they are the same instance.
 */
package unnamed;

public final class ScalarKind extends UiCompat {
    public static final ScalarKind START = new ScalarKind();
    public static final ScalarKind TICK = new ScalarKind();
    public static final ScalarKind OPEN_ECHOED = new ScalarKind();
    public static final ScalarKind PHONE_CONNECTED = new ScalarKind();
    public static final ScalarKind PHONE_GONE = new ScalarKind();
    public static final ScalarKind IGNORED = new ScalarKind();
    public static final ScalarKind KEYFRAME_RESET = new ScalarKind();
    public static final ScalarKind KEYFRAME_NEEDED = new ScalarKind();
    public static final ScalarKind USER_EXIT = new ScalarKind();
}

/*
 * Nine distinct stateless instances that serve only as tags, so two values are equal only when
 * they are the same instance.
 */
package unnamed;

public final class ScalarKind extends UiCompat {
    public static final ScalarKind FIRST = new ScalarKind();
    public static final ScalarKind SECOND = new ScalarKind();
    public static final ScalarKind THIRD = new ScalarKind();
    public static final ScalarKind FOURTH = new ScalarKind();
    public static final ScalarKind FIFTH = new ScalarKind();
    public static final ScalarKind SIXTH = new ScalarKind();
    public static final ScalarKind SEVENTH = new ScalarKind();
    public static final ScalarKind EIGHTH = new ScalarKind();
    public static final ScalarKind NINTH = new ScalarKind();
}

/*
 * Two distinct shared instances, PRIMARY and SECONDARY, with no fields of their own.
 */
package unnamed;

public final class Priority extends HeadUnitUtils2 {
    public static final Priority PRIMARY = new Priority();
    public static final Priority SECONDARY = new Priority();
}

/*
 * Resolves the platform properties class once when the class loads, then each read looks up and
 * invokes its static get overload by reflection, turning any failure into a fallback value.
 */
package unnamed;

/**
 * Reflective access to Android's {@code android.os.SystemProperties}.
 *
 * <p>The class is hidden from the public SDK but reachable at runtime via reflection.
 * Both accessors return {@code null} (or the caller's default) on any failure, so callers
 * can use it on any API level — including emulators or stripped images where
 * {@code SystemProperties} is missing entirely.
 */
public abstract class SystemProps {
    /**
     * Null when the lookup fails; every later read then throws a NullPointerException inside its
     * try block and falls back.
     */
    public static final Class systemPropertiesClass;

    static {
        Class cls;
        try {
            cls = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException ignored) {
            cls = null;
        }
        // Assigned once through the local so the final field is set on both the found and
        // not-found paths.
        systemPropertiesClass = cls;
    }

    /** Reads a system property via {@code SystemProperties.get(name)}. Returns {@code null} on failure. */
    public static String getProperty(String name) {
        try {
            return (String) systemPropertiesClass
                    .getMethod("get", String.class)
                    .invoke(null, name);
        } catch (Exception e) {
            // Catches every Exception, including the NullPointerException from a null class and
            // reflection errors.
            return null;
        }
    }

    /** Reads a system property via {@code SystemProperties.get(name, def)}. Returns {@code def} on failure. */
    public static String getPropertyWithDefault(String name, String def) {
        try {
            return (String) systemPropertiesClass
                    .getMethod("get", String.class, String.class)
                    .invoke(null, name, def);
        } catch (Exception e) {
            // Any failure returns def unchanged, so a null def yields null.
            return def;
        }
    }
}

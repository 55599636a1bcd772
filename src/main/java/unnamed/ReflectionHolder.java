/*
 * Picks a reflection factory once, at class load, and wraps Java classes in a JvmClassRef.
 */
package unnamed;

public abstract class ReflectionHolder {
    public static final DefaultReflectionFactory factory;

    // Uses the full reflection implementation when it is on the class path, else the plain factory.
    static {
        DefaultReflectionFactory reflectionFactory = null;
        try {
            Object newInstance = Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
            // An instance of an unrelated type is treated like a load failure and replaced by the
            // plain factory.
            reflectionFactory = (DefaultReflectionFactory) (newInstance instanceof DefaultReflectionFactory ? newInstance : null);
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException unused) {
        }
        factory = reflectionFactory == null ? new DefaultReflectionFactory() : reflectionFactory;
    }

    public static JvmClassRef toKotlinClass(Class jClass) {
        // This only dereferences the factory; a new JvmClassRef is returned whichever factory was
        // chosen.
        factory.getClass();
        return new JvmClassRef(jClass);
    }
}

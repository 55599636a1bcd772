/*
 * Describes a type by its descriptor string, together with a SignalType and one shared KeyPayload
 * per SignalType. Primitive and void descriptors are built once in the static block and looked up
 * by Class. Other classes are turned into descriptor strings and resolved through
 * SignalType.intern. Equality and hashing use only the descriptor text.
 */
package unnamed;

import java.util.HashMap;

public final class TypeDescriptor {
    public final SignalType type;
    public static final TypeDescriptor VOID;
    /**
     * Keyed by the primitive Class objects such as Integer.TYPE, so forClass returns the same
     * instance on every call for a primitive.
     */
    public static final HashMap PRIMITIVES_BY_CLASS;
    public final String descriptor;
    public final KeyPayload internedType;

    static {
        TypeDescriptor typeDescriptor = new TypeDescriptor(SignalType.BOOLEAN);
        TypeDescriptor typeDescriptor2 = new TypeDescriptor(SignalType.BYTE);
        TypeDescriptor typeDescriptor3 = new TypeDescriptor(SignalType.CHAR);
        TypeDescriptor typeDescriptor4 = new TypeDescriptor(SignalType.DOUBLE);
        TypeDescriptor typeDescriptor5 = new TypeDescriptor(SignalType.FLOAT);
        TypeDescriptor typeDescriptor6 = new TypeDescriptor(SignalType.INT);
        TypeDescriptor typeDescriptor7 = new TypeDescriptor(SignalType.LONG);
        TypeDescriptor typeDescriptor8 = new TypeDescriptor(SignalType.SHORT);
        VOID = new TypeDescriptor(SignalType.VOID);
        // Created only for their side effect of interning the type.
        new TypeDescriptor(SignalType.ERROR);
        new TypeDescriptor(SignalType.FILL_ARRAY_DATA_PAYLOAD);
        HashMap hashMap = new HashMap();
        PRIMITIVES_BY_CLASS = hashMap;
        hashMap.put(Boolean.TYPE, typeDescriptor);
        hashMap.put(Byte.TYPE, typeDescriptor2);
        hashMap.put(Character.TYPE, typeDescriptor3);
        hashMap.put(Double.TYPE, typeDescriptor4);
        hashMap.put(Float.TYPE, typeDescriptor5);
        hashMap.put(Integer.TYPE, typeDescriptor6);
        hashMap.put(Long.TYPE, typeDescriptor7);
        hashMap.put(Short.TYPE, typeDescriptor8);
        hashMap.put(Void.TYPE, VOID);
    }

    public TypeDescriptor(SignalType signalType) {
        this(signalType.descriptor, signalType);
    }

    public static TypeDescriptor forClass(Class cls) {
        if (cls.isPrimitive()) {
            return (TypeDescriptor) PRIMITIVES_BY_CLASS.get(cls);
        }
        // For arrays getName is already in descriptor form but with dots, e.g. int[] gives "[I"
        // and String[] gives "[Ljava.lang.String;", which becomes "[Ljava/lang/String;" here, so
        // nothing more is added.
        String replace = cls.getName().replace('.', '/');
        if (!cls.isArray()) {
            // A plain class such as java.lang.String becomes java/lang/String here and is passed
            // with "L" and ';' to form its reference descriptor.
            replace = KeyLogUtils.concatStringChar("L", replace, ';');
        }
        return forDescriptor(replace);
    }

    public static TypeDescriptor forDescriptor(String str) {
        boolean isVoid;
        try {
            // A null descriptor surfaces as the NullPointerException from equals, which is routed
            // to ApiHelper.throwNullPointer with its own message.
            isVoid = str.equals("V");
        } catch (NullPointerException unused) {
            ApiHelper.throwNullPointer("descriptor == null");
            return null;
        }
        SignalType signalType = isVoid ? SignalType.VOID : SignalType.intern(str);
        return new TypeDescriptor(str, signalType);
    }

    public final boolean equals(Object obj) {
        if ((obj instanceof TypeDescriptor) && ((TypeDescriptor) obj).descriptor.equals(this.descriptor)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        return this.descriptor.hashCode();
    }

    public final String toString() {
        return this.descriptor;
    }

    public TypeDescriptor(String str, SignalType signalType) {
        if (str == null || signalType == null) {
            throw null;
        }
        this.descriptor = str;
        this.type = signalType;
        KeyPayload keyPayload = new KeyPayload(signalType);
        // putIfAbsent keeps the first KeyPayload stored for a SignalType, so every descriptor of
        // that type shares one instance and the newly built one is dropped.
        KeyPayload keyPayload2 = (KeyPayload) KeyPayload.INTERNED.putIfAbsent(signalType, keyPayload);
        if (keyPayload2 != null) {
            keyPayload = keyPayload2;
        }
        this.internedType = keyPayload;
    }
}

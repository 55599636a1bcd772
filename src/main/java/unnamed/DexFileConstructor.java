/*
 * Looks up one public constructor of clazz by variant and makes it accessible. Variant 1 takes
 * (File, File, DexFile), 2 takes (File, boolean, File, DexFile), and any other value takes (File,
 * ZipFile, DexFile). A missing signature throws NoSuchMethodException out of the constructor.
 */
package unnamed;

import dalvik.system.DexFile;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.zip.ZipFile;

public final class DexFileConstructor {
    public final Constructor constructor;
    public final int variant;

    public DexFileConstructor(Class clazz, int variant) throws NoSuchMethodException {
        this.variant = variant;
        switch (variant) {
            case 1:
                this.constructor = clazz.getConstructor(File.class, File.class, DexFile.class);
                break;
            case 2:
                this.constructor = clazz.getConstructor(File.class, boolean.class, File.class, DexFile.class);
                break;
            default:
                this.constructor = clazz.getConstructor(File.class, ZipFile.class, DexFile.class);
                break;
        }
        this.constructor.setAccessible(true);
    }
}

/*
 * Loader whose kind picks its behaviour: kind 0, the shared ANY instance, takes any model; kind 1
 * takes File models; other kinds build nothing and handle nothing.
 */
package unnamed;

import java.io.File;

public final class FileOrAnyModelLoader implements com.bumptech.glide.load.model.ModelLoader {
    public static final FileOrAnyModelLoader ANY = new FileOrAnyModelLoader(0);
    public final int kind;

    public FileOrAnyModelLoader(int kind) {
        this.kind = kind;
    }

    @Override
    public final LoadData buildLoadData(Object model, int width, int height, Options options) {
        switch (this.kind) {
            case 0:
                // Both kinds key the load by the model and pair it with a ByteBufferLoader,
                // passing 1 for any model and 0 for a File.
                return new LoadData(new ModelKey(model), new ByteBufferLoader(model, 1));
            case 1:
                File file = (File) model;
                return new LoadData(new ModelKey(file), new ByteBufferLoader(file, 0));
            default:
                return null;
        }
    }

    @Override
    public final boolean handles(Object model) {
        switch (this.kind) {
            case 0:
                return true;
            case 1:
                // The cast throws ClassCastException for a non-File model instead of returning
                // false.
                File file = (File) model;
                return true;
            default:
                return false;
        }
    }
}

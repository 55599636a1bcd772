/*
 * Callable that loads a typeface through FontLoader from a path, context, options and size hint.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Callable;

public final class LoadTask implements Callable{
    public final String path;
    public final Context context;
    public final LoadOptions options;
    public final int sizeHint;
    public final int mode;

    public LoadTask(String path, Context context, LoadOptions options, int sizeHint, int mode) {
        this.mode = mode;
        this.path = path;
        this.context = context;
        this.options = options;
        this.sizeHint = sizeHint;
    }

    @Override public final Object call(){
        // Mode 0 lets any failure propagate to the caller of call(); every other mode turns a
        // thrown Throwable, Errors included, into a LoadResult built with -3.
        switch(mode){
            case 0:
                return FontLoader.loadTypeface(path, context, options, sizeHint);
            default:
                LoadResult result;
                try {
                    result = FontLoader.loadTypeface(path, context, options, sizeHint);
                } catch (Throwable e) {
                    result = new LoadResult(-3);
                }
                return result;
        }
    }
}

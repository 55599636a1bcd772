/*
 * Runs on the GL thread with two ints for a target chosen by kind; kind 2 gives a GL projection
 * renderer the decoder's new video size.
 */
package unnamed;

public final class IntPairRunnable implements Runnable {
    public final int first;
    public final int second;
    public final Object target;
    public final int kind;

    public IntPairRunnable(int first, int second, Object target, int kind) {
        this.first = first;
        this.second = second;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            ((SurfaceInfo) target).setVideoSize(first, second);
        }
    }
}

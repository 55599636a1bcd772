/*
 * Callback pair taking an int: one method for progress and one for finishing.
 */
package unnamed;

public abstract interface ProgressListener {
    void onProgress(int value);
    void onFinish(int value);
}

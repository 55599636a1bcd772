/*
 * Abstract listener with six callbacks for start, typed messages, progress counts, errors, status
 * changes and finish.
 */
package unnamed;

public abstract class EventCallback {
    public abstract void onStart();

    public abstract void onMessage(int messageType, int arg1, Object data);

    public abstract void onProgress(int progress, int total);

    public abstract void onError(int errorCode, int arg1);

    public abstract void onChange(int status, int arg0);

    public abstract void onFinish();
}

/*
 * Callbacks for resume, pause and stop, taking no arguments.
 */
package unnamed;

public interface LifecycleCallbacks {
    void onResume();

    void onStop();

    void onPause();
}

/*
 * Receives start, stop and release notifications of a lifecycle.
 */
package unnamed;

public interface LifecycleListener {

  void onStarted();
  void onStopped();
  void onReleased();
}

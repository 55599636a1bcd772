/*
 * Receives integer-coded actions with a payload, and a reset notification.
 */
package unnamed;

public interface ActionListener {

  void onEvent(int action, Object data);
  void onReset();
}

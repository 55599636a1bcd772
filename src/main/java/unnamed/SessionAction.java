/*
 * Lists the outcomes a session step can report: keep running, or disconnect for one of three
 * reasons.
 */
package unnamed;

public enum SessionAction {
  CONTINUE,
  DISCONNECT_EOF,
  DISCONNECT_IDLE,
  DISCONNECT_DESYNC
}

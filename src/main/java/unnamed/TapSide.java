/*
 * Two values, one for a left tap and one for a right tap.
 */
package unnamed;

public enum TapSide {
  LEFT_TAP,
  RIGHT_TAP;

}

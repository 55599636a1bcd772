/*
 * Four launch settings: enable, disable, skip for launcher, or none.
 */
package unnamed;

public enum AutoLaunchMode {
  ENABLE,
  DISABLE,
  SKIP_FOR_LAUNCHER,
  NONE;
}

/*
 * Enumerates box states, from NotABox through AskPermission to Open.
 */
package unnamed;

public enum BoxState {
   NotABox,
   Disabled,
   AlreadyLive,
   UserExited,
   RefusedAaLive,
   AskPermission,
   Open;
}

/*
 * Ten constant aspect or layout modes with no fields or behaviour; their ordinals follow
 * declaration order.
 */
package unnamed;

public enum AspectMode {
   AS_STORED,
   AUTOMATIC,
   PANEL,
   WIDESCREEN_KEPT,
   WIDTH_FLOOR,
   HEIGHT_FLOOR,
   PORTRAIT,
   PORTRAIT_FLOOR,
   FLOOR_OVERRIDE,
   AUTO_LAYOUT;

   private AspectMode() {
   }
}

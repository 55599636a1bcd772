/*
 * Names two head-unit kinds, MS912X and USB_DISPLAY, with no data or behavior attached.
 */
package unnamed;

public enum HeadUnitType {
    MS912X,
    USB_DISPLAY
}

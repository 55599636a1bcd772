/*
 * Screen orientation the projection screens ask for: AUTO leaves it to the sensor, the others
 * carry the ActivityInfo.SCREEN_ORIENTATION value that setRequestedOrientation takes.
 */
package unnamed;

public enum DisplayType {
    AUTO(4),
    LANDSCAPE(0),
    PORTRAIT(1);

    public final int orientationValue;

    DisplayType(int orientationValue) {
        this.orientationValue = orientationValue;
    }
}

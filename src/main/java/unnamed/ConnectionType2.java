/*
 * The projection platform a phone speaks, as ConnectionTypeDetector decides it for the driver
 * selector: Apple CarPlay or Android Auto.
 */
package unnamed;

public enum ConnectionType2 {
    CARPLAY,
    ANDROID_AUTO
}

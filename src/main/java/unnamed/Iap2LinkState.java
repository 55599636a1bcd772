/*
 * The phases of an iAP2 link (SessionController): not started, the marker sent, the sync frames
 * being exchanged, data flowing, and failed for good.
 */
package unnamed;

public enum Iap2LinkState {
    Idle,
    DetectIap2Support,
    Negotiate,
    Normal,
    Dead
}

/*
 * The callback that the Adayo head unit's MCU proxy service calls with each packet from the MCU
 * (the vendor's interface, named as the app imports it; the unit itself provides the service).
 */
package com.adayo.mcucommproxy;

public interface IMcuCommCallback {
    void mcuCommCallback(byte[] buffer, char length);
}

/*
 * What the user still has to do in Shizuku before the Wi-Fi scan control can work: install it,
 * start it, or allow this app.
 */
package unnamed;

public enum ZipMethod {
    INSTALL,
    START,
    ALLOW
}

/*
 * The kind of Wi-Fi Direct group identity that the unit brings up: its named kind (WifiCredentials2)
 * carries the group's network name, passphrase and whether the group persists.
 */
package unnamed;

public abstract class NetworkInfoUtilsBase {
}

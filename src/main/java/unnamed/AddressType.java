/*
 * Where a MAC address comes from, as MacAddress.getType reads its first octet: the locally
 * administered bit marks a GENERATED (random) address, else it is the interface's FACTORY one;
 * text that is no MAC address is UNREADABLE.
 */
package unnamed;

public enum AddressType {
    UNREADABLE,
    GENERATED,
    FACTORY
}

/*
 * One device line of a pairing cache: its Bluetooth address and the name stored with it, if any.
 */
package unnamed

class AddressEntry(@JvmField val address: String, @JvmField val name: String?)

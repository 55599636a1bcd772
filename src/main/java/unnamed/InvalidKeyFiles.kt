/*
 * Result of a CarPlay identity import whose picked files could not be read or are over 64 KiB.
 */
package unnamed

object InvalidKeyFiles : KeyLoadResult()

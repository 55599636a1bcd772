/*
 * Thrown when XML plist text does not have the shape HeadunitUtils' plist reader expects
 * (missing root, bad nesting, unknown value); the message says what was wrong.
 */
package unnamed

class PlistException(message: String) : Exception(message)

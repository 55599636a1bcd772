/*
 * Where the video content lies inside a captured frame, in bitmap pixels.
 */
package unnamed

data class ContentRect(val left: Int, val top: Int, val width: Int, val height: Int)

/*
 * Where a clip paints its 4x2 frame-number marker, in clip pixels: the grid's top-left corner, the
 * size of one cell and the distance from one cell to the next. A reading of that grid is the code
 * it shows and the luma margin between its light and dark cells.
 */
package unnamed

data class MarkerLayout(val left: Int, val top: Int, val cellSize: Int, val pitch: Int)

data class MarkerReading(val code: Int, val margin: Int)

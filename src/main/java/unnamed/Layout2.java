/*
 * Immutable value holding a size, a left and top offset, a buffer size and a horizontal scale
 * sign. Equality, hashing and text are all built from these seven fields.
 */
package unnamed;

public final class Layout2 {
  public final int width;
  
  public final int height;
  
  public final int left;
  
  public final int top;
  
  public final int bufferWidth;
  
  public final int bufferHeight;
  
  public final float scaleXSign;
  
  public Layout2(int width, int height, int left, int top, int bufferWidth, int bufferHeight, float scaleXSign) {
    this.width = width;
    this.height = height;
    this.left = left;
    this.top = top;
    this.bufferWidth = bufferWidth;
    this.bufferHeight = bufferHeight;
    this.scaleXSign = scaleXSign;
  }
  
  @Override
  public final boolean equals(Object other) {
    if(this == other) {
      return true;
    }
    if(!(other instanceof Layout2)) {
      return false;
    }
    Layout2 local = (Layout2) other;
    if (width != local.width) {
      return false;
    }
    if (height != local.height) {
      return false;
    }
    if (left != local.left) {
      return false;
    }
    if (top != local.top) {
      return false;
    }
    if (bufferWidth != local.bufferWidth) {
      return false;
    }
    if (bufferHeight != local.bufferHeight) {
      return false;
    }
    // Float.compare treats NaN as equal to itself and tells 0.0f apart from -0.0f, unlike ==. This
    // keeps equals consistent with Float.hashCode.
    return Float.compare(scaleXSign, local.scaleXSign) == 0;
  }
  
  @Override
  public final int hashCode() {
    // Multiplies the running hash by 31 before adding each next field, so equal layouts always
    // hash alike and field order affects the result.
    int hashcode = Integer.hashCode(width);
    hashcode *= 31;
    hashcode += Integer.hashCode(height);
    hashcode *= 31;
    hashcode += Integer.hashCode(left);
    hashcode *= 31;
    hashcode += Integer.hashCode(top);
    hashcode *= 31;
    hashcode += Integer.hashCode(bufferWidth);
    hashcode *= 31;
    hashcode += Integer.hashCode(bufferHeight);
    hashcode *= 31;
    return hashcode + Float.hashCode(scaleXSign);
  }
  
  @Override
  public final String toString() {
    // The text names the type Layout, not Layout2.
    return "Layout(width=" + this.width + ", height=" + this.height + ", left=" + this.left + ", top=" + this.top + ", bufferWidth=" + this.bufferWidth + ", bufferHeight=" + this.bufferHeight + ", scaleXSign=" + this.scaleXSign + ")";
  }
  
}

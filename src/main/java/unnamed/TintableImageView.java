/*
 * Interface for getting and setting an image tint list and its PorterDuff blend mode.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface TintableImageView {
   ColorStateList getSupportImageTintList();

   PorterDuff.Mode getSupportImageTintMode();

   void setSupportImageTintList(ColorStateList colorStateList);

   void setSupportImageTintMode(PorterDuff.Mode mode);
}

/*
 * Lets a view take window insets as they are dispatched; returns the insets left for its children.
 */
package unnamed;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

public interface InsetsCallback {
    WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets);
}

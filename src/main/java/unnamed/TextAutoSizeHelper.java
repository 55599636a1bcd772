/*
 * Forwards the onProgress and onFinish values to AppCompatTextView's static methods d and e for
 * the wrapped text view.
 */
package unnamed;

import androidx.appcompat.widget.AppCompatTextView;

public final class TextAutoSizeHelper extends ProxyAdapter {
   public final AppCompatTextView textView;

   public TextAutoSizeHelper(AppCompatTextView textView) {
      // The view is given to the base adapter with 11 and also kept here for the forwarding calls.
      super(textView, 11);
      this.textView = textView;
   }

   @Override
   public final void onProgress(int value) {
      AppCompatTextView.d(this.textView, value);
   }

   @Override
   public final void onFinish(int value) {
      AppCompatTextView.e(this.textView, value);
   }
}

/*
 * Supplies a checkable end icon that toggles password masking on an input layout's EditText. setUp
 * and setEditText both refresh the icon state. The icon hides whenever the attached text is not
 * under a PasswordTransformationMethod, and clicks go through the ViewClickRouter built in the
 * constructor.
 */
package unnamed;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welt.openheadunit.R;

public final class PasswordToggleDelegate extends EndIconDelegate {
   public int iconResId;
   public EditText editText;
   public final ViewClickRouter clickListener;

   public PasswordToggleDelegate(InputLayout inputLayout, int iconResId) {
      super(inputLayout);
      // The default is assigned first, so passing 0 keeps the eye drawable.
      this.iconResId = R.drawable.design_password_eye;
      this.clickListener = new ViewClickRouter(this, 18);
      if (iconResId != 0) {
         this.iconResId = iconResId;
      }

   }

   @Override
   public final void setUp() {
      this.refreshIconState();
   }

   @Override
   public final int getIconContentDescriptionRes() {
      return R.string.password_toggle_content_description;
   }

   @Override
   public final int getIconRes() {
      return this.iconResId;
   }

   @Override
   public final View.OnClickListener getOnIconClickListener() {
      return this.clickListener;
   }

   @Override
   public final boolean isIconCheckable() {
      return true;
   }

   @Override
   public final boolean shouldHideIcon() {
      TextView editText = this.editText;
      // Returns true with no EditText attached, or when its transformation is anything but
      // password masking, for example after masking has been cleared.
      return !(editText != null && editText.getTransformationMethod() instanceof PasswordTransformationMethod);
   }

   @Override
   public final void setEditText(EditText editText) {
      this.editText = editText;
      this.refreshIconState();
   }

   @Override
   public final void onEditTextAttached() {
      // The input type is compared whole against four exact values, so a type carrying any extra
      // bits, such as 129, is not masked.
      if (this.editText != null && (this.editText.getInputType() == 16 || this.editText.getInputType() == 128 || this.editText.getInputType() == 144 || this.editText.getInputType() == 224)) {
         this.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
      }

   }

   @Override
   public final void onEndIconChanged() {
      if (this.editText != null) {
         // Masking is reapplied on every icon change, whatever the input type.
         this.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
      }

   }
}

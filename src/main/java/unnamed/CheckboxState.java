/*
 * Value object for one checkbox setting: only its checked flag varies, while the label and
 * description resource ids are fixed.
 */
package unnamed;

import com.welt.openheadunit.R;

public final class CheckboxState  {
  public final boolean checked;

  public CheckboxState(boolean checked) {
    this.checked = checked;
  }
  @Override
  public boolean equals(java.lang.Object other) {
    if (this != other) {
      if (other instanceof CheckboxState) {
        CheckboxState state = (CheckboxState) other;
        // Equality depends only on checked, since the resource ids are the same for every
        // instance.
        if (checked == state.checked) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }
  /**
   * 1231 and 1237 are the values Boolean.hashCode gives for true and false.
   */
  @Override
  public int hashCode() {
    // 1666050362 is the label resource id 2131953542 times 31, with int overflow.
    return (Integer.valueOf(R.string.usb_keep_phone_media_audio_description).hashCode() + 1666050362) * 31 + (checked ? 1231 : 1237);
  }
  @Override
  public java.lang.String toString() {
    return FragmentHelpers.appendBoolAndChar(new StringBuilder("Checkbox(labelResId=2131953542, descriptionResId=").append(Integer.valueOf(R.string.usb_keep_phone_media_audio_description)).append(", checked="), checked, ')');
  }
}

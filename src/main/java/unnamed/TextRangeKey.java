/*
 * Key of a text range made of a string, an index and a group, where a negative index on either
 * side is ignored by equals.
 */
package unnamed;

import android.text.TextUtils;

public class TextRangeKey {
    public final String key;
    public final int index;
    public final int group;

    public TextRangeKey(String str, int i, int i2) {
        this.key = str;
        this.index = i;
        this.group = i2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TextRangeKey)) {
            return false;
        }
        TextRangeKey textRangeKey = (TextRangeKey) obj;
        // The index only takes part when both sides have one.
        if (this.index >= 0 && textRangeKey.index >= 0) {
            return TextUtils.equals(this.key, textRangeKey.key) && this.index == textRangeKey.index
                    && this.group == textRangeKey.group;
        }
        return TextUtils.equals(this.key, textRangeKey.key) && this.group == textRangeKey.group;
    }

    @Override
    public final int hashCode() {
        // Hashes only key and group, because equals may ignore index. ("a", -1, 0) equals ("a", 5,
        // 0), so both must get the same hash.
        int hash = UiCompat.hashCodeCompat(this.key, Integer.valueOf(this.group));
        return hash;
    }
}

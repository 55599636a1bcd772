/*
 * Comparator with three orderings chosen by kind, each falling back to a tie-breaker so the order
 * stays stable.
 */
package unnamed;

import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.io.File;
import java.util.Comparator;

public final class SortComparator2 implements Comparator {
    public final int kind;
    public final Object target;

    public SortComparator2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch(this.kind) {
        case 0: {
            // Ties under the primary comparator fall back to ascending DisplayInfo3 display id.
            int result = ((Comparator)this.target).compare(first, second);
            if (result == 0) {
                result = Integer.valueOf(((DisplayInfo3)first).displayId).compareTo(Integer.valueOf(((DisplayInfo3)second).displayId));
            }
            return result;
        }
        case 1: {
            MaterialButton button = (MaterialButton)first;
            MaterialButton otherButton = (MaterialButton)second;
            ViewGroup group = (MaterialButtonToggleGroup)this.target;
            // Unchecked buttons sort before checked ones, then unpressed before pressed, then by
            // position in the group. For example, two unchecked, unpressed buttons at indexes 3
            // and 1 sort as 1 then 3.
            int result = Boolean.valueOf(button.isChecked()).compareTo(Boolean.valueOf(otherButton.isChecked()));
            if (result == 0) {
                result = Boolean.valueOf(button.isPressed()).compareTo(Boolean.valueOf(otherButton.isPressed()));
                if (result == 0) {
                    result = Integer.valueOf(group.indexOfChild(button)).compareTo(Integer.valueOf(group.indexOfChild(otherButton)));
                }
            }
            return result;
        }
        default: {
            // Ties fall back to modification time with the arguments swapped, so a file modified
            // later sorts first.
            int result = ((Comparator)this.target).compare(first, second);
            if (result == 0) {
                // Newer files first.
                result = Long.valueOf(((File)second).lastModified()).compareTo(Long.valueOf(((File)first).lastModified()));
            }
            return result;
        }
        }
    }
}

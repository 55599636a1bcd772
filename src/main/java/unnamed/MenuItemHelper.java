/*
 * Static pass-throughs that forward shortcut modifiers, icon tint, content description and tooltip
 * calls straight to the platform MenuItem. Each returns whatever the item returns, so setter calls
 * can still be chained. The class holds no state; every method simply makes the one call on the
 * item it is given.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.MenuItem;

public abstract class MenuItemHelper {
    public static MenuItem setAlphabeticShortcut(MenuItem menuItem, char alphaChar, int alphaModifiers) {
        return menuItem.setAlphabeticShortcut(alphaChar, alphaModifiers);
    }
    public static MenuItem setNumericShortcut(MenuItem menuItem, char numericChar, int numericModifiers) {
        return menuItem.setNumericShortcut(numericChar, numericModifiers);
    }
    /**
     * Sets the numeric and alphabetic shortcuts and their modifier masks in one call; the argument
     * order is numeric char, alphabetic char, numeric modifiers, alphabetic modifiers.
     */
    public static MenuItem setShortcut(MenuItem menuItem, char numericChar, char alphaChar, int numericModifiers, int alphaModifiers) {
        return menuItem.setShortcut(numericChar, alphaChar, numericModifiers, alphaModifiers);
    }
    public static PorterDuff.Mode getIconTintMode(MenuItem menuItem) {
        return menuItem.getIconTintMode();
    }
    public static ColorStateList getIconTintList(MenuItem menuItem) {
        return menuItem.getIconTintList();
    }
    public static MenuItem setContentDescription(MenuItem menuItem, CharSequence contentDescription) {
        return menuItem.setContentDescription(contentDescription);
    }
    public static MenuItem setTooltipText(MenuItem menuItem, CharSequence tooltipText) {
        return menuItem.setTooltipText(tooltipText);
    }
    public static MenuItem setIconTintList(MenuItem menuItem, ColorStateList iconTintList) {
        return menuItem.setIconTintList(iconTintList);
    }
    public static MenuItem setIconTintMode(MenuItem menuItem, PorterDuff.Mode iconTintMode) {
        return menuItem.setIconTintMode(iconTintMode);
    }
    /**
     * Returns the modifier mask stored for the alphabetic shortcut, as set through
     * setAlphabeticShortcut or setShortcut.
     */
    public static int getAlphabeticModifiers(MenuItem menuItem) {
        return menuItem.getAlphabeticModifiers();
    }
    public static int getNumericModifiers(MenuItem menuItem) {
        return menuItem.getNumericModifiers();
    }
    public static CharSequence getContentDescription(MenuItem menuItem) {
        return menuItem.getContentDescription();
    }
    public static CharSequence getTooltipText(MenuItem menuItem) {
        return menuItem.getTooltipText();
    }
}

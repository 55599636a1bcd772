/*
 * Describes one of four accessibility properties kept on an Android View, chosen by the type: 0
 * screen-reader focusable, 1 pane title, 2 state description, 3 heading. The constructor passes
 * the base class the tag id, value class and two integers for that type. getTagValue and
 * setTagValue read and write the property through compatibility helpers. shouldUpdateTag decides
 * whether a new value differs enough from the stored one to need a write.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.welt.openheadunit.R;

public final class AccessibilityTagProperty extends ViewTagIterator {
    public final int type;

    public AccessibilityTagProperty(int type) {
        // The static helpers run before super, so each type's base-class settings are worked out
        // from the type alone.
        super(tagIdFor(type), valueTypeFor(type), flagsFor(type), codeFor(type));
        this.type = type;
    }

    private static int tagIdFor(int type) {
        switch (type) {
            case 1:
                // Types 0 and 3 have no case of their own here: 3 is listed explicitly and 0 falls
                // to the default screen-reader id.
                return R.id.tag_accessibility_pane_title;
            case 2:
                return R.id.tag_state_description;
            case 3:
                return R.id.tag_accessibility_heading;
            default:
                return R.id.tag_screen_reader_focusable;
        }
    }

    private static Class<?> valueTypeFor(int type) {
        switch (type) {
            case 1:
            case 2:
                // The two text properties use CharSequence and the two flag properties use
                // Boolean. setTagValue casts to these same classes.
                return CharSequence.class;
            default:
                return Boolean.class;
        }
    }

    private static int flagsFor(int type) {
        switch (type) {
            case 1:
                return 8;
            case 2:
                return 64;
            default:
                return 0;
        }
    }

    private static int codeFor(int type) {
        switch (type) {
            case 2:
                // Only the state description gets 30; the other three types share 28.
                return 30;
            default:
                return 28;
        }
    }

    @Override
    public final Object getTagValue(View view) {
        switch (type) {
            case 0:
                return AccessibilityCompat.getScreenReaderFocusable(view);
            case 1:
                return AccessibilityCompat.getPaneTitle(view);
            case 2:
                return StateDescriptionCompat.getStateDescription(view);
            default:
                return AccessibilityCompat.getHeadingFlag(view);
        }
    }

    @Override
    public final void setTagValue(View view, Object value) {
        switch (type) {
            case 0:
                AccessibilityCompat.setScreenReaderFocusable(view, (Boolean) value);
                break;
            case 1:
                AccessibilityCompat.setPaneTitle(view, (CharSequence) value);
                break;
            case 2:
                StateDescriptionCompat.setStateDescription(view, (CharSequence) value);
                break;
            default:
                AccessibilityCompat.setHeadingFlag(view, (Boolean) value);
                break;
        }
    }

    @Override
    public final boolean shouldUpdateTag(Object oldValue, Object newValue) {
        switch (type) {
            case 1:
            case 2:
                // Text values are compared by content with TextUtils.equals, which treats two
                // nulls as equal. Identical text therefore never triggers a write.
                return !TextUtils.equals((CharSequence) oldValue, (CharSequence) newValue);
            default:
                // Boolean tags treat null as false.
                Boolean oldFlag = (Boolean) oldValue;
                Boolean newFlag = (Boolean) newValue;
                boolean oldSet = oldFlag != null && oldFlag.booleanValue();
                boolean newSet = newFlag != null && newFlag.booleanValue();
                // Because null counts as false, changing a flag from null to false reports no
                // update, while null to true does.
                return oldSet != newSet;
        }
    }
}

/*
 * Wraps a Toolbar and drives what it shows from a bit mask of display options: bit 1 picks the
 * logo over the default, bit 2 shows a logo at all, bit 4 shows the navigation icon and its
 * description, bit 8 shows title and subtitle, and bit 16 shows a custom view. The constructor
 * either applies style attributes from the theme or derives the mask from the toolbar's current
 * state, then installs a navigation description and a click listener. setDisplayOptions applies
 * only the bits that changed, while updateLogo and updateNavDescription recompute their parts from
 * the current mask and the stored drawables or text.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.welt.openheadunit.R;

public final class ToolbarDecorator implements ToolbarController {
    public final Toolbar toolbar;
    public CharSequence title;
    public CharSequence subtitle;
    public Drawable navigationIcon;
    public int displayOptions;
    public View customView;
    public Drawable logo;
    public Drawable defaultLogo;
    public Drawable defaultNavigationIcon;
    public boolean titleSet;
    public boolean subtitleSet;
    public CharSequence navDescription;
    public int navDescriptionRes = 0;
    public Window.Callback windowCallback;
    public OverflowMenuHost menuPresenter;

    public ToolbarDecorator(Toolbar toolbar, boolean applyStyle) {
        this.toolbar = toolbar;
        CharSequence title = toolbar.getTitle();
        this.title = title;
        this.subtitle = toolbar.getSubtitle();
        this.subtitleSet = this.title != null;
        this.navigationIcon = toolbar.getNavigationIcon();
        // Theme attributes are read once here and recycled at the end of the constructor; index 15
        // supplies the fallback navigation icon.
        DeviceIdentity attrs = DeviceIdentity.obtain(toolbar.getContext(), null, StyleableAttrs2.commonAttrs, R.attr.actionBarStyle);
        TypedArray array = (TypedArray) attrs.array;
        this.defaultNavigationIcon = attrs.getDrawable(15);
        if (applyStyle) {
            CharSequence text = array.getText(27);
            if (!TextUtils.isEmpty(text)) {
                this.subtitleSet = true;
                this.title = text;
                // displayOptions is still 0 here, so the text is only stored; the later
                // setDisplayOptions call pushes title and subtitle if bit 8 ends up set.
                if ((this.displayOptions & 8) != 0) {
                    toolbar.setTitle(text);
                    if (this.subtitleSet) {
                        ViewUtils.setRootTitle(toolbar.getRootView(), text);
                    }
                }
            }
            CharSequence text2 = array.getText(25);
            if (!TextUtils.isEmpty(text2)) {
                this.subtitle = text2;
                if ((this.displayOptions & 8) != 0) {
                    toolbar.setSubtitle(text2);
                }
            }
            // Either drawable triggers updateLogo, which clears the toolbar logo while the mask is
            // still 0, until the options are set below.
            Drawable logoDrawable = attrs.getDrawable(20);
            if (logoDrawable != null) {
                this.logo = logoDrawable;
                updateLogo();
            }
            Drawable iconDrawable = attrs.getDrawable(17);
            if (iconDrawable != null) {
                this.defaultLogo = iconDrawable;
                updateLogo();
            }
            // The style's navigation icon is used only when the toolbar has none of its own.
            if (this.navigationIcon == null) {
                Drawable drawable = this.defaultNavigationIcon;
                if (drawable != null) {
                    this.navigationIcon = drawable;
                    if ((this.displayOptions & 4) != 0) {
                        toolbar.setNavigationIcon(drawable);
                    } else {
                        toolbar.setNavigationIcon((Drawable) null);
                    }
                }
            }
            setDisplayOptions(array.getInt(10, 0));
            int customLayout = array.getResourceId(9, 0);
            if (customLayout != 0) {
                // Inflated with the toolbar as parent for layout parameters but not attached; it
                // is added directly if bit 16 is already set, or by the following
                // setDisplayOptions when that bit turns on, so it is added exactly once.
                View viewInflate = LayoutInflater.from(toolbar.getContext()).inflate(customLayout, (ViewGroup) toolbar, false);
                View view = this.customView;
                if (view != null && (this.displayOptions & 16) != 0) {
                    toolbar.removeView(view);
                }
                this.customView = viewInflate;
                if (viewInflate != null && (this.displayOptions & 16) != 0) {
                    toolbar.addView(viewInflate);
                }
                setDisplayOptions(this.displayOptions | 16);
            }
            int layoutDimension = array.getLayoutDimension(13, 0);
            if (layoutDimension > 0) {
                ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                layoutParams.height = layoutDimension;
                toolbar.setLayoutParams(layoutParams);
            }
            // -1 marks an unset offset; insets are applied if either side is set, with an unset
            // side clamped to 0, e.g. start 16 and end -1 give (16, 0).
            int offsetStart = array.getDimensionPixelOffset(7, -1);
            int offsetEnd = array.getDimensionPixelOffset(3, -1);
            if (offsetStart >= 0 || offsetEnd >= 0) {
                int start = Math.max(offsetStart, 0);
                int end = Math.max(offsetEnd, 0);
                if (toolbar.u == null) {
                    toolbar.u = new ContentInsets();
                }
                toolbar.u.setInsets(start, end);
            }
            // A resource id of 0 means no appearance was given, so each text style is applied only
            // when present.
            int titleAppearance = array.getResourceId(28, 0);
            if (titleAppearance != 0) {
                Context context = toolbar.getContext();
                toolbar.m = titleAppearance;
                AppCompatTextView appCompatTextView = toolbar.c;
                if (appCompatTextView != null) {
                    appCompatTextView.setTextAppearance(context, titleAppearance);
                }
            }
            int subtitleAppearance = array.getResourceId(26, 0);
            if (subtitleAppearance != 0) {
                Context context2 = toolbar.getContext();
                toolbar.n = subtitleAppearance;
                AppCompatTextView appCompatTextView2 = toolbar.d;
                if (appCompatTextView2 != null) {
                    appCompatTextView2.setTextAppearance(context2, subtitleAppearance);
                }
            }
            int popupTheme = array.getResourceId(22, 0);
            if (popupTheme != 0) {
                toolbar.setPopupTheme(popupTheme);
            }
        } else {
            // Without styling, the mask becomes 15 (bits 1, 2, 4, 8) when the toolbar already has
            // a navigation icon, which is kept as the default, or 11 with bit 4 cleared when it
            // has none.
            int options = 15;
            if (toolbar.getNavigationIcon() != null) {
                this.defaultNavigationIcon = toolbar.getNavigationIcon();
            } else {
                options = 11;
            }
            this.displayOptions = options;
        }
        attrs.recycle();
        // navDescriptionRes starts at 0, so this always installs the default up description, and
        // applies it only if the toolbar has no description yet.
        if (R.string.abc_action_bar_up_description != this.navDescriptionRes) {
            this.navDescriptionRes = R.string.abc_action_bar_up_description;
            if (TextUtils.isEmpty(toolbar.getNavigationContentDescription())) {
                setNavDescriptionRes(this.navDescriptionRes);
            }
        }
        // Reads back whatever description the toolbar ended with, so the stored text matches the
        // view.
        this.navDescription = toolbar.getNavigationContentDescription();
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
    }

    public final void setDisplayOptions(int options) {
        // XOR isolates the flipped bits; e.g. moving from 11 to 15 gives 4, so only the navigation
        // icon and its description are refreshed.
        int changed = options ^ this.displayOptions;
        this.displayOptions = options;
        if (changed != 0) {
            Toolbar toolbar = this.toolbar;
            if ((changed & 4) != 0) {
                if ((options & 4) != 0) {
                    updateNavDescription();
                }
                if ((this.displayOptions & 4) != 0) {
                    // A missing explicit icon falls back to the default icon; with bit 4 cleared,
                    // the icon is removed entirely.
                    Drawable drawable = this.navigationIcon;
                    if (drawable == null) {
                        drawable = this.defaultNavigationIcon;
                    }
                    toolbar.setNavigationIcon(drawable);
                } else {
                    toolbar.setNavigationIcon((Drawable) null);
                }
            }
            if ((changed & 3) != 0) {
                updateLogo();
            }
            if ((changed & 8) != 0) {
                if ((options & 8) != 0) {
                    toolbar.setTitle(this.title);
                    toolbar.setSubtitle(this.subtitle);
                } else {
                    toolbar.setTitle((CharSequence) null);
                    toolbar.setSubtitle((CharSequence) null);
                }
            }
            View view;
            // The custom view is added or removed only when bit 16 flipped and a view exists.
            if ((changed & 16) == 0 || (view = this.customView) == null) {
                return;
            }
            if ((options & 16) != 0) {
                toolbar.addView(view);
            } else {
                toolbar.removeView(view);
            }
        }
    }

    public final void setNavDescriptionRes(int resId) {
        // Resource 0 clears the stored text, which then makes updateNavDescription fall back to
        // navDescriptionRes.
        this.navDescription = resId == 0 ? null : this.toolbar.getContext().getString(resId);
        updateNavDescription();
    }

    public final void updateNavDescription() {
        // Nothing changes while bit 4 is off; an empty stored text falls back to the resource id.
        if ((this.displayOptions & 4) != 0) {
            if (TextUtils.isEmpty(this.navDescription)) {
                this.toolbar.setNavigationContentDescription(this.navDescriptionRes);
            } else {
                this.toolbar.setNavigationContentDescription(this.navDescription);
            }
        }
    }

    public final void updateLogo() {
        Drawable drawable;
        int options = this.displayOptions;
        // With bit 2 off, no logo is shown; with bit 2 on, bit 1 prefers logo over defaultLogo,
        // e.g. mask 3 with no logo shows defaultLogo, and mask 2 always shows defaultLogo.
        if ((options & 2) == 0) {
            drawable = null;
        } else if ((options & 1) != 0) {
            drawable = this.logo;
            if (drawable == null) {
                drawable = this.defaultLogo;
            }
        } else {
            drawable = this.defaultLogo;
        }
        this.toolbar.setLogo(drawable);
    }
}

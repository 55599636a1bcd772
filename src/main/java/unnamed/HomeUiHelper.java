/*
 * Styles and lays out the home screen's views. Every method takes a root view or tile and looks up
 * children by resource id, changing only the views it finds. No fields hold mutable state: what
 * must survive between calls is kept in view tags, such as original sizes, original text sizes,
 * child order, tile names, running shine animators and the last bar fit scale. buildStyle turns a
 * theme mode and opacity into a DrawableStyle, and the tile, card and bar styling methods read
 * their colours from it. Some calls depend on each other. applyFavoritesScale clears the bar fit
 * tag so that the next fitDriverBarTiles call recomputes. updateInfoPanel finishes by calling
 * fitInfoTexts.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.main.BarFitPolicy;
import com.evtavan.openheadunit.main.HomeColorPolicy;
import com.evtavan.openheadunit.main.HomePrimaryPolicy;
import com.evtavan.openheadunit.main.HomeSurfaceOpacityPolicy;
import com.evtavan.openheadunit.main.HomeThemePolicy;
import com.evtavan.openheadunit.view.WordFitTextView;
import com.welt.openheadunit.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static helpers and constant id lists. Any per-view memory is attached with setTag
 * under home_* ids, so it is dropped together with the view it belongs to.
 */
public final class HomeUiHelper {

    /**
     * Views scaled by applyFavoritesScale, which also adds home_favorites. The home_bar_scroll
     * container is on the list, so the scroll area is resized along with the tiles it holds.
     */
    public static final List barButtonIds = ListFactory.listOf(new Integer[]{R.id.usb_button, R.id.wifi_button, R.id.self_mode_button, R.id.settings_button, R.id.exit_button, R.id.sidebar_apps_button, R.id.home_bar_scroll});
    /**
     * Holds the same ids as barButtonIds in a separate list. fitDriverBarTiles scales and widens
     * these views, so adding an id here changes only that method.
     */
    public static final List barButtonIdsCopy = ListFactory.listOf(new Integer[]{R.id.usb_button, R.id.wifi_button, R.id.self_mode_button, R.id.settings_button, R.id.exit_button, R.id.sidebar_apps_button, R.id.home_bar_scroll});
    /**
     * applyHomeGravity casts each of these views to LinearLayout, so an id here must resolve to a
     * LinearLayout or be absent. Only the horizontal ones have their children reordered.
     */
    public static final List mainRowIds = ListFactory.listOf(new Integer[]{R.id.main_buttons_container, R.id.home_driver_bar, R.id.home_favorites, R.id.home_primary_header, R.id.home_primary_actions});
    /**
     * applyHomeVisibility shows or hides these four slots as one group, and applyDriverBarStyle
     * restyles them.
     */
    public static final List favoriteSlotIds = ListFactory.listOf(new Integer[]{R.id.favorite_slot_1, R.id.favorite_slot_2, R.id.favorite_slot_3, R.id.favorite_slot_4});
    /**
     * Five drawables, so any index into this array must stay within 0 to 4.
     */
    public static final int[] wifiBarIcons = {R.drawable.ic_wifi_bars_0, R.drawable.ic_wifi_bars_1, R.drawable.ic_wifi_bars_2, R.drawable.ic_wifi_bars_3, R.drawable.ic_wifi_bars_4};

    /**
     * Builds the call-to-action text. When skipIcon is false it picks an icon from the decision's
     * status, falling back to its primary connection. It then tints the icon with color and puts
     * it in an image span before the label. updatePrimaryCard passes its icon fit flag as
     * skipIcon, so a matching fit returns the plain label. It returns null if the connection
     * switch reaches its unreachable branch.
     */
    public static final CharSequence actionLabelWithIcon(boolean skipIcon, String label, Context context, HomePrimaryPolicy.Decision decision, boolean usbDongle, int color) {
        if (!skipIcon) {
            int iconRes = R.drawable.ic_launch_white;
            // The case numbers come from the WhenMappings table, not from raw ordinals. Branch 1
            // keeps the launch icon, 2 uses refresh and 3 uses link. Every other status falls
            // through to the choice by primary connection.
            switch (HomeWhenMappings.$SwitchMap$com$evtavan$openheadunit$main$HomePrimaryPolicy$Status[decision.getStatus().ordinal()]) {
                case 1:
                    break;
                case 2:
                    iconRes = R.drawable.ic_refresh_white;
                    break;
                case 3:
                    iconRes = R.drawable.ic_link_white;
                    break;
                default:
                    switch (HomeWhenMappings.$SwitchMap$unnamed$HomeLayoutMode[decision.getPrimary().ordinal()]) {
                        case 1:
                            // With the usb-wireless-dongle preference on, a USB primary gets the
                            // link icon, the same as a wireless one. Otherwise it gets the USB
                            // icon.
                            iconRes = usbDongle ? R.drawable.ic_link_white : R.drawable.ic_usb_white;
                            break;
                        case 2:
                            iconRes = R.drawable.ic_link_white;
                            break;
                        case 3:
                            break;
                        default:
                            Diagnostics.unreachable();
                            return null;
                    }
                    break;
            }
            // If the resource cannot be loaded, the method skips the span and returns the label
            // unchanged, as at the end of the method.
            Drawable drawable = AppCompatResources.getDrawable(context, iconRes);
            // mutate() gives this icon its own drawable state, so the tint applied below does not
            // change other drawables loaded from the same resource.
            Drawable icon = drawable != null ? drawable.mutate() : null;
            if (icon != null) {
                // The span draws the icon at its bounds, so the bounds are set explicitly to a
                // square of the home_cta_icon dimension. A drawable that is never given bounds
                // would draw at zero size.
                int iconSize = context.getResources().getDimensionPixelSize(R.dimen.home_cta_icon);
                icon.setBounds(0, 0, iconSize, iconSize);
                DexFormat.setTint(icon, color);
                // Passed to DrawableSpan together with the icon; its value is the
                // home_wifi_meta_gap dimension.
                int iconGap = context.getResources().getDimensionPixelSize(R.dimen.home_wifi_meta_gap);
                // The object replacement character is the slot the icon span draws into.
                SpannableStringBuilder builder = new SpannableStringBuilder("\uFFFC");
                // The span covers only index 0, the placeholder. The flag 33 is
                // SPAN_EXCLUSIVE_EXCLUSIVE, so the label appended next does not fall inside the
                // span.
                builder.setSpan(new DrawableSpan(icon, iconGap), 0, 1, 33);
                builder.append(label);
                return builder;
            }
        }
        // Reached when skipIcon is true or the icon could not be loaded. The caller then shows the
        // label with no icon.
        return label;
    }

    /**
     * Returns the view's original layout width and height, recorded on the first call and stored
     * under home_base_size. Later calls return the stored array even after scaleViewSize has
     * changed the layout params, so scales never compound. For example, with a base width of 100,
     * scaling by 0.8 gives 80, and a later 0.9 gives 90 rather than 72.
     */
    public static int[] getBaseSize(View view) {
        Object tag = view.getTag(R.id.home_base_size);
        int[] baseSize = tag instanceof int[] ? (int[]) tag : null;
        if (baseSize == null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Negative layout values such as MATCH_PARENT and WRAP_CONTENT are stored as they are.
            // A view with no params is stored as {0, 0}, and that stays fixed even if params are
            // attached later.
            baseSize = new int[]{layoutParams != null ? layoutParams.width : 0, layoutParams != null ? layoutParams.height : 0};
            view.setTag(R.id.home_base_size, baseSize);
        }
        return baseSize;
    }

    /**
     * Converts the configured connection modes into HomePrimaryPolicy connections by ordinal: 0 is
     * USB, 1 is WIFI and 2 is SELF. Collecting into a set merges duplicate modes. Any other
     * ordinal makes the method return null instead of a set.
     */
    public static Set enabledConnections(AppSettings appSettings) {
        Iterable modes = appSettings.getConnectionModes();
        // The capacity is only a size hint taken from the iterable. The list still grows if the
        // hint is low.
        ArrayList connections = new ArrayList(CollectionsKt.collectionSizeOrDefault(modes, 10));
        for (HomePrimaryPolicy.Connection connectionEnum : (Iterable<HomePrimaryPolicy.Connection>) modes) {
            int ordinal = connectionEnum.ordinal();
            HomePrimaryPolicy.Connection connection;
            if (ordinal == 0) {
                connection = HomePrimaryPolicy.Connection.USB;
            } else if (ordinal == 1) {
                connection = HomePrimaryPolicy.Connection.WIFI;
            } else if (ordinal == 2) {
                connection = HomePrimaryPolicy.Connection.SELF;
            } else {
                Diagnostics.unreachable();
                return null;
            }
            connections.add(connection);
        }
        return CollectionsKt.toSet(connections);
    }

    /**
     * Returns the width of the parent of home_primary_actions. It returns 0 when that view or its
     * parent is missing, and also before layout. updatePrimaryCard compares this width with a tag
     * to decide whether the action label gets its icon.
     */
    public static int getActionsWidth(View view) {
        View actions = view.findViewById(R.id.home_primary_actions);
        ViewParent parent = actions != null ? actions.getParent() : null;
        View actionsParent = parent instanceof View ? (View) parent : null;
        if (actionsParent != null) {
            return actionsParent.getWidth();
        }
        return 0;
    }

    /**
     * Looks up the theme's default colour for a connection. The case numbers follow the
     * WhenMappings table, and anything unmapped returns 0.
     */
    public static int getConnectionColor(HomePrimaryPolicy.Connection connection, DrawableStyle drawableStyle) {
        switch (HomeWhenMappings.$SwitchMap$unnamed$HomeLayoutMode[connection.ordinal()]) {
            case 1:
                return drawableStyle.usb;
            case 2:
                return drawableStyle.wifi;
            case 3:
                return drawableStyle.self;
            default:
                Diagnostics.unreachable();
                return 0;
        }
    }

    /**
     * Picks a readable text colour for a background: the constant -15462388 when the luminance is
     * above 0.179, otherwise -1, which is opaque white in ARGB.
     */
    public static int contrastTextColor(int value) {
        return ColorUtils.calculateLuminance(value) > 0.179 ? -15462388 : -1;
    }

    /**
     * Reads the system animator duration scale, from Settings.Global on API 17 and later and from
     * Settings.System before that. An unset value defaults to 1. A scale of 0 turns animations
     * off, and the shimmer code then draws no shine at all.
     */
    public static boolean areAnimationsEnabled(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        return (Build.VERSION.SDK_INT >= 17 ? Settings.Global.getFloat(contentResolver, "animator_duration_scale", 1.0f) : Settings.System.getFloat(contentResolver, "animator_duration_scale", 1.0f)) > 0.0f;
    }

    /**
     * Maps the stored connection type string to a connection. Both "wifi" and "nearby" give WIFI.
     * Every other value gives null, so there is never a SELF result.
     */
    public static HomePrimaryPolicy.Connection getPrimaryConnection(AppSettings appSettings) {
        String connectionType = appSettings.getConnectionType();
        switch (connectionType) {
            case "usb":
                return HomePrimaryPolicy.Connection.USB;
            case "wifi":
            case "nearby":
                return HomePrimaryPolicy.Connection.WIFI;
            default:
                return null;
        }
    }

    /**
     * Replaces the alpha byte of colour i with i2 and keeps its RGB bits. For example,
     * withAlpha(0xFF123456, 64) gives 0x40123456. i2 must lie in 0 to 255, because the shift keeps
     * only the low 8 bits in the alpha byte.
     */
    public static int withAlpha(int i, int i2) {
        return i2 << 24 | (i & 16777215);
    }

    /**
     * Sets the layout size to the cached base size times value. Only positive base dimensions are
     * scaled, so MATCH_PARENT and WRAP_CONTENT stay as they are. The int cast truncates, so a base
     * of 96 at 0.85 gives 81 rather than 82.
     */
    public static void scaleViewSize(View view, float value) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        int[] baseSize = getBaseSize(view);
        int baseWidth = baseSize[0];
        // Width and height are checked separately, so a tile with a fixed height and a
        // WRAP_CONTENT width has only its height scaled.
        if (baseWidth > 0) {
            layoutParams.width = (int) (baseWidth * value);
        }
        int baseHeight = baseSize[1];
        if (baseHeight > 0) {
            layoutParams.height = (int) (baseHeight * value);
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Scales only direct children. Images are scaled through scaleViewSize and text through a base
     * size cached under home_base_text_size. Children nested deeper, and children of other types,
     * stay as they are.
     */
    public static void scaleTileContents(ViewGroup root, float value) {
        int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = root.getChildAt(i);
            if (childAt instanceof ImageView) {
                scaleViewSize(childAt, value);
            } else if (childAt instanceof TextView) {
                TextView textView = (TextView) childAt;
                Object tag = textView.getTag(R.id.home_base_text_size);
                Float storedSize = tag instanceof Float ? (Float) tag : null;
                float baseSize;
                if (storedSize != null) {
                    baseSize = storedSize.floatValue();
                } else {
                    WordFitTextView wordFitTextView = childAt instanceof WordFitTextView ? (WordFitTextView) childAt : null;
                    // A WordFitTextView uses getLayoutTextSize as its base rather than
                    // getTextSize. The first size seen is cached, so repeated scaling starts from
                    // the same value.
                    baseSize = wordFitTextView != null ? wordFitTextView.getLayoutTextSize() : textView.getTextSize();
                    textView.setTag(R.id.home_base_text_size, Float.valueOf(baseSize));
                }
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel values returned by
                // getTextSize. Passing sp here would scale twice on dense screens.
                textView.setTextSize(0, baseSize * value);
            }
        }
    }

    /**
     * Applies the user's favourites scale percentage to the bar buttons and the favourites row,
     * then to the contents of each favourite slot. Finally it clears the bar fit tag so the next
     * fitDriverBarTiles call runs again rather than returning early on a stale scale.
     */
    public static void applyFavoritesScale(int percent, View root) {
        // Percentages outside 60 to 120 fall back to 100. For example, 80 gives 0.8, 120 gives
        // 1.2, and both 59 and 121 give 1.0.
        float scale = (60 > percent || percent >= 121 ? 100 : percent) / 100.0f;
        // plusElement returns a new list, so the shared barButtonIds constant is left unchanged.
        List ids = CollectionsKt.plus(barButtonIds, (Object) R.id.home_favorites);
        ArrayList views = new ArrayList();
        Iterator idIterator = ids.iterator();
        while (idIterator.hasNext()) {
            View found = root.findViewById(((Number) idIterator.next()).intValue());
            if (found != null) {
                views.add(found);
            }
        }
        Iterator viewIterator = views.iterator();
        while (viewIterator.hasNext()) {
            scaleViewSize((View) viewIterator.next(), scale);
        }
        // Tile contents may shrink but never grow. A scale of 1.2 enlarges the slots while their
        // icons and labels stay at 1.0.
        float contentScale = Math.min(scale, 1.0f);
        View favorites = root.findViewById(R.id.home_favorites);
        ViewGroup favoritesGroup = favorites instanceof ViewGroup ? (ViewGroup) favorites : null;
        if (favoritesGroup != null) {
            // Only children of home_favorites that are ViewGroups count as slots. Those slots get
            // scaleTileContents, which reaches only their direct children.
            IntRange childRange = RangesKt.until(0, favoritesGroup.getChildCount());
            ArrayList slots = new ArrayList();
            Iterator childIterator = childRange.iterator();
            while (childIterator.hasNext()) {
                View childAt = favoritesGroup.getChildAt(((IntIterator) childIterator).nextInt());
                ViewGroup slot = childAt instanceof ViewGroup ? (ViewGroup) childAt : null;
                if (slot != null) {
                    slots.add(slot);
                }
            }
            Iterator slotIterator = slots.iterator();
            while (slotIterator.hasNext()) {
                scaleTileContents((ViewGroup) slotIterator.next(), contentScale);
            }
        }
        // Removing the stored scale makes the equality check in fitDriverBarTiles fail, so it
        // rescales from the new base sizes.
        root.setTag(R.id.home_bar_fit, null);
    }

    /**
     * Mirrors the home layout for right-to-left. Each horizontal row in mainRowIds is rebuilt from
     * its XML child order, wrapped in WrappedList when rtl is true. Then the text and container
     * gravities switch sides.
     */
    public static void applyHomeGravity(View root, boolean rtl) {
        ArrayList rows = new ArrayList();
        Iterator idIterator = mainRowIds.iterator();
        while (idIterator.hasNext()) {
            // Each view found is cast to LinearLayout, so a different view type under one of these
            // ids throws ClassCastException.
            LinearLayout row = (LinearLayout) root.findViewById(((Number) idIterator.next()).intValue());
            if (row != null) {
                rows.add(row);
            }
        }
        ArrayList horizontalRows = new ArrayList();
        Iterator rowIterator = rows.iterator();
        while (rowIterator.hasNext()) {
            Object next = rowIterator.next();
            // Orientation 0 is LinearLayout.HORIZONTAL. Vertical rows keep their child order.
            if (((LinearLayout) next).getOrientation() == 0) {
                horizontalRows.add(next);
            }
        }
        Iterator horizontalIterator = horizontalRows.iterator();
        while (horizontalIterator.hasNext()) {
            LinearLayout row = (LinearLayout) horizontalIterator.next();
            Object tag = row.getTag(R.id.home_xml_order);
            List xmlOrder = tag instanceof List ? (List) tag : null;
            // The child order is captured only on the first call. Every later call rebuilds from
            // that stored list rather than from the current order, so toggling rtl back and forth
            // cannot drift. A view added to the row after the first call is missing from the
            // stored list and is dropped by removeAllViews.
            if (xmlOrder == null) {
                IntRange childRange = RangesKt.until(0, row.getChildCount());
                ArrayList children = new ArrayList(CollectionsKt.collectionSizeOrDefault(childRange, 10));
                Iterator childIterator = childRange.iterator();
                while (childIterator.hasNext()) {
                    children.add(row.getChildAt(((IntIterator) childIterator).nextInt()));
                }
                row.setTag(R.id.home_xml_order, children);
                xmlOrder = children;
            }
            // Children must be detached first, because addView throws IllegalStateException for a
            // view that already has a parent.
            row.removeAllViews();
            if (rtl) {
                xmlOrder = CollectionsKt.asReversed(xmlOrder);
            }
            Iterator viewIterator = xmlOrder.iterator();
            while (viewIterator.hasNext()) {
                row.addView((View) viewIterator.next());
            }
        }
        // Gravity 5 is RIGHT and 3 is LEFT. The primary texts follow the reading direction.
        int gravity = rtl ? 5 : 3;
        LinearLayout primaryContent = (LinearLayout) root.findViewById(R.id.home_primary_content);
        if (primaryContent != null) {
            primaryContent.setGravity(gravity);
        }
        Iterator textIdIterator = ListFactory.listOf(new Integer[]{R.id.home_primary_kicker, R.id.home_primary_title, R.id.home_primary_subtitle}).iterator();
        while (textIdIterator.hasNext()) {
            TextView textView = (TextView) root.findViewById(((Number) textIdIterator.next()).intValue());
            if (textView != null) {
                textView.setGravity(gravity);
            }
        }
        // The info panel goes to the side opposite the primary texts, RIGHT for left-to-right.
        int infoGravity = rtl ? 3 : 5;
        View info = root.findViewById(R.id.home_info);
        ViewGroup.LayoutParams layoutParams = info != null ? info.getLayoutParams() : null;
        FrameLayout.LayoutParams frameParams = layoutParams instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) layoutParams : null;
        if (frameParams != null) {
            // Adding 48 (TOP) keeps the panel pinned to the top of its FrameLayout while its
            // horizontal side changes.
            frameParams.gravity = infoGravity | 48;
            info.setLayoutParams(frameParams);
        }
        // home_info is looked up again as a LinearLayout to set the gravity of its contents. The
        // lookup above only changes its frame placement.
        LinearLayout infoLayout = (LinearLayout) root.findViewById(R.id.home_info);
        if (infoLayout != null) {
            infoLayout.setGravity(infoGravity);
        }
        LinearLayout widgetsRow = (LinearLayout) root.findViewById(R.id.home_widgets_row);
        if (widgetsRow != null) {
            // Adding 16 (CENTER_VERTICAL) keeps the widgets vertically centred while their
            // horizontal alignment follows the text direction.
            widgetsRow.setGravity(gravity | 16);
        }
    }

    /**
     * Applies the home screen's show and hide rules. It reads home_widgets_scroll's current
     * visibility, so it must run after that view's visibility is set. Example: with the card
     * visible, wireless inactive and widgets showing, the favourites area stays visible while
     * home_favorites and the slots are gone.
     */
    public static void applyHomeVisibility(View root, boolean cardVisible, boolean wirelessActive) {
        View widgetsScroll = root.findViewById(R.id.home_widgets_scroll);
        boolean widgetsVisible = widgetsScroll != null && widgetsScroll.getVisibility() == 0;
        boolean showFavorites = cardVisible && wirelessActive;
        View favoritesArea = root.findViewById(R.id.home_favorites_area);
        if (favoritesArea != null) {
            // The area stays visible for the widgets even when the favourites inside it are
            // hidden.
            favoritesArea.setVisibility(cardVisible && (wirelessActive || widgetsVisible) ? 0 : 8);
        }
        View favorites = root.findViewById(R.id.home_favorites);
        if (favorites != null) {
            favorites.setVisibility(showFavorites ? 0 : 8);
        }
        View appsButton = root.findViewById(R.id.apps_button);
        if (appsButton != null) {
            // apps_button is always gone on this screen, whatever the arguments.
            appsButton.setVisibility(View.GONE);
        }
        View iconTile = root.findViewById(R.id.home_primary_icon_tile);
        if (iconTile != null) {
            // The icon tile is shown only when the primary card is hidden, the reverse of
            // cardVisible.
            iconTile.setVisibility(cardVisible ? 8 : 0);
        }
        Iterator it = favoriteSlotIds.iterator();
        while (it.hasNext()) {
            View slot = root.findViewById(((Number) it.next()).intValue());
            if (slot != null) {
                slot.setVisibility(showFavorites ? 0 : 8);
            }
        }
    }

    /**
     * Fits a vertical driver bar's tiles to the available height. It skips a horizontal bar and
     * any bar missing its scroll or tiles containers. It works from heights after layout, takes a
     * scale from BarFitPolicy, scales the bar views, then widens every bar view so the widest
     * label fits whole words. The scale is cached under home_bar_fit, so a repeat call with an
     * unchanged result returns early.
     */
    public static void fitDriverBarTiles(int maxPrimaryW, View root) {
        LinearLayout driverBar = (LinearLayout) root.findViewById(R.id.home_driver_bar);
        if (driverBar == null || driverBar.getOrientation() != 1) {
            return;
        }
        View barScroll = root.findViewById(R.id.home_bar_scroll);
        if (barScroll == null) {
            return;
        }
        ViewGroup barTiles = (ViewGroup) root.findViewById(R.id.home_bar_tiles);
        if (barTiles == null) {
            return;
        }
        // Collects every child of home_bar_tiles, then keeps only the VISIBLE ones. Hidden and
        // GONE tiles take no part in the height sum or the gap count.
        IntRange childRange = RangesKt.until(0, barTiles.getChildCount());
        ArrayList children = new ArrayList(CollectionsKt.collectionSizeOrDefault(childRange, 10));
        Iterator childIterator = childRange.iterator();
        while (childIterator.hasNext()) {
            children.add(barTiles.getChildAt(((IntIterator) childIterator).nextInt()));
        }
        ArrayList visibleTiles = new ArrayList();
        Iterator visibleIterator = children.iterator();
        while (visibleIterator.hasNext()) {
            Object next = visibleIterator.next();
            if (((View) next).getVisibility() == 0) {
                visibleTiles.add(next);
            }
        }
        int gap = root.getResources().getDimensionPixelSize(R.dimen.home_gap);
        // The bottom tile is exit_button when it is visible, otherwise sidebar_apps_button when
        // that is visible, otherwise none.
        View bottomTile = root.findViewById(R.id.exit_button);
        if (bottomTile == null || bottomTile.getVisibility() != 0) {
            bottomTile = null;
        }
        if (bottomTile == null && ((bottomTile = root.findViewById(R.id.sidebar_apps_button)) == null || bottomTile.getVisibility() != 0)) {
            bottomTile = null;
        }
        // Example: a 600px scroll with 8px padding at top and bottom gives 584. A visible 80px
        // exit tile with a 12px gap raises that to 676.
        int available = barScroll.getHeight() - barTiles.getPaddingTop() - barTiles.getPaddingBottom();
        if (bottomTile != null) {
            available += bottomTile.getHeight() + gap;
        }
        // The gaps fall between the visible tiles, plus one for the bottom tile. Four tiles with a
        // 12px gap and a bottom tile give 3*12 + 12 = 48. With no visible tiles the count goes
        // negative, here -12 without a bottom tile.
        int gaps = (visibleTiles.size() - 1) * gap + (bottomTile == null ? 0 : gap);
        Iterator heightIterator = visibleTiles.iterator();
        int baseHeights = 0;
        while (heightIterator.hasNext()) {
            // Base heights come from getBaseSize, so they are the unscaled layout heights. A
            // WRAP_CONTENT or MATCH_PARENT height counts as 0.
            baseHeights += Math.max(getBaseSize((View) heightIterator.next())[1], 0);
        }
        int bottomBaseHeight = bottomTile != null ? Math.max(getBaseSize(bottomTile)[1], 0) : 0;
        float tileScale = BarFitPolicy.INSTANCE.tileScale(available, baseHeights + bottomBaseHeight, gaps, maxPrimaryW);
        // Returning here also skips the widening pass below, so the widened widths from the
        // earlier call stay in place. applyFavoritesScale clears this tag to force a full pass.
        if (java.util.Objects.equals(root.getTag(R.id.home_bar_fit), Float.valueOf(tileScale))) {
            return;
        }
        root.setTag(R.id.home_bar_fit, Float.valueOf(tileScale));
        ArrayList scaledViews = new ArrayList();
        Iterator idIterator = barButtonIdsCopy.iterator();
        while (idIterator.hasNext()) {
            View found = root.findViewById(((Number) idIterator.next()).intValue());
            if (found != null) {
                scaledViews.add(found);
            }
        }
        Iterator scaleIterator = scaledViews.iterator();
        while (scaleIterator.hasNext()) {
            View view = (View) scaleIterator.next();
            // Scaling starts again from the cached base sizes, so this overwrites any width set by
            // the previous widening pass.
            scaleViewSize(view, tileScale);
            ViewGroup viewGroup = view instanceof ViewGroup ? (ViewGroup) view : null;
            if (viewGroup != null) {
                scaleTileContents(viewGroup, tileScale);
            }
        }
        // The bottom tile, if there is one, goes first in the label check. The order does not
        // change the widest width found, only which tile sets widest first.
        List orderedTiles = CollectionsKt.plus((Collection) (bottomTile != null ? CarProtocolUtils.singletonListOf(bottomTile) : CollectionsKt.emptyList()), visibleTiles);
        View scrollView = root.findViewById(R.id.home_bar_scroll);
        if (scrollView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
        // This is the scroll's width after the scaling above. A non-positive width such as
        // MATCH_PARENT or WRAP_CONTENT ends the method, because there is no fixed width to widen.
        int width = layoutParams != null ? layoutParams.width : 0;
        if (width <= 0) {
            return;
        }
        Context context = root.getContext();
        // Connection tiles can show either of these state labels in place of their name, as
        // updatePrimaryTiles does. So their width must fit all three strings.
        List stateLabels = ListFactory.listOf(new String[]{context.getString(R.string.connected), context.getString(R.string.stage_connecting)});
        // Widening is capped at twice the current width. computeFitWidth receives width and this
        // cap as its bounds.
        int maxWidth = width * 2;
        Iterator tileIterator = orderedTiles.iterator();
        Integer widest = null;
        // A running maximum of the fit widths. The first tile seeds it, and a tile with no
        // WordFitTextView child counts as plain width, so it can never lower the result.
        if (tileIterator.hasNext()) {
            View firstTile = (View) tileIterator.next();
            ViewGroup firstGroup = firstTile instanceof ViewGroup ? (ViewGroup) firstTile : null;
            int firstFit = width;
            if (firstGroup != null) {
                IntRange firstRange = RangesKt.until(0, firstGroup.getChildCount());
                ArrayList firstChildren = new ArrayList(CollectionsKt.collectionSizeOrDefault(firstRange, 10));
                Iterator firstChildIterator = firstRange.iterator();
                while (firstChildIterator.hasNext()) {
                    firstChildren.add(firstGroup.getChildAt(((IntIterator) firstChildIterator).nextInt()));
                }
                ArrayList firstLabels = new ArrayList();
                for (Object child : firstChildren) {
                    if (child instanceof WordFitTextView) {
                        firstLabels.add(child);
                    }
                }
                WordFitTextView wordFitTextView = (WordFitTextView) CollectionsKt.firstOrNull((List) firstLabels);
                if (wordFitTextView != null) {
                    // The name is read from the home_tile_name tag before the visible text,
                    // because the text may currently show a state label. That tag is set by
                    // updatePrimaryTiles.
                    Object tag = wordFitTextView.getTag(R.id.home_tile_name);
                    CharSequence tileName = tag instanceof CharSequence ? (CharSequence) tag : null;
                    if (tileName == null) {
                        tileName = wordFitTextView.getText();
                    }
                    // Connection tiles must also fit the state labels that replace their name.
                    firstFit = wordFitTextView.tileWidthFor(firstGroup.getId() != R.id.settings_button && firstGroup.getId() != R.id.exit_button && firstGroup.getId() != R.id.sidebar_apps_button ? CollectionsKt.plus((Collection) stateLabels, CarProtocolUtils.singletonListOf(tileName)) : CarProtocolUtils.singletonListOf(tileName), width, maxWidth);
                }
            }
            widest = Integer.valueOf(firstFit);
            while (tileIterator.hasNext()) {
                View nextTile = (View) tileIterator.next();
                ViewGroup nextGroup = nextTile instanceof ViewGroup ? (ViewGroup) nextTile : null;
                int nextFit = width;
                if (nextGroup != null) {
                    IntRange nextRange = RangesKt.until(0, nextGroup.getChildCount());
                    ArrayList nextChildren = new ArrayList(CollectionsKt.collectionSizeOrDefault(nextRange, 10));
                    Iterator nextChildIterator = nextRange.iterator();
                    while (nextChildIterator.hasNext()) {
                        nextChildren.add(nextGroup.getChildAt(((IntIterator) nextChildIterator).nextInt()));
                    }
                    ArrayList nextLabels = new ArrayList();
                    for (Object child : nextChildren) {
                        if (child instanceof WordFitTextView) {
                            nextLabels.add(child);
                        }
                    }
                    WordFitTextView wordFitTextView2 = (WordFitTextView) CollectionsKt.firstOrNull((List) nextLabels);
                    if (wordFitTextView2 != null) {
                        Object tag2 = wordFitTextView2.getTag(R.id.home_tile_name);
                        CharSequence tileName2 = tag2 instanceof CharSequence ? (CharSequence) tag2 : null;
                        if (tileName2 == null) {
                            tileName2 = wordFitTextView2.getText();
                        }
                        // Same rule as for the first tile: settings_button, exit_button and
                        // sidebar_apps_button are measured on their name alone.
                        nextFit = wordFitTextView2.tileWidthFor(nextGroup.getId() != R.id.settings_button && nextGroup.getId() != R.id.exit_button && nextGroup.getId() != R.id.sidebar_apps_button ? CollectionsKt.plus((Collection) stateLabels, CarProtocolUtils.singletonListOf(tileName2)) : CarProtocolUtils.singletonListOf(tileName2), width, maxWidth);
                    }
                }
                Integer nextValue = Integer.valueOf(nextFit);
                if (widest.compareTo(nextValue) < 0) {
                    widest = nextValue;
                }
            }
        }
        // Tiles are only ever widened here, never narrowed. Example: width 96 and a widest fit of
        // 120 set all bar views to 120. A widest fit of 96 or less changes nothing.
        int widened = widest != null ? widest.intValue() : width;
        if (widened <= width) {
            return;
        }
        Log4.i("HomeUiHelper: widening the bar's tiles from " + width + "px to " + widened + "px so their labels keep whole words");
        ArrayList widenedViews = new ArrayList();
        Iterator widenIdIterator = barButtonIdsCopy.iterator();
        while (widenIdIterator.hasNext()) {
            View found = root.findViewById(((Number) widenIdIterator.next()).intValue());
            if (found != null) {
                widenedViews.add(found);
            }
        }
        Iterator widenIterator = widenedViews.iterator();
        while (widenIterator.hasNext()) {
            View view = (View) widenIterator.next();
            ViewGroup.LayoutParams tileParams = view.getLayoutParams();
            // Only the width is changed and the base size cache is left alone. The next scaling
            // pass therefore resets widths to the scaled base before this pass widens them again.
            if (tileParams != null && tileParams.width != widened) {
                tileParams.width = widened;
                view.setLayoutParams(tileParams);
            }
        }
    }

    /**
     * Gives a tile its rounded background with a 1dp stroke and makes it focusable. A FrameLayout
     * tile also gets the focus ring foreground. Other view types get no visible focus indicator
     * from this method.
     */
    public static void applyFocusableTile(Context context, View tile, DrawableStyle colors) {
        float dimension = context.getResources().getDimension(R.dimen.home_tile_radius);
        tile.setBackground(strokedRoundRect(colors.tile, dimension, colors.tileStroke, dpToPx(context, 1)));
        tile.setFocusable(true);
        FrameLayout frameLayout = tile instanceof FrameLayout ? (FrameLayout) tile : null;
        if (frameLayout != null) {
            applyFocusForeground(context, frameLayout, dimension, colors);
        }
    }

    /**
     * Draws a 3dp focus ring in the theme text colour when focused, and a transparent rounded rect
     * otherwise. StateListDrawable uses the first state that matches, so the focused entry must
     * come before the empty catch-all.
     */
    public static void applyFocusForeground(Context context, FrameLayout tile, float radius, DrawableStyle colors) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, strokedRoundRect(0, radius, colors.text, dpToPx(context, 3)));
        stateListDrawable.addState(new int[0], roundedRect(0, radius));
        tile.setForeground(stateListDrawable);
    }

    /**
     * Styles a favourite slot as filled or empty and stores the flag under home_favorite_filled.
     * applyDriverBarStyle reads that flag back to restyle the slot when the theme changes. A
     * filled slot uses the normal tile background with untinted icons. An empty one uses a dashed
     * border with 8dp dashes and 6dp gaps, plus a muted tint.
     */
    public static void applyFavoriteTile(Context context, ViewGroup tile, int iconId, int labelId, boolean isConfigured, DrawableStyle colors) {
        tile.setTag(R.id.home_favorite_filled, Boolean.valueOf(isConfigured));
        ImageView imageView = (ImageView) tile.findViewById(iconId);
        TextView textView = (TextView) tile.findViewById(labelId);
        if (isConfigured) {
            tile.setBackground(tileBackground(context, colors));
            if (imageView != null) {
                imageView.clearColorFilter();
            }
            if (imageView != null) {
                // Only EXTREME_DARK dims a configured icon, to 0.75 alpha. Every other mode shows
                // it at full alpha.
                imageView.setAlpha(colors.mode == HomeThemePolicy.Mode.EXTREME_DARK ? 0.75f : 1.0f);
            }
            if (textView != null) {
                textView.setTextColor(colors.text);
                return;
            }
            return;
        }
        float dimension = context.getResources().getDimension(R.dimen.home_tile_radius);
        float dashLength = dpToPx(context, 8);
        float dashGap = dpToPx(context, 6);
        int mutedColor = colors.textMuted;
        // rippleBackground receives the normal drawable second and the pressed drawable third. So
        // the provider with variant 0 supplies the normal border and variant 1 the pressed one.
        tile.setBackground(rippleBackground(colors.rippleColor(), new BorderDrawableProvider(colors, dimension, context, dashLength, dashGap, 0), new BorderDrawableProvider(colors, dimension, context, dashLength, dashGap, 1), null));
        if (imageView != null) {
            imageView.setColorFilter(mutedColor, PorterDuff.Mode.SRC_IN);
        }
        if (imageView != null) {
            // The alpha is reset to 1 because the same slot may have been dimmed earlier while it
            // was configured.
            imageView.setAlpha(1.0f);
        }
        if (textView != null) {
            textView.setTextColor(mutedColor);
        }
    }

    /**
     * Refreshes the USB, Wi-Fi and self-mode tiles. A tile shows only when its connection is in
     * connected. Its label becomes the state text, or the original name when there is none. Its
     * background follows the tile state, and a connecting tile gets an animated shimmer kept in
     * tags across calls. The settings button is then restyled as a plain tile.
     */
    public static void updatePrimaryTiles(Context context, View root, AppSettings settings, List connected, DrawableStyle colors, Map states) {
        int tileText = colors.text;
        for (HomePrimaryPolicy.Connection connection : HomePrimaryPolicy.Connection.values()) {
            ViewGroup tile = (ViewGroup) root.findViewById(buttonIdFor(connection));
            if (tile != null) {
                tile.setVisibility(connected.contains(connection) ? 0 : 8);
                IntRange childRange = RangesKt.until(0, tile.getChildCount());
                ArrayList children = new ArrayList(CollectionsKt.collectionSizeOrDefault(childRange, 10));
                Iterator childIterator = childRange.iterator();
                while (childIterator.hasNext()) {
                    children.add(tile.getChildAt(((IntIterator) childIterator).nextInt()));
                }
                ArrayList textViews = new ArrayList();
                Iterator textIterator = children.iterator();
                while (textIterator.hasNext()) {
                    Object next = textIterator.next();
                    if (next instanceof TextView) {
                        textViews.add(next);
                    }
                }
                // Only the first TextView child is treated as the label.
                TextView textView = (TextView) CollectionsKt.firstOrNull((List) textViews);
                Object tag = textView != null ? textView.getTag(R.id.home_tile_name) : null;
                CharSequence tileName = tag instanceof CharSequence ? (CharSequence) tag : null;
                // The original name is cached the first time it is seen. State labels can then
                // replace the visible text and the name can be restored later.
                if (tileName == null) {
                    tileName = textView != null ? textView.getText() : null;
                    if (tileName != null && textView != null) {
                        textView.setTag(R.id.home_tile_name, tileName);
                    }
                }
                HomePrimaryPolicy.TileState tileState = (HomePrimaryPolicy.TileState) states.get(connection);
                // A connection with no entry in states is treated as IDLE.
                if (tileState == null) {
                    tileState = HomePrimaryPolicy.TileState.IDLE;
                }
                int[] tileStateMap = HomeWhenMappings.$SwitchMap$com$evtavan$openheadunit$main$HomePrimaryPolicy$TileState;
                String stateLabel;
                // The cases come from the WhenMappings table. Branch 1 labels the tile with
                // R.string.connected, branch 2 with R.string.stage_connecting, and branch 3 shows
                // the name.
                switch (tileStateMap[tileState.ordinal()]) {
                    case 1:
                        stateLabel = context.getString(R.string.connected);
                        break;
                    case 2:
                        stateLabel = context.getString(R.string.stage_connecting);
                        break;
                    case 3:
                        stateLabel = null;
                        break;
                    default:
                        Diagnostics.unreachable();
                        return;
                }
                if (textView != null) {
                    textView.setText(stateLabel != null ? stateLabel : tileName);
                }
                // Gives a description such as "name, state" only while a state label is shown.
                // Otherwise it is cleared to null.
                tile.setContentDescription(stateLabel != null && tileName != null ? tileName + ", " + stateLabel : null);
                float dimension = context.getResources().getDimension(R.dimen.home_tile_radius);
                int tileColor = resolveTileColor(settings, connection, colors);
                switch (tileStateMap[tileState.ordinal()]) {
                    case 1: {
                        // The connected branch fills the tile with its resolved colour and uses
                        // the contrasting text colour for both icons and text.
                        int contrastColor = contrastTextColor(tileColor);
                        applyTileStyle(tile, tileRipple(tileColor, dimension, colors), contrastColor, contrastColor);
                        break;
                    }
                    case 2: {
                        // The connecting branch draws a 2dp border in the tile colour. The
                        // shimmer's colour is the tile colour at alpha 89.
                        int strokeWidth = dpToPx(context, 2);
                        Drawable background = rippleBackground(colors.rippleColor(), new ListSupplier(colors, dimension, tileColor, strokeWidth, 0), new ListSupplier(colors, dimension, tileColor, strokeWidth, 1), null);
                        int shineColor = withAlpha(tileColor, 89);
                        Object shineTag = tile.getTag(R.id.home_tile_shine);
                        ShimmerDrawable shimmer = shineTag instanceof ShimmerDrawable ? (ShimmerDrawable) shineTag : null;
                        // An existing shimmer is reused. Only a colour change rebuilds its shader
                        // from the current bounds, and no second animator is started.
                        if (shimmer != null) {
                            if (shimmer.shimmerColor != shineColor) {
                                shimmer.shimmerColor = shineColor;
                                Rect bounds = shimmer.getBounds();
                                shimmer.updateShader(bounds);
                                shimmer.invalidateSelf();
                            }
                        } else if (!areAnimationsEnabled(tile.getContext())) {
                            shimmer = null;
                        } else {
                            shimmer = new ShimmerDrawable(shineColor, dimension);
                            // Animates from 0 to 1.35 over 2160 ms, with a repeat count of -1
                            // (ValueAnimator.INFINITE). AnimatorUpdateAdapter passes each frame to
                            // the shimmer.
                            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.35f);
                            animator.setDuration(2160L);
                            animator.setRepeatCount(-1);
                            animator.setInterpolator(new AccelerateDecelerateInterpolator());
                            animator.addUpdateListener(new AnimatorUpdateAdapter(shimmer, 2));
                            // The detach listener is stored in a tag so stopTileShine can remove
                            // it. The shimmer keeps its own animator so stopTileShine can cancel
                            // it.
                            ShineDetachListener detachListener = new ShineDetachListener(tile, 2);
                            shimmer.animator = animator;
                            tile.setTag(R.id.home_tile_shine, shimmer);
                            tile.setTag(R.id.home_tile_shine_detach, detachListener);
                            tile.addOnAttachStateChangeListener(detachListener);
                            animator.start();
                        }
                        if (shimmer != null) {
                            // In the LayerDrawable the shimmer is drawn on top of the bordered
                            // ripple background.
                            background = new LayerDrawable(new Drawable[]{background, shimmer});
                        }
                        applyTileStyle(tile, background, tileText, tileText);
                        break;
                    }
                    case 3:
                        applyTileStyle(tile, tileBackground(context, colors), tileText, tileText);
                        break;
                    default:
                        Diagnostics.unreachable();
                        return;
                }
                // Leaving the connecting state cancels the animator and clears both tags. A later
                // connecting state then builds a fresh shimmer.
                if (tileState != HomePrimaryPolicy.TileState.CONNECTING) {
                    stopTileShine(tile);
                }
            }
        }
        ViewGroup settingsButton = (ViewGroup) root.findViewById(R.id.settings_button);
        if (settingsButton == null) {
            return;
        }
        // settings_button is restyled on every call, whatever the connection states.
        applyTileStyle(settingsButton, tileBackground(context, colors), tileText, tileText);
    }

    /**
     * Cancels a tile's shimmer animator, removes its attach-state listener and clears both tags.
     * If nothing is stored, it only sets the tags to null again.
     */
    public static void stopTileShine(View view) {
        Object tag = view.getTag(R.id.home_tile_shine);
        ShimmerDrawable shimmer = tag instanceof ShimmerDrawable ? (ShimmerDrawable) tag : null;
        if (shimmer != null) {
            ValueAnimator animator = shimmer.animator;
            if (animator != null) {
                animator.cancel();
            }
        }
        Object detachTag = view.getTag(R.id.home_tile_shine_detach);
        View.OnAttachStateChangeListener onAttachStateChangeListener = detachTag instanceof View.OnAttachStateChangeListener ? (View.OnAttachStateChangeListener) detachTag : null;
        if (onAttachStateChangeListener != null) {
            view.removeOnAttachStateChangeListener(onAttachStateChangeListener);
        }
        view.setTag(R.id.home_tile_shine, null);
        view.setTag(R.id.home_tile_shine_detach, null);
    }

    /**
     * Stops the progress bar shine under view the same way stopTileShine stops a tile's shimmer.
     * It then moves the shine left by its own layout width so it starts off the left edge. The
     * shine must have layout params, because its width is read without a null check.
     */
    public static void stopProgressShine(View view) {
        View shine = view.findViewById(R.id.home_primary_progress_shine);
        if (shine == null) {
            return;
        }
        Object tag = shine.getTag(R.id.home_progress_shine);
        ValueAnimator animator = tag instanceof ValueAnimator ? (ValueAnimator) tag : null;
        if (animator != null) {
            animator.cancel();
        }
        Object detachTag = shine.getTag(R.id.home_progress_shine_detach);
        View.OnAttachStateChangeListener onAttachStateChangeListener = detachTag instanceof View.OnAttachStateChangeListener ? (View.OnAttachStateChangeListener) detachTag : null;
        if (onAttachStateChangeListener != null) {
            shine.removeOnAttachStateChangeListener(onAttachStateChangeListener);
        }
        shine.setTag(R.id.home_progress_shine, null);
        shine.setTag(R.id.home_progress_shine_detach, null);
        // This uses the same starting offset that updatePrimaryCard sets before starting the
        // animator, so a restarted shine begins from the same place.
        shine.setTranslationX(-(float) shine.getLayoutParams().width);
    }

    /**
     * Shows the clock and date and/or the speed, as the preferences allow. It writes the texts and
     * colours even when their views are hidden, then fits the primary texts beside the panel.
     */
    public static void updateInfoPanel(View root, AppSettings settings, DrawableStyle colors, String clockText, String dateText, String speedText, boolean speedVisible) {
        View info = root.findViewById(R.id.home_info);
        if (info == null) {
            return;
        }
        // speedVisible suppresses both the clock and the home speed. With speedVisible true the
        // whole panel is hidden, whatever the preferences say.
        boolean showClock = settings.getPreferences().getBoolean("show-home-clock", false) && !speedVisible;
        boolean showSpeed = settings.getPreferences().getBoolean("show-home-speed", false) && !speedVisible;
        // The panel is shown when either part is wanted. Example: clock on and speed off shows the
        // panel with only the clock and date.
        boolean showPanel = showClock || showSpeed;
        info.setVisibility(showPanel ? 0 : 8);
        TextView clockView = (TextView) root.findViewById(R.id.home_info_clock);
        if (clockView != null) {
            clockView.setVisibility(showClock ? 0 : 8);
            clockView.setText(clockText);
            clockView.setTextColor(colors.text);
        }
        TextView dateView = (TextView) root.findViewById(R.id.home_info_date);
        if (dateView != null) {
            dateView.setVisibility(showClock ? 0 : 8);
            dateView.setText(dateText);
            dateView.setTextColor(colors.textMuted);
        }
        View speedRow = root.findViewById(R.id.home_info_speed_row);
        if (speedRow != null) {
            speedRow.setVisibility(showSpeed ? 0 : 8);
        }
        TextView speedView = (TextView) root.findViewById(R.id.home_info_speed);
        if (speedView != null) {
            speedView.setText(speedText);
            speedView.setTextColor(colors.text);
        }
        TextView speedUnitView = (TextView) root.findViewById(R.id.home_info_speed_unit);
        if (speedUnitView != null) {
            speedUnitView.setTextColor(colors.textMuted);
        }
        fitInfoTexts(root, info, showPanel);
    }

    /**
     * Limits the kicker, title and subtitle widths so they do not run under the info panel. There
     * is no limit when the primary content is hidden or no panel is wanted. Before the card has a
     * width, the fit is deferred to a layout listener. If too little width is left, the panel is
     * hidden instead.
     */
    public static void fitInfoTexts(View root, View infoPanel, boolean wantPanel) {
        View card = root.findViewById(R.id.home_primary_card);
        if (card == null) {
            return;
        }
        ArrayList textViews = new ArrayList();
        Iterator idIterator = ListFactory.listOf(new Integer[]{R.id.home_primary_kicker, R.id.home_primary_title, R.id.home_primary_subtitle}).iterator();
        while (idIterator.hasNext()) {
            TextView textView = (TextView) root.findViewById(((Number) idIterator.next()).intValue());
            if (textView != null) {
                textViews.add(textView);
            }
        }
        View primaryContent = root.findViewById(R.id.home_primary_content);
        // A missing home_primary_content is treated as visible. When it is present and not
        // VISIBLE, every limit is removed whatever wantPanel is.
        if (primaryContent == null || primaryContent.getVisibility() == 0) {
            if (!wantPanel) {
                Iterator it = textViews.iterator();
                while (it.hasNext()) {
                    ((TextView) it.next()).setMaxWidth(Integer.MAX_VALUE);
                }
                return;
            }
        } else {
            Iterator it2 = textViews.iterator();
            while (it2.hasNext()) {
                ((TextView) it2.next()).setMaxWidth(Integer.MAX_VALUE);
            }
            return;
        }
        if (card.getWidth() <= 0) {
            // Not laid out yet; retry once the card has a width.
            card.addOnLayoutChangeListener(new InfoFitLayoutListener(card, root, infoPanel));
            return;
        }
        // Spec mode 0 is MeasureSpec.UNSPECIFIED, so the panel reports its natural width,
        // unconstrained by the card.
        infoPanel.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        Resources resources = card.getResources();
        int horizontalPadding = resources.getDimensionPixelSize(R.dimen.home_card_padding_h);
        int gap = resources.getDimensionPixelSize(R.dimen.home_gap);
        // Example: a card 800px wide with 24px padding, a 180px panel and a 12px gap leaves 800 -
        // 48 - 180 - 12 = 560px for the texts.
        int textWidth = card.getWidth() - horizontalPadding * 2 - infoPanel.getMeasuredWidth() - gap;
        if (textWidth < resources.getDimensionPixelSize(R.dimen.home_info_min_text)) {
            Log4.i("HomeUiHelper: no width left for the title beside the date on this screen");
            // The panel is hidden here even though updateInfoPanel may have just shown it. The
            // texts then get the full width back.
            infoPanel.setVisibility(View.GONE);
            Iterator it3 = textViews.iterator();
            while (it3.hasNext()) {
                ((TextView) it3.next()).setMaxWidth(Integer.MAX_VALUE);
            }
            return;
        }
        Iterator it4 = textViews.iterator();
        while (it4.hasNext()) {
            ((TextView) it4.next()).setMaxWidth(textWidth);
        }
    }

    /**
     * Applies the theme colours to the driver bar and its fixed tiles. The exit button is muted.
     * The sidebar apps button and apps button use the text colour, with the apps icon tinted
     * separately. The countdown gets a ring, and each favourite slot is restyled from its stored
     * filled flag.
     */
    public static void applyDriverBarStyle(Context context, View root, DrawableStyle colors) {
        int primary = colors.text;
        Resources resources = context.getResources();
        float dimension = resources.getDimension(R.dimen.home_panel_radius);
        int strokeWidth = dpToPx(context, 1);
        View driverBar = root.findViewById(R.id.home_driver_bar);
        if (driverBar != null) {
            driverBar.setBackground(strokedRoundRect(colors.panel, dimension, colors.panelStroke, strokeWidth));
        }
        ViewGroup exitButton = (ViewGroup) root.findViewById(R.id.exit_button);
        if (exitButton != null) {
            Drawable background = tileBackground(context, colors);
            int mutedColor = colors.textMuted;
            applyTileStyle(exitButton, background, mutedColor, mutedColor);
        }
        ViewGroup sidebarAppsButton = (ViewGroup) root.findViewById(R.id.sidebar_apps_button);
        if (sidebarAppsButton != null) {
            applyTileStyle(sidebarAppsButton, tileBackground(context, colors), primary, primary);
        }
        ViewGroup appsButton = (ViewGroup) root.findViewById(R.id.apps_button);
        if (appsButton != null) {
            float tileRadius = resources.getDimension(R.dimen.home_tile_radius);
            // applyTileStyle takes the icon colour first and the text colour second, so the apps
            // icon gets colors.appsIcon while its label keeps the primary text colour.
            applyTileStyle(appsButton, rippleBackground(colors.rippleColor(), new ColorListSupplier(colors, tileRadius, strokeWidth, 0), new ColorListSupplier(colors, tileRadius, strokeWidth, 1), null), colors.appsIcon, primary);
        }
        TextView countdown = (TextView) root.findViewById(R.id.home_countdown);
        if (countdown != null) {
            countdown.setTextColor(primary);
            GradientDrawable ring = new GradientDrawable();
            // Shape 1 is GradientDrawable.OVAL and colour 0 is transparent, so only the 6dp ring
            // stroke is drawn around the countdown number.
            ring.setShape(1);
            ring.setColor(0);
            ring.setStroke(dpToPx(context, 6), colors.countdownRing);
            countdown.setBackground(ring);
        }
        ArrayList slots = new ArrayList();
        Iterator it = favoriteSlotIds.iterator();
        while (it.hasNext()) {
            ViewGroup slot = (ViewGroup) root.findViewById(((Number) it.next()).intValue());
            if (slot != null) {
                slots.add(slot);
            }
        }
        Iterator it2 = slots.iterator();
        while (it2.hasNext()) {
            ViewGroup slot = (ViewGroup) it2.next();
            // A slot with no filled tag compares unequal to TRUE and is styled as empty.
            applyFavoriteTile(context, slot, R.id.favorite_icon, R.id.favorite_label, java.util.Objects.equals(slot.getTag(R.id.home_favorite_filled), Boolean.TRUE), colors);
        }
    }

    /**
     * Sets a tile's background and colours its direct children: ImageViews get an SRC_IN filter,
     * which replaces their colour but keeps their alpha, and TextViews get a text colour. Views
     * nested deeper are left alone.
     */
    public static void applyTileStyle(ViewGroup tile, Drawable background, int icon, int text) {
        tile.setBackground(background);
        int childCount = tile.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = tile.getChildAt(i);
            if (childAt instanceof ImageView) {
                ((ImageView) childAt).setColorFilter(icon, PorterDuff.Mode.SRC_IN);
            } else if (childAt instanceof TextView) {
                ((TextView) childAt).setTextColor(text);
            }
        }
    }

    /**
     * Uses the fixed highlight colour 855638016 rather than the theme's rippleColor.
     * ColorListSupplier variants 4 and 5 carry the tint.
     */
    public static Drawable tileRipple(int tint, float radius, DrawableStyle colors) {
        return rippleBackground(855638016, new ColorListSupplier(colors, tint, radius, 4), new ColorListSupplier(colors, tint, radius, 5), null);
    }

    /**
     * The standard tile background: a 1dp stroked rounded rect, built as ColorListSupplier
     * variants 2 and 3, with the theme ripple colour.
     */
    public static Drawable tileBackground(Context context, DrawableStyle colors) {
        float dimension = context.getResources().getDimension(R.dimen.home_tile_radius);
        int strokeWidth = dpToPx(context, 1);
        return rippleBackground(colors.rippleColor(), new ColorListSupplier(colors, dimension, strokeWidth, 2), new ColorListSupplier(colors, dimension, strokeWidth, 3), null);
    }

    // A ripple on API 21 and later, a pressed/focused state list before that.
    public static Drawable rippleBackground(int highlight, Function0 normal, Function0 pressed, Function0 mask) {
        // The pressed factory is called once for each state, so the pressed and focused entries
        // are separate instances. The entries go pressed, focused, then default, and the first one
        // that matches is used.
        if (Build.VERSION.SDK_INT < 21) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, (Drawable) pressed.invoke());
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, (Drawable) pressed.invoke());
            stateListDrawable.addState(new int[0], (Drawable) normal.invoke());
            return stateListDrawable;
        }
        // Without a supplied mask, a fresh normal drawable is recoloured with -1 (opaque white)
        // and used as the mask. A ripple mask uses only alpha, so this keeps the ripple inside the
        // rounded shape. A non-gradient normal drawable leaves the mask null, and RippleDrawable
        // then masks against its content layer.
        Drawable maskDrawable;
        if (mask != null) {
            maskDrawable = (Drawable) mask.invoke();
        } else {
            Object normalDrawable = normal.invoke();
            GradientDrawable gradientDrawable = normalDrawable instanceof GradientDrawable ? (GradientDrawable) normalDrawable : null;
            if (gradientDrawable != null) {
                gradientDrawable.setColor(-1);
            }
            maskDrawable = gradientDrawable;
        }
        // normal is called again so the content layer is a new instance, separate from the mask.
        // Reusing the recoloured mask would paint the content white.
        return new RippleDrawable(ColorStateList.valueOf(highlight), (Drawable) normal.invoke(), maskDrawable);
    }

    /**
     * Returns a new drawable on every call, so colour changes made by callers never affect another
     * view.
     */
    public static GradientDrawable roundedRect(int color, float radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    /**
     * A stroke is added only when the width is positive and the stroke colour is not fully
     * transparent. A dash width and gap of 0 give a solid line.
     */
    public static GradientDrawable strokedRoundRect(int color, float radius, int stroke, int strokeWidth) {
        GradientDrawable gradientDrawable = roundedRect(color, radius);
        if (strokeWidth > 0 && Color.alpha(stroke) != 0) {
            gradientDrawable.setStroke(strokeWidth, stroke, 0.0f, 0.0f);
        }
        return gradientDrawable;
    }

    /**
     * Rounds half up. For example, 1dp at density 2.625 gives 3.125, which becomes 3, and 3dp at
     * density 1.5 gives 5.0, which becomes 5.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    // Moves one colour channel 7% of the way from white towards the given colour.
    public static final int dimChannel(int argb, int shift) {
        int channel = (argb >> shift) & 255;
        // -1 shifted right by any amount is still all ones, so this is always 255.
        int white = (-1 >> shift) & 255;
        // Example with channel 64: 255 + (64 - 255) * 0.07 = 241.63, which truncates to 241. The
        // clamp keeps the result within 0 to 255.
        return RangesKt.coerceIn((int) (white + ((channel - white) * 0.07f)), 0, 255);
    }

    /**
     * Maps a connection to its bar tile id through the WhenMappings table. Anything unmapped
     * returns 0, which findViewById would not match.
     */
    public static int buttonIdFor(HomePrimaryPolicy.Connection connection) {
        switch (HomeWhenMappings.$SwitchMap$unnamed$HomeLayoutMode[connection.ordinal()]) {
            case 1:
                return R.id.usb_button;
            case 2:
                return R.id.wifi_button;
            case 3:
                return R.id.self_mode_button;
            default:
                Diagnostics.unreachable();
                return 0;
        }
    }

    /**
     * Picks a tile's accent colour. It reads the connection's custom colour preference, which is 0
     * when unset. HomeColorPolicy then chooses, from that colour, the theme mode and the night
     * monochrome preference, whether to use the monochrome colour, a darkened custom colour, the
     * raw custom colour or the theme's default for the connection.
     */
    public static int resolveTileColor(AppSettings appSettings, HomePrimaryPolicy.Connection connection, DrawableStyle drawableStyle) {
        int customColor;
        switch (HomeWhenMappings.$SwitchMap$unnamed$HomeLayoutMode[connection.ordinal()]) {
            case 1:
                customColor = appSettings.getPreferences().getInt("custom-usb-button-color", 0);
                break;
            case 2:
                customColor = appSettings.getPreferences().getInt("custom-wifi-button-color", 0);
                break;
            case 3:
                customColor = appSettings.getPreferences().getInt("custom-self-mode-button-color", 0);
                break;
            default:
                Diagnostics.unreachable();
                return 0;
        }
        HomeColorPolicy.Source source = HomeColorPolicy.INSTANCE.source(customColor, drawableStyle.mode, appSettings.getPreferences().getBoolean("auto-monochrome-buttons-at-night", false));
        switch (HomeWhenMappings.$SwitchMap$com$evtavan$openheadunit$main$HomeColorPolicy$Source[source.ordinal()]) {
            case 1:
                return drawableStyle.monochrome;
            case 2: {
                float[] hsv = new float[3];
                Color.colorToHSV(customColor, hsv);
                // Brightness is cut to 80%. For example, a value of 0.9 becomes 0.72 while hue and
                // saturation stay the same.
                hsv[2] = RangesKt.coerceIn(hsv[2] * 0.8f, 0.0f, 1.0f);
                return Color.HSVToColor(hsv);
            }
            case 3:
                return customColor;
            case 4:
                return getConnectionColor(connection, drawableStyle);
            default:
                Diagnostics.unreachable();
                return 0;
        }
    }

    /**
     * Fills the primary card. It chooses the kicker, title, subtitle and action strings from the
     * decision and the CarPlay state, then sets the cancel, countdown, detail and progress views,
     * drives the progress shine, and finally colours everything by theme mode. Every view is
     * optional except the card: a missing one is skipped, and a missing card ends the method at
     * once.
     */
    public static void updatePrimaryCard(Context context, View root, AppSettings settings, HomePrimaryPolicy.Decision decision, String phoneName, int countdown, DrawableStyle colors, String detail) {
        View card = root.findViewById(R.id.home_primary_card);
        if (card == null) {
            return;
        }
        FrameLayout cardFrame = card instanceof FrameLayout ? (FrameLayout) card : null;
        if (cardFrame != null) {
            applyFocusForeground(context, cardFrame, context.getResources().getDimension(R.dimen.home_panel_radius), colors);
        }
        boolean reconnecting = decision.getStatus() == HomePrimaryPolicy.Status.RECONNECTING;
        boolean connecting = decision.getStatus() == HomePrimaryPolicy.Status.CONNECTING;
        ConnectStage stage = decision.getStage();
        TextView kickerView = (TextView) root.findViewById(R.id.home_primary_kicker);
        TextView titleView = (TextView) root.findViewById(R.id.home_primary_title);
        TextView subtitleView = (TextView) root.findViewById(R.id.home_primary_subtitle);
        TextView actionView = (TextView) root.findViewById(R.id.home_primary_action);
        ImageView iconView = (ImageView) root.findViewById(R.id.home_primary_icon);
        boolean usbDongle = settings.getPreferences().getBoolean("usb-wireless-dongle", false);
        boolean androidAuto = settings.isAndroidAutoEnabled();
        // With no AapService instance, there is no session or server and CarPlay counts as
        // inactive.
        AapService service = AapService.instance;
        CarPlaySession session = service != null ? service.getCarPlaySession() : null;
        boolean carPlayActive;
        // CarPlay counts as active when either the session or the server reports connected.
        if (session != null && session.connected) {
            carPlayActive = true;
        } else {
            CarPlayServer activeServer = service != null ? service.getCarPlayServer() : null;
            carPlayActive = activeServer != null && activeServer.connected;
        }
        CarPlayServer carPlayServer = service != null ? service.getCarPlayServer() : null;
        // listening only affects the subtitle shown while CarPlay is not active.
        boolean carPlayListening = carPlayServer != null && carPlayServer.listening.get();
        String kicker;
        String title;
        String subtitle;
        String action;
        // The Android Auto wording is used only when no CarPlay connection is active and
        // isAndroidAutoEnabled returns true. Every other case, including Android Auto being
        // disabled with nothing connected, gets the CarPlay wording.
        if (!carPlayActive && androidAuto) {
            int[] statusMap = HomeWhenMappings.$SwitchMap$com$evtavan$openheadunit$main$HomePrimaryPolicy$Status;
            int[] connectionMap = HomeWhenMappings.$SwitchMap$unnamed$HomeLayoutMode;
            int kickerRes;
            switch (statusMap[decision.getStatus().ordinal()]) {
                case 1:
                    kickerRes = R.string.home_kicker_active;
                    break;
                case 3:
                    kickerRes = R.string.home_kicker_last_connection;
                    break;
                default:
                    switch (connectionMap[decision.getPrimary().ordinal()]) {
                        case 1:
                            if (usbDongle) {
                                // For a USB primary with the dongle preference on, READY and
                                // WAITING give the active kicker and every other status gives the
                                // wireless kicker.
                                kickerRes = decision.getStatus() != HomePrimaryPolicy.Status.READY && decision.getStatus() != HomePrimaryPolicy.Status.WAITING ? R.string.home_kicker_wireless : R.string.home_kicker_active;
                            } else {
                                kickerRes = R.string.home_kicker_cable;
                            }
                            break;
                        case 2:
                            kickerRes = R.string.home_kicker_wireless;
                            break;
                        case 3:
                            kickerRes = R.string.self_mode;
                            break;
                        default:
                            Diagnostics.unreachable();
                            return;
                    }
                    break;
            }
            kicker = context.getString(kickerRes);
            switch (statusMap[decision.getStatus().ordinal()]) {
                case 1:
                    title = context.getString(R.string.home_title_active);
                    break;
                case 2:
                    title = context.getString(R.string.home_title_searching);
                    break;
                case 3:
                    title = context.getString(R.string.home_title_reconnecting);
                    break;
                case 4:
                    title = context.getString(R.string.home_title_connecting);
                    break;
                case 5:
                    // A null phoneName falls back to the generic "phone detected" title.
                    if (phoneName != null) {
                        title = context.getString(R.string.home_title_phone_detected, phoneName);
                    } else {
                        title = context.getString(R.string.home_title_phone_detected_generic);
                    }
                    break;
                case 6:
                // Branches 6 and 7 share the ready title, picked by connection. A dongle on USB
                // reads as Wi-Fi ready.
                case 7: {
                    int titleRes;
                    switch (connectionMap[decision.getPrimary().ordinal()]) {
                        case 1:
                            titleRes = usbDongle ? R.string.home_title_wifi_ready : R.string.home_title_usb_ready;
                            break;
                        case 2:
                            titleRes = R.string.home_title_wifi_ready;
                            break;
                        case 3:
                            titleRes = R.string.home_title_self_ready;
                            break;
                        default:
                            Diagnostics.unreachable();
                            return;
                    }
                    title = context.getString(titleRes);
                    break;
                }
                default:
                    Diagnostics.unreachable();
                    return;
            }
            // When there is a stage, its label replaces every subtitle rule below.
            if (stage != null) {
                subtitle = context.getString(stage.labelRes);
            } else {
                Integer subtitleRes;
                if (decision.getStatus() == HomePrimaryPolicy.Status.SEARCHING) {
                    subtitleRes = R.string.home_subtitle_searching;
                } else if (decision.getPrimary() == HomePrimaryPolicy.Connection.USB) {
                    if (usbDongle) {
                        // A dongle on USB in READY or WAITING gets no subtitle, and the subtitle
                        // view is then hidden.
                        if (decision.getStatus() != HomePrimaryPolicy.Status.READY && decision.getStatus() != HomePrimaryPolicy.Status.WAITING) {
                            subtitleRes = R.string.home_subtitle_usb_dongle;
                        } else {
                            subtitleRes = null;
                        }
                    } else {
                        subtitleRes = R.string.home_subtitle_usb;
                    }
                } else if (decision.getPrimary() == HomePrimaryPolicy.Connection.WIFI) {
                    subtitleRes = R.string.home_subtitle_wifi;
                } else {
                    subtitleRes = R.string.home_subtitle_self;
                }
                subtitle = subtitleRes != null ? context.getString(subtitleRes.intValue()) : null;
            }
            int actionRes;
            switch (statusMap[decision.getStatus().ordinal()]) {
                case 1:
                    actionRes = R.string.home_action_back_to_android_auto;
                    break;
                case 2:
                    actionRes = R.string.home_action_search_again;
                    break;
                case 3:
                    actionRes = R.string.home_action_connect_now;
                    break;
                default:
                    switch (connectionMap[decision.getPrimary().ordinal()]) {
                        case 1:
                            actionRes = usbDongle ? R.string.home_action_connect_now : R.string.home_action_connect_usb;
                            break;
                        case 2:
                            actionRes = R.string.home_action_connect_wifi;
                            break;
                        case 3:
                            actionRes = R.string.home_action_start_self_mode;
                            break;
                        default:
                            Diagnostics.unreachable();
                            return;
                    }
                    break;
            }
            action = context.getString(actionRes);
        } else {
            kicker = context.getString(R.string.category_carplay);
            if (carPlayActive) {
                title = context.getString(R.string.home_title_active);
            } else if (decision.getPrimary() == HomePrimaryPolicy.Connection.WIFI) {
                title = context.getString(R.string.home_title_wifi_ready);
            } else {
                title = context.getString(R.string.home_title_carplay_ready);
            }
            if (carPlayActive) {
                subtitle = null;
            } else if (carPlayListening) {
                subtitle = context.getString(R.string.home_subtitle_carplay_listening);
            } else if (decision.getPrimary() == HomePrimaryPolicy.Connection.WIFI) {
                subtitle = context.getString(R.string.home_subtitle_carplay_wireless);
            } else {
                subtitle = context.getString(R.string.home_subtitle_usb);
            }
            if (carPlayActive) {
                action = context.getString(R.string.home_action_back_to_carplay);
            } else if (decision.getPrimary() == HomePrimaryPolicy.Connection.WIFI) {
                action = context.getString(R.string.home_action_start_carplay_wireless);
            } else {
                action = context.getString(R.string.home_action_connect_carplay_usb);
            }
        }
        if (kickerView != null) {
            kickerView.setText(kicker);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
        if (subtitleView != null) {
            // A null subtitle is shown as empty text, and a null or empty subtitle hides the view.
            subtitleView.setText(subtitle == null ? "" : subtitle);
            subtitleView.setVisibility(subtitle != null && subtitle.length() != 0 ? 0 : 8);
        }
        if (actionView != null) {
            // Only the description is set here. The visible text is set later in the colour
            // branch, where it may gain the icon placeholder, and the description keeps the plain
            // words for accessibility.
            actionView.setContentDescription(action);
        }
        boolean iconFitMatches;
        if (actionView != null) {
            // True only when the tag stored under home_action_icon_fit equals the current width
            // from getActionsWidth. It is passed to actionLabelWithIcon as skipIcon, so a match
            // drops the icon. A mismatch clears the tag below.
            iconFitMatches = java.util.Objects.equals(actionView.getTag(R.id.home_action_icon_fit), Integer.valueOf(getActionsWidth(root)));
        } else {
            iconFitMatches = false;
        }
        if (!iconFitMatches && actionView != null) {
            actionView.setTag(R.id.home_action_icon_fit, null);
        }
        if (actionView != null) {
            // The action button is hidden while the status is CONNECTING.
            actionView.setVisibility(connecting ? 8 : 0);
        }
        if (iconView != null) {
            int iconRes;
            switch (HomeWhenMappings.$SwitchMap$unnamed$HomeLayoutMode[decision.getPrimary().ordinal()]) {
                case 1:
                    iconRes = R.drawable.ic_usb_white;
                    break;
                case 2:
                    iconRes = R.drawable.ic_network_wifi_white;
                    break;
                case 3:
                    iconRes = R.drawable.ic_launch_white;
                    break;
                default:
                    Diagnostics.unreachable();
                    return;
            }
            iconView.setImageResource(iconRes);
        }
        TextView cancelView = (TextView) root.findViewById(R.id.home_primary_cancel);
        if (cancelView != null) {
            // Cancel is shown while reconnecting or whenever a stage exists.
            cancelView.setVisibility(!reconnecting && stage == null ? 8 : 0);
        }
        TextView countdownView = (TextView) root.findViewById(R.id.home_countdown);
        if (countdownView != null) {
            countdownView.setVisibility(reconnecting ? 0 : 8);
            // The countdown text is written even while hidden, so it is already current when the
            // status turns to reconnecting.
            countdownView.setText(String.valueOf(countdown));
        }
        TextView detailView = (TextView) root.findViewById(R.id.home_primary_detail);
        if (detailView != null) {
            detailView.setText(detail);
        }
        if (detailView != null) {
            detailView.setVisibility(stage != null && detail != null && detail.length() != 0 ? 0 : 8);
        }
        View progressView = root.findViewById(R.id.home_primary_progress);
        if (progressView != null) {
            progressView.setVisibility(connecting && stage != null ? 0 : 8);
        }
        if (connecting && stage != null) {
            int progress = stage.progress;
            View fill = root.findViewById(R.id.home_primary_progress_fill);
            if (fill != null) {
                View rest = root.findViewById(R.id.home_primary_progress_rest);
                if (rest != null) {
                    // Fill and rest share a total weight of 90.
                    float weight = RangesKt.coerceIn(progress, 1, 90);
                    ViewGroup.LayoutParams fillParams = fill.getLayoutParams();
                    LinearLayout.LayoutParams fillLinearParams = fillParams instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) fillParams : null;
                    if (fillLinearParams != null) {
                        fillLinearParams.weight = weight;
                        fill.setLayoutParams(fillLinearParams);
                    }
                    ViewGroup.LayoutParams restParams = rest.getLayoutParams();
                    LinearLayout.LayoutParams restLinearParams = restParams instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) restParams : null;
                    if (restLinearParams != null) {
                        restLinearParams.weight = 90.0f - weight;
                        rest.setLayoutParams(restLinearParams);
                    }
                }
            }
            View shineFill = root.findViewById(R.id.home_primary_progress_fill);
            if (shineFill != null) {
                View shine = root.findViewById(R.id.home_primary_progress_shine);
                // The animator is started only when the shine has none stored, so repeated updates
                // during one connection do not stack animators.
                if (shine != null && shine.getTag(R.id.home_progress_shine) == null) {
                    if (!areAnimationsEnabled(root.getContext())) {
                        // With animations off, the shine view is hidden instead of animated.
                        shine.setVisibility(View.GONE);
                    } else {
                        shine.setVisibility(View.VISIBLE);
                        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.35f);
                        animator.setDuration(2160L);
                        animator.setRepeatCount(-1);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.addUpdateListener(new ProgressShineUpdater(shine, shineFill));
                        // The listener is stored with the animator, so stopProgressShine can
                        // remove both.
                        ShineDetachListener detachListener = new ShineDetachListener(root, 1);
                        shine.setTag(R.id.home_progress_shine, animator);
                        shine.setTag(R.id.home_progress_shine_detach, detachListener);
                        shine.addOnAttachStateChangeListener(detachListener);
                        // The shine starts one layout width to the left, off the bar, before the
                        // first animation frame.
                        shine.setTranslationX(-(float) shine.getLayoutParams().width);
                        animator.start();
                    }
                }
            }
        } else {
            // Any state other than connecting with a stage stops and resets the shine.
            stopProgressShine(root);
        }
        int accent = resolveTileColor(settings, decision.getPrimary(), colors);
        View progressTrack = root.findViewById(R.id.home_primary_progress);
        if (progressTrack != null) {
            View progressFill = root.findViewById(R.id.home_primary_progress_fill);
            if (progressFill != null) {
                float progressRadius = dpToPx(context, 3);
                // Non-DAY modes fill the progress bar with the accent. DAY uses white (-1), which
                // shows against the accent-tinted card.
                int fillColor = colors.mode != HomeThemePolicy.Mode.DAY ? accent : -1;
                // The track is the fill colour at alpha 64, so the unfilled part shows as a faint
                // version of the fill.
                progressTrack.setBackground(roundedRect(withAlpha(fillColor, 64), progressRadius));
                progressFill.setBackground(roundedRect(fillColor, progressRadius));
                int shineColor = colors.mode != HomeThemePolicy.Mode.DAY ? withAlpha(-1, 140) : withAlpha(accent, 166);
                View shine = root.findViewById(R.id.home_primary_progress_shine);
                if (shine != null) {
                    // A horizontal gradient from transparent to shineColor and back to
                    // transparent, moved across the bar by the shine animator.
                    shine.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0, shineColor, 0}));
                }
            }
        }
        Resources resources = context.getResources();
        float panelRadius = resources.getDimension(R.dimen.home_panel_radius);
        float tileRadius = resources.getDimension(R.dimen.home_tile_radius);
        float ctaRadius = resources.getDimension(R.dimen.home_cta_height) / 2.0f;
        float secondaryCtaRadius = resources.getDimension(R.dimen.home_secondary_cta_height) / 2.0f;
        View iconTile = root.findViewById(R.id.home_primary_icon_tile);
        // Two colour schemes. Non-DAY modes use a neutral stroked panel with accent highlights.
        // DAY fills the card with a surface colour derived from the accent and uses white text.
        if (colors.mode != HomeThemePolicy.Mode.DAY) {
            int strokeWidth = dpToPx(context, 1);
            card.setBackground(strokedRoundRect(colors.panel, panelRadius, colors.panelStroke, strokeWidth));
            if (iconTile != null) {
                iconTile.setBackground(roundedRect(withAlpha(accent, 41), tileRadius));
            }
            if (iconView != null) {
                iconView.setColorFilter(accent, PorterDuff.Mode.SRC_IN);
            }
            if (kickerView != null) {
                kickerView.setTextColor(accent);
            }
            if (titleView != null) {
                titleView.setTextColor(colors.text);
            }
            if (subtitleView != null) {
                subtitleView.setTextColor(colors.textMuted);
            }
            if (detailView != null) {
                detailView.setTextColor(colors.textMuted);
            }
            if (actionView != null) {
                if (colors.mode == HomeThemePolicy.Mode.EXTREME_DARK) {
                    // EXTREME_DARK builds the action button from ActionButtonDrawableSource with
                    // accent text and passes its own mask supplier, so no mask is derived from the
                    // normal drawable. Other dark modes fill the button with the accent and pick
                    // contrasting text.
                    actionView.setBackground(rippleBackground(colors.rippleColor(), new MeasureSupplier(ctaRadius, colors, accent, context), new MeasureSupplier(colors, ctaRadius, accent, context), new OptionalDrawableSupplier(ctaRadius)));
                    actionView.setTextColor(accent);
                    actionView.setText(actionLabelWithIcon(iconFitMatches, action, context, decision, usbDongle, accent));
                } else {
                    actionView.setBackground(tileRipple(accent, ctaRadius, colors));
                    actionView.setTextColor(contrastTextColor(accent));
                    actionView.setText(actionLabelWithIcon(iconFitMatches, action, context, decision, usbDongle, contrastTextColor(accent)));
                }
            }
            if (cancelView != null) {
                // ColorListSupplier variants 6 and 7 give the cancel button a 1dp stroked pill
                // with the half-height corner radius.
                cancelView.setBackground(rippleBackground(colors.rippleColor(), new ColorListSupplier(colors, secondaryCtaRadius, strokeWidth, 6), new ColorListSupplier(colors, secondaryCtaRadius, strokeWidth, 7), null));
                cancelView.setTextColor(colors.text);
            }
        } else {
            float[] hsv = new float[3];
            Color.colorToHSV(accent, hsv);
            // Brightness is scaled to 78%. The darkened accent serves as the icon tile surface and
            // the cancel button fill.
            hsv[2] = RangesKt.coerceIn(hsv[2] * 0.78f, 0.0f, 1.0f);
            int darkAccent = Color.HSVToColor(hsv);
            card.setBackground(roundedRect(colors.surfaceColor(accent), panelRadius));
            if (iconTile != null) {
                iconTile.setBackground(roundedRect(colors.surfaceColor(darkAccent), tileRadius));
            }
            if (iconView != null) {
                iconView.clearColorFilter();
            }
            // The four texts are walked through a list that may hold nulls. Each missing view is
            // skipped.
            for (Object item : ListFactory.listOf(new TextView[]{kickerView, titleView, subtitleView, detailView})) {
                TextView textView = (TextView) item;
                if (textView != null) {
                    textView.setTextColor(-1);
                }
            }
            if (actionView != null) {
                // Each RGB channel is pulled 93% of the way towards white by dimChannel and
                // reassembled with full alpha, giving a pale tint of the accent behind the action
                // button.
                actionView.setBackground(tileRipple(dimChannel(accent, 16) << 16 | 0xff000000 | dimChannel(accent, 8) << 8 | dimChannel(accent, 0), ctaRadius, colors));
                float[] actionHsv = new float[3];
                Color.colorToHSV(accent, actionHsv);
                // The action text uses the accent at 66% brightness, so it stays darker than the
                // pale button behind it. The same colour tints the icon through
                // actionLabelWithIcon.
                actionHsv[2] = RangesKt.coerceIn(actionHsv[2] * 0.66f, 0.0f, 1.0f);
                int actionTextColor = Color.HSVToColor(actionHsv);
                actionView.setTextColor(actionTextColor);
                actionView.setText(actionLabelWithIcon(iconFitMatches, action, context, decision, usbDongle, actionTextColor));
            }
            if (cancelView != null) {
                cancelView.setBackground(tileRipple(darkAccent, secondaryCtaRadius, colors));
                cancelView.setTextColor(-1);
            }
        }
    }

    /**
     * Builds the DrawableStyle for a theme mode. Every colour comes from its EXTREME_DARK resource
     * or its normal resource. Surface colours pass through HomeSurfaceOpacityPolicy.apply, pressed
     * colours through policy.pressed, and text and accent colours are unaffected by opacity. The
     * arguments are positional, so their order must match DrawableStyle's constructor.
     */
    public static DrawableStyle buildStyle(Context context, HomeThemePolicy.Mode mode, int opacity) {
        boolean extreme = mode == HomeThemePolicy.Mode.EXTREME_DARK;
        HomeSurfaceOpacityPolicy policy = HomeSurfaceOpacityPolicy.INSTANCE;
        return new DrawableStyle(mode,
                resolveSurfaceColor(opacity, context, extreme, R.color.home_panel, R.color.home_extreme_panel),
                resolveSurfaceColor(opacity, context, extreme, R.color.home_panel_stroke, R.color.home_extreme_panel_stroke),
                resolveSurfaceColor(opacity, context, extreme, R.color.home_tile, R.color.home_extreme_tile),
                policy.pressed(resolveColor(R.color.home_tile_pressed, R.color.home_extreme_tile_pressed, context, extreme), opacity),
                resolveSurfaceColor(opacity, context, extreme, R.color.home_tile_stroke, R.color.home_extreme_tile_stroke),
                resolveSurfaceColor(opacity, context, extreme, R.color.home_slot_stroke, R.color.home_extreme_slot_stroke),
                resolveColor(R.color.home_text, R.color.home_extreme_text, context, extreme),
                resolveColor(R.color.home_text_muted, R.color.home_extreme_text_muted, context, extreme),
                resolveSurfaceColor(opacity, context, extreme, R.color.home_apps_tile, R.color.home_extreme_apps_tile),
                policy.pressed(resolveColor(R.color.home_apps_tile_pressed, R.color.home_extreme_apps_tile_pressed, context, extreme), opacity),
                resolveColor(R.color.home_apps_icon, R.color.home_extreme_apps_icon, context, extreme),
                resolveColor(R.color.home_usb, R.color.home_extreme_usb, context, extreme),
                resolveColor(R.color.home_wifi, R.color.home_extreme_wifi, context, extreme),
                resolveColor(R.color.home_self, R.color.home_extreme_self, context, extreme),
                resolveColor(R.color.home_monochrome, R.color.home_extreme_monochrome, context, extreme),
                resolveColor(R.color.home_countdown_ring, R.color.home_extreme_countdown_ring, context, extreme),
                opacity);
    }

    public static final int resolveColor(int normalColorRes, int extremeColorRes, Context context, boolean extreme) {
        // Only the extreme flag chooses the resource. Every non-extreme mode, DAY included, reads
        // the same normal resource.
        return ContextCompat.getColor(context, extreme ? extremeColorRes : normalColorRes);
    }

    public static final int resolveSurfaceColor(int opacity, Context context, boolean extreme, int normalColorRes, int extremeColorRes) {
        // The opacity policy is applied only after the resource colour has been resolved, so the
        // normal and extreme palettes get the same opacity treatment.
        return HomeSurfaceOpacityPolicy.INSTANCE.apply(resolveColor(normalColorRes, extremeColorRes, context, extreme), opacity);
    }
}

/*
 * The home screen's resolved colours for one theme mode and surface opacity, as HomeUiHelper.buildStyle
 * builds them: panel, tile and slot surfaces with their strokes and pressed colours, the text colours,
 * the app-drawer button's colours and one accent per connection. The constructor's arguments are
 * positional in buildStyle's order. rippleColor, surfaceColor and colorAt derive the colours that
 * depend on a tile's own accent or on the opacity.
 */
package unnamed;

import com.evtavan.openheadunit.main.HomeSurfaceOpacityPolicy;
import com.evtavan.openheadunit.main.HomeThemePolicy;

public final class DrawableStyle {
    public final HomeThemePolicy.Mode mode;
    public final int panel;
    public final int panelStroke;
    public final int tile;
    public final int tilePressed;
    public final int tileStroke;
    public final int slotStroke;
    public final int text;
    public final int textMuted;
    public final int appsTile;
    public final int appsTilePressed;
    public final int appsIcon;
    public final int usb;
    public final int wifi;
    public final int self;
    public final int monochrome;
    public final int countdownRing;
    public final int opacity;

    public DrawableStyle(HomeThemePolicy.Mode mode, int panel, int panelStroke, int tile, int tilePressed,
                         int tileStroke, int slotStroke, int text, int textMuted, int appsTile,
                         int appsTilePressed, int appsIcon, int usb, int wifi, int self, int monochrome,
                         int countdownRing, int opacity) {
        this.mode = mode;
        this.panel = panel;
        this.panelStroke = panelStroke;
        this.tile = tile;
        this.tilePressed = tilePressed;
        this.tileStroke = tileStroke;
        this.slotStroke = slotStroke;
        this.text = text;
        this.textMuted = textMuted;
        this.appsTile = appsTile;
        this.appsTilePressed = appsTilePressed;
        this.appsIcon = appsIcon;
        this.usb = usb;
        this.wifi = wifi;
        this.self = self;
        this.monochrome = monochrome;
        this.countdownRing = countdownRing;
        this.opacity = opacity;
    }

    /** The touch ripple: the text colour at 20% alpha, so it shows on this mode's surfaces. */
    public int rippleColor() {
        return (text & 0x00FFFFFF) | 0x33000000;
    }

    /** An accent used as a surface: its alpha scaled by the surface opacity, like the palette's surfaces. */
    public int surfaceColor(int color) {
        return HomeSurfaceOpacityPolicy.INSTANCE.apply(color, opacity);
    }

    /** An accent used as an outline: scaled like a pressed surface, so it stays visible at any opacity. */
    public int colorAt(int color) {
        return HomeSurfaceOpacityPolicy.INSTANCE.pressed(color, opacity);
    }
}

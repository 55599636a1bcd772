/*
 * Full-screen overlay on a black background that shows, in gray labels, a clock, the next
 * navigation maneuver (icon or text, distance, road, extra details) and the current track.
 * updateContent takes a DataEvent and the current settings, fills every label, and hides each one
 * that has nothing to show. When the navigation row appears or disappears it flips largeLayout and
 * clears the cached size, so the next onMeasure recomputes all text and icon sizes from the
 * screen's shorter side. updateRunnable runs whenever the view is attached or its window becomes
 * visible, and is removed from the main-thread handler when the view is detached or hidden.
 */
package unnamed;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.welt.openheadunit.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

public final class NightOverlayView extends FrameLayout {
    public Function0 onHidden;
    /**
     * Multiplier applied to every text size in onMeasure; the icon size is computed without it. It
     * is read only when the view is measured again with a new size.
     */
    public float scale = 1.0F;
    public final AppCompatTextView clock;
    public final LinearLayout details;
    public final LinearLayout navRow;
    public final LinearLayout maneuverBlock;
    public final LinearLayout topRow;
    public final AppCompatImageView maneuverIcon;
    public final AppCompatTextView maneuverTextFallback;
    public final LinearLayout topInfoColumn;
    public final AppCompatTextView distance;
    public final AppCompatTextView road;
    public final AppCompatTextView extraInfo;
    public final AppCompatTextView title;
    /**
     * Main-looper handler; the view only uses it to cancel pending posts of updateRunnable.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final UpdateRunnable updateRunnable;
    /**
     * Default settings used until replaced. updateContent reads showClock, showNavigation and
     * showTrack from whatever object is here at the time of the call.
     */
    public NightOverlayOptions settings = new NightOverlayOptions(NightTextSize.NORMAL, GrayLevel.BLACK, true, true, true);
    /**
     * True while the navigation row is visible. It selects the larger size set in onMeasure.
     */
    public boolean largeLayout;
    /**
     * Size from the last onMeasure that recomputed styles; lastWidth and lastHeight act as a cache
     * key. Setting them to 0 forces the next measure to recompute.
     */
    public int lastWidth;
    public int lastHeight;

    /**
     * The constructor inflates the layout into this frame, looks up every child view and applies
     * the fixed label styling. The overlay starts GONE, so callers must make it visible.
     */
    public NightOverlayView(AapProjectionActivity context) {
        super(context);
        this.updateRunnable = new UpdateRunnable(11, this, context, false);
        this.setBackgroundColor(-16777216);
        // Clickable and focusable, so taps land on the overlay instead of on the views beneath it.
        this.setClickable(true);
        this.setFocusable(true);
        this.setContentDescription(context.getString(R.string.night_overlay_dismiss));
        this.setVisibility(View.GONE);
        LayoutInflater.from(context).inflate(R.layout.night_projection_overlay, this, true);
        this.details = (LinearLayout) this.findViewById(R.id.overlay_details);
        this.clock = (AppCompatTextView) this.findViewById(R.id.overlay_clock);
        this.navRow = (LinearLayout) this.findViewById(R.id.overlay_nav_row);
        this.maneuverBlock = (LinearLayout) this.findViewById(R.id.overlay_maneuver_block);
        this.topRow = (LinearLayout) this.findViewById(R.id.overlay_top_row);
        this.maneuverIcon = (AppCompatImageView) this.findViewById(R.id.overlay_maneuver_icon);
        this.maneuverTextFallback = (AppCompatTextView) this.findViewById(R.id.overlay_maneuver_text_fallback);
        this.topInfoColumn = (LinearLayout) this.findViewById(R.id.overlay_top_info_column);
        this.distance = (AppCompatTextView) this.findViewById(R.id.overlay_distance);
        this.road = (AppCompatTextView) this.findViewById(R.id.overlay_road);
        this.extraInfo = (AppCompatTextView) this.findViewById(R.id.overlay_extra_info);
        this.title = (AppCompatTextView) this.findViewById(R.id.overlay_title);
        // Every text label gets the same base style first; the specific typeface and gravity
        // settings below then override parts of it.
        Iterator labels = ListFactory.asList(new AppCompatTextView[]{this.clock, this.maneuverTextFallback, this.distance, this.road, this.extraInfo, this.title}).iterator();
        while (labels.hasNext()) {
            this.setupLabel((AppCompatTextView) labels.next());
        }

        AppCompatImageView icon = this.maneuverIcon;
        // Importance value 2 keeps the icon out of the accessibility tree, matching the labels.
        // The single content description set above is what gets announced.
        icon.setImportantForAccessibility(2);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setColorFilter(-7829368);
        icon.setVisibility(View.GONE);
        AppCompatTextView tf = this.maneuverTextFallback;
        // Style 1 makes the current typeface bold; the maneuver fallback and the distance are the
        // only bold labels.
        tf.setTypeface(tf.getTypeface(), 1);
        tf.setVisibility(View.GONE);
        AppCompatTextView dist = this.distance;
        dist.setTypeface(dist.getTypeface(), 1);
        // Distance, road and extra info use start-aligned, vertically centred gravity instead of
        // the centred gravity that setupLabel applies. They sit in a column beside the icon.
        dist.setGravity(8388627);
        this.road.setGravity(8388627);
        this.extraInfo.setGravity(8388627);
        // The navigation row stays hidden until updateContent finds navigation content and the
        // section is enabled.
        this.navRow.setVisibility(View.GONE);
        // Elevation exists only from API 21. The high value draws the overlay above sibling views
        // that have a lower elevation.
        if (Build.VERSION.SDK_INT >= 21) {
            this.setElevation(201.0F);
        }

        this.setOnClickListener(new ViewClickRouter(this, 17));
    }

    /**
     * Sets a fixed size in sp after switching auto-sizing off, so the size computed in onMeasure
     * is not replaced by auto-sizing. From API 27 that goes through AutoSizeTextHelper; on older
     * versions it goes through the AppCompat view method.
     */
    public static void applyTextSize(AppCompatTextView view, float sp) {
        if (Build.VERSION.SDK_INT >= 27) {
            androidx.core.widget.TextViewCompat.setAutoSizeTextTypeWithDefaults(view, 0);
        } else if (view != null) {
            view.setAutoSizeTextTypeWithDefaults(0);
        }

        // Unit 2 is scaled pixels, so the font-scale setting still applies on top of the computed
        // size.
        view.setTextSize(2, sp);
    }

    /**
     * Shared style: gray, centred, a single line with an ellipsis at the end, and no extra font
     * padding, so the line heights in onMeasure stay tight.
     */
    private final void setupLabel(AppCompatTextView view) {
        view.setTextColor(-7829368);
        view.setGravity(17);
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setIncludeFontPadding(false);
        view.setImportantForAccessibility(2);
    }

    /**
     * Picks one of three formats by range. 850 becomes Meters(850), 12345 becomes
     * Kilometers(12.345) and 120000 becomes WholeKilometers(120). Values from 99950 upward go to
     * the whole-kilometre branch, where 99950 rounds to 100.
     */
    public final String formatDistance(int meters) {
        Context ctx = this.getContext();
        DexFormat value;
        if (meters < 1000) {
            value = new Meters(meters);
        } else if (meters < 99950) {
            value = new Kilometers((double) meters / 1000.0);
        } else {
            // Math.round on meters/1000 rounds half up, so 150499 gives 150 and 150500 gives 151.
            value = new WholeKilometers((int) Math.round((double) meters / 1000.0));
        }

        if (value instanceof Meters) {
            return ctx.getString(R.string.night_overlay_meters, Integer.valueOf(((Meters) value).meters));
        }
        if (value instanceof Kilometers) {
            return ctx.getString(R.string.night_overlay_kilometers, Double.valueOf(((Kilometers) value).kilometers));
        }
        if (value instanceof WholeKilometers) {
            return ctx.getString(R.string.night_overlay_kilometers_whole, Integer.valueOf(((WholeKilometers) value).kilometers));
        }
        // This point can only be reached if none of the three types matched. It reports the case
        // and returns null; updateContent treats a null result as an empty string.
        Diagnostics.reportUnexpected();
        return null;
    }

    /**
     * Builds the set of enabled sections, then writes every navigation label whether or not
     * navigation is enabled. Visibility rules decide afterwards what actually shows. Each label is
     * shown only when its text is not blank.
     */
    public final void updateContent(DataEvent event) {
        String trackArtist = event.artist;
        String trackTitle = event.title;
        NavigationInfo navigation = event.navigation;
        NightOverlayOptions options = this.settings;
        // LinkedHashSet keeps the sections unique and in insertion order; here it is used only
        // through contains.
        LinkedHashSet<OverlaySection> sections = new LinkedHashSet<>();
        if (options.showClock) {
            sections.add(OverlaySection.CLOCK);
        }

        // Navigation only counts when at least one of its parts has content
        if (options.showNavigation && navigation != null
                && (navigation.icon != null
                || !StringsKt.isBlank(navigation.maneuver)
                || navigation.distanceMeters != null
                || (navigation.road != null && !StringsKt.isBlank(navigation.road))
                || (navigation.details != null && !StringsKt.isBlank(navigation.details)))) {
            sections.add(OverlaySection.NAVIGATION);
        }

        // A null playing flag counts as playing; only an explicit FALSE hides the track. A title
        // or an artist alone is enough.
        if (options.showTrack && !java.util.Objects.equals(event.playing, Boolean.FALSE)
                && (!StringsKt.isBlank(trackTitle) || !StringsKt.isBlank(trackArtist))) {
            sections.add(OverlaySection.TRACK);
        }

        // Only the clock's visibility is handled here; its text is not set in this method.
        this.clock.setVisibility(sections.contains(OverlaySection.CLOCK) ? View.VISIBLE : View.GONE);

        Integer iconRes;
        NavManeuver icon = navigation != null ? navigation.icon : null;
        if (icon != null) {
            // Maps the enum ordinal to a drawable, so the case numbers must follow the declaration
            // order of NavManeuver.
            switch (icon.ordinal()) {
                case 0:
                    iconRes = R.drawable.ic_nav_depart;
                    break;
                case 1:
                    iconRes = R.drawable.ic_nav_straight;
                    break;
                case 2:
                    iconRes = R.drawable.ic_nav_turn_slight_left;
                    break;
                case 3:
                    iconRes = R.drawable.ic_nav_turn_left;
                    break;
                case 4:
                    iconRes = R.drawable.ic_nav_turn_sharp_left;
                    break;
                case 5:
                    iconRes = R.drawable.ic_nav_u_turn_left;
                    break;
                case 6:
                    iconRes = R.drawable.ic_nav_ramp_left;
                    break;
                case 7:
                    iconRes = R.drawable.ic_nav_fork_left;
                    break;
                case 8:
                    iconRes = R.drawable.ic_nav_merge;
                    break;
                case 9:
                    iconRes = R.drawable.ic_nav_roundabout;
                    break;
                case 10:
                    iconRes = R.drawable.ic_nav_turn_slight_right;
                    break;
                case 11:
                    iconRes = R.drawable.ic_nav_turn_right;
                    break;
                case 12:
                    iconRes = R.drawable.ic_nav_turn_sharp_right;
                    break;
                case 13:
                    iconRes = R.drawable.ic_nav_u_turn_right;
                    break;
                case 14:
                    iconRes = R.drawable.ic_nav_ramp_right;
                    break;
                case 15:
                    iconRes = R.drawable.ic_nav_fork_right;
                    break;
                case 16:
                    iconRes = R.drawable.ic_nav_ferry_boat;
                    break;
                case 17:
                    iconRes = R.drawable.ic_nav_ferry_train;
                    break;
                case 18:
                    iconRes = R.drawable.ic_nav_destination;
                    break;
                // Any ordinal outside 0 to 18 is reported, and the method returns at this point.
                // All labels below keep whatever they showed before.
                default:
                    Diagnostics.reportUnexpected();
                    return;
            }
        } else {
            iconRes = null;
        }

        // The icon is hidden when navigation or its icon is null, so a stale image never shows.
        // The image is only replaced when a new resource exists.
        this.maneuverIcon.setVisibility(iconRes != null ? View.VISIBLE : View.GONE);
        if (iconRes != null) {
            this.maneuverIcon.setImageResource(iconRes);
        }

        String maneuver = navigation != null ? navigation.maneuver : null;
        this.maneuverTextFallback.setText(maneuver == null ? "" : maneuver);
        // The text fallback is only shown when there is no icon for the maneuver
        this.maneuverTextFallback.setVisibility(iconRes == null && !StringsKt.isBlank(this.maneuverTextFallback.getText()) ? View.VISIBLE : View.GONE);

        // distanceMeters is a Number and is truncated with intValue, so 350.9 is formatted as 350.
        Number distanceMeters = navigation != null ? navigation.distanceMeters : null;
        String distanceText = distanceMeters != null ? this.formatDistance(distanceMeters.intValue()) : null;
        // formatDistance can return null; mapping it to an empty string keeps setText and the
        // blank check simple.
        if (distanceText == null) {
            distanceText = "";
        }
        this.distance.setText(StringsKt.isBlank(distanceText) ? "" : distanceText);

        // Distance turns red when the maneuver is very close and amber when it is near
        Number seconds = navigation != null ? navigation.timeToManeuverSeconds : null;
        // Red applies when 0 to 10 seconds or 0 to 200 metres remain; negative values never count.
        // For example, 150 m with 30 s left is red because of the distance alone.
        boolean urgentTime = seconds != null && seconds.intValue() >= 0 && seconds.intValue() < 11;
        boolean urgentDistance = distanceMeters != null && distanceMeters.intValue() >= 0 && distanceMeters.intValue() < 201;
        int distanceColor;
        if (!urgentTime && !urgentDistance) {
            // Otherwise amber applies for 0 to 20 seconds or 0 to 500 metres, and gray for
            // anything else. For example, 300 m with 25 s left is amber, and 800 m with no time
            // given is gray.
            boolean soonTime = seconds != null && seconds.intValue() >= 0 && seconds.intValue() < 21;
            boolean soonDistance = distanceMeters != null && distanceMeters.intValue() >= 0 && distanceMeters.intValue() < 501;
            distanceColor = !soonTime && !soonDistance ? -7829368 : Color.parseColor("#FFB000");
        } else {
            distanceColor = Color.parseColor("#FF1744");
        }
        this.distance.setTextColor(distanceColor);
        this.distance.setVisibility(!StringsKt.isBlank(this.distance.getText()) ? View.VISIBLE : View.GONE);

        String roadText = navigation != null ? navigation.road : null;
        this.road.setText(roadText == null ? "" : roadText);
        this.road.setVisibility(!StringsKt.isBlank(this.road.getText()) ? View.VISIBLE : View.GONE);

        String detailsText = navigation != null ? navigation.details : null;
        this.extraInfo.setText(detailsText == null ? "" : detailsText);
        this.extraInfo.setVisibility(!StringsKt.isBlank(this.extraInfo.getText()) ? View.VISIBLE : View.GONE);

        // The container visibilities are derived from the children's visibilities, which are set
        // above, so these lines must come after all the label updates.
        this.topRow.setVisibility(this.maneuverIcon.getVisibility() == View.VISIBLE
                || this.maneuverTextFallback.getVisibility() == View.VISIBLE
                || this.distance.getVisibility() == View.VISIBLE
                || this.road.getVisibility() == View.VISIBLE
                || this.extraInfo.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        // The block is visible if the top row or the road or extra-info labels are visible.
        this.maneuverBlock.setVisibility(this.topRow.getVisibility() == View.VISIBLE
                || this.road.getVisibility() == View.VISIBLE
                || this.extraInfo.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        // Navigation text is already filled in even when showNavigation is false; this gate on the
        // NAVIGATION section is what hides it.
        this.navRow.setVisibility(this.maneuverBlock.getVisibility() == View.VISIBLE && sections.contains(OverlaySection.NAVIGATION) ? View.VISIBLE : View.GONE);

        // Switching between layouts forces the sizes to be recomputed on the next measure
        if ((this.navRow.getVisibility() == View.VISIBLE) != this.largeLayout) {
            // Clearing lastWidth and lastHeight makes the size check in onMeasure fail, so
            // requestLayout leads to a full recomputation of sizes for the new layout.
            this.largeLayout = this.navRow.getVisibility() == View.VISIBLE;
            this.lastWidth = 0;
            this.lastHeight = 0;
            this.requestLayout();
        }

        // Title comes before artist, and blank parts are dropped. For example, title "Song" with a
        // blank artist gives "Song", and both present give "Song - Artist".
        ArrayList<String> parts = new ArrayList<>();
        for (Object part : ListFactory.asList(new String[]{trackTitle, trackArtist})) {
            if (!StringsKt.isBlank((String) part)) {
                parts.add((String) part);
            }
        }
        this.title.setText(CollectionsKt.joinToString(parts, " - ", "", "", -1, "...", null));
        // The title is shown only if the TRACK section was added; the text itself is always
        // updated.
        this.title.setVisibility(sections.contains(OverlaySection.TRACK) && !StringsKt.isBlank(this.title.getText()) ? View.VISIBLE : View.GONE);
    }

    public final Function0 getOnHidden() {
        return this.onHidden;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs the update once immediately on attach, so the first frame already has content.
        this.updateRunnable.run();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Removes pending posts before the superclass detach, so nothing posted to the handler
        // runs for a detached view.
        this.handler.removeCallbacks(this.updateRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are recomputed only for a positive size that differs from the cached one.
        // Otherwise the styles already applied are kept, and the method goes straight to the
        // superclass measure.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (width > 0 && height > 0 && (this.lastWidth != width || this.lastHeight != height)) {
            this.lastWidth = width;
            this.lastHeight = height;
            float density = this.getResources().getDisplayMetrics().density;
            // All sizes are derived from the shorter side in dp. For example, 1280x720 px at
            // density 2 gives 360 dp, so the clock is 0.3*360 = 108 sp, within its 57.6 to 144
            // range at scale 1, and the icon is 0.2*360 = 72 dp.
            float shortSideDp = Math.min(width, height) / density;
            float scale = this.scale;
            boolean large = this.largeLayout;
            float widthDp = width / density;
            // A copy of the distance paint, so measuring at trial sizes does not change the live
            // label.
            TextPaint measurePaint = new TextPaint(this.distance.getPaint());
            // One sample per formatDistance branch: 888 m, 88.8 km and 888 whole kilometres. Width
            // checks therefore cover every distance format.
            Iterable samples = ListFactory.asList(new Integer[]{888, 88800, 888000});
            ArrayList sampleTexts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(samples, 10));
            for (Number sample : (Iterable<Number>) samples) {
                sampleTexts.add(this.formatDistance(sample.intValue()));
            }

            DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
            TextWidthMeasurer measurer = new TextWidthMeasurer(measurePaint, displayMetrics, sampleTexts, density);
            // Compact sizes, in order: clock, distance, maneuver fallback, road, extra info, title
            // (all sp) and icon (dp). Every text size is clamped with its bounds multiplied by
            // scale; the icon is not scaled.
            Sizes sizes = new Sizes(
                    HeadUnitUtils2.clampFloat(0.3F * shortSideDp * scale, 57.6F * scale, 144.0F * scale),
                    HeadUnitUtils2.clampFloat(0.1235F * shortSideDp * scale, 20.8F * scale, 65.0F * scale),
                    HeadUnitUtils2.clampFloat(0.085F * shortSideDp * scale, 16.0F * scale, 40.0F * scale),
                    HeadUnitUtils2.clampFloat(0.0546F * shortSideDp * scale, 9.8F * scale, 28.0F * scale),
                    HeadUnitUtils2.clampFloat(0.0546F * shortSideDp * scale, 9.8F * scale, 28.0F * scale),
                    HeadUnitUtils2.clampFloat(0.065F * shortSideDp * scale, 16.0F * scale, 32.0F * scale),
                    HeadUnitUtils2.clampFloat(0.2F * shortSideDp, 48.0F, 148.0F));
            // Large layout uses bigger distance and icon sizes. At 360 dp the distance is 0.21*360
            // = 75.6 sp and the icon is 0.36*360 = 129.6 dp.
            if (large) {
                float largeClock = HeadUnitUtils2.clampFloat(0.11F * shortSideDp * scale, 24.0F * scale, 56.0F * scale);
                float largeDistance = HeadUnitUtils2.clampFloat(0.21F * shortSideDp * scale, 28.0F * scale, 110.0F * scale);
                float largeManeuverFallback = HeadUnitUtils2.clampFloat(0.12F * shortSideDp * scale, 20.0F * scale, 60.0F * scale);
                float largeRoad = HeadUnitUtils2.clampFloat(0.085F * shortSideDp * scale, 14.0F * scale, 44.0F * scale);
                float largeExtra = HeadUnitUtils2.clampFloat(0.07F * shortSideDp * scale, 12.0F * scale, 36.0F * scale);
                float largeTitle = HeadUnitUtils2.clampFloat(0.055F * shortSideDp * scale, 14.0F * scale, 28.0F * scale);
                float largeIconDp = HeadUnitUtils2.clampFloat(0.36F * shortSideDp, 64.0F, 200.0F);
                sizes = new Sizes(largeClock, largeDistance, largeManeuverFallback, largeRoad, largeExtra, largeTitle, largeIconDp);
                // Width left for icon and distance: width minus both side paddings minus 32 dp,
                // with a 2% margin. At 640x360 dp that is (640 - 28.8 - 32)*0.98 = 567.6 dp.
                float availableDistanceWidth = (widthDp - shortSideDp * 0.04F * 2.0F - 32.0F) * 0.98F;
                // When the widest sample distance plus the icon already fits, the large sizes are
                // kept unchanged.
                if (!(((Number) measurer.invoke(largeDistance)).floatValue() + largeIconDp <= availableDistanceWidth)) {
                    // Binary search for the largest scale at which icon and distance fit in one row
                    float low = 0.0F;
                    float high = 1.0F;
                    // Twenty halvings narrow the fraction passed to scaleStyle to within about one
                    // millionth. low always holds a fraction that fitted, or 0 if none did.
                    for (int i = 0; i < 20; i++) {
                        float mid = (low + high) / 2.0F;
                        Sizes candidate = HeadUnitUtils3.scaleStyle(sizes, scale, mid);
                        if (((Number) measurer.invoke(candidate.distanceSp)).floatValue() + candidate.iconDp <= availableDistanceWidth) {
                            low = mid;
                        } else {
                            high = mid;
                        }
                    }

                    // The final sizes use low, the largest tested fraction that fit, never high.
                    sizes = HeadUnitUtils3.scaleStyle(sizes, scale, low);
                }
            }

            // Pixel values are truncated to int, so 129.6 dp at density 2 gives 259 px.
            int iconSizePx = (int) (sizes.iconDp * density);
            int paddingPx = (int) (shortSideDp * 0.04F * density);
            int gapSmallPx = (int) (8.0F * density);
            // Text column width is the screen width minus both paddings, the icon and four small
            // gaps. For example, 1280 - 2*28 - 144 - 4*16 = 1016 px for the compact icon at
            // density 2.
            int textColumnWidthPx = width - paddingPx * 2 - iconSizePx - gapSmallPx * 4;
            int minTextColumnWidthPx = (int) (density * 120.0F);
            // A floor of 120 dp keeps the text column usable on narrow screens, even if it then
            // overflows the row.
            if (textColumnWidthPx < minTextColumnWidthPx) {
                textColumnWidthPx = minTextColumnWidthPx;
            }

            // -1 and -2 are match_parent and wrap_content. The layout params are rebuilt on every
            // recomputation, so any values set in the layout file are replaced here.
            this.clock.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            FrameLayout.LayoutParams detailsParams = new FrameLayout.LayoutParams(-1, -2, 17);
            detailsParams.leftMargin = paddingPx;
            detailsParams.rightMargin = paddingPx;
            this.details.setLayoutParams(detailsParams);
            LinearLayout.LayoutParams navRowParams = new LinearLayout.LayoutParams(-1, -2);
            // The nav row's top margin of three small gaps is reused as the gap above the title.
            int sectionGapPx = navRowParams.topMargin = gapSmallPx * 3;
            this.navRow.setLayoutParams(navRowParams);
            LinearLayout.LayoutParams maneuverBlockParams = new LinearLayout.LayoutParams(-2, -2);
            maneuverBlockParams.gravity = 1;
            this.maneuverBlock.setLayoutParams(maneuverBlockParams);
            this.topRow.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
            int sdk = Build.VERSION.SDK_INT;
            // Margin-end exists only from API 17; on older versions the icon and the fallback have
            // no end gap.
            if (sdk >= 17) {
                iconParams.setMarginEnd(gapSmallPx);
            }
            this.maneuverIcon.setLayoutParams(iconParams);
            LinearLayout.LayoutParams fallbackParams = new LinearLayout.LayoutParams(-2, iconSizePx);
            if (sdk >= 17) {
                fallbackParams.setMarginEnd(gapSmallPx);
            }
            this.maneuverTextFallback.setLayoutParams(fallbackParams);
            this.topInfoColumn.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
            // The text fallback takes the icon's slot, so its width is capped at the icon size.
            // The other labels are capped at the text column width.
            this.maneuverTextFallback.setMaxWidth(iconSizePx);
            this.distance.setMaxWidth(textColumnWidthPx);
            this.road.setMaxWidth(textColumnWidthPx);
            this.extraInfo.setMaxWidth(textColumnWidthPx);
            LinearLayout.LayoutParams distParams = new LinearLayout.LayoutParams(-2, -2);
            // Half a small gap separates the distance, road and extra-info lines.
            int lineGapPx = distParams.bottomMargin = gapSmallPx / 2;
            this.distance.setLayoutParams(distParams);
            LinearLayout.LayoutParams roadParams = new LinearLayout.LayoutParams(-2, -2);
            roadParams.bottomMargin = lineGapPx;
            this.road.setLayoutParams(roadParams);
            this.extraInfo.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
            titleParams.topMargin = sectionGapPx;
            this.title.setLayoutParams(titleParams);
            // Text sizes are applied last, after the layout params, and before the superclass
            // measures the children with them.
            applyTextSize(this.clock, sizes.clockSp);
            applyTextSize(this.distance, sizes.distanceSp);
            applyTextSize(this.maneuverTextFallback, sizes.maneuverFallbackSp);
            applyTextSize(this.road, sizes.roadSp);
            applyTextSize(this.extraInfo, sizes.extraInfoSp);
            applyTextSize(this.title, sizes.titleSp);
        }

        // The superclass always measures the children, whether or not sizes were recomputed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        UpdateRunnable runnable = this.updateRunnable;
        // Visibility 0 is VISIBLE: the update runs immediately when the window becomes visible.
        // For any other visibility, pending posts of updateRunnable are removed from the handler.
        if (visibility == 0) {
            runnable.run();
            return;
        }
        this.handler.removeCallbacks(runnable);
    }

    public final void setOnHidden(Function0 onHidden) {
        this.onHidden = onHidden;
    }
}

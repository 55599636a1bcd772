/*
 * Builds the lists, labels and selected indices that the Displays settings screen shows, from the
 * fixed output, mode and format tables, the external displays found at call time, and the stored
 * preferences. Projection choices pair each label with an action that writes
 * preferred-display-mode and preferred-display-id when it is picked, not when the list is built,
 * and only if the value differs. The summary and search text reuse the same builders, so a label
 * shows the same way in all three. The summary and search paths build projection labels only on
 * API 26 and up.
 */
package com.evtavan.openheadunit.main.settings;

import kotlin.collections.CollectionsKt;
import android.content.Context;
import android.os.Build;

import com.welt.openheadunit.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import unnamed.ByteArrays;
import unnamed.CarProtocolUtils;
import kotlin.jvm.functions.Function0;
import unnamed.Ms912xFormat;
import unnamed.DisplayMode;
import unnamed.DisplayInfo3;
import unnamed.DisplayTargets;
import unnamed.DisplayInfo2;
import unnamed.ListFactory;
import unnamed.ListUtils;
import unnamed.FragmentHelpers;
import unnamed.ProjectionMode;
import unnamed.RefreshInterval;
import unnamed.StringConcat;
import kotlin.Unit;
import unnamed.ValuePair;
import unnamed.AppSettings;
import unnamed.Diagnostics;
import unnamed.DisplaySizePresets;
import unnamed.VideoSourceType;

/**
 * Data builders for the Displays settings screen: display targets → labelled choice lists,
 * preference literals → labels, and the summary text.
 */
public final class DisplaysChoices {

    /**
     * Single shared instance; the choice actions built in projectionChoices call back through it.
     */
    public static final DisplaysChoices INSTANCE = new DisplaysChoices();
    /**
     * The order here is the order of the output menu after the off entry, and indexOf on this list
     * turns the stored output into a menu position.
     */
    private static final List<VideoSourceType> OFFERED_OUTPUTS = ListFactory.listOf(new VideoSourceType[]{
            VideoSourceType.ANDROID_DISPLAY, VideoSourceType.NETWORK,
            VideoSourceType.RTP_PUSH, VideoSourceType.MS912X, VideoSourceType.USB_DISPLAY});
    private static final List<DisplayMode> MS912X_MODES = ByteArrays.toList(DisplayMode.values());
    private static final List<Ms912xFormat> MS912X_FORMATS = ByteArrays.toList(Ms912xFormat.values());

    /**
     * Output menu labels plus the position to show as chosen, where 0 means aux display off.
     */
    public static final class OutputChoices {
        private final List<String> labels;
        private final int selected;

        public OutputChoices(List<String> labels, int selected) {
            this.labels = labels;
            this.selected = selected;
        }

        public List<String> getLabels() {
            return labels;
        }

        public int getSelected() {
            return selected;
        }
    }

    /**
     * Parallel lists: labels[i] is shown and picks[i] runs when it is chosen; selected indexes
     * both and has already been clamped to their range.
     */
    public static final class ProjectionChoices {
        private final List<String> labels;
        private final List<Function0> picks;
        private final int selected;

        public ProjectionChoices(List<String> labels, List<? extends Function0> picks,
                                 int selected) {
            this.labels = labels;
            this.picks = (List<Function0>) picks;
            this.selected = selected;
        }

        public List<String> getLabels() {
            return labels;
        }

        public List<Function0> getPicks() {
            return picks;
        }

        public int getSelected() {
            return selected;
        }
    }

    private DisplaysChoices() {
    }

    // Persists the chosen projection mode and, when given, the display id; unchanged values are not rewritten.
    private void storeProjection(AppSettings settings, ProjectionMode mode, Integer displayId) {
        // Reads with default 0, so a missing key counts as ordinal 0; the stored int is the enum
        // ordinal, so reordering ProjectionMode changes what saved values mean.
        if (settings.getPreferences().getInt("preferred-display-mode", 0) != mode.ordinal()) {
            FragmentHelpers.putIntSetting(settings, "preferred-display-mode", mode.ordinal());
        }
        // A null id leaves the stored display id in place, so the built-in and automatic picks
        // keep the previously saved display id.
        if (displayId != null && settings.getPreferences().getInt("preferred-display-id", 0) != displayId.intValue()) {
            FragmentHelpers.putIntSetting(settings, "preferred-display-id", displayId);
        }
    }

    /** Picks an external display for projection (ConditionSupplier kind 18). */
    public static kotlin.Unit selectDisplayProjection(AppSettings settings, DisplayInfo3 target) {
        INSTANCE.storeProjection(settings, ProjectionMode.SECONDARY, target.displayId);
        return kotlin.Unit.INSTANCE;
    }

    public List<String> contentLabels(Context context) {
        return ListFactory.listOf(new String[]{
                context.getString(R.string.aux_display_content_map),
                context.getString(R.string.aux_display_content_turn_card)});
    }

    public String displayLabel(DisplayInfo3 display) {
        // A display named Screen at 1280 by 720 gets the label "Screen (1280x720)".
        return new StringBuilder().append(display.name).append(" (").append(display.width)
                .append('x').append(display.height).append(')').toString();
    }

    public List<Ms912xFormat> getMS912X_FORMATS() {
        return MS912X_FORMATS;
    }

    public List<DisplayMode> getMS912X_MODES() {
        return MS912X_MODES;
    }

    public List<VideoSourceType> getOFFERED_OUTPUTS() {
        return OFFERED_OUTPUTS;
    }

    public List<String> ms912xFormatLabels(Context context) {
        Iterable formats = MS912X_FORMATS;
        Collection labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(formats, 10));
        for (Object format : formats) {
            // Only YUV422 gets the YUV label; every other format is labelled RGB.
            labels.add(format == Ms912xFormat.YUV422
                    ? context.getString(R.string.aux_ms912x_format_yuv)
                    : context.getString(R.string.aux_ms912x_format_rgb));
        }
        return (List) labels;
    }

    public List<String> ms912xModeLabels() {
        Iterable modes = MS912X_MODES;
        Collection labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(modes, 10));
        for (Object item : modes) {
            // Formatted as "<width>x<height>".
            DisplayMode mode = (DisplayMode) item;
            labels.add(new StringBuilder().append(mode.width).append('x').append(
                    mode.height).toString());
        }
        return (List) labels;
    }

    public OutputChoices outputChoices(Context context, AppSettings settings) {
        List<String> base = CarProtocolUtils.singletonListOf(
                context.getString(R.string.aux_display_off));
        Iterable outputs = OFFERED_OUTPUTS;
        Collection outputLabels = new ArrayList(CollectionsKt.collectionSizeOrDefault(outputs, 10));
        for (Object output : outputs) {
            outputLabels.add(INSTANCE.outputLabel(context, (VideoSourceType) output));
        }
        // The selection arithmetic below assumes the off label is at position 0 and the outputs
        // follow in OFFERED_OUTPUTS order.
        ArrayList labels = ListUtils.concat((List) outputLabels, base);
        int selected = 0;
        // While aux display is off, the stored output is ignored and off stays selected; a stored
        // output missing from the offered list also falls back to off. Example: stored NETWORK
        // with aux enabled gives index 1, so selected is 2.
        if (settings.isAuxDisplayEnabled()) {
            int index = OFFERED_OUTPUTS.indexOf(settings.getVideoSourceType());
            selected = index >= 0 ? index + 1 : 0;
        }
        return new OutputChoices(labels, selected);
    }

    public String outputLabel(Context context, VideoSourceType videoSourceType) {
        switch (videoSourceType) {
            case ANDROID_DISPLAY:
                return context.getString(R.string.aux_output_android_display);
            case NETWORK:
                return context.getString(R.string.aux_output_network);
            case MS912X:
                return context.getString(R.string.aux_output_ms912x);
            case USB_DISPLAY:
                return context.getString(R.string.aux_output_usb_display);
            case RTP_PUSH:
                return context.getString(R.string.aux_output_rtp_push);
            default:
                // Any other source type is reported through Diagnostics and gets no label.
                Diagnostics.reportUnreachable();
                return null;
        }
    }

    public ProjectionChoices projectionChoices(Context context, AppSettings settings) {
        // Targets are the external displays present at this call, so entries and positions can
        // differ from one call to the next.
        List targets = DisplayTargets.getExternalDisplays(context);
        int modeIndex = settings.getPreferences().getInt("preferred-display-mode", 0);
        ProjectionMode[] modes = ProjectionMode.values();
        ProjectionMode currentMode;
        // A stored ordinal outside the enum's range falls back to DEFAULT instead of throwing.
        if (modeIndex >= 0 && modeIndex < modes.length) {
            currentMode = modes[modeIndex];
        } else {
            currentMode = ProjectionMode.DEFAULT;
        }
        int currentDisplayId = settings.getPreferences().getInt("preferred-display-id", 0);
        // Finds the external display whose id matches the stored one; candidate is reset after
        // each miss so an unmatched last element is not taken as found.
        Iterator it = targets.iterator();
        String targetName = null;
        DisplayInfo3 candidate = null;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            candidate = (DisplayInfo3) it.next();
            if (candidate.displayId == currentDisplayId) {
                break;
            } else {
                candidate = null;
            }
        }
        DisplayInfo3 currentTarget = candidate;
        if (currentTarget != null) {
            targetName = currentTarget.name;
        }
        String currentName = targetName;
        ArrayList entries = new ArrayList();
        // The two fixed entries always sit at positions 0 and 1, ahead of the external displays,
        // and the index math below depends on that. Each action captures settings and writes only
        // when chosen.
        entries.add(new ValuePair(context.getString(R.string.projection_display_builtin),
                (Function0) () -> {
                    INSTANCE.storeProjection(settings, ProjectionMode.DEFAULT, null);
                    return Unit.INSTANCE;
                }));
        entries.add(new ValuePair(context.getString(R.string.projection_display_automatic),
                (Function0) () -> {
                    INSTANCE.storeProjection(settings, ProjectionMode.AUTO, null);
                    return Unit.INSTANCE;
                }));
        Iterator targetIterator = targets.iterator();
        while (targetIterator.hasNext()) {
            DisplayInfo3 target = (DisplayInfo3) targetIterator.next();
            // Each external display becomes an entry that saves SECONDARY together with that
            // display's id.
            entries.add(new ValuePair(INSTANCE.displayLabel(target),
                    (Function0) () -> {
                        INSTANCE.storeProjection(settings, ProjectionMode.SECONDARY, target.displayId);
                        return Unit.INSTANCE;
                    }));
        }
        // If a secondary display is saved but not attached now, a placeholder naming its id is
        // appended last, so the saved choice stays visible; choosing it saves the same id again.
        if (currentMode == ProjectionMode.SECONDARY && currentName == null) {
            entries.add(new ValuePair(context.getString(R.string.projection_display_missing,
                    StringConcat.appendInt(currentDisplayId, "display ")),
                    (Function0) () -> {
                        INSTANCE.storeProjection(settings, ProjectionMode.SECONDARY, currentDisplayId);
                        return Unit.INSTANCE;
                    }));
        }
        int selected;
        // Ordinal 0 selects the first fixed entry and ordinal 2 the second. For ordinal 1 the
        // stored id is looked up among the targets: found at i gives i + 2, not found gives the
        // last entry. Example: targets with ids 5 and 7 and stored id 7 give i = 1, so selected is
        // 3.
        if (currentMode.ordinal() != 0) {
            if (currentMode.ordinal() == 1) {
                Iterator indexIterator = targets.iterator();
                int i = 0;
                while (true) {
                    if (!indexIterator.hasNext()) {
                        i = -1;
                        break;
                    }
                    DisplayInfo3 d = (DisplayInfo3) indexIterator.next();
                    if (d.displayId == currentDisplayId) {
                        break;
                    }
                    i++;
                }
                selected = i >= 0 ? i + 2 : entries.size() - 1;
            } else if (currentMode.ordinal() == 2) {
                selected = 1;
            } else {
                Diagnostics.reportUnreachable();
                return null;
            }
        } else {
            selected = 0;
        }
        // Splits the pairs into two lists in the same order, so a label and its action share an
        // index.
        Collection labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));
        for (Object entry : entries) {
            labels.add(((ValuePair) entry).first);
        }
        Collection picks = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));
        for (Object entry : entries) {
            picks.add(((ValuePair) entry).second);
        }
        // Entries always hold at least the two fixed ones, so the clamp range is never empty and
        // the selection always points at a real label.
        int clampInt = kotlin.ranges.RangesKt.coerceIn(selected, 0, entries.size() - 1);
        return new ProjectionChoices((List) labels, (List) picks,
                clampInt);
    }

    public List<String> roleLabels(Context context) {
        return ListFactory.listOf(new String[]{
                context.getString(R.string.aux_display_role_auxiliary),
                context.getString(R.string.aux_display_role_cluster)});
    }

    public List<String> rtpRefreshLabels(Context context) {
        int[] backoffSeconds = RefreshInterval.backoffSeconds;
        // 6 is only the starting capacity; the list grows to however many intervals backoffSeconds
        // holds, and an interval of 0 is shown as off.
        Collection labels = new ArrayList(6);
        for (int seconds : backoffSeconds) {
            labels.add(seconds == 0 ? context.getString(R.string.aux_display_off)
                    : context.getString(R.string.aux_rtp_refresh_seconds, Integer.valueOf(seconds)));
        }
        return (List) labels;
    }

    /**
     * Collects every title and choice label the Displays screen can show into one space-separated
     * string, so searching settings can match any of them.
     */
    public String searchKeywords(Context context, AppSettings settings) {
        Iterable titleResIds = ListFactory.listOf(new Integer[]{
                Integer.valueOf(R.string.projection_display),
                Integer.valueOf(R.string.aux_display),
                Integer.valueOf(R.string.aux_android_display),
                Integer.valueOf(R.string.aux_network_size),
                Integer.valueOf(R.string.aux_network_port),
                Integer.valueOf(R.string.aux_rtp_destination),
                Integer.valueOf(R.string.aux_rtp_port),
                Integer.valueOf(R.string.aux_rtp_refresh),
                Integer.valueOf(R.string.aux_ms912x_mode),
                Integer.valueOf(R.string.aux_ms912x_format),
                Integer.valueOf(R.string.aux_display_role),
                Integer.valueOf(R.string.aux_display_content)});
        Collection titles = new ArrayList(CollectionsKt.collectionSizeOrDefault(titleResIds, 10));
        for (Object resId : titleResIds) {
            titles.add(context.getString(((Number) resId).intValue()));
        }
        List selectors = (List) titles;
        // Projection labels are included only on API 26 and up, as in summaryText; older versions
        // contribute an empty list.
        List projection = Build.VERSION.SDK_INT >= 26 ? projectionChoices(context, settings).getLabels()
                : CollectionsKt.emptyList();
        // Display labels come from a second query of the external displays, separate from the one
        // inside projectionChoices.
        Iterable displayTargets = DisplayTargets.getExternalDisplays(context);
        Collection displayLabels = new ArrayList(CollectionsKt.collectionSizeOrDefault(displayTargets, 10));
        for (Object target : displayTargets) {
            displayLabels.add(INSTANCE.displayLabel((DisplayInfo3) target));
        }
        List displays = ListUtils.concat((List) displayLabels, ListUtils.concat(projection, selectors));
        Iterable offeredOutputs = OFFERED_OUTPUTS;
        Collection outputLabels = new ArrayList(CollectionsKt.collectionSizeOrDefault(offeredOutputs, 10));
        for (Object output : offeredOutputs) {
            outputLabels.add(INSTANCE.outputLabel(context, (VideoSourceType) output));
        }
        List outputs = ListUtils.concat((List) outputLabels, displays);
        List streamSizes = streamSizeLabels();
        List rtpRefresh = rtpRefreshLabels(context);
        List ms912xModes = ms912xModeLabels();
        List ms912xFormats = ms912xFormatLabels(context);
        List roles = roleLabels(context);
        List content = contentLabels(context);
        ArrayList allLabels = ListUtils.concat(content, ListUtils.concat(roles,
                ListUtils.concat(ms912xFormats, ListUtils.concat(ms912xModes,
                        ListUtils.concat(rtpRefresh, ListUtils.concat(streamSizes, outputs))))));
        // Duplicates, such as a display label that also appears among the projection labels, are
        // dropped through a set before the labels are joined with spaces.
        return ListUtils.joinToString(ListUtils.toList(ListUtils.toSet(allLabels)), " ", null, 62);
    }

    public List<String> streamSizeLabels() {
        Iterable streamSizes = DisplaySizePresets.PRESETS;
        Collection labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(streamSizes, 10));
        for (Object item : streamSizes) {
            DisplayInfo2 size = (DisplayInfo2) item;
            // Each stream size is labelled as width, x, height, in the order of
            // AuxNetworkDisplays.streamSizes.
            labels.add(new StringBuilder().append(size.width).append('x').append(
                    size.height).toString());
        }
        return (List) labels;
    }

    public String summaryText(Context context, AppSettings settings) {
        // Stays empty below API 26, so there the summary policy receives an empty projection
        // label.
        String failure = "";
        if (Build.VERSION.SDK_INT >= 26) {
            ProjectionChoices projectionChoices = projectionChoices(context, settings);
            // The selection was clamped in projectionChoices, so this get stays within the label
            // list.
            String label = (String) projectionChoices.getLabels().get(projectionChoices.getSelected());
            failure = label;
        }
        OutputChoices outputChoices = outputChoices(context, settings);
        DisplaysSummaryPolicy.Summary summary = DisplaysSummaryPolicy.INSTANCE.summarize(
                failure, settings.isAuxDisplayEnabled(),
                outputChoices.getLabels().get(outputChoices.getSelected()));
        // With a resource id, the args are formatted into that string; without one, the first arg
        // is returned as the whole summary text.
        Integer tr = summary.getTextResId();
        if (tr != null) {
            Object[] args = summary.getArgs().toArray(new String[0]);
            return context.getString(tr.intValue(), Arrays.copyOf(args, args.length));
        }
        return (String) ListUtils.first(summary.getArgs());
    }
}

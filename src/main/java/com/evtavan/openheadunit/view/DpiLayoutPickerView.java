/*
 * Lets the user pick the layout density for a head-unit screen, either as one of the reachable
 * panes (Auto) or as a manual DPI. applyLayout stores the screen geometry and gets the reachable
 * pane options from NetworkInfoUtils. It then picks the starting pane and DPI, builds the card
 * grid and calls refreshUi. Card clicks, size presets, the slider and the typed field all end in
 * setManual or the auto branch of onSizeChecked. These update autoSelected, selectedKey and
 * manualDpi, redraw through refreshUi and fire onPickChanged. refreshUi holds suppressListeners
 * true while it sets the widgets, so their callbacks do not loop back into setManual.
 */
package com.evtavan.openheadunit.view;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.evtavan.openheadunit.main.settings.SettingsDrawables;
import com.evtavan.openheadunit.main.settings.SettingsPalette;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;
import com.welt.openheadunit.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.DpiOption;
import unnamed.NetworkInfoUtils;
import unnamed.LayoutClass;
import unnamed.ListUtils;
import unnamed.LayoutEstimate;
import unnamed.ClickRouter;
import unnamed.DpiKey;
import unnamed.AutoSelection;
import unnamed.ExplicitSpec;
import unnamed.PaneSelection;
import unnamed.CarProtocolUtils;
import unnamed.HeadUnitUtils2;
import androidx.core.graphics.drawable.DrawableCompat;
import unnamed.LayoutThresholds;
import unnamed.EditorActionListener;
import androidx.core.widget.TextViewCompat;
import unnamed.ViewClickRouter;
import unnamed.FocusChangeHandler;
import kotlin.jvm.functions.Function0;
import unnamed.PostTask;
import java.util.List;
import unnamed.TouchHandler;
import unnamed.DpiLabels;

/**
 * Visual picker for the Android Auto layout size (DPI): layout-size cards, a live sketch
 * preview, a row of size preset buttons, and an advanced panel with a numeric DPI field
 * and a slider.
 */
@SuppressLint("ClickableViewAccessibility")
public final class DpiLayoutPickerView extends LinearLayout {

    // ---- state ----
    /** Read by helpers before they touch the view, so the class is loaded first; no meaning. */
    public static final int UNUSED_FLAG = 0;
    /** Set once the user has put a finger on the picker (TouchHandler kind 3). */
    public boolean touched;
    public int screenWidth;
    /**
     * Screen size in pixels as passed to applyLayout; every classifyScreen and toDp call in this
     * view uses these values.
     */
    public int screenHeight;
    public int smallestWidthDp;
    /**
     * When true, the manual and slider maximum is smallestWidthDp (never below 80) instead of the
     * fixed 640.
     */
    public boolean wideRange;
    /**
     * Reachable panes in card order; empty until applyLayout runs, which makes findOption return
     * null and keeps the view in manual mode.
     */
    public List<DpiOption> options = CollectionsKt.emptyList();
    /**
     * While true, currentDpi takes the selected option's dpi and ignores manualDpi.
     */
    public boolean autoSelected = true;
    /**
     * Compared by reference (==) against option panes and card tags; may be null when there are no
     * options.
     */
    public DpiKey selectedKey;
    /**
     * Kept inside the range 80 up to the slider maximum by setManual; applyLayout writes it
     * without clamping.
     */
    public int manualDpi = 80;
    /** Candidate sizes the preset buttons were last built for. */
    public List<Integer> shownSizes;

    /** True once the user changed the pick since the last reset, not persisted. */
    public boolean userInteracted;
    /**
     * Only applyLayout sets this in the shown code, and only ever to true; updateAdvancedToggle
     * reads it.
     */
    public boolean showAdvanced;
    /**
     * Raised around programmatic widget changes so the slider, preset and text callbacks ignore
     * them.
     */
    public boolean suppressListeners;
    /** Guards against [onVisibilityChanged] firing before the views are bound. */
    public final boolean initialized;

    /**
     * Rebuilt together with cardsContainer in applyLayout; refreshUi walks it to restyle each card
     * by its pane tag.
     */
    public final ArrayList<MaterialCardView> cardViews = new ArrayList<MaterialCardView>();

    /**
     * Gets weight-3 layout params in two-pane mode so it shares the row with the preview card.
     */
    public final View controlsView;

    // ---- views ----
    public final LinearLayout cardsContainer;
    /**
     * Large preview; refreshUi feeds it the fit and dp size for the current DPI.
     */
    public final DpiLayoutSketchView sketchView;
    public final MaterialButtonToggleGroup sizeGroup;
    public final MaterialButton advancedToggle;
    public final View advancedView;
    public final Slider dpiSlider;
    public final TextInputEditText dpiInput;
    public final TextView expectedView;

    /**
     * Shown only when the selected option offers more than one candidate size.
     */
    public final TextView edgeNote;
    public final SettingsPalette palette;
    /**
     * Read from a resource boolean, so the layout switch follows the device configuration.
     */
    public final boolean twoPane;

    /**
     * Invoked after a user-driven change in setManual or the Auto preset; applyLayout and
     * refreshUi never call it.
     */
    public Function0 onPickChanged;

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        // The initialized check keeps this from reaching dpiInput before the constructor has bound
        // it.
        super.onVisibilityChanged(changedView, visibility);
        // Hidden: commit anything typed and drop focus + IME.
        if (initialized && visibility != VISIBLE) {
            // Commit first, so a number typed but not confirmed is applied before the field loses
            // focus.
            commitTypedValue();
            hideKeyboard();
        }
    }

    /** Drops focus from the DPI field and dismisses the soft keyboard. */
    public final void hideKeyboard() {
        // The token is null while the view is detached; the keyboard call is then skipped but
        // focus is still cleared.
        IBinder token = getWindowToken();
        if (token != null) {
            Object service = getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            InputMethodManager imm = service instanceof InputMethodManager ? (InputMethodManager) service : null;
            if (imm != null) {
                imm.hideSoftInputFromWindow(token, 0);
            }
        }
        // Runs whether or not the keyboard could be hidden.
        dpiInput.clearFocus();
    }

    /**
     * Inflates the picker into itself, binds the child views, arranges them for one or two panes,
     * applies palette colors and then attaches the listeners.
     */
    public DpiLayoutPickerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        palette = SettingsPalette.Companion.from(context);
        twoPane = getResources().getBoolean(R.bool.dpi_picker_two_pane);
        setFocusableInTouchMode(true);

        LayoutInflater.from(context).inflate(R.layout.view_dpi_layout_picker, this);

        controlsView = findViewById(R.id.dpi_controls);
        MaterialCardView previewCard = (MaterialCardView) findViewById(R.id.dpi_preview_card);
        cardsContainer = (LinearLayout) findViewById(R.id.dpi_cards);
        sketchView = (DpiLayoutSketchView) findViewById(R.id.dpi_sketch);
        sizeGroup = (MaterialButtonToggleGroup) findViewById(R.id.dpi_sizes);
        advancedToggle = (MaterialButton) findViewById(R.id.dpi_advanced_toggle);
        advancedView = findViewById(R.id.dpi_advanced);
        dpiSlider = (Slider) findViewById(R.id.dpi_slider);
        dpiInput = (TextInputEditText) findViewById(R.id.dpi_input);
        expectedView = (TextView) findViewById(R.id.dpi_expected);
        edgeNote = (TextView) findViewById(R.id.dpi_edge_note);

        // Phones: stack vertically (preview on top, controls below). Tablets: side by side.
        setOrientation(twoPane ? HORIZONTAL : VERTICAL);
        setBaselineAligned(false);
        if (twoPane) {
            // Preview on the right (after the controls), controls 3/5, preview 2/5, a gap between.
            removeView(previewCard);
            addView(previewCard);
            // Width 0 with weight 3 (and 2 for the preview) splits the row 3:2 by weight; -2 is
            // wrap_content height.
            controlsView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 3f));
            LinearLayout.LayoutParams previewLp = new LinearLayout.LayoutParams(0, -2, 2f);
            previewLp.setMarginStart(dp(24));
            previewCard.setLayoutParams(previewLp);
        } else {
            LinearLayout.LayoutParams previewLp = (LinearLayout.LayoutParams) previewCard.getLayoutParams();
            // In the stacked layout the inflated params are kept and only a gap below the preview
            // is added.
            previewLp.bottomMargin = dp(16);
        }

        // The large preview is allowed more height side by side (240dp) than stacked (160dp).
        sketchView.setMaxHeightPx(dp(twoPane ? 240 : 160));

        previewCard.setCardBackgroundColor(palette.getContainer());
        previewCard.setStrokeColor(palette.getOutlineVariant());
        // Outlined design keeps a subtle frame; otherwise the stroke is dropped.
        previewCard.setStrokeWidth(palette.getOutlinedGroups() ? dp(1) : 0);
        edgeNote.setTextColor(palette.getOnSurfaceVariant());

        int primary = palette.getPrimary();
        ColorStateList tint = ColorStateList.valueOf(primary);
        advancedToggle.setTextColor(tint);
        advancedToggle.setIconTint(tint);

        // Listeners are attached only after every view field is assigned, so callbacks never see
        // unbound views.
        dpiSlider.addOnChangeListener((slider, value, fromUser) -> onSliderChanged(this, slider, value));
        dpiSlider.setOnTouchListener(new TouchHandler(this, 3));

        sizeGroup.addOnButtonCheckedListener((group, checkedId, isChecked) -> onSizeChecked(this, checkedId, isChecked));
        advancedToggle.setOnClickListener(new ViewClickRouter(this, 9));

        dpiInput.setOnEditorActionListener(new EditorActionListener(this, 0));
        dpiInput.setOnFocusChangeListener(new FocusChangeHandler(this, 1));
        // Set last so a visibility change during inflation does not commit or hide anything.
        initialized = true;
    }

    // ---- listeners ----

    /** A size preset button was checked or unchecked. */
    public static void onSizeChecked(DpiLayoutPickerView view, int checkedId, boolean isChecked) {
        // Skips changes that refreshUi itself makes while it checks and unchecks buttons.
        if (!view.suppressListeners) {
            if (!isChecked) {
                // An uncheck is not handled inline; a task is posted to the view so it runs after
                // the current group change finishes.
                view.post(new PostTask(view, 19));
                return;
            }
            View button = view.findViewById(checkedId);
            Object tag = button != null ? button.getTag() : null;
            // The Auto button carries the string tag "auto"; preset buttons carry their Integer
            // DPI.
            if (java.util.Objects.equals(tag, "auto")) {
                view.userInteracted = true;
                // With no option for the current pane, Auto cannot be honored: the view stays
                // manual, refreshUi re-checks the matching button and no pick change is reported.
                if (view.findOption(view.selectedKey) == null) {
                    view.refreshUi();
                    return;
                }
                view.autoSelected = true;
                view.refreshUi();
                Function0 listener = view.onPickChanged;
                if (listener != null) {
                    listener.invoke();
                }
            } else if (tag instanceof Integer) {
                // A preset behaves exactly like a slider or typed value and goes through
                // setManual.
                view.setManual(((Number) tag).intValue());
            }
        }
    }

    /** The slider was moved. */
    public static void onSliderChanged(DpiLayoutPickerView view, Slider slider, float value) {
        if (!view.suppressListeners) {
            // The float slider value is truncated toward zero, so 159.9 becomes 159.
            view.setManual((int) value);
        }
    }

    /** Inflates one size preset button into the size group. */
    public static final void addSizeButton(LayoutInflater inflater, DpiLayoutPickerView view,
                                           ColorStateList backgroundColors, ColorStateList contentColors,
                                           String label, Object tag) {
        // A fresh generated id per button lets onSizeChecked find the button again from the
        // checked id.
        ViewGroup group = view.sizeGroup;
        MaterialButton button = (MaterialButton) inflater.inflate(R.layout.view_dpi_size_button, group, false);
        button.setId(View.generateViewId());
        button.setText(label);
        button.setTag(tag);
        button.setBackgroundTintList(backgroundColors);
        button.setTextColor(contentColors);
        button.setIconTint(contentColors);
        SettingsPalette palette = view.palette;
        button.setStrokeColor(ColorStateList.valueOf(palette.getOutline()));
        button.setRippleColor(ColorStateList.valueOf(palette.getSecondaryContainer()));
        group.addView(button);
    }

    /** Switches to a manual DPI (clamped to the slider range) and follows it with the matching pane. */
    private final void setManual(int dpi) {
        // Every manual path ends here. The value is clamped: without wideRange, 700 becomes 640;
        // with wideRange and smallestWidthDp 60 the maximum is 80, so any input becomes 80.
        userInteracted = true;
        autoSelected = false;
        int max = wideRange ? Math.max(80, smallestWidthDp) : 640;
        int clamped = manualDpi = kotlin.ranges.RangesKt.coerceIn(dpi, 80, max);
        // The clamped DPI is mapped to the pane it would produce; that pane becomes selected only
        // if it is one of the shown options, otherwise the previous selection stays.
        DpiKey pane = NetworkInfoUtils.classifyScreen(screenWidth, screenHeight, clamped,
                LayoutThresholds.INSTANCE).dpiKey;
        if (pane != null) {
            if (findOption(pane) == null) {
                pane = null;
            }
            if (pane != null) {
                selectedKey = pane;
            }
        }
        // Redraw before notifying, so the listener sees widgets that already match the new pick.
        refreshUi();
        Function0 listener = onPickChanged;
        if (listener != null) {
            listener.invoke();
        }
    }

    /** Applies the typed DPI if it differs, or restores the field when it isn't a number. */
    public final void commitTypedValue() {
        // Called on editor actions, focus loss and hiding. For example, " 200 " is trimmed to 200
        // and applied when currentDpi is 160; the same value does nothing.
        if (!suppressListeners && initialized) {
            TextInputEditText input = dpiInput;
            Editable text = input.getText();
            Integer typed = text != null
                    ? StringsKt.toIntOrNull(StringsKt.trim((CharSequence) text.toString()).toString(), 10)
                    : null;
            if (typed != null && typed.intValue() != currentDpi()) {
                setManual(typed);
                return;
            }
            // Non-numeric text such as "abc" is replaced by the current DPI, with listeners muted
            // so the rewrite is not treated as input.
            if (typed == null) {
                suppressListeners = true;
                input.setText(String.valueOf(currentDpi()));
                suppressListeners = false;
            }
        }
    }

    // ---- public config ----

    /**
     * Loads the screen geometry and the candidate panes, renders them and applies an
     * initial [initialPickDpi] (saved manual value, or <= 0 for Auto) or [initialPane]
     * (intended pane). [resetInteraction] clears the user-interaction flag.
     */
    public final void applyLayout(int screenWidthPx, int screenHeightPx, int smallestWidthDp,
                                  boolean wideRange, int initialPickDpi,
                                  DpiKey initialPane, boolean resetInteraction) {
        // Must run before the pick means anything; it recomputes options, replaces all cards and
        // may open the advanced panel.
        this.screenWidth = screenWidthPx;
        this.screenHeight = screenHeightPx;
        this.smallestWidthDp = smallestWidthDp;
        this.wideRange = wideRange;
        List<DpiOption> panes = NetworkInfoUtils.dpiOptions(
                screenWidthPx, screenHeightPx, smallestWidthDp, LayoutThresholds.INSTANCE);
        this.options = panes;
        // When resetInteraction is false the flag from earlier user changes survives the reload.
        if (resetInteraction) this.userInteracted = false;

        // Adopt the incoming pick; without one, start at the first option's DPI.
        this.autoSelected = initialPickDpi <= 0 && !panes.isEmpty();
        if (initialPickDpi <= 0) {
            DpiOption first = (DpiOption) ListUtils.firstOrNull(options);
            // Auto mode still fills manualDpi, with the first pane's DPI, so a later switch to
            // manual starts from a sensible value.
            initialPickDpi = first != null ? first.dpi : 80;
        }
        this.manualDpi = initialPickDpi;

        // Keep the intended pane while it is reachable on this head unit; otherwise fall
        // back to the first option.
        List<DpiOption> opts = options;
        boolean reachable = false;
        for (DpiOption dpiOption : opts) {
            if (dpiOption.pane == initialPane) {
                reachable = true;
                break;
            }
        }
        // Three cases: Auto with a reachable intended pane keeps it; any other Auto case takes the
        // first option; manual takes the pane its DPI maps to if listed, else the first option.
        if (this.autoSelected && initialPane != null && reachable) {
            selectedKey = initialPane;
        } else if (this.autoSelected) {
            DpiOption first = (DpiOption) ListUtils.firstOrNull(options);
            selectedKey = first != null ? first.pane : null;
        } else {
            LayoutClass classify = NetworkInfoUtils.classifyScreen(
                    screenWidthPx, screenHeightPx, this.manualDpi, LayoutThresholds.INSTANCE);
            DpiKey matched = classify.dpiKey;
            List<DpiOption> opts2 = options;
            boolean inList = false;
            for (DpiOption dpiOption : opts2) {
                if (dpiOption.pane == matched) {
                    inList = true;
                    break;
                }
            }
            DpiKey transientPane = (matched == null || !inList) ? null : matched;
            if (transientPane != null) {
                selectedKey = transientPane;
            } else {
                DpiOption first = (DpiOption) ListUtils.firstOrNull(options);
                selectedKey = first != null ? first.pane : null;
            }
        }

        // If the loaded DPI isn't one of this pane's size buttons, open the advanced panel
        // so the number matches what the slider shows.
        DpiOption selOpt = findOption(selectedKey);
        // For example, candidate sizes 240, 200 and 160 with a manual 180 give false, so the
        // advanced panel opens because no preset can show 180.
        boolean inCands = selOpt != null
                ? NetworkInfoUtils.candidateWidths(selOpt).contains(Integer.valueOf(this.manualDpi))
                : false;
        if (!autoSelected && !inCands) {
            showAdvanced = true;
        }

        int sliderMax = wideRange ? Math.max(80, smallestWidthDp) : 640;
        // The maximum is kept at 81 or more so the slider range stays above the 80 lower bound
        // used elsewhere.
        if (sliderMax < 81) sliderMax = 81;
        suppressListeners = true;
        Slider ss = dpiSlider;
        // The value is moved to the range start before the maximum changes, so the old value
        // cannot sit above a smaller new maximum.
        ss.setValue(ss.getValueFrom());
        ss.setValueTo(sliderMax);
        suppressListeners = false;

        ViewGroup cards = (ViewGroup) cardsContainer;
        cards.removeAllViews();
        cardViews.clear();
        if (!options.isEmpty()) {
            int columns = options.size();
            if (columns > 2) {
                // Predict each card's width from the column fraction; if it gets too narrow,
                // wrap the panes onto rows of at most two.
                int availDp = getResources().getConfiguration().screenWidthDp - 48;
                int fiveFifths = twoPane ? 3 : 5;
                int w = fiveFifths * availDp / 5;
                if (w / columns < CARD_MIN_WIDTH_DP) columns = 2;
            }
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Rows of at most the column count; the last row may be shorter.
            ArrayList<List<DpiOption>> rows = ListUtils.chunked(options, columns);
            int rowIndex = 0;
            for (List<DpiOption> row : rows) {
                int r = rowIndex++;
                LinearLayout rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setBaselineAligned(false);
                int cardIndex = 0;
                for (DpiOption opt : row) {
                    int c = cardIndex++;
                    MaterialCardView card = (MaterialCardView) inflater.inflate(
                            R.layout.view_dpi_layout_card, rowLayout, false);
                    DpiKey key = opt.pane;
                    int previewDensity = opt.dpi;
                    // The pane tag is what refreshUi compares with selectedKey to mark the
                    // selected card.
                    card.setTag(key);
                    TextView cardLabel = (TextView) card.findViewById(R.id.dpi_card_label);
                    Context context = getContext();
                    cardLabel.setText(DpiLabels.paneLabel(context, opt.pane));

                    // Mini preview rendered at this pane's density.
                    DpiLayoutSketchView cardSketch =
                            (DpiLayoutSketchView) card.findViewById(R.id.dpi_card_thumb);
                    // A single-pane unit keeps one card; hide its sketch.
                    cardSketch.setVisibility(options.size() > 1 ? VISIBLE : GONE);
                    cardSketch.setMaxHeightPx(dp(96));
                    LayoutClass fit =
                            NetworkInfoUtils.classifyScreen(screenWidth, screenHeight,
                                    previewDensity, LayoutThresholds.INSTANCE);
                    // The dp size is floored at 1 so the sketch never gets a zero or negative
                    // extent.
                    int dpw = NetworkInfoUtils.pxToDp(screenWidth, previewDensity);
                    int dph = NetworkInfoUtils.pxToDp(screenHeight, previewDensity);
                    cardSketch.layoutMode = fit;
                    cardSketch.aspectWidth = dpw < 1 ? 1 : dpw;
                    cardSketch.aspectHeight = dph < 1 ? 1 : dph;
                    cardSketch.requestLayout();
                    cardSketch.invalidate();

                    // Single-pane: the only option can't be picked, so make the card inert.
                    if (options.size() > 1) {
                        // Only multi-pane units get clickable cards.
                        card.setOnClickListener(new ClickRouter(1, this, opt));
                    } else {
                        card.setClickable(false);
                        card.setFocusable(false);
                    }

                    // Only cards after the first in a row get a start gap, so rows stay flush at
                    // the start edge.
                    if (c > 0) {
                        LinearLayout.LayoutParams cardLp = (LinearLayout.LayoutParams)
                                card.getLayoutParams();
                        cardLp.setMarginStart(dp(8));
                    }
                    rowLayout.addView(card);
                    cardViews.add(card);
                }
                // Spacers so a partial last row keeps full-width siblings' sizing.
                for (int spacers = 0; spacers < columns - row.size(); spacers++) {
                    Space gap = new Space(getContext());
                    LinearLayout.LayoutParams lpSpace = new LinearLayout.LayoutParams(0, 0, 1f);
                    lpSpace.setMarginStart(dp(8));
                    rowLayout.addView(gap, lpSpace);
                }
                LinearLayout.LayoutParams lpRow = new LinearLayout.LayoutParams(-1, -2);
                // Rows after the first get an 8dp gap above.
                if (r > 0) lpRow.topMargin = dp(8);
                cards.addView(rowLayout, lpRow);
            }
        }

        // Rendering all shared state once at the end syncs the new cards, presets and slider in
        // one pass.
        refreshUi();
    }

    /** True once the user changed the pick since the last reset. */
    public final boolean getHasUserInteracted() { return this.userInteracted; }

    /** The pick to persist: the selected pane while in Auto mode, else the manual DPI. */
    public final PaneSelection getPick() {
        // Auto without a selected pane falls through to a manual pick of manualDpi.
        DpiKey key = selectedKey;
        if (autoSelected && key != null) {
            return new AutoSelection(key);
        }
        return new ExplicitSpec(manualDpi);
    }

    /** Every pane this host can reach, in the order the cards are shown in. */
    public final List<DpiKey> getReachablePanes() {
        List<DpiOption> opts = options;
        // Pre-sized from the option list; the loop keeps the card order.
        ArrayList<DpiKey> panes = new ArrayList<DpiKey>(CollectionsKt.collectionSizeOrDefault(opts, 10));
        for (DpiOption option : opts) {
            panes.add(option.pane);
        }
        return panes;
    }

    /** Callback fired when the user changes the pick. */
    public final void setOnPickChanged(Function0 listener) {
        this.onPickChanged = listener;
    }

    // ---- helpers ----

    public final int dp(int value) {
        // Truncates the pixel value: on density 1.5, dp(18) is 27; on density 0.75, dp(1) is 0.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Linear search by reference; returns null when no pane is the same object as key.
     */
    public final DpiOption findOption(DpiKey key) {
        for (DpiOption dpiOption : options) {
            if (dpiOption.pane == key) return dpiOption;
        }
        return null;
    }

    public final int currentDpi() {
        DpiOption opt = findOption(selectedKey);
        // Auto with a missing option falls back to manualDpi rather than failing.
        return (autoSelected && opt != null) ? opt.dpi : manualDpi;
    }

    /** Syncs the cards, sketch, presets, slider, input and texts to the current DPI. */
    public final void refreshUi() {
        // Every widget change below happens with listeners muted; the flag is cleared only at the
        // very end.
        suppressListeners = true;
        int dpi = currentDpi();
        DpiOption option = findOption(selectedKey);

        // Highlight the selected card; show a checkmark only on the selected one, above the label.
        for (MaterialCardView card : cardViews) {
            // Identity comparison, matching how findOption compares panes.
            boolean selected = card.getTag() == selectedKey;
            card.setChecked(selected);
            card.setCardBackgroundColor(selected ? palette.getSecondaryContainer() : palette.getSurface());
            card.setStrokeColor(selected ? palette.getPrimary() : palette.getOutline());
            card.setStrokeWidth(dp(selected ? 2 : 1));
            TextView label = (TextView) card.findViewById(R.id.dpi_card_label);
            int labelColor = selected ? palette.getOnSecondaryContainer() : palette.getOnSurface();
            label.setTextColor(labelColor);
            // Checkmark tinted like the label.
            Drawable top = null;
            if (selected) {
                Drawable check = HeadUnitUtils2.getDrawable(getContext(), R.drawable.ic_sym_check);
                if (check != null) {
                    // The drawable is mutated before tinting so the tint does not leak into other
                    // users of the same resource.
                    Drawable d = DrawableCompat.wrap(check.mutate());
                    DrawableCompat.setTint(d, labelColor);
                    d.setBounds(0, 0, dp(18), dp(18));
                    top = d;
                }
            }
            // Unselected cards get a null top drawable, which removes a checkmark left from an
            // earlier selection.
            TextViewCompat.setCompoundDrawablesRelative(label, top, null, null, null);
        }

        LayoutClass fit = NetworkInfoUtils.classifyScreen(
                screenWidth, screenHeight, dpi, LayoutThresholds.INSTANCE);
        int aw = NetworkInfoUtils.pxToDp(screenWidth, dpi);
        int ah = NetworkInfoUtils.pxToDp(screenHeight, dpi);
        DpiLayoutSketchView sketch = sketchView;
        sketch.layoutMode = fit;
        sketch.aspectWidth = aw < 1 ? 1 : aw;
        sketch.aspectHeight = ah < 1 ? 1 : ah;
        sketch.requestLayout();
        sketch.invalidate();

        // Rebuild the size presets only when the candidate sizes changed.
        List<Integer> sizes;
        if (option != null) {
            sizes = NetworkInfoUtils.candidateWidths(option);
        } else {
            sizes = CollectionsKt.emptyList();
        }
        MaterialButtonToggleGroup group = sizeGroup;
        // shownSizes starts null, so the first call always builds; later calls keep the existing
        // buttons when the size list is equal.
        if (!sizes.equals(shownSizes)) {
            boolean hasOption = option != null;
            shownSizes = sizes;
            group.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            SettingsDrawables drawables = SettingsDrawables.INSTANCE;
            ColorStateList backgrounds = drawables.checkedColors(palette.getSecondaryContainer(), 0);
            ColorStateList contents = drawables.checkedColors(palette.getOnSecondaryContainer(), palette.getOnSurface());
            int index = 0;
            for (Integer size : sizes) {
                // The button label follows position, not value: index 0 is large, 1 medium, and
                // every later one small.
                String label = getContext().getString(index != 0
                        ? (index != 1 ? R.string.onb_dpi_small : R.string.onb_dpi_medium)
                        : R.string.onb_dpi_large);
                addSizeButton(inflater, this, backgrounds, contents, label, size.intValue());
                index++;
            }
            // Auto is offered only when there is a selected option whose DPI it can stand for.
            if (hasOption) {
                String label = getContext().getString(R.string.auto);
                addSizeButton(inflater, this, backgrounds, contents, label, "auto");
            }
            // The group hides entirely when no option is selected, since it then has no buttons.
            group.setVisibility(group.getChildCount() > 0 ? VISIBLE : GONE);
        }

        int childCount = group.getChildCount();
        int checkedId = -1;
        for (int index = 0; index < childCount; index++) {
            MaterialButton button = (MaterialButton) group.getChildAt(index);
            boolean isAuto = java.util.Objects.equals(button.getTag(), "auto");
            boolean checked = autoSelected;
            // The Auto button is checked exactly when autoSelected is true; a preset only when
            // manual and its tag equals manualDpi, so a manual 180 with no 180 preset checks
            // nothing.
            if (!isAuto) {
                checked = !autoSelected && java.util.Objects.equals(button.getTag(), manualDpi);
            }
            if (checked) {
                checkedId = button.getId();
                button.setIconResource(R.drawable.ic_sym_check);
            } else {
                button.setIcon(null);
            }
        }
        group.clearChecked();
        // checkedId stays -1 when no button matches.
        if (checkedId != -1) {
            group.check(checkedId);
        }

        Slider slider = dpiSlider;
        // Clamped to the slider's range; an Auto DPI of 320 with a maximum of 200 shows the thumb
        // at 200.
        slider.setValue(kotlin.ranges.RangesKt.coerceIn(dpi, 80, (int) slider.getValueTo()));

        TextInputEditText input = dpiInput;
        Editable text = input.getText();
        String disp = String.valueOf(dpi);
        // The text is rewritten only when it differs, so a field that already shows the value
        // keeps its cursor.
        if (!java.util.Objects.equals(text != null ? text.toString() : null, disp)) {
            input.setText(disp);
        }

        LayoutEstimate estimate = NetworkInfoUtils.estimateLayout(screenWidth, screenHeight, dpi, smallestWidthDp);
        String expected = DpiLabels.expectedText(getContext(), estimate);
        String summary;
        // Falls back to the plain DPI text when no estimate text is available.
        if (expected != null) {
            summary = getContext().getString(R.string.dpi_expected_format, expected);
        } else {
            summary = getContext().getString(R.string.dpi_value_format, Integer.valueOf(dpi));
        }
        expectedView.setText(summary);
        edgeNote.setVisibility(option != null && NetworkInfoUtils.candidateWidths(option).size() > 1
                ? VISIBLE : GONE);

        // The advanced panel follows showAdvanced on every refresh.
        updateAdvancedToggle();
        suppressListeners = false;
    }

    public final void updateAdvancedToggle() {
        // The arrow points up while the panel is open and down while it is closed.
        advancedView.setVisibility(showAdvanced ? VISIBLE : GONE);
        int icon = showAdvanced ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down;
        advancedToggle.setIconResource(icon);
    }

    // ---- companion ----

    /** Minimum card width (dp) before the cards wrap onto rows of two. */
    private static final int CARD_MIN_WIDTH_DP = 132;
}

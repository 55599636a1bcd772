/*
 * Runs the settings screen's header and category navigation: it finds views under a root, styles
 * them from a palette, and turns clicks, tab changes and typed text into the supplied callbacks.
 * Boolean resources and the screen orientation are read once in the constructor and stay fixed.
 * They decide whether search is always shown or expands on demand, whether categories form a
 * foldable vertical rail, and which header controls show. The shared state is searchExpanded,
 * railCollapsed, headerPositions and categoryPinned; applySearchMode and applyRailFold recompute
 * visibility and size from it after every change. Scrolling the content list moves the category
 * highlight through syncActiveCategory, while picking a category goes through jumpTo, which holds
 * the highlight until the next drag.
 */
package com.evtavan.openheadunit.main.settings;

import androidx.appcompat.widget.TooltipCompat;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.welt.openheadunit.R;

import java.util.List;

import kotlin.jvm.functions.Function1;
import unnamed.ListFactory;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class SettingsHeaderController {

    /**
     * Alpha for the tab group while a search is active; setSearching puts it back to 1.0 when the
     * search ends.
     */
    @Deprecated
    public static final float DISABLED_ALPHA = 0.38f;
    private static final Companion Companion = new Companion(null);

    /**
     * Every view below is looked up under root, and hideKeyboard uses root's window token, so the
     * keyboard closes whichever child has focus.
     */
    private final View root;
    /**
     * These Supplier callbacks take no argument and fire once per click on back, reset and save;
     * back first gives an expanded search the chance to close.
     */
    private final Function0 onBack;
    private final Function0 onReset;
    private final Function0 onSave;
    /**
     * onTierChanged gets true when the advanced tab becomes checked and false for basic;
     * onQueryChanged gets the full field text after each edit, empty when nothing is typed.
     */
    private final Function1 onTierChanged;
    private final Function1 onQueryChanged;
    /**
     * Gets the new fold state after every toggle click; the constructor's railCollapsed argument
     * is only the starting value.
     */
    private final Function1 onRailCollapsedChanged;
    private final Context context;
    private final SettingsPalette palette;
    private final View header;
    private final View title;
    /**
     * spacer, rail and railToggle can be missing from a layout and are null-checked before use;
     * the other views are used without a check.
     */
    private final View spacer;
    private final MaterialButtonToggleGroup tabGroup;
    private final MaterialButton tabBasic;
    private final MaterialButton tabAdvanced;
    private final View searchBar;
    private final EditText searchInput;
    private final View searchClear;
    private final View searchButton;
    private final View resetButton;
    private final MaterialButton saveButton;
    private final RecyclerView categoryList;
    private final RecyclerView contentList;
    private final View rail;
    private final ImageButton railToggle;
    /**
     * The user's fold choice. applyRailFold also treats a non-foldable rail as collapsed without
     * touching this flag, so the toggle's arrow and label always follow the flag itself.
     */
    private boolean railCollapsed;

    private final Resources res;
    /**
     * Read from resources once and final, so a different configuration only takes effect in a new
     * controller.
     */
    private final boolean searchInline;
    private final boolean saveFullLabel;
    private final boolean tabCheckIcon;
    private final boolean showCategories;
    private final boolean railFoldable;
    /**
     * True only in landscape; it picks orientation 1 or 0 for the category list's layout manager
     * and is passed to the category adapter.
     */
    private final boolean categoriesAsRail;
    /**
     * True when the search bar sits directly in the header row. An expanded search then hides the
     * tabs, reset button and title; otherwise it hides the tabs and the category list.
     */
    private final boolean searchInHeaderRow;

    /**
     * Only matters when search is not inline, because an inline bar is visible whatever this flag
     * holds.
     */
    private boolean searchExpanded;
    /**
     * Content-list position of each category header, in submission order. It starts empty, so
     * syncActiveCategory does nothing before submitCategories. activeCategoryIndex stops at the
     * first header past the visible row, so the values must ascend.
     */
    private int[] headerPositions = new int[0];
    /**
     * Set by jumpTo and cleared when a drag starts. While it is set, scroll events leave the
     * highlight alone, so a short last category that can't scroll to the top keeps the highlight
     * it was given.
     */
    private boolean categoryPinned;

    private final SettingsCategoryAdapter categoryAdapter;

    public SettingsHeaderController(View root,
                                    boolean showAdvanced,
                                    boolean railCollapsed,
                                    Function0 onBack,
                                    Function0 onReset,
                                    Function0 onSave,
                                    Function1 onTierChanged,
                                    Function1 onQueryChanged,
                                    Function1 onRailCollapsedChanged) {
        this.root = root;
        this.onBack = onBack;
        this.onReset = onReset;
        this.onSave = onSave;
        this.onTierChanged = onTierChanged;
        this.onQueryChanged = onQueryChanged;
        this.onRailCollapsedChanged = onRailCollapsedChanged;
        Context context = root.getContext();
        this.context = context;
        // The palette is resolved once and used for every tint and color applied below.
        this.palette = SettingsPalette.Companion.from(this.context);
        View headerView = root.findViewById(R.id.settingsHeader);
        this.header = headerView;
        View titleView = root.findViewById(R.id.settingsTitle);
        this.title = titleView;
        this.spacer = root.findViewById(R.id.settingsHeaderSpacer);
        View tabGroupView = root.findViewById(R.id.settingsTabGroup);
        this.tabGroup = (MaterialButtonToggleGroup) tabGroupView;
        View tabBasicView = root.findViewById(R.id.tabBasic);
        this.tabBasic = (MaterialButton) tabBasicView;
        View tabAdvancedView = root.findViewById(R.id.tabAdvanced);
        this.tabAdvanced = (MaterialButton) tabAdvancedView;
        View searchBarView = root.findViewById(R.id.settingsSearchBar);
        this.searchBar = searchBarView;
        View searchView = root.findViewById(R.id.settingsSearch);
        this.searchInput = (EditText) searchView;
        View searchClearView = root.findViewById(R.id.settingsSearchClear);
        this.searchClear = searchClearView;
        View searchButtonView = root.findViewById(R.id.settingsSearchButton);
        this.searchButton = searchButtonView;
        View resetView = root.findViewById(R.id.settingsReset);
        this.resetButton = resetView;
        View saveView = root.findViewById(R.id.settingsSave);
        this.saveButton = (MaterialButton) saveView;
        View categoriesView = root.findViewById(R.id.settingsCategories);
        this.categoryList = (RecyclerView) categoriesView;
        View contentView = root.findViewById(R.id.settingsRecyclerView);
        this.contentList = (RecyclerView) contentView;
        this.rail = root.findViewById(R.id.settingsRail);
        this.railToggle = (ImageButton) root.findViewById(R.id.settingsRailToggle);
        this.railCollapsed = railCollapsed;
        Resources resources = this.context.getResources();
        this.res = resources;
        this.searchInline = this.res.getBoolean(R.bool.settings_search_inline);
        this.saveFullLabel = this.res.getBoolean(R.bool.settings_save_full_label);
        this.tabCheckIcon = this.res.getBoolean(R.bool.settings_tab_check_icon);
        this.showCategories = this.res.getBoolean(R.bool.settings_show_categories);
        this.railFoldable = this.res.getBoolean(R.bool.settings_rail_foldable);
        this.categoriesAsRail = this.res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Compares parents by identity, so a bar nested one level deeper in the header counts as
        // not in the row.
        this.searchInHeaderRow = this.searchBar.getParent() == this.header;
        this.categoryAdapter = new SettingsCategoryAdapter(this.categoriesAsRail, category -> categoryAdapter$lambda$0(this, (SettingsCategory) category));
        // Styling runs before the tab is set and before updateTabIcons, so the check icon and
        // colors start out consistent.
        styleControls();
        // This runs before wireControls registers the tab listener, so setting the starting tier
        // never reaches onTierChanged.
        this.tabGroup.check(showAdvanced ? R.id.tabAdvanced : R.id.tabBasic);
        updateTabIcons();
        wireControls();
        setUpCategories();
        // Only the starting value; applySearchMode can hide the title again when search takes the
        // header row.
        this.title.setVisibility(res.getBoolean(R.bool.settings_show_title) ? 0 : 8);
        // searchExpanded is still false here, so only an inline bar starts out visible.
        applySearchMode();
    }

    // The rail uses its collapsed width when folded by the user or when it can't be folded at all.
    private final void applyRailFold() {
        // A layout without a rail or toggle skips folding completely, and the adapter keeps its
        // own collapsed setting.
        if (this.rail == null || this.railToggle == null) {
            return;
        }
        boolean collapsed = this.railCollapsed || !this.railFoldable;
        ViewGroup.LayoutParams layoutParams = this.rail.getLayoutParams();
        // The effective state picks the width: a rail that can't fold always gets
        // settings_rail_collapsed_width, even when railCollapsed is false.
        layoutParams.width = this.res.getDimensionPixelSize(collapsed ? R.dimen.settings_rail_collapsed_width : R.dimen.settings_rail_width);
        this.rail.setLayoutParams(layoutParams);
        this.categoryAdapter.setCollapsed(collapsed);
        // Follows the user's flag, not the effective value: 0 degrees when folded and 180 when
        // open, with a matching expand or collapse label.
        this.railToggle.setRotation(this.railCollapsed ? 0.0f : 180.0f);
        String label = this.context.getString(this.railCollapsed ? R.string.settings_rail_expand : R.string.settings_rail_collapse);
        this.railToggle.setContentDescription(label);
        TooltipCompat.setTooltipText(this.railToggle, label);
    }

    // An expanded (non-inline) search bar takes over the header row and hides tabs, reset, title or categories.
    private final void applySearchMode() {
        // Inline: bar shown, search button and spacer gone. Not inline and collapsed: bar gone,
        // button and spacer shown. Not inline and expanded: bar shown, button and spacer gone, and
        // the bar takes over the row.
        boolean barVisible = this.searchInline || this.searchExpanded;
        boolean searchTakesRow = this.searchExpanded && !this.searchInline;
        this.searchBar.setVisibility(barVisible ? 0 : 8);
        this.searchButton.setVisibility(!this.searchInline && !this.searchExpanded ? 0 : 8);
        if (this.spacer != null) {
            this.spacer.setVisibility(barVisible ? 8 : 0);
        }
        if (this.searchInHeaderRow) {
            int visibility = searchTakesRow ? 8 : 0;
            this.tabGroup.setVisibility(visibility);
            this.resetButton.setVisibility(visibility);
            // The title comes back after a search only if the settings_show_title resource allows
            // it.
            this.title.setVisibility(searchTakesRow || !this.res.getBoolean(R.bool.settings_show_title) ? 8 : 0);
            return;
        }
        this.tabGroup.setVisibility(searchTakesRow ? 8 : 0);
        // Categories hidden by resource stay hidden even after the search collapses.
        this.categoryList.setVisibility(searchTakesRow || !this.showCategories ? 8 : 0);
    }

    private static final Unit categoryAdapter$lambda$0(SettingsHeaderController settingsHeaderController, SettingsCategory category) {
        settingsHeaderController.jumpTo(category);
        return Unit.INSTANCE;
    }

    // Collapses the search bar and clears any query.
    private void collapseSearch() {
        this.searchExpanded = false;
        // Clearing the text fires the TextWatcher, so onQueryChanged gets an empty string before
        // the bar is hidden.
        this.searchInput.setText("");
        this.searchInput.clearFocus();
        hideKeyboard();
        applySearchMode();
    }

    // Expands the search bar and focuses the input with the keyboard.
    private void expandSearch() {
        this.searchExpanded = true;
        // Visibility is applied before requestFocus, because a view that is gone can't take focus.
        applySearchMode();
        this.searchInput.requestFocus();
        Object systemService = this.context.getSystemService("input_method");
        // If the service is not an InputMethodManager, the field is still focused but no keyboard
        // is asked for.
        InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(this.searchInput, 1);
        }
    }

    // Closes an expanded search first; returns whether back was consumed.
    public final boolean handleBack() {
        if (!this.searchExpanded) {
            return false;
        }
        collapseSearch();
        return true;
    }

    public final void hideKeyboard() {
        Object systemService = this.context.getSystemService("input_method");
        InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(this.root.getWindowToken(), 0);
        }
    }

    // With a pending restart the label reads "save and restart", or "save" plus a sync icon
    // where the full label doesn't fit; the description always states the full action.
    public final void setSaveState(boolean enabled, boolean restartRequired) {
        this.saveButton.setEnabled(enabled);
        // Example: restartRequired true and saveFullLabel false gives the text save with a sync
        // icon and the description save_and_restart. restartRequired false always gives plain save
        // with no icon.
        final boolean iconOnly = restartRequired && !this.saveFullLabel;
        this.saveButton.setText(this.context.getString(restartRequired && !iconOnly ? R.string.save_and_restart : R.string.save));
        // Passing null removes an icon left over from an earlier restart-pending state.
        this.saveButton.setIcon(iconOnly ? SettingsDrawables.INSTANCE.tinted(this.context, R.drawable.ic_sym_sync, this.palette.getOnPrimary()) : null);
        this.saveButton.setContentDescription(this.context.getString(restartRequired ? R.string.save_and_restart : R.string.save));
    }

    public final void setSearching(boolean searching) {
        // Turning tiers off during a search blocks onTierChanged until setSearching(false) is
        // called.
        this.tabGroup.setEnabled(!searching);
        this.tabGroup.setAlpha(searching ? DISABLED_ALPHA : 1.0f);
        this.searchClear.setVisibility(searching ? 0 : 8);
    }

    // Shows the given query in the search field, expanding a collapsible search bar first.
    public final void showQuery(String query) {
        if (!this.searchInline) {
            this.searchExpanded = true;
            applySearchMode();
        }
        // setText fires the TextWatcher, so onQueryChanged gets this query just as if it had been
        // typed.
        this.searchInput.setText(query);
        // The cursor goes to the end of the text; clearing focus afterwards keeps the keyboard
        // from being asked for.
        this.searchInput.setSelection(query.length());
        this.searchInput.clearFocus();
    }

    public final void submitCategories(List<SettingsCategory> categories) {
        // Each category's header position is copied so scroll handling can map a row to a category
        // without the category list. An empty list leaves no positions, and the highlight doesn't
        // move.
        int size = categories.size();
        int[] positions = new int[size];
        for (int i = 0; i < size; i++) {
            positions[i] = categories.get(i).getHeaderPosition();
        }
        this.headerPositions = positions;
        this.categoryAdapter.submit(categories);
        // Syncs at once, so the highlight matches the current scroll position without waiting for
        // a scroll event.
        syncActiveCategory();
    }

    // Scrolls the content list to the category's header and keeps the highlight pinned
    // until the user drags the list again.
    private final void jumpTo(SettingsCategory category) {
        // Pinned before the list moves, so the onScrolled events caused by this jump can't replace
        // the chosen highlight with a different one.
        this.categoryPinned = true;
        this.categoryAdapter.setActive(category.getId());
        RecyclerView.LayoutManager layoutManager = this.contentList.getLayoutManager();
        LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
        // Without a LinearLayoutManager the highlight still changes but the content list stays
        // where it is.
        if (linearLayoutManager != null) {
            linearLayoutManager.scrollToPositionWithOffset(category.getHeaderPosition(), 0);
        }
    }

    private final void setUpCategories() {
        // When a rail exists its visibility is set; otherwise the category list's own visibility
        // is set.
        View visibilityTarget = this.rail != null ? this.rail : this.categoryList;
        visibilityTarget.setVisibility(this.showCategories ? 0 : 8);
        if (this.railToggle != null) {
            this.railToggle.setVisibility(this.railFoldable ? 0 : 8);
        }
        if (this.railToggle != null) {
            this.railToggle.setOnClickListener(v -> setUpCategories$lambda$0(this, v));
        }
        // Applies the starting fold width and arrow before the list is attached.
        applyRailFold();
        this.categoryList.setLayoutManager(new LinearLayoutManager(this.categoryList.getContext(), this.categoriesAsRail ? 1 : 0, false));
        this.categoryList.setAdapter(this.categoryAdapter);
        // With no item animator, highlight changes in the category list show at once.
        this.categoryList.setItemAnimator(null);
        this.contentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 1 is a user drag, which releases a highlight pinned by jumpTo.
                if (newState == 1) {
                    SettingsHeaderController.this.categoryPinned = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A pinned highlight ignores scrolling until the next drag releases it.
                if (SettingsHeaderController.this.categoryPinned) {
                    return;
                }
                SettingsHeaderController.this.syncActiveCategory();
            }
        });
    }

    private static final void setUpCategories$lambda$0(SettingsHeaderController settingsHeaderController, View v) {
        // Flips the user's choice, relays out, then reports the new value.
        settingsHeaderController.railCollapsed = !settingsHeaderController.railCollapsed;
        settingsHeaderController.applyRailFold();
        settingsHeaderController.onRailCollapsedChanged.invoke(Boolean.valueOf(settingsHeaderController.railCollapsed));
    }

    private final void styleControls() {
        SettingsDrawables settingsDrawables = SettingsDrawables.INSTANCE;
        // Each of the two color lists pairs a checked color with an unchecked one; the palette
        // supplies the checked colors.
        ColorStateList backgroundColors = settingsDrawables.checkedColors(this.palette.getSecondaryContainer(), 0);
        ColorStateList textColors = settingsDrawables.checkedColors(this.palette.getOnSecondaryContainer(), this.palette.getOnSurface());
        // Half the tab height gives pill-shaped tabs; a 48 px tab gets a 24 px corner radius.
        int dimensionPixelSize = this.res.getDimensionPixelSize(R.dimen.settings_tab_height) / 2;
        for (MaterialButton materialButton : ListFactory.listOf(new MaterialButton[]{this.tabBasic, this.tabAdvanced})) {
            materialButton.setBackgroundTintList(backgroundColors);
            materialButton.setTextColor(textColors);
            materialButton.setStrokeColor(ColorStateList.valueOf(this.palette.getOutline()));
            materialButton.setRippleColor(ColorStateList.valueOf(this.palette.getSecondaryContainer()));
            materialButton.setIconTint(ColorStateList.valueOf(this.palette.getOnSecondaryContainer()));
            materialButton.setCornerRadius(dimensionPixelSize);
        }
        SettingsAdapterKt.styleFilledButton(this.saveButton, this.palette);
        // The save button and search field also use half the control height, so they round like
        // the tabs.
        this.saveButton.setCornerRadius(this.res.getDimensionPixelSize(R.dimen.settings_header_control_height) / 2);
        float dimension = this.res.getDimension(R.dimen.settings_header_control_height) / 2.0f;
        this.searchBar.setBackground(SettingsDrawables.INSTANCE.searchField(this.context, this.palette, dimension));
    }

    // Highlights the category whose header is the last one at or above the first visible row.
    private final void syncActiveCategory() {
        RecyclerView.LayoutManager layoutManager = this.contentList.getLayoutManager();
        LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
        if (linearLayoutManager == null) {
            return;
        }
        int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
        // -1 means there is no row to compare with, so the highlight stays as it is.
        if (firstPosition == -1) {
            return;
        }
        final SettingsLayoutPolicy settingsLayoutPolicy = SettingsLayoutPolicy.INSTANCE;
        int[] positions = this.headerPositions;
        int activeCategoryIndex = settingsLayoutPolicy.activeCategoryIndex(positions, firstPosition);
        // Negative only when no header positions have been submitted.
        if (activeCategoryIndex < 0) {
            return;
        }
        SettingsCategoryAdapter settingsCategoryAdapter = this.categoryAdapter;
        // setActive's result is used as the row to bring into view; a negative result skips that
        // step.
        int activePosition = settingsCategoryAdapter.setActive(settingsCategoryAdapter.categoryIdAt(activeCategoryIndex));
        if (activePosition >= 0) {
            this.categoryList.smoothScrollToPosition(activePosition);
        }
    }

    private final void updateTabIcons() {
        for (MaterialButton materialButton : ListFactory.listOf(new MaterialButton[]{this.tabBasic, this.tabAdvanced})) {
            // The check icon is shown only on the checked tab, and only when the resource turns it
            // on; every other tab has its icon set to null.
            materialButton.setIcon((this.tabCheckIcon && materialButton.isChecked()) ? SettingsDrawables.INSTANCE.tinted(this.context, R.drawable.ic_sym_check, this.palette.getOnSecondaryContainer()) : null);
        }
    }

    private void wireControls() {
        this.root.findViewById(R.id.settingsBack).setOnClickListener(v -> wireControls$lambda$0(this, v));
        this.resetButton.setOnClickListener(v -> wireControls$lambda$1(this, v));
        this.saveButton.setOnClickListener(v -> wireControls$lambda$2(this, v));
        this.searchButton.setOnClickListener(v -> wireControls$lambda$3(this, v));
        this.tabGroup.addOnButtonCheckedListener((group, checkedId, isChecked) -> wireControls$lambda$4(this, group, checkedId, isChecked));
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // A null Editable is passed on as an empty string, so onQueryChanged never gets
                // null.
                SettingsHeaderController.this.onQueryChanged.invoke(s != null ? s.toString() : "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.searchInput.setOnEditorActionListener((view, actionId, event) -> editorAction(this, view, actionId, event));
        this.searchClear.setOnClickListener(v -> wireControls$lambda$6(this, v));
    }

    private static final void wireControls$lambda$0(SettingsHeaderController settingsHeaderController, View v) {
        // Back first closes an expanded search; onBack fires only when no search was open.
        if (settingsHeaderController.handleBack()) {
            return;
        }
        settingsHeaderController.onBack.invoke();
    }

    private static final void wireControls$lambda$1(SettingsHeaderController settingsHeaderController, View v) {
        settingsHeaderController.onReset.invoke();
    }

    private static final void wireControls$lambda$2(SettingsHeaderController settingsHeaderController, View v) {
        settingsHeaderController.onSave.invoke();
    }

    private static final void wireControls$lambda$3(SettingsHeaderController settingsHeaderController, View v) {
        settingsHeaderController.expandSearch();
    }

    private static final void wireControls$lambda$4(SettingsHeaderController settingsHeaderController, MaterialButtonToggleGroup materialButtonToggleGroup, int checkedId, boolean isChecked) {
        // The toggle group reports the button that lost its check as well as the one that gained
        // it; acting only on isChecked fires the callback once per change.
        if (isChecked) {
            settingsHeaderController.updateTabIcons();
            settingsHeaderController.onTierChanged.invoke(Boolean.valueOf(checkedId == R.id.tabAdvanced));
        }
    }

    // IME "search" action (3) just closes the keyboard; the query is already applied while typing.
    public static final boolean editorAction(SettingsHeaderController settingsHeaderController, TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId != 3) {
            return false;
        }
        settingsHeaderController.searchInput.clearFocus();
        settingsHeaderController.hideKeyboard();
        return true;
    }

    private static final void wireControls$lambda$6(SettingsHeaderController settingsHeaderController, View v) {
        // Unlike collapseSearch, this leaves searchExpanded alone, so the bar stays open while
        // onQueryChanged gets an empty string.
        settingsHeaderController.searchInput.setText("");
        settingsHeaderController.searchInput.clearFocus();
        settingsHeaderController.hideKeyboard();
    }

    /**
     * Holds no state.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }
}

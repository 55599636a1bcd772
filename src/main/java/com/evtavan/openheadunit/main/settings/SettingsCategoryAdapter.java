/*
 * Drives a list of settings categories shown either as a vertical rail or as chips, with at most
 * one category marked active by id. submit replaces the list and keeps the active id if it is
 * still present. setActive moves the highlight and refreshes only the old and new rows, and
 * setCollapsed refreshes every row so rail items can fold to icon-only. Rows are bound with a
 * palette resolved once from the first row's context. A click only forwards the category to
 * onPick; the selection changes only when the owner calls setActive.
 */
package com.evtavan.openheadunit.main.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welt.openheadunit.R;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import androidx.appcompat.widget.TooltipCompat;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SettingsCategoryAdapter extends RecyclerView.Adapter<SettingsCategoryAdapter.CategoryViewHolder> {

    @Deprecated
    public static final float CHIP_RADIUS_DP = 8.0f;
    private static final Companion Companion = new Companion(null);
    /**
     * Fixed at construction. Chooses the rail or chip layout, the corner radius, whether
     * unselected items get an outline, and whether folding applies at all.
     */
    private final boolean asRail;
    /**
     * Compared to category ids with a null-safe equality, so null means no row is highlighted.
     */
    private String activeId;
    private boolean collapsed;
    private List<SettingsCategory> categories;
    private final Function1 onPick;
    /**
     * Filled lazily in onBindViewHolder and never reset here, so later theme changes are not
     * picked up by this adapter.
     */
    private SettingsPalette palette;

    public static final class Companion {
        public Companion(DefaultConstructorMarker syntheticConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }

    public SettingsCategoryAdapter(boolean asRail, Function1 onPick) {
        this.asRail = asRail;
        this.onPick = onPick;
        this.categories = java.util.Collections.emptyList();
    }

    public final class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        /**
         * Captured before any folding happens, because foldTo overwrites the end padding and needs
         * this value to restore it.
         */
        private final int paddingEnd;
        private final TextView title;

        public CategoryViewHolder(View root) {
            super(root);
            View viewFindViewById = root.findViewById(R.id.categoryIcon);
            this.icon = (ImageView) viewFindViewById;
            View viewFindViewById2 = root.findViewById(R.id.categoryTitle);
            this.title = (TextView) viewFindViewById2;
            this.paddingEnd = root.getPaddingEnd();
        }

        public final void bind(final SettingsCategory category, boolean selected, SettingsPalette palette) {
            Context ctx = this.itemView.getContext();
            // The same content colour tints both the title and the icon, so a selected row
            // switches both at once.
            final int contentColor = selected ? palette.getOnSecondaryContainer() : palette.getOnSurfaceVariant();
            this.title.setText(category.getTitleResId());
            this.title.setTextColor(contentColor);
            ImageView imageView = this.icon;
            SettingsDrawables settingsDrawables = SettingsDrawables.INSTANCE;
            imageView.setImageDrawable(settingsDrawables.tinted(ctx, SettingsCategoryIcons.INSTANCE.iconFor(category.getId(), palette.getFilledIcons()), contentColor));
            // On the rail the radius is half the item height, which rounds the ends fully into a
            // pill; chips use a fixed 8dp radius.
            float radius = SettingsCategoryAdapter.this.asRail ? ctx.getResources().getDimension(R.dimen.settings_rail_item_height) / 2.0f : settingsDrawables.dp(ctx, SettingsCategoryAdapter.CHIP_RADIUS_DP);
            // An unselected row gets fill 0, a fully transparent colour int. Only unselected chips
            // get an outline stroke; rail rows and selected chips get none.
            int fill = selected ? palette.getSecondaryContainer() : 0;
            Integer stroke = (SettingsCategoryAdapter.this.asRail || selected) ? null : Integer.valueOf(palette.getOutlineVariant());
            this.itemView.setBackground(settingsDrawables.selectionPill(ctx, fill, stroke, radius, palette));
            this.itemView.setSelected(selected);
            // Folding is applied on every rail bind because recycled holders may carry the
            // opposite fold state from an earlier bind.
            if (SettingsCategoryAdapter.this.asRail) {
                boolean collapsed = SettingsCategoryAdapter.this.getCollapsed();
                String string = ctx.getString(category.getTitleResId());
                foldTo(collapsed, string);
            }
            View view = this.itemView;
            final SettingsCategoryAdapter settingsCategoryAdapter = SettingsCategoryAdapter.this;
            view.setOnClickListener(v -> onCategoryClick(settingsCategoryAdapter, category, v));
        }

        /**
         * Does not change activeId itself. The owner decides whether to call setActive in
         * response.
         */
        public static final void onCategoryClick(SettingsCategoryAdapter adapter, SettingsCategory category, View view) {
            adapter.onPick.invoke(category);
        }

        private final void foldTo(boolean fold, String description) {
            // Values 8 and 0 are View.GONE and View.VISIBLE. Folding keeps the start padding and
            // copies it to the end, which centres the icon once the title is gone. Unfolding
            // restores the stored paddingEnd.
            this.title.setVisibility(fold ? 8 : 0);
            int side = this.itemView.getPaddingStart();
            View view = this.itemView;
            view.setPaddingRelative(side, view.getPaddingTop(), fold ? side : this.paddingEnd, this.itemView.getPaddingBottom());
            // Only an icon-only row carries the title as content description and tooltip, so it
            // keeps an accessible label. An unfolded row clears both because the visible title
            // already serves.
            this.itemView.setContentDescription(fold ? description : null);
            TooltipCompat.setTooltipText(this.itemView, fold ? description : null);
        }
    }

    public final boolean getCollapsed() {
        return this.collapsed;
    }

    /**
     * Returns null when no category is found at the position rather than throwing.
     */
    public final String categoryIdAt(int position) {
        SettingsCategory settingsCategory = CollectionsKt.getOrNull(this.categories, position);
        if (settingsCategory != null) {
            return settingsCategory.getId();
        }
        return null;
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public final void setCollapsed(boolean collapsed) {
        // Skips the full rebind when the state is unchanged; otherwise every row must rebind to
        // fold or unfold.
        if (this.collapsed == collapsed) {
            return;
        }
        this.collapsed = collapsed;
        notifyDataSetChanged();
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public final void submit(List<SettingsCategory> list) {
        this.categories = list;
        boolean empty = list.isEmpty();
        boolean z = false;
        // Scans the new list for the current active id. If it is absent, including when the list
        // is empty, the last category becomes active, or null for an empty list. Example: active
        // "audio", new list [general, info] gives active "info".
        if (!empty) {
            Iterator<SettingsCategory> it = list.iterator();
            while (true) {
                if (it.hasNext()) {
                    if (java.util.Objects.equals(it.next().getId(), this.activeId)) {
                        z = true;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        if (!z) {
            SettingsCategory settingsCategoryLastOrNull = CollectionsKt.lastOrNull(this.categories);
            this.activeId = settingsCategoryLastOrNull != null ? settingsCategoryLastOrNull.getId() : null;
        }
        notifyDataSetChanged();
    }

    public final int setActive(String targetId) {
        // Re-selecting the active id only looks up its index and notifies nothing, returning -1 if
        // it is not in the list.
        if (java.util.Objects.equals(targetId, this.activeId)) {
            Iterator<SettingsCategory> it = this.categories.iterator();
            int index = 0;
            while (true) {
                if (it.hasNext()) {
                    if (java.util.Objects.equals(it.next().getId(), targetId)) {
                        break;
                    }
                    index++;
                } else {
                    index = -1;
                    break;
                }
            }
            return index;
        }
        Iterator<SettingsCategory> it2 = this.categories.iterator();
        int i = 0;
        while (true) {
            if (it2.hasNext()) {
                if (java.util.Objects.equals(it2.next().getId(), this.activeId)) {
                    break;
                }
                i++;
            } else {
                i = -1;
                break;
            }
        }
        // Example: list [general, audio, info], active "audio", setActive("info") gives prevIndex
        // 1 and nextIndex 2. Both rows are rebound and 2 is returned. An unknown target still
        // becomes active but returns -1 and highlights nothing.
        int prevIndex = i;
        this.activeId = targetId;
        Iterator<SettingsCategory> it3 = this.categories.iterator();
        int nextIndex = 0;
        while (true) {
            if (it3.hasNext()) {
                if (java.util.Objects.equals(it3.next().getId(), targetId)) {
                    break;
                }
                nextIndex++;
            } else {
                nextIndex = -1;
                break;
            }
        }
        if (prevIndex >= 0) {
            notifyItemChanged(prevIndex);
        }
        if (nextIndex >= 0) {
            notifyItemChanged(nextIndex);
        }
        return nextIndex;
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = this.asRail ? R.layout.item_settings_category_rail : R.layout.item_settings_category_chip;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        SettingsCategory category = this.categories.get(position);
        // The first bind resolves the palette from that holder's context and caches it, so every
        // row shares one palette.
        SettingsPalette pal = this.palette;
        if (pal == null) {
            SettingsPalette.Companion companion = SettingsPalette.Companion;
            Context contentView = holder.itemView.getContext();
            SettingsPalette settingsPaletteFrom = companion.from(contentView);
            this.palette = settingsPaletteFrom;
            pal = settingsPaletteFrom;
        }
        holder.bind(category, java.util.Objects.equals(category.getId(), this.activeId), pal);
    }
}

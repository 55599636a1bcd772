/*
 * Computes the home-screen page sequence and edits, encodes and decodes per-page lists of widget
 * ids, all as pure functions over immutable lists. pages() builds the page order from the
 * settings, and canAddPage() probes it by comparing page counts. The editing functions take a
 * List<List<Int>> and return a new one without changing their input, and encode() and decode()
 * turn that same structure into a string and back. Both encode() and decode() keep at most three
 * pages and MAX_WIDGETS_PER_PAGE ids per page.
 */
package com.evtavan.openheadunit.main

/**
 * Pure policy for the customizable home pages: which pages exist and in what order, the widget
 * ids on each widget page, and their persisted form. No Android dependencies.
 */
object HomePagesPolicy {

    /**
     * These markers must not occur inside a decimal id, or decode() would split pages and ids in
     * the wrong places.
     */
    private const val PAGE_SEPARATOR = "|"
    private const val PAGE_MARKER = "p"
    private const val ID_SEPARATOR = ","

    /** Row sizes for laying out [appCount] items in [columns] columns; a partial row comes first. */
    fun rows(appCount: Int, columns: Int): List<Int> {
        // A zero or negative count or column number gives no rows rather than a division by zero.
        if (appCount <= 0 || columns <= 0) return emptyList()

        val full = appCount / columns
        val rem = appCount % columns

        val result = MutableList(full) { columns }
        // For example, 7 apps in 3 columns gives full = 2 and rem = 1, so the result is [1, 3, 3].
        if (rem > 0) result.add(0, rem)
        return result
    }

    /** Minimum width (dp) for the side-by-side layout. */
    const val SIDE_BY_SIDE_MIN_WIDTH_DP = 1100
    /** Minimum width / height ratio for the side-by-side layout (i.e. a genuinely wide display). */
    const val SIDE_BY_SIDE_MIN_ASPECT = 2.2f

    /** Side by side only when enabled and the display is both wide enough and wide in proportion. */
    fun sideBySide(enabled: Boolean, widthDp: Int, heightDp: Int): Boolean {
        if (!enabled || heightDp <= 0) return false
        // For a 1200 by 500 display, 1200 >= 1100 and 1200 >= 500 * 2.2 = 1100, so it is side by
        // side; a 1200 by 600 display needs a width of 1320 and is not. A height of zero or less
        // is rejected first.
        return widthDp >= SIDE_BY_SIDE_MIN_WIDTH_DP && widthDp.toFloat() >= heightDp * SIDE_BY_SIDE_MIN_ASPECT
    }

    /** Columns: two side by side, one otherwise. */
    fun columns(sideBySide: Boolean): Int = if (sideBySide) 2 else 1

    /** The bar carries every connection only when there is more than one. */
    fun barCarriesEveryConnection(connectionCount: Int): Boolean = connectionCount > 1

    /**
     * Home always; Apps next to it with a single home screen; otherwise a widget row when there are
     * widgets and the row is shown. Widget pages come first, only when the row is shown, and the
     * total stays within [MAX_PAGES].
     */
    fun pages(
        singleHomeScreen: Boolean,
        widgetPages: Int,
        hasWidgets: Boolean = false,
        showWidgetRow: Boolean = true,
    ): List<Page> {
        val base = when {
            singleHomeScreen -> listOf(Page(Kind.HOME), Page(Kind.APPS))
            showWidgetRow && hasWidgets -> listOf(Page(Kind.HOME), Page(Kind.WIDGET_ROW))
            else -> listOf(Page(Kind.HOME))
        }
        // Widget pages may only fill the room the base pages leave under MAX_PAGES, and a negative
        // count becomes 0. For example, widgetPages = 5 with a base of [HOME] gives 3 slots, so
        // the result is WIDGETS 0, WIDGETS 1, WIDGETS 2, HOME.
        val widgetSlots = if (showWidgetRow) widgetPages.coerceIn(0, MAX_PAGES - base.size) else 0
        return (0 until widgetSlots).map { Page(Kind.WIDGETS, it) } + base
    }

    /** The editor's "+": a new empty widget page goes in front. Unchanged at the cap of three pages. */
    fun addPage(pageWidgets: List<List<Int>>): List<List<Int>> =
        if (pageWidgets.size >= 3) pageWidgets else listOf(emptyList<Int>()) + pageWidgets

    /** Adding a widget to a page; null when the page is missing or full, unchanged when already present. */
    fun addWidget(pageWidgets: List<List<Int>>, page: Int, widgetId: Int): List<List<Int>>? {
        // An index outside the list yields null.
        val current = pageWidgets.getOrNull(page) ?: return null
        // The duplicate check runs before the capacity check, so adding an id that is already on a
        // full page returns the list unchanged instead of null.
        if (widgetId in current) return pageWidgets
        if (current.size >= MAX_WIDGETS_PER_PAGE) return null
        return pageWidgets.mapIndexed { index, ids -> if (index == page) ids + widgetId else ids }
    }

    /** Removing a widget from every page. */
    fun removeWidget(pageWidgets: List<List<Int>>, widgetId: Int): List<List<Int>> =
        pageWidgets.map { ids -> ids.filterNot { it == widgetId } }

    /** Removing the page at [page]. */
    fun removePage(pageWidgets: List<List<Int>>, page: Int): List<List<Int>> =
        pageWidgets.filterIndexed { index, _ -> index != page }

    /** Clamps a page index into the valid range for [pagesSize] pages. */
    fun clampPage(current: Int, pagesSize: Int): Int = current.coerceIn(0, (pagesSize - 1).coerceAtLeast(0))
    fun canAddPage(pagesEnabled: Boolean, pagesCount: Int, showWidgetRow: Boolean = true, hasWidgets: Boolean = false): Boolean {
        // True only when asking pages() for one more widget page actually lengthens the result,
        // that is, while the MAX_PAGES cap still leaves room.
        return pages(pagesEnabled, pagesCount + 1, hasWidgets, showWidgetRow).size > pages(pagesEnabled, pagesCount, hasWidgets, showWidgetRow).size
    }

    /** Most pages in total. */
    const val MAX_PAGES = 4

    /** Most widgets on one widget page. */
    const val MAX_WIDGETS_PER_PAGE = 4

    /** The persisted page plan: pages split by `|`, each `p`-prefixed list of widget ids split by `,`. */
    fun encode(pageWidgets: List<List<Int>>): String =
        pageWidgets.take(3).joinToString(PAGE_SEPARATOR) { ids ->
            PAGE_MARKER + ids.take(MAX_WIDGETS_PER_PAGE).joinToString(ID_SEPARATOR)
        }

    /** Inverse of [encode]; malformed entries are dropped, not fatal. */
    fun decode(value: String): List<List<Int>> {
        // An empty page is encoded as a bare "p". Here its remainder "" splits to [""], which
        // fails toIntOrNull, so it comes back as an empty page. Ids are deduplicated and sorted,
        // so "p3,1,3" decodes to [1, 3].
        return value.split(PAGE_SEPARATOR)
            .filter { it.startsWith(PAGE_MARKER) }
            .map { page ->
                page.removePrefix(PAGE_MARKER).split(ID_SEPARATOR)
                    .mapNotNull { it.trim().toIntOrNull() }
                    .distinct()
                    .sorted()
                    .take(MAX_WIDGETS_PER_PAGE)
            }
            .take(3)
    }

    /** Flat list of widget ids across all pages. */
    fun allWidgets(pageWidgets: List<List<Int>>): List<Int> = pageWidgets.flatten()

    enum class Kind { HOME, APPS, WIDGET_ROW, WIDGETS }

    /**
     * The default of -1 marks pages that are not widget pages; WIDGETS pages carry their index,
     * counted from 0.
     */
    data class Page(val kind: Kind, val widgetPage: Int = -1)
}

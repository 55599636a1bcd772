/*
 * Lists, for a wide or narrow home card, which lines give way when space runs short and in what
 * order.
 */
package com.evtavan.openheadunit.main;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

import java.util.List;

import unnamed.ListFactory;

public final class HomeCardFitPolicy {

    public static final HomeCardFitPolicy INSTANCE = new HomeCardFitPolicy();

    /** Lines of a home card that can give way. */
    public enum Line {
        DETAIL,
        SUBTITLE,
        KICKER,
        TITLE;

        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries getEntries() {
            return $ENTRIES;
        }
    }

    /** The order in which lines give way. */
    public final List<Line> stepAsideOrder(boolean wide) {
        // Wide cards drop DETAIL, then KICKER, then TITLE; narrow ones drop SUBTITLE, then KICKER.
        // SUBTITLE is never listed for wide cards, nor DETAIL or TITLE for narrow ones.
        return wide
            ? ListFactory.listOf(new Line[]{Line.DETAIL, Line.KICKER, Line.TITLE})
            : ListFactory.listOf(new Line[]{Line.SUBTITLE, Line.KICKER});
    }

    private HomeCardFitPolicy() {
    }
}

/*
 * Computes how far a group of cards must move down to clear the notice boxes above them by a gap,
 * capped by the room left at the bottom of the view. push checks each card against every notice
 * box that shares its horizontal span and takes the largest shift needed. withinCard is a separate
 * clamp that returns the part of a needed height a card does not cover.
 */
package com.evtavan.openheadunit.main;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NoticeClearancePolicy {
    public static final NoticeClearancePolicy INSTANCE = new NoticeClearancePolicy();

    private NoticeClearancePolicy() {}

    private final boolean overlapsAcross(HomePagesHintPolicy.Box box, HomePagesHintPolicy.Box other) {
        // Tests horizontal overlap only, using strict bounds, so boxes that merely touch at an
        // edge do not count.
        return box.getLeft() < other.getRight() && other.getLeft() < box.getRight();
    }

    public final int push(List<HomePagesHintPolicy.Box> notice, List<HomePagesHintPolicy.Box> cards, int gap, int viewHeight) {
        notice.getClass();
        cards.getClass();
        // Largest shift any card needs to keep the gap below the notice boxes it overlaps
        Integer largestPush = 0;
        for (HomePagesHintPolicy.Box card : cards) {
            List<HomePagesHintPolicy.Box> overlapping = new ArrayList<>();
            for (Object element : notice) {
                HomePagesHintPolicy.Box box = (HomePagesHintPolicy.Box) element;
                // A box matters when it shares horizontal span with the card and its bottom
                // reaches into the gap above the card's top.
                if (INSTANCE.overlapsAcross(box, card) && box.getBottom() > card.getTop() - gap) {
                    overlapping.add(box);
                }
            }
            Integer cardPush = null;
            if (overlapping.isEmpty()) {
                cardPush = null;
            } else {
                HomePagesHintPolicy.Box firstBox = overlapping.iterator().next();
                // The push for one box is how far the card top must move to sit gap below the box
                // bottom: bottom 100, gap 16 and card top 110 give 6. The loop keeps the largest
                // value over all matching boxes.
                Integer maxPush = Integer.valueOf((firstBox.getBottom() + gap) - card.getTop());
                if (!overlapping.isEmpty()) {
                    Iterator<HomePagesHintPolicy.Box> it = overlapping.iterator();
                    while (it.hasNext()) {
                        Integer boxPush = Integer.valueOf((it.next().getBottom() + gap) - card.getTop());
                        if (maxPush.compareTo(boxPush) < 0) {
                            maxPush = boxPush;
                        }
                    }
                }
                cardPush = maxPush;
            }
            Integer candidate = cardPush;
            if (candidate == null) {
                candidate = 0;
            }
            // Cards with no matching box count as 0, so largestPush never falls below 0.
            if (((Comparable) largestPush).compareTo(candidate) < 0) {
                largestPush = candidate;
            }
        }
        Integer maxBottom = null;
        if (!(((Number) largestPush).intValue() <= 0)) {
            Iterator<HomePagesHintPolicy.Box> it2 = cards.iterator();
            if (it2.hasNext()) {
                Integer bottom = it2.next().getBottom();
                while (it2.hasNext()) {
                    Integer otherBottom = it2.next().getBottom();
                    if (bottom.compareTo(otherBottom) < 0) {
                        bottom = otherBottom;
                    }
                }
                maxBottom = bottom;
            }
            Integer deepestBottom = maxBottom;
            Integer pushValue = Integer.valueOf(largestPush.intValue());
            int bottomValue = viewHeight;
            if (deepestBottom != null) {
                bottomValue = deepestBottom.intValue();
            }
            // Never push the cards past the bottom of the view
            Comparable min1 = pushValue;
            Comparable min2 = Integer.valueOf(viewHeight - bottomValue);
            // The result is the smaller of the needed push and the room below the deepest card.
            // For example, push 6 with card bottom 500 in a 520 view returns 6, while card bottom
            // 518 returns 2.
            Comparable min = min1.compareTo(min2) <= 0 ? min1 : min2;
            // When the cards already extend past the view bottom the room is negative, and the
            // method returns 0.
            if (!(((Number) min).intValue() < 0)) {
                return ((Number) min).intValue();
            }
        }
        return 0;
    }

    public final int withinCard(int needed, int cardHeight) {
        // A negative card height counts as 0, and the result is floored at 0. For example, needed
        // 40 with height 30 gives 10, and height 50 gives 0.
        int available = needed - (cardHeight < 0 ? 0 : cardHeight);
        if (available < 0) {
            return 0;
        }
        return available;
    }
}

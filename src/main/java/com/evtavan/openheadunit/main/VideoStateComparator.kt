/*
 * Sorting with this comparator puts lower ordinals first, for example ordinal 0 before 2.
 */
package com.evtavan.openheadunit.main

import unnamed.VideoState

/** Orders video states by their declaration order. */
class VideoStateComparator : Comparator<VideoState> {
    override fun compare(a: VideoState, b: VideoState): Int = a.ordinal.compareTo(b.ordinal)
}

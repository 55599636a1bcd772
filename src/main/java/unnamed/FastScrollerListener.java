/*
 * On every scroll of the RecyclerView, recomputes the shared IndicatorAnimator's per-axis
 * scrollability and thumb geometry from the view's scroll offset and range. It then drives the
 * animator's state: 0 when neither axis can scroll, otherwise 1 when the state was already 0 or 1.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class FastScrollerListener extends RecyclerScrollListener {
   public final IndicatorAnimator scroller;

   public FastScrollerListener(IndicatorAnimator scroller) {
      this.scroller = scroller;
   }

   @Override
   public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      int horizontalOffset = recyclerView.computeHorizontalScrollOffset();
      int verticalOffset = recyclerView.computeVerticalScrollOffset();
      IndicatorAnimator scroller = this.scroller;
      int threshold = scroller.threshold;
      int verticalRange = scroller.recyclerView.computeVerticalScrollRange();
      int verticalTrack = scroller.verticalTrackLength;
      boolean verticalScrollable = true;
      // An axis is scrollable only when its content range exceeds the track and the track is at
      // least threshold long. A zero range also fails here, so the divisions below never see it.
      if (verticalRange - verticalTrack <= 0 || verticalTrack < threshold) {
         verticalScrollable = false;
      }

      scroller.verticalScrollable = verticalScrollable;
      int horizontalRange = scroller.recyclerView.computeHorizontalScrollRange();
      int horizontalTrack = scroller.horizontalTrackLength;
      boolean horizontalScrollable = true;
      if (horizontalRange - horizontalTrack <= 0 || horizontalTrack < threshold) {
         horizontalScrollable = false;
      }

      scroller.horizontalScrollable = horizontalScrollable;
      if (!scroller.verticalScrollable && !scroller.horizontalScrollable) {
         if (scroller.state != 0) {
            scroller.setState(0);
         }
      } else {
         if (scroller.verticalScrollable) {
            float track = (float)verticalTrack;
            // The offset scales the viewport's middle into track units: with track 1000, offset
            // 500 and range 4000, (500 + 500) * 1000 / 4000 = 250.
            scroller.verticalThumbOffset = (int)((track / 2.0F + (float)verticalOffset) * track / (float)verticalRange);
            // The thumb length is track squared over range in integer math, capped at the track:
            // 1000 * 1000 / 4000 = 250.
            scroller.verticalThumbLength = Math.min(verticalTrack, verticalTrack * verticalTrack / verticalRange);
         }

         if (scroller.horizontalScrollable) {
            float track = (float)horizontalTrack;
            scroller.horizontalThumbOffset = (int)((track / 2.0F + (float)horizontalOffset) * track / (float)horizontalRange);
            scroller.horizontalThumbLength = Math.min(horizontalTrack, horizontalTrack * horizontalTrack / horizontalRange);
         }

         int state = scroller.state;
         // States other than 0 and 1 are left untouched, so a scroll never overrides them.
         if (state == 0 || state == 1) {
            scroller.setState(1);
         }
      }

   }
}

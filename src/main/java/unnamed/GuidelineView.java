/*
 * A view that never shows or takes space. Its GuidelineLayoutParams carry the guideline position,
 * and each setter changes one field and then reapplies the params so the parent lays it out again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * Helper view that is always GONE and draws nothing; its layout params carry
 * the guideline position.
 */
public final class GuidelineView extends View {

  public GuidelineView(Context context) {
    super(context);
    // The super call is needed because this class's own setVisibility ignores every request, so
    // this is the only place the view becomes GONE.
    super.setVisibility(GONE);
  }

  /**
   * Ignoring all requests keeps the view GONE for good.
   */
  @Override
  public void setVisibility(int visibility) {

  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(0, 0);
  }

  @Override
  public final void draw(Canvas canvas) {
    // No Op
  }

  public void setGuidelineBegin(int margin) {
    // The params must already be set and be GuidelineLayoutParams; otherwise the cast throws or
    // the field write hits null.
    GuidelineLayoutParams params = (GuidelineLayoutParams) getLayoutParams();
    params.guidelineBegin = margin;
    // Reassigning the same params object makes the view request a new layout, so the changed
    // position takes effect.
    setLayoutParams(params);
  }

  public void setGuidelineEnd(int margin) {
    GuidelineLayoutParams params = (GuidelineLayoutParams) getLayoutParams();
    params.guidelineEnd = margin;
    setLayoutParams(params);
  }

  public void setGuidelinePercent(float percent) {
    GuidelineLayoutParams params = (GuidelineLayoutParams) getLayoutParams();
    params.guidelinePercent = percent;
    setLayoutParams(params);
  }
}

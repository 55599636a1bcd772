/*
 * Wraps a Drawable and gates drawing, hotspot, state and visibility calls on the public enabled
 * flag. When it is true the calls proceed as usual. When it is false they do nothing, and the
 * boolean ones report false.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A drawable wrapper that can be switched off; while off it draws nothing and ignores
 * hotspot, state and visibility changes.
 *
 * @see DrawableWrapper
 */
public final class ToggleDrawable extends DrawableWrapper {
	public boolean enabled = true;
	
	public ToggleDrawable(Drawable drawable) {
		super(drawable);
	}
	
	@Override
	public void draw(Canvas canvas) {
		if(this.enabled) {
			super.draw(canvas);
		}
	}
	
	@Override
	public void setHotspot(float x, float y) {
		if(this.enabled) {
			super.setHotspot(x, y);
		}
	}
	
	@Override
	public void setHotspotBounds(int left, int top, int right, int bottom) {
		if(this.enabled) {
			super.setHotspotBounds(left, top, right, bottom);
		}
	}
	
	@Override
	public boolean setState(final int[] stateSet) {
		if(this.enabled) {
			// Goes straight to the wrapped drawable rather than through the superclass's setState.
			return drawable.setState(stateSet);
		} else {
			return false;
		}
	}
	
	/**
	 * Ignored while the drawable is switched off
	 */
	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		if(this.enabled) {
			return super.setVisible(visible, restart);
		} else {
			return false;
		}
	}
}

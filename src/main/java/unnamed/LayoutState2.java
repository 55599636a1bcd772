/*
 * Mutable state for one layout pass: remaining space, current position, item and layout
 * directions, and the start and end lines. toString prints these fields for debugging and leaves
 * out mInfinite, mLayoutEnabled and mStopFocusable.
 */
package unnamed;

public final class LayoutState2 {
    public int mAvailable;

    public int mCurrentPosition;

    public boolean mInfinite;

    public int mItemDirection;

    public int mLayoutDirection;

    public boolean mLayoutEnabled = true;

    public int mStartLine = 0;

    public int mEndLine = 0;

    public boolean mStopFocusable;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("LayoutState{mAvailable=");
        sb.append(this.mAvailable);
        sb.append(", mCurrentPosition=");
        sb.append(this.mCurrentPosition);
        sb.append(", mItemDirection=");
        sb.append(this.mItemDirection);
        sb.append(", mLayoutDirection=");
        sb.append(this.mLayoutDirection);
        sb.append(", mStartLine=");
        sb.append(this.mStartLine);
        sb.append(", mEndLine=");
        return KeyLogUtils.appendIntChar(sb, this.mEndLine, '}');
    }
}

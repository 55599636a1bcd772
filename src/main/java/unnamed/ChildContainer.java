/*
 * Widget holding a child array that starts with room for four, empty.
 */
package unnamed;

public abstract class ChildContainer extends ConstraintWidget {
    public ConstraintWidget[] mChildren = new ConstraintWidget[4];
    public int mWidgetsCount = 0;

    public void onReset() {
    }
}

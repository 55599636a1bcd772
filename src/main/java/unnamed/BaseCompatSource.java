/*
 * Base for leaf tree nodes built from a prototype with the default release helper and method
 * reference. It reports no children, writes nothing and refuses to attach a handle, yet childAt
 * still wraps whatever Slots.slotAt returns for an index.
 */
package unnamed;

public abstract class BaseCompatSource extends TreeNode {
    @Override // unnamed.TreeNode
    public final int getChildCount() {
        return 0;
    }

    @Override // unnamed.TreeNode
    public final TreeNode attachHandle(ReleasableHandle releasableHandle) {
        throw new RuntimeException("unsupported");
    }

    @Override // unnamed.TreeNode
    public TreeNode childAt(int i) {
        return wrap(Slots.slotAt(i));
    }

    @Override // unnamed.TreeNode
    public final void writeTo(AnnotatedOutput output) {
    }

    public BaseCompatSource(Prototype prototype) {
        super(ReleaseHelper.DEFAULT, prototype, MethodRef.DEFAULT);
    }
}

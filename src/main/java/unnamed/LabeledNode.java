/*
 * TreeNode whose size, description and output all go through handle.utils, and whose children are
 * taken from rootNode by index and passed through wrap.
 */
package unnamed;

/** Node whose size, text and output are delegated to its handle's utils. */
public abstract class LabeledNode extends TreeNode {

    public LabeledNode(ReleasableHandle nodeId, Prototype parent, MethodRef rootNode) {
        super(nodeId, parent, rootNode);
    }

    @Override
    public final int size() {
        return handle.utils.getVersion();
    }

    @Override
    public final String describe() {
        ReleasableHandle cp = this.handle;
        AaConnectionUtils desc = cp.utils;
        AaConnectionUtils des = desc;
        String name = cp.name();
        String message = des.describeMessage(this);
        String error = des.describeError(this);
        // Builds the name, then a space and the message, then " // " and the error, skipping any
        // empty part; for example, name "add", message "" and error "x" give "add // x".
        StringBuilder sb = new StringBuilder(100);
        sb.append(name);
        if (message.length() != 0) {
            sb.append(' ').append(message);
        }
        if (error.length() != 0) {
            sb.append(" // ").append(error);
        }
        return sb.toString();
    }

    @Override
    public final TreeNode childAt(int idx) {
        return wrap(this.rootNode.nodeAt(idx));
    }

    @Override
    public final void accept(AnnotatedOutput visitor) {
        this.handle.utils.handleMessage(visitor, this);
    }

}

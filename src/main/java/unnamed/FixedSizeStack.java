/*
 * Fixed-capacity stack whose top is the final slot of the inherited array, read as
 * ConstantExpression.
 */
package unnamed;

public final class FixedSizeStack extends BaseStub {

    public FixedSizeStack(int maxSize) {
        super(maxSize);
    }

    public final ConstantExpression getLastItem() {
        return (ConstantExpression) itemAt(items.length - 1);
    }
}

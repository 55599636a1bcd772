/*
 * An expression base that stores one required constant and describes itself by that constant's
 * display string.
 */
package unnamed;

/**
 * Base for expressions that carry a constant value.
 */
public abstract class ConstantValueExpression extends ConstantExpression {
    /** {@code non-null;} the associated constant value */
    public final Constant constant;

    /**
     * Constructs an instance.
     *
     * @param cst {@code non-null;} the constant
     */
    public ConstantValueExpression(Definition insns,
            Prototype sourcePosition, FieldRef sources,
            MethodRef registers, Constant cst) {
        super(insns, sourcePosition, sources, registers);

        // A null constant is rejected through ApiHelper.throwNullPointer before the field is set.
        if (cst == null) {
            ApiHelper.throwNullPointer("cst == null");
            throw null;
        }

        this.constant = cst;
    }

    @Override
    public String getDescription() {
        // getDescription is derived solely from the constant.
        return constant.toDisplayString();
    }
}

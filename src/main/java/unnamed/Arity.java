package unnamed;

/**
 * Adds to BaseFunction one int accessor, getArity, which implementers supply.
 */
public interface Arity extends BaseFunction {
   int getArity();
}

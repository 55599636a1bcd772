package unnamed;

import kotlin.Function;

/**
 * Adds to BaseFunction one int accessor, getArity, which implementers supply.
 */
public interface Arity extends Function {
   int getArity();
}

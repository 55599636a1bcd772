package unnamed;

import kotlin.Function;

/**
 * Adds to BaseFunction one int accessor, getArity, which implementers supply.
 */
public interface Arity extends kotlin.Function {
   int getArity();
}

package unnamed;

import kotlin.Function;

/**
 * Adds to BaseFunction one int accessor, getArity, which implementers supply.
 */
<<<<<<< HEAD
public interface Arity extends Function {
=======
public interface Arity extends kotlin.Function {
>>>>>>> main
   int getArity();
}

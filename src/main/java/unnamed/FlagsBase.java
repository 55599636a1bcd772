package unnamed;

/**
 * Abstract dispatcher base whose only addition is the public constant DEFAULT_VALUE, equal to
 * zero.
 */
public abstract class FlagsBase extends AbstractCoroutineDispatcher {

   public static final int DEFAULT_VALUE = 0;
}

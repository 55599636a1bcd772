/*
 * Base for Callback implementations that passes 0 to the LambdaBase constructor.
 */
package unnamed;

public abstract class AbstractSessionListener extends LambdaBase implements Callback {
    protected AbstractSessionListener() {
        super(0);
    }
}

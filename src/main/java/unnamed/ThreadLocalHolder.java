/*
 * One static ThreadLocal shared by all callers; each thread sees its own value.
 */
package unnamed;

public abstract class ThreadLocalHolder {

    public static final ThreadLocal holder = new ThreadLocal<>();
}

/*
 * A BaseModule subclass with one shared INSTANCE and no members of its own.
 */
package unnamed;

public final class SingletonObject extends BaseModule {

    public final static SingletonObject INSTANCE = new SingletonObject();

}

/*
 * The common base of the app's shared singleton objects (SingletonObject, DefaultInstance,
 * NoOpSink): each holds one INSTANCE of its own subclass and adds no state.
 */
package unnamed;

public abstract class BaseModule {
}

/*
 * Declares two create overloads producing an a23 for a Class, one of which also takes e80 extras.
 */
package unnamed;

public interface ViewModelProviderFactory {
    a23 create(Class modelClass);

    a23 create(Class modelClass, e80 extras);
}

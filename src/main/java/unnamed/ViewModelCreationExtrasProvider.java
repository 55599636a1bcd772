/*
 * Has one getter with no arguments; each implementer decides how its extras are built.
 */
package unnamed;

/**
 * Returns the extras used when creating a default view model for a component.
 */
public interface ViewModelCreationExtrasProvider {
    CreationExtras getDefaultViewModelCreationExtras();
}

/*
 * A choice offered in a settings dialog: the preference it is stored under and the value it
 * stands for (DeferredAction kind 11 hands the picked one to SettingsFragment.onChoiceSelected).
 */
package unnamed;

public final class SettingsChoice {
    public final String key;
    public final Object value;

    public SettingsChoice(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}

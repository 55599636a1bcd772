/*
 * Callback carrying the slider, its new value and whether a user caused the change.
 */
package unnamed;

/**
 * Notified when the value of a slider changes.
 */
public interface ValueChangeListener {

    void onValueChanged(ValueSlider slider, float value, boolean fromUser);
}

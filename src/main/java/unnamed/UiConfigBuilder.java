/*
 * Builds a Media.UiConfig message from display settings. The constructor fixes the list of UI
 * elements to hide once, and buildUiConfig combines that list with the given margin insets.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Media;

public final class UiConfigBuilder {
   public final GalDisplaySettings options;
   public final boolean enabled;
   public final java.util.List elements;

   public UiConfigBuilder(GalDisplaySettings options, boolean enabled) {
      this.options = options;
      this.enabled = enabled;
      // When enabled is false the list stays empty, whatever the hide options say.
      java.util.List hidden = new java.util.ArrayList();
      if(enabled && options.hideClock) {
         hidden.add(Media.UiConfig.UiElement.CLOCK);
      }

      if(enabled && options.hideBattery) {
         hidden.add(Media.UiConfig.UiElement.BATTERY_LEVEL);
      }

      if(enabled && options.hideSignal) {
         hidden.add(Media.UiConfig.UiElement.PHONE_SIGNAL);
      }

      if(enabled && options.hideExitButton) {
         hidden.add(Media.UiConfig.UiElement.NATIVE_UI_AFFORDANCE);
      }

      this.elements = java.util.Collections.unmodifiableList(hidden);
   }

   public final Media.UiConfig buildUiConfig(int left, int top, int right, int bottom) {
      // Each call builds a new message; the same element list is added on every call.
      Media.UiConfig config = Media.UiConfig.newBuilder().setMargins(Media.Insets.newBuilder().setLeft(left).setTop(top).setRight(right).setBottom(bottom)).addAllUiElements(this.elements).build();
      return config;
   }
}

/*
 * Immutable value describing a running state by configuration key, a Startable and a video mode,
 * with value equality and a readable text form.
 */
package unnamed;

public final class RunningState {
  public final String configurationKey;
  public final Startable hack;
  public final VideoMode video;

  public RunningState(String configurationKey, Startable hack, VideoMode video) {
    this.configurationKey = configurationKey;
    this.hack = hack;
    this.video = video;
  }

  @Override
  public boolean equals(java.lang.Object other) {
    if (this == other) {
      return true;
    } else {
      if (other instanceof RunningState) {
        RunningState state = (RunningState) other;
        // Key and hack are compared with a null-safe equality, while video is compared by
        // reference.
        if (!java.util.Objects.equals(configurationKey, state.configurationKey) || !java.util.Objects.equals(hack, state.hack) || video != state.video) {
          return false;
        }
      } else {
        return false;
      }

      return true;
    }
  }

  @Override
  public int hashCode() {
    // Combines the three field hashes with multiplier 31 in field order, using the same fields
    // that equals compares.
    return ((configurationKey.hashCode() * 31 + hack.hashCode()) * 31 + video.hashCode());
  }

  @Override
  public java.lang.String toString() {
    return ("Running(configurationKey=" + configurationKey + ", hack=" + hack + ", video=" + video + ")");
  }
}

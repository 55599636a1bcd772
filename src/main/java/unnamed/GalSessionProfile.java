/*
 * Pairs a GAL profile with its final version response, with equality, hashing and a text form over
 * both.
 */
package unnamed;

public final class GalSessionProfile {
  public final GalVersion profile;
  public final VersionResult finalResponse;

  public GalSessionProfile(GalVersion profile, VersionResult finalResponse) {
    this.profile = profile;
    this.finalResponse = finalResponse;
  }

  public final Version getProfileType() {
    return this.profile.version;
  }

  @Override
  public final boolean equals(Object any) {
    if (this != any) {
      if (any instanceof GalSessionProfile) {
        GalSessionProfile other = (GalSessionProfile) any;

        // The profile is compared by identity while finalResponse is compared with equals.
        return this.profile == other.profile && this.finalResponse.equals(other.finalResponse);
      }

      return false;
    }

    return true;
  }

  @Override
  public final int hashCode() {
    return (this.profile.hashCode() * 31) + this.finalResponse.hashCode();
  }

  @Override
  public final String toString() {
    return "GalSessionProfile(profile=" + this.profile + ", finalResponse=" + this.finalResponse + ")";
  }
}

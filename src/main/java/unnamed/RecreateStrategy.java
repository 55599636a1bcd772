/*
 * Names two recreate strategies: recreating by name, or purging the profile before recreating.
 */
package unnamed;

public enum RecreateStrategy {
  NAMED_RECREATE,

  PURGE_PROFILE_THEN_RECREATE
}

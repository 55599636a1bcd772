/*
 * One stored place of Settings > Locations: its entry as kept in the "locations" string set,
 * "name|latitude|longitude".
 */
package unnamed;

public final class LocationItem {
    public final String entry;

    public LocationItem(String entry) {
        this.entry = entry;
    }
}

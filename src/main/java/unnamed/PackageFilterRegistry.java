/*
 * The check that NavigationStatusHandler applies to each chosen package before it sends that
 * package a copy of the navigation broadcast: filter accepts only well-formed Android package
 * names (two or more dot-separated segments, each starting with a letter).
 */
package unnamed;

import java.util.regex.Pattern;

public final class PackageFilterRegistry {
    public static final PackageFilterRegistry filter = new PackageFilterRegistry();
    private static final Pattern PACKAGE_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+");

    public boolean accepts(String packageName) {
        return PACKAGE_NAME.matcher(packageName).matches();
    }
}

/*
 * Holds one fixed int array as a shared static constant for use elsewhere.
 */
package unnamed;

public abstract class AttributeIds {
    public static final int[] ATTRIBUTE_IDS = {16843071, 16843072, 2130968726, 2130968727, 2130968728, 2130968730, 2130968731, 2130968732, 2130968875, 2130968876, 2130968878, 2130968879, 2130968881};
}

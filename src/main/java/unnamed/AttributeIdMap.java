/*
 * Static integer-to-integer lookup, filled once when the class loads and read through the public
 * map. The keys are appended out of order, which SparseIntArray.append accepts by falling back to
 * a sorted put, so lookups by key still work.
 */
package unnamed;

import android.util.SparseIntArray;

public abstract class AttributeIdMap {
    public static final SparseIntArray map = new SparseIntArray();

    static {
        // The keys are 0 and 39 through 88, and each value from 1 to 51 appears exactly once, so
        // the mapping is one-to-one. A key that is absent gets SparseIntArray's default from get.
        map.append(63, 8);
        map.append(64, 9);
        map.append(66, 10);
        map.append(67, 11);
        map.append(73, 12);
        map.append(72, 13);
        map.append(45, 14);
        map.append(44, 15);
        map.append(42, 16);
        map.append(46, 2);
        map.append(48, 3);
        map.append(47, 4);
        map.append(81, 49);
        map.append(82, 50);
        map.append(52, 5);
        map.append(53, 6);
        map.append(54, 7);
        map.append(0, 1);
        map.append(68, 17);
        map.append(69, 18);
        map.append(51, 19);
        map.append(50, 20);
        map.append(85, 21);
        map.append(88, 22);
        map.append(86, 23);
        map.append(83, 24);
        map.append(87, 25);
        map.append(84, 26);
        map.append(59, 29);
        map.append(74, 30);
        map.append(49, 44);
        map.append(61, 45);
        map.append(76, 46);
        map.append(60, 47);
        map.append(75, 48);
        map.append(40, 27);
        map.append(39, 28);
        map.append(77, 31);
        map.append(55, 32);
        map.append(79, 33);
        map.append(78, 34);
        map.append(80, 35);
        map.append(57, 36);
        map.append(56, 37);
        map.append(58, 38);
        map.append(62, 39);
        map.append(71, 40);
        map.append(65, 41);
        map.append(43, 42);
        map.append(41, 43);
        map.append(70, 51);
    }
}

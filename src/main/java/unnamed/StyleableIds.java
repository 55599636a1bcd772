/*
 * Five fixed arrays of attribute resource ids exposed as public static fields; Java arrays are
 * mutable, so a write by any caller changes them for every reader.
 */
package unnamed;

public abstract class StyleableIds {
    public static final int[] groupAttrs = {16843173, 16843551, 16844359, 2130968621, 2130969167};
    public static final int[] rowAttrs = {2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075};
    public static final int[] itemAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969067, 2130969076, 2130969077,
            2130969078, 2130969741};
    public static final int[] frameAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
            16844048, 16844049, 16844050, 16844051};
    public static final int[] labelAttrs = {16843173, 16844052};
}

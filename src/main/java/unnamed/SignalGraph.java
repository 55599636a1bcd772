/*
 * Shared constant sequences of SignalType values, each a SizedList of one to three entries filled
 * in order. Each constant's name spells its elements from first to last, so BASE_MODIFIER holds
 * BASE then MODIFIER. The static block builds every constant through single, pair and triple,
 * which size the list exactly and fill each index. The public constructor lets other code build
 * lists of any size, which start empty.
 */
package unnamed;

/**
 * Predefined sequences of one to three signal types; each name lists its elements in order.
 */
public final class SignalGraph extends SizedList implements RouteSpec {
    /**
     * EMPTY is a size-0 list that is never filled, unlike the other constants, which fill every
     * slot they allocate.
     */
    public static final SignalGraph EMPTY = new SignalGraph(0);
    public static final SignalGraph BASE;
    public static final SignalGraph ALTERNATE;
    public static final SignalGraph SECONDARY;
    public static final SignalGraph TERTIARY;
    public static final SignalGraph MODIFIER;
    public static final SignalGraph EXTRA;
    public static final SignalGraph SPECIAL;
    public static final SignalGraph BASE_BASE;
    public static final SignalGraph ALTERNATE_ALTERNATE;
    public static final SignalGraph SECONDARY_SECONDARY;
    public static final SignalGraph TERTIARY_TERTIARY;
    public static final SignalGraph MODIFIER_MODIFIER;
    public static final SignalGraph BASE_MODIFIER;
    public static final SignalGraph ALTERNATE_MODIFIER;
    public static final SignalGraph SECONDARY_MODIFIER;
    public static final SignalGraph TERTIARY_MODIFIER;
    public static final SignalGraph ALTERNATE_BASE;
    public static final SignalGraph BASE_VARIANT_BASE;
    public static final SignalGraph ALTERNATE_VARIANT_BASE;
    public static final SignalGraph SECONDARY_VARIANT_BASE;
    public static final SignalGraph TERTIARY_VARIANT_BASE;
    public static final SignalGraph MODIFIER_VARIANT_BASE;
    public static final SignalGraph PREFIX_BASE;
    public static final SignalGraph QUALIFIER_BASE;
    public static final SignalGraph WRAPPER_BASE;
    public static final SignalGraph MARKER_BASE;
    public static final SignalGraph BASE_BASE_VARIANT_BASE;
    public static final SignalGraph ALTERNATE_ALTERNATE_VARIANT_BASE;
    public static final SignalGraph SECONDARY_SECONDARY_VARIANT_BASE;
    public static final SignalGraph TERTIARY_TERTIARY_VARIANT_BASE;
    public static final SignalGraph MODIFIER_MODIFIER_VARIANT_BASE;
    public static final SignalGraph BASE_PREFIX_BASE;
    public static final SignalGraph BASE_QUALIFIER_BASE;
    public static final SignalGraph BASE_WRAPPER_BASE;
    public static final SignalGraph BASE_MARKER_BASE;

    static {
        // Each SignalType is read once into a local and reused, so all constants that mention it
        // share the same instance.
        SignalType base = SignalType.BASE;
        BASE = single(base);
        SignalType alternate = SignalType.ALTERNATE;
        ALTERNATE = single(alternate);
        SignalType secondary = SignalType.SECONDARY;
        SECONDARY = single(secondary);
        SignalType tertiary = SignalType.TERTIARY;
        TERTIARY = single(tertiary);
        SignalType modifier = SignalType.MODIFIER;
        MODIFIER = single(modifier);
        EXTRA = single(SignalType.EXTRA);
        SPECIAL = single(SignalType.SPECIAL);
        // The doubled pairs repeat one type in both slots. For example, BASE_BASE holds BASE at
        // indices 0 and 1.
        BASE_BASE = pair(base, base);
        ALTERNATE_ALTERNATE = pair(alternate, alternate);
        SECONDARY_SECONDARY = pair(secondary, secondary);
        TERTIARY_TERTIARY = pair(tertiary, tertiary);
        MODIFIER_MODIFIER = pair(modifier, modifier);
        // The *_MODIFIER pairs put the named type first and MODIFIER second. For example,
        // TERTIARY_MODIFIER holds TERTIARY, then MODIFIER.
        BASE_MODIFIER = pair(base, modifier);
        ALTERNATE_MODIFIER = pair(alternate, modifier);
        SECONDARY_MODIFIER = pair(secondary, modifier);
        TERTIARY_MODIFIER = pair(tertiary, modifier);
        ALTERNATE_BASE = pair(alternate, base);
        SignalType baseVariant = SignalType.BASE_VARIANT;
        // Each *_VARIANT_BASE and prefix-style pair puts the named type first and always ends with
        // BASE.
        BASE_VARIANT_BASE = pair(baseVariant, base);
        SignalType alternateVariant = SignalType.ALTERNATE_VARIANT;
        ALTERNATE_VARIANT_BASE = pair(alternateVariant, base);
        SignalType secondaryVariant = SignalType.SECONDARY_VARIANT;
        SECONDARY_VARIANT_BASE = pair(secondaryVariant, base);
        SignalType tertiaryVariant = SignalType.TERTIARY_VARIANT;
        TERTIARY_VARIANT_BASE = pair(tertiaryVariant, base);
        SignalType modifierVariant = SignalType.MODIFIER_VARIANT;
        MODIFIER_VARIANT_BASE = pair(modifierVariant, base);
        SignalType prefix = SignalType.PREFIX;
        PREFIX_BASE = pair(prefix, base);
        SignalType qualifier = SignalType.QUALIFIER;
        QUALIFIER_BASE = pair(qualifier, base);
        SignalType wrapper = SignalType.WRAPPER;
        WRAPPER_BASE = pair(wrapper, base);
        SignalType marker = SignalType.MARKER;
        MARKER_BASE = pair(marker, base);
        // Each triple pairs a type with its variant, or BASE with a prefix, qualifier, wrapper or
        // marker, and always ends with BASE. For example, ALTERNATE_ALTERNATE_VARIANT_BASE holds
        // ALTERNATE, ALTERNATE_VARIANT, BASE.
        BASE_BASE_VARIANT_BASE = triple(base, baseVariant, base);
        ALTERNATE_ALTERNATE_VARIANT_BASE = triple(alternate, alternateVariant, base);
        SECONDARY_SECONDARY_VARIANT_BASE = triple(secondary, secondaryVariant, base);
        TERTIARY_TERTIARY_VARIANT_BASE = triple(tertiary, tertiaryVariant, base);
        MODIFIER_MODIFIER_VARIANT_BASE = triple(modifier, modifierVariant, base);
        BASE_PREFIX_BASE = triple(base, prefix, base);
        BASE_QUALIFIER_BASE = triple(base, qualifier, base);
        BASE_WRAPPER_BASE = triple(base, wrapper, base);
        BASE_MARKER_BASE = triple(base, marker, base);
    }

    /**
     * Allocates exactly two slots and fills both, so the result's size matches the number of put
     * calls.
     */
    public static SignalGraph pair(SignalType first, SignalType second) {
        SignalGraph graph = new SignalGraph(2);
        graph.put(0, first);
        graph.put(1, second);
        return graph;
    }

    /**
     * Allocates one slot and fills it with the given type.
     */
    public static SignalGraph single(SignalType first) {
        SignalGraph graph = new SignalGraph(1);
        graph.put(0, first);
        return graph;
    }

    /**
     * Fills indices 0 to 2 in argument order.
     */
    public static SignalGraph triple(SignalType first, SignalType second, SignalType third) {
        SignalGraph graph = new SignalGraph(3);
        graph.put(0, first);
        graph.put(1, second);
        graph.put(2, third);
        return graph;
    }

    public SignalGraph(int size) {
        super(size);
    }
}

/*
 * Parses decimal or radix strings into a Long or an Integer, returning null instead of throwing on
 * empty input, a lone sign, a bad digit or overflow. Both parsers build the value as a negative
 * number by subtracting each digit, then flip the sign at the end unless the input was negative.
 */
package unnamed;

public abstract class NumberParser extends StringHelpers {
    // Digits are accumulated as a negative value so that Long.MIN_VALUE can be parsed.
    public static Long parseLong(String s) {
        s.getClass();
        CharHelpers.checkRadix(10);
        int length = s.length();
        if (length != 0) {
            int index = 0;
            char first = s.charAt(0);
            // The lower bound for a positive result is -Long.MAX_VALUE; a leading '-' widens it to
            // Long.MIN_VALUE.
            long limit = -9223372036854775807L;
            boolean negative;
            // Characters below '0' can only be a sign; a sign with no digits after it returns
            // null.
            if (first < '0') {
                negative = true;
                if (length == 1) {
                    return null;
                }
                if (first != '+') {
                    if (first != '-') {
                        return null;
                    }
                    limit = Long.MIN_VALUE;
                    index = 1;
                } else {
                    index = 1;
                    negative = false;
                }
            } else {
                negative = false;
            }
            long result = 0L;
            // Initial guard. Once result drops below it, the guard is recomputed once as limit /
            // 10, and falling below that means multiplying by 10 would overflow.
            long limitBeforeMul = -256204778801521550L;
            for (; index < length; index++) {
                int digit = Character.digit((int) s.charAt(index), 10);
                if (digit < 0) {
                    return null;
                }
                if (result < limitBeforeMul) {
                    // The guard has already been recomputed, so result below it means the next
                    // multiply would overflow.
                    if (limitBeforeMul != -256204778801521550L) {
                        return null;
                    }
                    limitBeforeMul = limit / 10L;
                    if (result < limitBeforeMul) {
                        return null;
                    }
                }
                long product = result * 10L;
                long digitValue = digit;
                // Keeps result * 10 - digit at or above limit. For "9223372036854775808" the last
                // step gives a product of -9223372036854775800 against limit + 8 =
                // -9223372036854775799, so it returns null; with a leading '-' the limit is
                // Long.MIN_VALUE and the same digits parse.
                if (product < limit + digitValue) {
                    return null;
                }
                result = product - digitValue;
            }
            // result is already negative for negative input; otherwise it is negated, which cannot
            // overflow because limit was -Long.MAX_VALUE.
            if (negative) {
                return result;
            }
            return -result;
        }
        return null;
    }

    /**
     * Decimal shortcut for parseIntRadix.
     */
    public static Integer parseInt(String str) {
        str.getClass();
        return parseIntRadix(10, str);
    }

    // Digits are accumulated as a negative value so that Integer.MIN_VALUE can be parsed.
    public static Integer parseIntRadix(int radix, String s) {
        s.getClass();
        CharHelpers.checkRadix(radix);
        int length = s.length();
        if (length != 0) {
            int result = 0;
            char first = s.charAt(0);
            int limit = -2147483647;
            int index;
            boolean negative;
            if (first < '0') {
                index = 1;
                if (length == 1) {
                    return null;
                }
                if (first != '+') {
                    if (first != '-') {
                        return null;
                    }
                    // A leading '-' widens the lower bound from -Integer.MAX_VALUE to
                    // Integer.MIN_VALUE.
                    limit = Integer.MIN_VALUE;
                    negative = true;
                } else {
                    negative = false;
                }
            } else {
                negative = false;
                index = 0;
            }
            int limitBeforeMul = -59652323;
            for (; index < length; index++) {
                int digit = Character.digit((int) s.charAt(index), radix);
                if (digit < 0) {
                    return null;
                }
                if (result < limitBeforeMul) {
                    if (limitBeforeMul != -59652323) {
                        return null;
                    }
                    // The guard is recomputed only once, for the actual radix.
                    limitBeforeMul = limit / radix;
                    if (result < limitBeforeMul) {
                        return null;
                    }
                }
                int product = result * radix;
                // For radix 10 and "2147483648" the product -2147483640 is below limit + 8 =
                // -2147483639, so the result is null.
                if (product < limit + digit) {
                    return null;
                }
                result = product - digit;
            }
            if (negative) {
                return result;
            }
            return -result;
        }
        return null;
    }
}

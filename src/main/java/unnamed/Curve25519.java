/*
 * The edwards25519 arithmetic that Crypto builds its X25519 keys from, over Bouncy Castle's field
 * (ten limbs of 26 and 25 bits): the curve constant d, scalar clamping, multiplication of the base
 * point into a projective Point, and the limb packing of one 16-byte half of an encoded element.
 */
package unnamed;

import org.bouncycastle.math.ec.rfc7748.X25519Field;

public final class Curve25519 {
    /** A point in extended coordinates: x = X/Z, y = Y/Z, x*y = T/Z. */
    public static final class Point {
        public final int[] x = X25519Field.create();
        public final int[] y = X25519Field.create();
        public final int[] z = X25519Field.create();
        public final int[] t = X25519Field.create();
    }

    /** d = -121665/121666. */
    public static final int[] curveD = X25519Field.create();
    private static final int[] curveD2 = X25519Field.create();
    private static final Point BASE = new Point();

    static {
        int[] denominator = X25519Field.create();
        denominator[0] = 121666;
        X25519Field.inv(denominator, curveD);
        int[] numerator = X25519Field.create();
        numerator[0] = 121665;
        X25519Field.negate(numerator, numerator);
        X25519Field.mul(curveD, numerator, curveD);
        X25519Field.normalize(curveD);
        X25519Field.add(curveD, curveD, curveD2);
        // The base point has y = 4/5 and the even x with x^2 = (y^2 - 1) / (d*y^2 + 1).
        int[] five = X25519Field.create();
        five[0] = 5;
        X25519Field.inv(five, BASE.y);
        X25519Field.mul(BASE.y, 4, BASE.y);
        int[] y2 = X25519Field.create();
        X25519Field.sqr(BASE.y, y2);
        int[] u = X25519Field.create();
        X25519Field.subOne(y2);
        X25519Field.copy(y2, 0, u, 0);
        X25519Field.addOne(y2);
        int[] v = X25519Field.create();
        X25519Field.mul(y2, curveD, v);
        X25519Field.addOne(v);
        X25519Field.sqrtRatioVar(u, v, BASE.x);
        X25519Field.normalize(BASE.x);
        byte[] encoded = new byte[32];
        X25519Field.encode(BASE.x, encoded, 0);
        if ((encoded[0] & 1) != 0) {
            X25519Field.negate(BASE.x, BASE.x);
            X25519Field.normalize(BASE.x);
        }
        X25519Field.one(BASE.z);
        X25519Field.mul(BASE.x, BASE.y, BASE.t);
    }

    private Curve25519() {
    }

    /** Copies the first 32 bytes of key into scalar, clamped as X25519 asks (RFC 7748). */
    public static void clampScalar(byte[] key, byte[] scalar) {
        System.arraycopy(key, 0, scalar, 0, 32);
        scalar[0] &= (byte) 248;
        scalar[31] &= 127;
        scalar[31] |= 64;
    }

    /** result = scalar * B, the 32-byte little-endian scalar read from its top bit down. */
    public static void scalarMultBase(byte[] scalar, Point result) {
        X25519Field.zero(result.x);
        X25519Field.one(result.y);
        X25519Field.one(result.z);
        X25519Field.zero(result.t);
        Point sum = new Point();
        for (int bit = 255; bit >= 0; bit--) {
            add(result, result, result);
            add(result, BASE, sum);
            int set = -((scalar[bit >>> 3] >>> (bit & 7)) & 1);
            X25519Field.cmov(set, sum.x, 0, result.x, 0);
            X25519Field.cmov(set, sum.y, 0, result.y, 0);
            X25519Field.cmov(set, sum.z, 0, result.z, 0);
            X25519Field.cmov(set, sum.t, 0, result.t, 0);
        }
    }

    /** r = p + q with the complete formula for a = -1 (r may be p or q). */
    private static void add(Point p, Point q, Point r) {
        int[] a = X25519Field.create(), b = X25519Field.create(), c = X25519Field.create(),
                d = X25519Field.create(), e = X25519Field.create(), f = X25519Field.create(),
                g = X25519Field.create(), h = X25519Field.create(), s = X25519Field.create();
        X25519Field.sub(p.y, p.x, a);
        X25519Field.sub(q.y, q.x, s);
        X25519Field.mul(a, s, a);
        X25519Field.add(p.y, p.x, b);
        X25519Field.add(q.y, q.x, s);
        X25519Field.mul(b, s, b);
        X25519Field.mul(p.t, q.t, c);
        X25519Field.mul(c, curveD2, c);
        X25519Field.mul(p.z, q.z, d);
        X25519Field.add(d, d, d);
        X25519Field.apm(b, a, h, e);
        X25519Field.apm(d, c, g, f);
        X25519Field.carry(g);
        X25519Field.mul(e, f, r.x);
        X25519Field.mul(g, h, r.y);
        X25519Field.mul(e, h, r.t);
        X25519Field.mul(f, g, r.z);
    }

    /** Unpacks 16 bytes at byteOffset into the five limbs at limbOffset. */
    public static void unpackFieldElement(int byteOffset, int limbOffset, byte[] bytes, int[] z) {
        int t0 = word(bytes, byteOffset), t1 = word(bytes, byteOffset + 4);
        int t2 = word(bytes, byteOffset + 8), t3 = word(bytes, byteOffset + 12);
        z[limbOffset] = t0 & 0x3FFFFFF;
        z[limbOffset + 1] = ((t1 << 6) | (t0 >>> 26)) & 0x3FFFFFF;
        z[limbOffset + 2] = ((t2 << 12) | (t1 >>> 20)) & 0x1FFFFFF;
        z[limbOffset + 3] = ((t3 << 19) | (t2 >>> 13)) & 0x3FFFFFF;
        z[limbOffset + 4] = t3 >>> 7;
    }

    /** Packs the five limbs at limbOffset into 16 bytes at byteOffset. */
    public static void encodeFieldElement(int limbOffset, int byteOffset, byte[] bytes, int[] x) {
        int x0 = x[limbOffset], x1 = x[limbOffset + 1], x2 = x[limbOffset + 2];
        int x3 = x[limbOffset + 3], x4 = x[limbOffset + 4];
        putWord(x0 | (x1 << 26), bytes, byteOffset);
        putWord((x1 >>> 6) | (x2 << 20), bytes, byteOffset + 4);
        putWord((x2 >>> 12) | (x3 << 13), bytes, byteOffset + 8);
        putWord((x3 >>> 19) | (x4 << 7), bytes, byteOffset + 12);
    }

    private static int word(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | b[off + 3] << 24;
    }

    private static void putWord(int n, byte[] b, int off) {
        b[off] = (byte) n;
        b[off + 1] = (byte) (n >>> 8);
        b[off + 2] = (byte) (n >>> 16);
        b[off + 3] = (byte) (n >>> 24);
    }
}

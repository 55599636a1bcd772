/*
 * Builds exponent and logarithm tables for a binary field once per instance, so that multiply
 * reduces to two lookups and a modular addition. The static block constructs several fields and
 * publishes the first as QR_CODE.
 */
package unnamed;

/* GF(2^m) finite field with discrete-log / exp lookup tables. The primitive polynomial
   includes the top bit. */
public final class GaloisField {
    public final int[] logTable;
    public final int[] expTable;
    public final int size;
    public final GaloisPolynomial zeroPolynomial;
    public final int primitive;
    public final int generatorBase;

    public GaloisField(int primitive, int size, int b) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = b;
        this.expTable = new int[size];
        this.logTable = new int[size];
        int x = 1;
        for (int i = 0; i < size; i++) {
            this.expTable[i] = x;
            // Each step multiplies by 2. Once x reaches size it is XORed with the primitive and
            // masked back below size. Example with primitive 0x13 and size 16: after 8, the value
            // 16 becomes (16^0x13)&15 = 3.
            x *= 2;
            if (x >= size) x = (x ^ primitive) & (size - 1);
        }
        // Exponents repeat with period size-1, so only that many are inverted. logTable[0] stays
        // 0, and multiply handles zero before looking it up.
        for (int i = 0; i < size - 1; i++) logTable[this.expTable[i]] = i;
        this.zeroPolynomial = new GaloisPolynomial(this, new int[]{0});
    }

    public int multiply(int a, int b) {
        if (a == 0 || b == 0) return 0;
        // Logarithms add modulo size-1; for example, in size 16 the exponents 10 and 8 give 18 %
        // 15 = 3.
        int idx = (logTable[a] + logTable[b]) % (size - 1);
        return expTable[idx];
    }

    @Override
    public String toString() {
        return "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')';
    }

    static {
        GaloisField qr = new GaloisField(0x011D, 256, 0);
        new GaloisField(0x012D, 256, 1);
        new GaloisField(0x0013, 16, 1);
        new GaloisField(0x0043, 64, 1);
        new GaloisField(0x0409, 1024, 1);
        new GaloisField(0x1069, 4096, 1);
        QR_CODE = qr;
    }

    public static final GaloisField QR_CODE;

}

/*
 * Nearby Connections' connection options as MultiTypeParcelCreator reads them (kind 7). Each
 * field keeps its parcel field number: b 1 to i 8 flags, j 9 bytes, k 10 to m 12 flags, n 13 and
 * o 14 ints, p 15 and q 16 int arrays, r 17 bytes, s 18 the strategy, t 19 an int, u 20 a long,
 * v 21 to x 23 flags.
 */
package unnamed;

public final class ConnectionOptions {
    public final boolean b, c, d, e, f, g, h, i;
    public final byte[] j;
    public final boolean k, l, m;
    public final int n, o;
    public final int[] p, q;
    public final byte[] r;
    public final VersionInfo s;
    public final int t;
    public final long u;
    public final boolean v, w, x;

    public ConnectionOptions(boolean b, boolean c, boolean d, boolean e, boolean f, boolean g, boolean h, boolean i, byte[] j, boolean k, boolean l, boolean m, int n, int o, int[] p, int[] q, byte[] r, VersionInfo s, int t, long u, boolean v, boolean w, boolean x) {
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.m = m;
        this.n = n;
        this.o = o;
        this.p = p;
        this.q = q;
        this.r = r;
        this.s = s;
        this.t = t;
        this.u = u;
        this.v = v;
        this.w = w;
        this.x = x;
    }
}

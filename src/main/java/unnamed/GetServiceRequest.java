/*
 * The request that a Play services client sends to bind a service, in the form that
 * MultiTypeParcelCreator reads and writes it (kind 6, fields 1 to 15 in b to o). Play services'
 * own GetServiceRequest keeps its constructor and fields package-private, so the creator's form
 * stands here; p and q are the empty scope and feature lists a request starts from.
 */
package unnamed;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;

public final class GetServiceRequest {
    public static final Scope[] p = new Scope[0];
    public static final Feature[] q = new Feature[0];
    public final int b;
    public final int c;
    public final int d;
    public final String e;
    public final IBinder f;
    public final Scope[] g;
    public final Bundle h;
    public final Account i;
    public final Feature[] j;
    public final Feature[] k;
    public final boolean l;
    public final int m;
    public final boolean n;
    public final String o;

    public GetServiceRequest(int b, int c, int d, String e, IBinder f, Scope[] g, Bundle h, Account i, Feature[] j, Feature[] k, boolean l, int m, boolean n, String o) {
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
    }
}

/*
 * Maps a ConstantExpression to a ReleasableHandle in two stages. A static HashMap, filled once in
 * the class initializer, gives a direct answer keyed by the expression's Definition. On a miss,
 * typeForRop switches on the Definition's numeric code: some codes return a fixed handle, two
 * inspect the expression's constant or field reference, and the rest go to ThrowUtils with a
 * message. Nothing shown writes to the map after initialization, so every lookup sees the same 150
 * entries.
 */
package unnamed;

import java.util.HashMap;

public abstract class RopTypeMapper {
    /**
     * A capacity of 400 at the default load factor of 0.75 allows 300 entries before resizing,
     * well above the 150 puts below, so the table never rehashes during setup.
     */
    public static final HashMap ropTypes = new HashMap(400);

    static {
        // Several handles serve more than one Definition. The local variables only let a handle be
        // reused in later puts: e.g. ReleaseHelper.d is stored for b, d, g and i, handler2 for c,
        // e, h and j, and handler3 for f and k.
        ropTypes.put(RopDefinitions.a, ReleaseHelper.c);
        Definition definition = RopDefinitions.b;
        ReleasableHandle handler = ReleaseHelper.d;
        ropTypes.put(definition, handler);
        Definition definition2 = RopDefinitions.c;
        ReleasableHandle handler2 = ReleaseHelper.g;
        ropTypes.put(definition2, handler2);
        ropTypes.put(RopDefinitions.d, handler);
        ropTypes.put(RopDefinitions.e, handler2);
        Definition definition3 = RopDefinitions.f;
        ReleasableHandle handler3 = ReleaseHelper.j;
        ropTypes.put(definition3, handler3);
        ropTypes.put(RopDefinitions.g, handler);
        ropTypes.put(RopDefinitions.h, handler2);
        ropTypes.put(RopDefinitions.i, handler);
        ropTypes.put(RopDefinitions.j, handler2);
        ropTypes.put(RopDefinitions.k, handler3);
        Definition definition4 = RopDefinitions.l;
        // handler4 (ReleaseHelper.u) goes to l, n and p; handler5 (ReleaseHelper.v) goes to m and
        // o.
        ReleasableHandle handler4 = ReleaseHelper.u;
        ropTypes.put(definition4, handler4);
        Definition definition5 = RopDefinitions.m;
        ReleasableHandle handler5 = ReleaseHelper.v;
        ropTypes.put(definition5, handler5);
        ropTypes.put(RopDefinitions.n, handler4);
        ropTypes.put(RopDefinitions.o, handler5);
        ropTypes.put(RopDefinitions.p, handler4);
        ropTypes.put(RopDefinitions.q, ReleaseHelper.I);
        Definition definition6 = RopDefinitions.r;
        // handler6 (ReleaseHelper.V) serves r and x; handler7 (ReleaseHelper.W) serves s and y.
        ReleasableHandle handler6 = ReleaseHelper.V;
        ropTypes.put(definition6, handler6);
        Definition definition7 = RopDefinitions.s;
        ReleasableHandle handler7 = ReleaseHelper.W;
        ropTypes.put(definition7, handler7);
        ropTypes.put(RopDefinitions.t, ReleaseHelper.X);
        ropTypes.put(RopDefinitions.u, ReleaseHelper.Y);
        ropTypes.put(RopDefinitions.v, ReleaseHelper.a0);
        ropTypes.put(RopDefinitions.w, ReleaseHelper.Z);
        ropTypes.put(RopDefinitions.x, handler6);
        ropTypes.put(RopDefinitions.y, handler7);
        Definition definition8 = RopDefinitions.z;
        // handler8 (ReleaseHelper.P) serves z and F; handler9 (ReleaseHelper.Q) serves A and G.
        ReleasableHandle handler8 = ReleaseHelper.P;
        ropTypes.put(definition8, handler8);
        Definition definition9 = RopDefinitions.A;
        ReleasableHandle handler9 = ReleaseHelper.Q;
        ropTypes.put(definition9, handler9);
        ropTypes.put(RopDefinitions.B, ReleaseHelper.R);
        ropTypes.put(RopDefinitions.C, ReleaseHelper.S);
        ropTypes.put(RopDefinitions.D, ReleaseHelper.U);
        ropTypes.put(RopDefinitions.E, ReleaseHelper.T);
        ropTypes.put(RopDefinitions.F, handler8);
        ropTypes.put(RopDefinitions.G, handler9);
        ropTypes.put(RopDefinitions.H, ReleaseHelper.J);
        ropTypes.put(RopDefinitions.I, ReleaseHelper.b1);
        ropTypes.put(RopDefinitions.J, ReleaseHelper.m1);
        ropTypes.put(RopDefinitions.K, ReleaseHelper.x1);
        ropTypes.put(RopDefinitions.L, ReleaseHelper.C1);
        ropTypes.put(RopDefinitions.M, ReleaseHelper.c1);
        ropTypes.put(RopDefinitions.N, ReleaseHelper.n1);
        ropTypes.put(RopDefinitions.O, ReleaseHelper.y1);
        ropTypes.put(RopDefinitions.P, ReleaseHelper.D1);
        ropTypes.put(RopDefinitions.Q, ReleaseHelper.d1);
        ropTypes.put(RopDefinitions.R, ReleaseHelper.o1);
        ropTypes.put(RopDefinitions.S, ReleaseHelper.z1);
        ropTypes.put(RopDefinitions.T, ReleaseHelper.E1);
        ropTypes.put(RopDefinitions.U, ReleaseHelper.e1);
        ropTypes.put(RopDefinitions.V, ReleaseHelper.p1);
        ropTypes.put(RopDefinitions.W, ReleaseHelper.A1);
        ropTypes.put(RopDefinitions.X, ReleaseHelper.F1);
        ropTypes.put(RopDefinitions.Y, ReleaseHelper.f1);
        ropTypes.put(RopDefinitions.Z, ReleaseHelper.q1);
        ropTypes.put(RopDefinitions.a0, ReleaseHelper.B1);
        ropTypes.put(RopDefinitions.b0, ReleaseHelper.G1);
        ropTypes.put(RopDefinitions.c0, ReleaseHelper.G0);
        ropTypes.put(RopDefinitions.d0, ReleaseHelper.I0);
        ropTypes.put(RopDefinitions.e0, ReleaseHelper.K0);
        ropTypes.put(RopDefinitions.f0, ReleaseHelper.L0);
        ropTypes.put(RopDefinitions.g0, ReleaseHelper.g1);
        ropTypes.put(RopDefinitions.h0, ReleaseHelper.r1);
        ropTypes.put(RopDefinitions.i0, ReleaseHelper.h1);
        ropTypes.put(RopDefinitions.j0, ReleaseHelper.s1);
        ropTypes.put(RopDefinitions.k0, ReleaseHelper.i1);
        ropTypes.put(RopDefinitions.l0, ReleaseHelper.t1);
        ropTypes.put(RopDefinitions.m0, ReleaseHelper.j1);
        ropTypes.put(RopDefinitions.n0, ReleaseHelper.u1);
        ropTypes.put(RopDefinitions.o0, ReleaseHelper.k1);
        ropTypes.put(RopDefinitions.p0, ReleaseHelper.v1);
        ropTypes.put(RopDefinitions.q0, ReleaseHelper.l1);
        ropTypes.put(RopDefinitions.r0, ReleaseHelper.w1);
        ropTypes.put(RopDefinitions.s0, ReleaseHelper.H0);
        ropTypes.put(RopDefinitions.t0, ReleaseHelper.J0);
        ropTypes.put(RopDefinitions.u0, ReleaseHelper.H1);
        ropTypes.put(RopDefinitions.v0, ReleaseHelper.I1);
        ropTypes.put(RopDefinitions.w0, ReleaseHelper.J1);
        ropTypes.put(RopDefinitions.x0, ReleaseHelper.K1);
        ropTypes.put(RopDefinitions.y0, ReleaseHelper.L1);
        ropTypes.put(RopDefinitions.z0, ReleaseHelper.M1);
        ropTypes.put(RopDefinitions.A0, ReleaseHelper.N1);
        ropTypes.put(RopDefinitions.B0, ReleaseHelper.O1);
        ropTypes.put(RopDefinitions.C0, ReleaseHelper.P1);
        ropTypes.put(RopDefinitions.D0, ReleaseHelper.Q1);
        ropTypes.put(RopDefinitions.E0, ReleaseHelper.R1);
        ropTypes.put(RopDefinitions.F0, ReleaseHelper.O);
        ropTypes.put(RopDefinitions.G0, ReleaseHelper.K);
        ropTypes.put(RopDefinitions.H0, ReleaseHelper.M);
        ropTypes.put(RopDefinitions.I0, ReleaseHelper.L);
        ropTypes.put(RopDefinitions.J0, ReleaseHelper.N);
        ropTypes.put(RopDefinitions.K0, ReleaseHelper.P0);
        ropTypes.put(RopDefinitions.L0, ReleaseHelper.S0);
        ropTypes.put(RopDefinitions.M0, ReleaseHelper.V0);
        ropTypes.put(RopDefinitions.N0, ReleaseHelper.M0);
        ropTypes.put(RopDefinitions.O0, ReleaseHelper.T0);
        ropTypes.put(RopDefinitions.P0, ReleaseHelper.W0);
        ropTypes.put(RopDefinitions.Q0, ReleaseHelper.N0);
        ropTypes.put(RopDefinitions.R0, ReleaseHelper.Q0);
        ropTypes.put(RopDefinitions.S0, ReleaseHelper.X0);
        ropTypes.put(RopDefinitions.T0, ReleaseHelper.O0);
        ropTypes.put(RopDefinitions.U0, ReleaseHelper.R0);
        ropTypes.put(RopDefinitions.V0, ReleaseHelper.U0);
        ropTypes.put(RopDefinitions.W0, ReleaseHelper.Y0);
        ropTypes.put(RopDefinitions.X0, ReleaseHelper.Z0);
        ropTypes.put(RopDefinitions.Y0, ReleaseHelper.a1);
        ropTypes.put(RopDefinitions.Z0, ReleaseHelper.q);
        Definition definition10 = RopDefinitions.a1;
        // handler10 (ReleaseHelper.r) serves a1 and c1; handler11 (ReleaseHelper.s) serves b1 and
        // d1.
        ReleasableHandle handler10 = ReleaseHelper.r;
        ropTypes.put(definition10, handler10);
        Definition definition11 = RopDefinitions.b1;
        ReleasableHandle handler11 = ReleaseHelper.s;
        ropTypes.put(definition11, handler11);
        ropTypes.put(RopDefinitions.c1, handler10);
        ropTypes.put(RopDefinitions.d1, handler11);
        ropTypes.put(RopDefinitions.e1, ReleaseHelper.t);
        ropTypes.put(RopDefinitions.f1, ReleaseHelper.C);
        ropTypes.put(RopDefinitions.g1, ReleaseHelper.H);
        ropTypes.put(RopDefinitions.h1, ReleaseHelper.y);
        ropTypes.put(RopDefinitions.i1, ReleaseHelper.z);
        Definition definition12 = RopDefinitions.j1;
        // handler12 (ReleaseHelper.b0) serves j1 and l1; handler13 (ReleaseHelper.c0) serves k1
        // and m1.
        ReleasableHandle handler12 = ReleaseHelper.b0;
        ropTypes.put(definition12, handler12);
        Definition definition13 = RopDefinitions.k1;
        ReleasableHandle handler13 = ReleaseHelper.c0;
        ropTypes.put(definition13, handler13);
        ropTypes.put(RopDefinitions.l1, handler12);
        ropTypes.put(RopDefinitions.m1, handler13);
        ropTypes.put(RopDefinitions.n1, ReleaseHelper.d0);
        ropTypes.put(RopDefinitions.o1, ReleaseHelper.e0);
        ropTypes.put(RopDefinitions.p1, ReleaseHelper.f0);
        ropTypes.put(RopDefinitions.q1, ReleaseHelper.g0);
        ropTypes.put(RopDefinitions.r1, ReleaseHelper.h0);
        Definition definition14 = RopDefinitions.s1;
        // handler14 (ReleaseHelper.i0) serves s1 and u1; handler15 (ReleaseHelper.j0) serves t1
        // and v1.
        ReleasableHandle handler14 = ReleaseHelper.i0;
        ropTypes.put(definition14, handler14);
        Definition definition15 = RopDefinitions.t1;
        ReleasableHandle handler15 = ReleaseHelper.j0;
        ropTypes.put(definition15, handler15);
        ropTypes.put(RopDefinitions.u1, handler14);
        ropTypes.put(RopDefinitions.v1, handler15);
        ropTypes.put(RopDefinitions.w1, ReleaseHelper.k0);
        ropTypes.put(RopDefinitions.x1, ReleaseHelper.l0);
        ropTypes.put(RopDefinitions.y1, ReleaseHelper.m0);
        ropTypes.put(RopDefinitions.z1, ReleaseHelper.n0);
        ropTypes.put(RopDefinitions.A1, ReleaseHelper.o0);
        ropTypes.put(RopDefinitions.B1, ReleaseHelper.D);
        ropTypes.put(RopDefinitions.C1, ReleaseHelper.A);
        ropTypes.put(RopDefinitions.D1, ReleaseHelper.B);
        Definition definition16 = RopDefinitions.E1;
        // From E1 to T1 the keys come in groups of four. In each group the first and third
        // Definitions share one handle, and the second and fourth get their own. E.g. E1 and G1
        // both map to q0, while F1 maps to p0 and H1 to r0; I1/K1 share w0, M1/O1 share t0, and
        // Q1/S1 share z0.
        ReleasableHandle handler16 = ReleaseHelper.q0;
        ropTypes.put(definition16, handler16);
        ropTypes.put(RopDefinitions.F1, ReleaseHelper.p0);
        ropTypes.put(RopDefinitions.G1, handler16);
        ropTypes.put(RopDefinitions.H1, ReleaseHelper.r0);
        Definition definition17 = RopDefinitions.I1;
        ReleasableHandle handler17 = ReleaseHelper.w0;
        ropTypes.put(definition17, handler17);
        ropTypes.put(RopDefinitions.J1, ReleaseHelper.v0);
        ropTypes.put(RopDefinitions.K1, handler17);
        ropTypes.put(RopDefinitions.L1, ReleaseHelper.x0);
        Definition definition18 = RopDefinitions.M1;
        ReleasableHandle handler18 = ReleaseHelper.t0;
        ropTypes.put(definition18, handler18);
        ropTypes.put(RopDefinitions.N1, ReleaseHelper.s0);
        ropTypes.put(RopDefinitions.O1, handler18);
        ropTypes.put(RopDefinitions.P1, ReleaseHelper.u0);
        Definition definition19 = RopDefinitions.Q1;
        ReleasableHandle handler19 = ReleaseHelper.z0;
        ropTypes.put(definition19, handler19);
        ropTypes.put(RopDefinitions.R1, ReleaseHelper.y0);
        ropTypes.put(RopDefinitions.S1, handler19);
        // HashMap.put replaces the value on a duplicate key, so a Definition listed twice keeps
        // only its last handle. For every key stored here, typeForRop never reaches its switch.
        ropTypes.put(RopDefinitions.T1, ReleaseHelper.A0);
    }

    /**
     * A table hit wins outright, so the switch below only matters for Definitions missing from
     * ropTypes. c.definition must be non-null: a null key simply misses the HashMap, and the code
     * read then throws NullPointerException.
     */
    public static ReleasableHandle typeForRop(ConstantExpression c) {
        Definition inst = c.definition;
        ReleasableHandle handler = (ReleasableHandle) ropTypes.get(inst);
        if (handler != null) {
            return handler;
        }
        // The fallback is keyed on the numeric code. Codes not listed, such as 54 or 56, end in
        // throwRuntimeWithValue.
        switch (inst.code) {
            case 4:
                return ReleaseHelper.p;
            case 5: {
                // Code 5 expressions must be ConstantOperandExpression; any other subclass throws
                // ClassCastException at this cast.
                ConstantOperandExpression cstInsn = (ConstantOperandExpression) c;
                Constant constant = cstInsn.constant;
                // KeyPayload is tested before Utf8Constant. Any other constant type, or a null
                // constant, fails both instanceof tests and reaches throwRuntime.
                if (constant instanceof KeyPayload) {
                    return ReleaseHelper.x;
                }
                if (constant instanceof Utf8Constant) {
                    return ReleaseHelper.w;
                }
                ThrowUtils.throwRuntime("Unexpected constant type");
                break;
            }
            // Codes 4, 41, 42, 49 to 53 and 57 to 59 return fixed handles without looking further
            // into the expression.
            case 41:
                return ReleaseHelper.E;
            case 42:
                return ReleaseHelper.F;
            // Codes 45 to 48 share one path. The cast and getClass() throw if the expression is
            // not a ConstantOperandExpression or its constant is null; otherwise throwClassCast is
            // called, and none of these codes yields a handle.
            case 45:
                ((ConstantOperandExpression) c).constant.getClass();
                ThrowUtils.throwClassCast();
                break;
            case 46:
                ((ConstantOperandExpression) c).constant.getClass();
                ThrowUtils.throwClassCast();
                break;
            case 47:
                ((ConstantOperandExpression) c).constant.getClass();
                ThrowUtils.throwClassCast();
                break;
            case 48:
                ((ConstantOperandExpression) c).constant.getClass();
                ThrowUtils.throwClassCast();
                break;
            case 49:
                return ReleaseHelper.E0;
            case 50:
                return ReleaseHelper.B0;
            case 51:
                return ReleaseHelper.C0;
            case 52:
                return ReleaseHelper.D0;
            case 53:
                return ReleaseHelper.F0;
            case 55: {
                // A null field reference maps to ReleaseHelper.c, the same handle the table stores
                // for RopDefinitions.a.
                FieldRef field = c.fieldRef;
                if (field == null) {
                    return ReleaseHelper.c;
                }
                // Basic types 1, 2, 3, 5, 6 and 8 share handle m, types 4 and 7 share n, and type
                // 9 gets o; e.g. basic type 7 returns ReleaseHelper.n. field.type must be
                // non-null.
                switch (field.type.getBasicType()) {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                        return ReleaseHelper.m;
                    case 4:
                    case 7: {
                        return ReleaseHelper.n;
                    }
                    case 9:
                        return ReleaseHelper.o;
                    default: {
                        // Any other basic type, including 0, is passed to throwRuntime.
                        ThrowUtils.throwRuntime("Unexpected basic type");
                        break;
                    }
                }
                break;
            }
            case 57:
                return ReleaseHelper.G;
            case 58:
                return ReleaseHelper.S1;
            case 59:
                return ReleaseHelper.T1;
            default:
                // The Definition itself is passed along with the message, so the unmatched code
                // can be reported.
                ThrowUtils.throwRuntimeWithValue(inst, "unknown rop: ");
                break;
        }
        // Every path that reaches this line first went through a ThrowUtils call; a table hit or a
        // matched code always returns earlier.
        return null;
    }
}

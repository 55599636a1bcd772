/*
 * Builds and solves the dependency links for one widget's vertical placement, working on the nodes
 * h, i and k and on the size e. d() reads b's settings and anchors and connects these nodes to
 * other nodes. It links directly with v33.b when values are already known, and through c when they
 * depend on e or l. a() computes the size and the h and i values from what those neighbours have
 * resolved, and e() copies the resolved h value into b.O. f() and m() reset the nodes for another
 * pass.
 */
package unnamed;

/** Dependency run for the vertical axis. */
public final class VerticalRun extends v33 {

    /**
     * A third node alongside h and i, given code 8 below.
     */
    public final pd0 k = new pd0(this);

    /**
     * Stays null unless d() finds b.w set.
     */
    public wn l = null;

    public VerticalRun(a60 widget) {
        super(widget);
        // Node type codes.
        this.h.e = 6;
        this.i.e = 7;
        this.k.e = 8;
        this.f = 1;
    }

    /**
     * Works in two stages unless j maps to 3, in which case it hands the y and A anchors to l.
     * First it derives e from the parent's or the horizontal run's size; then it places h and i
     * from the first entry of each one's l list.
     */
    @Override
    public final void a(nd0 node) {
        switch (CrashUtils.toZeroBased(this.j)) {
            case 3:
                l(this.b.y, this.b.A, 1);
                return;
            default:
                ff0 dimension = this.e;
                // The size is borrowed only while e.c is set, e.j is not and d is 3; b.k chooses
                // the source.
                if (dimension.c && !dimension.j && this.d == 3) {
                    switch (this.b.k) {
                        case 2:
                            a60 parent = this.b.I;
                            if (parent != null && parent.e.e.j) {
                                // Scales the parent's resolved value by b.r with rounding: parent
                                // 300 and r 0.5 give 150.
                                dimension.d((int) ((((float) parent.e.e.g) * this.b.r) + 0.5f));
                            }
                            break;
                        case 3:
                            final pd0 horizontal = this.b.d.e;
                            if (horizontal.j) {
                                // M chooses division or multiplication by L: horizontal 200 with L
                                // 2.0 gives 100 for M of -1 or 1, and 400 for M of 0.
                                int ratioSide = this.b.M;
                                if (ratioSide == -1 || ratioSide == 1) {
                                    dimension.d((int) ((((float) horizontal.g) / this.b.L) + 0.5f));
                                } else if (ratioSide == 0) {
                                    dimension.d((int) ((((float) horizontal.g) * this.b.L) + 0.5f));
                                } else {
                                    // Any other M forces a size of 0.
                                    dimension.d(0);
                                }
                            }
                            break;
                    }
                }
                // Placement needs both h.c and i.c, and is skipped once h, i and e all have j set.
                if (this.h.c && this.i.c) {
                    if (!this.h.j || !this.i.j || !dimension.j) {
                        // With e.j unset, d 3, b.j 0 and b.r() false, the size is the gap between
                        // the targets: targets 0 and 500 with offsets 10 and -10 give h 10, i 490
                        // and e 480.
                        if (!dimension.j && this.d == 3 && this.b.j == 0 && !this.b.r()) {
                            pd0 startTarget = (pd0) this.h.l.get(0);
                            pd0 endTarget = (pd0) this.i.l.get(0);
                            int startPos = startTarget.g + this.h.f;
                            int endPos = endTarget.g + this.i.f;
                            this.h.d(startPos);
                            this.i.d(endPos);
                            dimension.d(endPos - startPos);
                            return;
                        }
                        // When a is 1, the gap is capped by e.m: a gap of 480 with m 300 gives
                        // 300.
                        if (!dimension.j && this.d == 3 && this.a == 1 && this.h.l.size() > 0 && this.i.l.size() > 0) {
                            int size;
                            pd0 startTarget = (pd0) this.h.l.get(0);
                            pd0 endTarget = (pd0) this.i.l.get(0);
                            int min = startTarget.g + this.h.f;
                            if (((endTarget.g + this.i.f) - min) < dimension.m) {
                                size = (endTarget.g + this.i.f) - min;
                            } else {
                                size = dimension.m;
                            }
                            dimension.d(size);
                        }
                        // With the size known, h is placed by bias within the spare room: start 0,
                        // end 500, size 100 and bias 0.3 give (int)(0.5 + 400 × 0.3) = 120, and i
                        // is h.g plus e.g.
                        if (dimension.j && this.h.l.size() > 0 && this.i.l.size() > 0) {
                            pd0 startTarget = (pd0) this.h.l.get(0);
                            pd0 endTarget = (pd0) this.i.l.get(0);
                            int startPos = startTarget.g + this.h.f;
                            int endPos = endTarget.g + this.i.f;
                            float bias = this.b.T;
                            // When both sides point at the same node, its g is used without
                            // offsets and bias becomes 0.5, splitting the spare room evenly.
                            if (startTarget == endTarget) {
                                startPos = startTarget.g;
                                endPos = endTarget.g;
                                bias = 0.5f;
                            }
                            this.h.d((int) ((((float) startPos) + 0.5f + (((float) ((endPos - startPos) - dimension.g)) * bias))));
                            this.i.d(this.h.g + dimension.g);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }

    /**
     * Wires this run before solving. It fixes e from b.i() when b.a is set and reads d from
     * b.c0[1]. It then links h, i and k to the nodes behind F[2], F[3] and F[4], or to the parent
     * run. The method ends by setting e.c when e depends on nothing.
     */
    @Override
    public final void d() {
        ff0 dimension = this.e;
        if (this.b.a) {
            dimension.d(this.b.i());
        }
        if (!dimension.j) {
            // d comes from the second entry of c0, so the codes 1, 3 and 4 below are that entry's
            // values.
            this.d = this.b.c0[1];
            // l is created only when b.w is set; the k links guarded by b.w pass it to c.
            if (this.b.w) {
                this.l = new wn(this);
            }
            if (this.d != 3) {
                if (this.d == 4) {
                    final a60 vertParent = this.b.I;
                    if (vertParent != null) {
                        final v33 parentRun = vertParent.e;
                        if (vertParent.c0[1] == 1) {
                            // The size is the parent's i() minus both margins: parent 800, y.c()
                            // 16 and A.c() 24 give 760. h and i are tied to the parent's h and i
                            // by those margins.
                            int height = (vertParent.i() - this.b.y.c()) - this.b.A.c();
                            v33.b(this.h, parentRun.h, this.b.y.c());
                            // The end margin is negated so that i sits that far before the
                            // parent's i.
                            v33.b(this.i, parentRun.i, -this.b.A.c());
                            dimension.d(height);
                            return;
                        }
                    }
                }
                // When d is 1, the size is fixed from b.i().
                if (this.d == 1) {
                    dimension.d(this.b.i());
                }
            }
        } else if (this.d == 4) {
            final a60 vertParent = this.b.I;
            if (vertParent != null) {
                final v33 parentRun = vertParent.e;
                if (vertParent.c0[1] == 1) {
                    v33.b(this.h, parentRun.h, this.b.y.c());
                    v33.b(this.i, parentRun.i, -this.b.A.c());
                    return;
                }
            }
        }
        // With e.j and b.a both set, only fixed-offset links are made with v33.b, and the method
        // returns before the general wiring below.
        if (dimension.j && this.b.a) {
            final o50[] anchors = this.b.F;
            final o50 top = anchors[2];
            if (top.d != null && anchors[3].d != null) {
                // When b.r() holds, only the offsets h.f and i.f are set and no link is made.
                if (this.b.r()) {
                    this.h.f = this.b.F[2].c();
                    this.i.f = -this.b.F[3].c();
                } else {
                    final pd0 startTarget = v33.h(this.b.F[2]);
                    if (startTarget != null) {
                        v33.b(this.h, startTarget, this.b.F[2].c());
                    }
                    final pd0 endTarget = v33.h(this.b.F[3]);
                    if (endTarget != null) {
                        v33.b(this.i, endTarget, -this.b.F[3].c());
                    }
                    // h.b and i.b are set even when a target came back null.
                    this.h.b = true;
                    this.i.b = true;
                }
                if (this.b.w) {
                    v33.b(this.k, this.h, this.b.P);
                }
                return;
            } else if (top.d != null) {
                final pd0 startTarget = v33.h(top);
                if (startTarget != null) {
                    v33.b(this.h, startTarget, this.b.F[2].c());
                    v33.b(this.i, this.h, dimension.g);
                    if (this.b.w) {
                        v33.b(this.k, this.h, this.b.P);
                    }
                }
                return;
            } else if (anchors[3].d != null) {
                final pd0 endTarget = v33.h(anchors[3]);
                if (endTarget != null) {
                    v33.b(this.i, endTarget, -this.b.F[3].c());
                    v33.b(this.h, this.i, -dimension.g);
                }
                if (this.b.w) {
                    v33.b(this.k, this.h, this.b.P);
                }
                return;
            } else if (anchors[4].d != null) {
                final pd0 baseLineTarget = v33.h(anchors[4]);
                if (baseLineTarget != null) {
                    v33.b(this.k, baseLineTarget, 0);
                    v33.b(this.h, this.k, -this.b.P);
                    v33.b(this.i, this.h, dimension.g);
                }
                return;
            } else {
                // With none of these connected, h is offset from the parent run's h by b.n(). This
                // is skipped when b is an h11, has no parent, or has g(7) connected.
                if (!(this.b instanceof h11) && this.b.I != null && this.b.g(7).d == null) {
                    v33.b(this.h, this.b.I.e.h, this.b.n());
                    v33.b(this.i, this.h, dimension.g);
                    if (this.b.w) {
                        v33.b(this.k, this.h, this.b.P);
                    }
                }
                return;
            }
        } else if (!dimension.j && this.d == 3) {
            switch (this.b.k) {
                case 2:
                    final a60 parent = this.b.I;
                    if (parent != null) {
                        pd0 parentDimension = parent.e.e;
                        dimension.l.add(parentDimension);
                        parentDimension.k.add(dimension);
                        dimension.b = true;
                        dimension.k.add(this.h);
                        dimension.k.add(this.i);
                    }
                    break;
                case 3:
                    if (!this.b.r() && this.b.j != 3) {
                        pd0 horizontalDimension = this.b.d.e;
                        dimension.l.add(horizontalDimension);
                        horizontalDimension.k.add(dimension);
                        dimension.b = true;
                        dimension.k.add(this.h);
                        dimension.k.add(this.i);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Otherwise this run is registered with e through e.b.
            dimension.b(this);
        }
        final o50[] anchors = this.b.F;
        final o50 top = anchors[2];
        // With F[2] and F[3] both connected and b.r() false, this run is added to both targets,
        // and j becomes 4, the value a() switches on.
        if (top.d != null && anchors[3].d != null) {
            if (this.b.r()) {
                this.h.f = this.b.F[2].c();
                this.i.f = -this.b.F[3].c();
            } else {
                final pd0 startTarget = v33.h(this.b.F[2]);
                final pd0 endTarget = v33.h(this.b.F[3]);
                if (startTarget != null) {
                    startTarget.b(this);
                }
                if (endTarget != null) {
                    endTarget.b(this);
                }
                this.j = 4;
            }
            if (this.b.w) {
                c(this.k, this.h, 1, this.l);
            }
        } else if (top.d != null) {
            final pd0 startTarget = v33.h(top);
            if (startTarget != null) {
                v33.b(this.h, startTarget, this.b.F[2].c());
                // c is given 1 when a node follows its reference and -1 when it is placed before
                // it, with e or l as the size it depends on.
                c(this.i, this.h, 1, dimension);
                if (this.b.w) {
                    c(this.k, this.h, 1, this.l);
                }
                // With d 3 and a positive L, e also waits on b.d's e when that run's d is 3 too,
                // and e.a is set to this run.
                if (this.d == 3 && this.b.L > 0.0f) {
                    final v33 horizRun = this.b.d;
                    if (horizRun.d == 3) {
                        horizRun.e.k.add(dimension);
                        dimension.l.add(this.b.d.e);
                        dimension.a = this;
                    }
                }
            }
        } else {
            if (anchors[3].d != null) {
                final pd0 endTarget = v33.h(anchors[3]);
                if (endTarget != null) {
                    v33.b(this.i, endTarget, -this.b.F[3].c());
                    c(this.h, this.i, -1, dimension);
                    if (this.b.w) {
                        c(this.k, this.h, 1, this.l);
                    }
                }
            } else if (anchors[4].d != null) {
                final pd0 baseLineTarget = v33.h(anchors[4]);
                if (baseLineTarget != null) {
                    v33.b(this.k, baseLineTarget, 0);
                    c(this.h, this.k, -1, this.l);
                    c(this.i, this.h, 1, dimension);
                }
            } else if (!(this.b instanceof h11) && this.b.I != null) {
                v33.b(this.h, this.b.I.e.h, this.b.n());
                c(this.i, this.h, 1, dimension);
                if (this.b.w) {
                    c(this.k, this.h, 1, this.l);
                }
                if (this.d == 3 && this.b.L > 0.0f) {
                    final v33 horizRun = this.b.d;
                    if (horizRun.d == 3) {
                        horizRun.e.k.add(dimension);
                        dimension.l.add(this.b.d.e);
                        dimension.a = this;
                    }
                }
            }
        }
        // e.c is set only when e has no entries in its l list.
        if (dimension.l.size() == 0) {
            dimension.c = true;
        }
    }

    @Override
    public final void e() {
        if (this.h.j) {
            this.b.O = this.h.g;
        }
    }

    @Override
    public final void f() {
        this.c = null;
        this.h.c();
        this.i.c();
        this.k.c();
        this.e.c();
        this.g = false;
    }

    /**
     * Returns false only when d is 3 and b.k is not 0.
     */
    @Override
    public final boolean k() {
        return this.d != 3 || this.b.k == 0;
    }

    /**
     * Unlike f, this keeps c and e's other state, but clears the j flags of h, i, k and e
     * explicitly.
     */
    public final void m() {
        this.g = false;
        this.h.c();
        this.h.j = false;
        this.i.c();
        this.i.j = false;
        this.k.c();
        this.k.j = false;
        this.e.j = false;
    }

    @Override
    public final String toString() {
        return "VerticalRun " + this.b.W;
    }
}

package unnamed;

public final class GuidelineRun extends WidgetRun {
    @Override
    public final void a(PathElement element) {
        DependencyNode dependencyNode = this.h;
        if (dependencyNode.c) {
            if (dependencyNode.j) {
                return;
            }
            DependencyNode target = (DependencyNode) dependencyNode.l.get(0);
            GuidelineWidget guidelineWidget = (GuidelineWidget) this.b;
            // Rounds the product half up by adding 0.5 and truncating: g 801 with percent 0.5
            // gives 400.5 + 0.5 = 401.
            int position = (int) ((target.g * guidelineWidget.percent) + 0.5f);
            dependencyNode.d(position);
        }
    }

    @Override
    public final boolean k() {
        return false;
    }

    @Override
    public final void d() {
        ConstraintWidget constraintWidget = this.b;
        GuidelineWidget guidelineWidget = (GuidelineWidget) constraintWidget;
        int beginOffset = guidelineWidget.beginOffset;
        int endOffset = guidelineWidget.endOffset;
        int orientation = guidelineWidget.orientation;
        DependencyNode dependencyNode = this.h;
        if (orientation == 1) {
            // -1 marks an unset offset, so beginOffset wins whenever both are set; endOffset is
            // stored negated in f.
            if (beginOffset != -1) {
                dependencyNode.l.add(constraintWidget.I.d.h);
                this.b.I.d.h.k.add(dependencyNode);
                dependencyNode.f = beginOffset;
            } else if (endOffset != -1) {
                dependencyNode.l.add(constraintWidget.I.d.i);
                this.b.I.d.i.k.add(dependencyNode);
                dependencyNode.f = -endOffset;
            } else {
                dependencyNode.b = true;
                dependencyNode.l.add(constraintWidget.I.d.i);
                this.b.I.d.i.k.add(dependencyNode);
            }
            addDependency(this.b.d.h);
            addDependency(this.b.d.i);
            return;
        }
        if (beginOffset != -1) {
            dependencyNode.l.add(constraintWidget.I.e.h);
            this.b.I.e.h.k.add(dependencyNode);
            dependencyNode.f = beginOffset;
        } else if (endOffset != -1) {
            dependencyNode.l.add(constraintWidget.I.e.i);
            this.b.I.e.i.k.add(dependencyNode);
            dependencyNode.f = -endOffset;
        } else {
            dependencyNode.b = true;
            dependencyNode.l.add(constraintWidget.I.e.i);
            this.b.I.e.i.k.add(dependencyNode);
        }
        addDependency(this.b.e.h);
        addDependency(this.b.e.i);
    }

    @Override
    public final void e() {
        ConstraintWidget constraintWidget = this.b;
        int orientation = ((GuidelineWidget) constraintWidget).orientation;
        DependencyNode dependencyNode = this.h;
        if (orientation == 1) {
            constraintWidget.N = dependencyNode.g;
        } else {
            constraintWidget.O = dependencyNode.g;
        }
    }

    @Override
    public final void f() {
        this.h.c();
    }

    public final void addDependency(DependencyNode dependencyNode) {
        DependencyNode start = this.h;
        start.k.add(dependencyNode);
        dependencyNode.l.add(start);
    }

    public GuidelineRun(GuidelineWidget guidelineWidget) {
        super(guidelineWidget);
        guidelineWidget.d.f();
        guidelineWidget.e.f();
        this.f = guidelineWidget.orientation;
    }
}

/*
 * Holds one axis of layout state for a ConstraintWidget: start and end DependencyNodes plus a
 * DimensionDependency for the size, linked into a graph through targets and dependencies lists.
 * Static helpers map an anchor's target to the matching node of the target widget's horizontal or
 * vertical run. applyConstraint turns two resolved anchor nodes into a size, when none is set and
 * dimension is 3, and then into start and end positions placed by bias. Subclasses supply solver
 * building, dependency building, reset and resolvability.
 */
package app.layout;

import app.util.Ordinals;
import app.widgets.ConstraintAnchor;
import app.widgets.ConstraintWidget;

public abstract class WidgetRun implements Dependency {
    public int orientation;
    public int dimension;
    public final DimensionDependency dimensionRun = new DimensionDependency(this);
    public int wrapSize = 0;
    public boolean resolved = false;
    public final DependencyNode startNode = new DependencyNode(this);
    public final DependencyNode endNode = new DependencyNode(this);
    public RunGroup runGroup;
    public ConstraintWidget widget;
    public int scale = 1;

    public WidgetRun(ConstraintWidget widget) {
        this.widget = widget;
    }

    /**
     * Links node and dependency in both directions so each can find the other. A node keeps a
     * single margin, so a later call overwrites it.
     */
    public static void addDependency(DependencyNode node, DependencyNode dependency, int margin) {
        node.targets.add(dependency);
        node.margin = margin;
        dependency.dependencies.add(node);
    }

    // Only call when target not null
    public static DependencyNode getTarget(ConstraintAnchor anchor) {
        ConstraintAnchor resolvedTarget = anchor.target;
        if (resolvedTarget == null) {
            return null;
        }
        // Ordinals.of turns the target anchor's type into an int. 1 and 3 map to the horizontal
        // start and end, 2 and 4 to the vertical start and end, and 5 to the vertical baseline;
        // any other value yields null.
        int typeOrdinal = Ordinals.of(resolvedTarget.type);
        ConstraintWidget resolvedWidget = resolvedTarget.owner;
        switch (typeOrdinal) {
            case 1:
                return resolvedWidget.horizontalRun.startNode;
            case 2:
                return resolvedWidget.verticalRun.startNode;
            case 3:
                return resolvedWidget.horizontalRun.endNode;
            case 4:
                return resolvedWidget.verticalRun.endNode;
            case 5:
                return resolvedWidget.verticalRun.baseline;
        }
        return null;
    }

    public static DependencyNode getTargetForSide(ConstraintAnchor anchor, int side) {
        ConstraintAnchor resolvedTarget = anchor.target;
        if (resolvedTarget == null) {
            return null;
        }
        ConstraintWidget resolvedWidget = resolvedTarget.owner;
        // Unlike getTarget, the run here comes from side (0 is horizontal, anything else
        // vertical), and the type only picks start (1 or 2) or end (3 or 4); any other type,
        // including 5, gives null.
        WidgetRun targetRun = (side == 0) ? resolvedWidget.horizontalRun : resolvedWidget.verticalRun;
        int typeOrdinal = Ordinals.of(resolvedTarget.type);
        switch (typeOrdinal) {
            case 1:
            case 2:
                return targetRun.startNode;
            case 3:
            case 4:
                return targetRun.endNode;
            default:
                return null;
        }
    }

    public abstract void buildSolver();

    public abstract void buildDependencies();

    public abstract void resetState();

    public final void addDimensionDependency(DependencyNode node, DependencyNode nodeDependency, int delta,
                                             DimensionDependency buildDimensionDependency) {
        // node waits on nodeDependency and on this run's own dimensionRun, while it is registered
        // as a dependent of nodeDependency and of the given buildDimensionDependency.
        node.targets.add(nodeDependency);
        node.targets.add(dimensionRun);
        node.marginFactor = delta;
        node.marginDependency = buildDimensionDependency;
        nodeDependency.dependencies.add(node);
        buildDimensionDependency.dependencies.add(node);
    }

    /**
     * Clamps a size to the widget's match-constraint minimum, and also to its maximum when that
     * maximum is positive, using width limits for dim 0 and height limits otherwise. With min 10
     * and max 50, 80 gives 50 and 5 gives 10; with max 0, 80 stays 80.
     */
    public final int resolveDimension(int sourceDimension, int dim) {
        int size = sourceDimension;
        if (dim == 0) {
            int max = widget.matchConstraintMaxWidth;
            size = Math.max(widget.matchConstraintMinWidth, size);
            if (max > 0) {
                size = Math.min(max, size);
            }
            if (size != sourceDimension) {
                return size;
            } else {
                return sourceDimension;
            }
        } else {
            int max = widget.matchConstraintMaxHeight;
            size = Math.max(widget.matchConstraintMinHeight, size);
            if (max > 0) {
                size = Math.min(max, size);
            }
            if (size != sourceDimension) {
                return size;
            } else {
                return sourceDimension;
            }
        }
    }

    public long getDimensionValue() {
        if (dimensionRun.resolved) {
            return (long) dimensionRun.value;
        }
        return 0;
    }

    public abstract boolean canResolve();

    public final void applyConstraint(ConstraintAnchor begin, ConstraintAnchor end, int dim) {
        DependencyNode beginNode = getTarget(begin);
        DependencyNode endNode = getTarget(end);
        if (!beginNode.resolved || !endNode.resolved) {
            return;
        }

        int beginPos = beginNode.value + begin.getMargin();
        // Margins move both ends inward: begin at 10 with margin 4 and end at 200 with margin 6
        // give positions 14 and 194, a distance of 180.
        int endPos = endNode.value - end.getMargin();

        int distance = endPos - beginPos;
        // A size is derived only while none is resolved and dimension is 3; orientation picks the
        // rule, and orientation 0 simply clamps the distance.
        if (dimensionRun.resolved == false && dimension == 3) {
            switch (orientation) {
                case 0: {
                    int resolveHorizontal = resolveDimension(distance, dim);
                    dimensionRun.resolve(resolveHorizontal);
                    break;
                }
                case 1: {
                    int min = Math.min(resolveDimension(dimensionRun.wrapValue, dim), distance);
                    dimensionRun.resolve(min);
                    break;
                }
                case 2: {
                    ConstraintWidget parent = widget.parent;
                    if (parent != null) {
                        WidgetRun parentRun = (dim == 0) ? parent.horizontalRun
                                : parent.verticalRun;
                        if (parentRun.dimensionRun.resolved == true) {
                            float parentDim = (float) parentRun.dimensionRun.value;
                            float percent = (dim == 0) ? widget.matchConstraintPercentWidth
                                    : widget.matchConstraintPercentHeight;
                            // Parent 300 and percent 0.5 give (int)(150 + 0.5) = 150 before
                            // clamping. With no parent, or a parent whose size is unresolved,
                            // nothing is set.
                            int val = (int) (parentDim * percent + 0.5f);
                            val = resolveDimension(val, dim);
                            dimensionRun.resolve(val);
                        }
                    }
                    break;
                }
                case 3:
                    WidgetRun horiz = widget.horizontalRun;
                    if (horiz.dimension != 3) {
                        horiz = null;
                    }
                    if (horiz != null && horiz.orientation == 3) {
                        WidgetRun vert = widget.verticalRun;
                        if (vert.dimension != 3) {
                            vert = null;
                        }
                        // When both axes are ratio-driven like this, neither can start from the
                        // other, so no size is resolved.
                        if (vert != null && vert.orientation == 3) {
                            break;
                        }
                    }
                    DimensionDependency otherDimensionRun = (dim == 0) ? widget.verticalRun.dimensionRun
                            : widget.horizontalRun.dimensionRun;
                    if (otherDimensionRun.resolved == true) {
                        float ratio = widget.dimensionRatio;
                        // Other axis 200 with ratio 2 gives 400 for dim 0 and 100 for dim 1,
                        // rounded by adding 0.5.
                        float dimToSet = (dim == 1)
                                ? (float) otherDimensionRun.value / ratio
                                : (float) otherDimensionRun.value * ratio;
                        int val = (int) (dimToSet + 0.5f);
                        dimensionRun.resolve(val);
                    }
                    break;
            }
        }
        if (dimensionRun.resolved == false) {
            return;
        }
        // When the size fills the gap exactly, the ends sit at the margined anchor positions.
        if (dimensionRun.value == distance) {
            this.startNode.resolve(beginPos);
            this.endNode.resolve(endPos);
            return;
        }
        float bias = (dim == 0) ? widget.horizontalBiasPercent : widget.verticalBiasPercent;
        // When both anchors point to the same node, margins are dropped and the bias is forced to
        // 0.5, which centres the widget on that node.
        if (beginNode == endNode) {
            beginPos = beginNode.value;
            endPos = endNode.value;
            bias = 0.5f;
        }
        // Leftover space is split by bias: positions 0 and 100 with size 40 and bias 0.5 give
        // start (int)(0 + 0.5 + 60 * 0.5) = 30 and end 70.
        this.startNode.resolve((int) (beginPos + 0.5f + (endPos - beginPos - dimensionRun.value) * bias));
        this.endNode.resolve(this.startNode.value + dimensionRun.value);
    }
}

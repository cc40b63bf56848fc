/*
 * Pins MATCH_PARENT widgets to fixed edges inside a parent that is not WRAP_CONTENT on that axis.
 * Each edge is registered with the WidgetMeasurer as a variable held equal to a constant, and the
 * same edges are written into the widget's frame, one axis at a time.
 */
package app.layout;

import app.solver.WidgetMeasurer;

public class BluetoothHelper {

    static boolean[] flags = new boolean[3];


    // Pins a MATCH_PARENT widget to the edges of a parent whose size is not WRAP_CONTENT.
    static void measureMatchParent(ConstraintLayout2 layout, WidgetMeasurer measurer, ConstraintWidget widget) {
        // Both resolutions start at -1 and become 2 only on an axis pinned below, so an axis that
        // does not qualify keeps -1.
        widget.horizontalResolution = -1;
        widget.verticalResolution = -1;

        if (layout.dimensionBehaviors[0] != ConstraintWidget.SizeBehavior.WRAP_CONTENT && widget.dimensionBehaviors[0] == ConstraintWidget.SizeBehavior.MATCH_PARENT) {
            // Edges are the margins measured in from the parent size: a parent 300 wide with
            // margins 8 and 8 gives left 8 and right 292.
            int margin_start = widget.left.margin, x2 = layout.getWidth() - widget.right.margin;

            widget.left.solverVariable = measurer.createVariable(widget.left);
            widget.right.solverVariable = measurer.createVariable(widget.right);
            measurer.addEquals(widget.left.solverVariable, margin_start);
            measurer.addEquals(widget.right.solverVariable, x2);

            widget.horizontalResolution = 2;
            widget.setHorizontalFrame(margin_start, x2);
        }

        if (layout.dimensionBehaviors[1] != ConstraintWidget.SizeBehavior.WRAP_CONTENT   && widget.dimensionBehaviors[1] == ConstraintWidget.SizeBehavior.MATCH_PARENT) {
            int margin_top = widget.top.margin, y2 = layout.getHeight() - widget.bottom.margin;

            widget.top.solverVariable = measurer.createVariable(widget.top);
            widget.bottom.solverVariable = measurer.createVariable(widget.bottom);
            measurer.addEquals(widget.top.solverVariable, margin_top);
            measurer.addEquals(widget.bottom.solverVariable, y2);

            // The frame is the same in both branches; the else branch also pins the baseline at
            // baselineDistance below the top margin, so distance 12 with top margin 4 gives 16.
            if (widget.baselineDistance <= 0 && widget.getVisibility() != 8) {
                widget.verticalResolution = 2;
                widget.setVerticalFrame(margin_top, y2);
            } else {
                widget.baseline.solverVariable = measurer.createVariable(widget.baseline);
                measurer.addEquals(widget.baseline.solverVariable, widget.baselineDistance + margin_top);
                widget.verticalResolution = 2;
                widget.setVerticalFrame(margin_top, y2);
            }
        }
    }

    /**
     * True only when every bit of flag is set: flags 6 with flag 2 gives 2 == 2, true, but flag 3
     * gives 2 != 3, false; flag 0 always matches.
     */
    public static final boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }
}

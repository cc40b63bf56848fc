/*
 * Root widget container whose layout pass only marks every child invalid, and which can test
 * whether any child belongs to a given set.
 */
package app.layout;

import app.measure.LayoutMeasure;

import java.util.HashSet;

public class RootContainer extends WidgetContainer {

    private boolean locked = false;

    public RootContainer() {
        new LayoutMeasure.LayoutBuilder();
    }

    @Override
    public void layout(ConstraintLayout2 layout) {
        // The layout argument is not read.
        invalidateChildren();
    }

    /**
     * Invalid all the children.
     */
    public void invalidateChildren() {
        for (int i = 0; i < widgetCount; i++) {
            ConstraintWidget widget = widgets[i];
            if (widget != null)
                widget.markInvalid(true);
        }
    }

    public boolean containsAnyChild(HashSet<ConstraintWidget> checks) {
        // Only the first widgetCount slots of widgets are checked against the set.
        for (int i = 0; i < widgetCount; i++) {
            if (checks.contains(widgets[i]))
                return true;
        }
        return false;
    }

    public boolean isLocked() {
        return this.locked;
    }
}

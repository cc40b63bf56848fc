/*
 * Widget that keeps an ordered child list, moves children between groups, and extends reset and
 * visiting to cover its children.
 */
package app.layout;

import app.solver.LayoutVisitor;

import java.util.ArrayList;

public class WidgetGroup extends ConstraintWidget {

    public ArrayList<ConstraintWidget> children = new ArrayList<>();

    public void addChild(ConstraintWidget widget) {
        // The previous parent must be a WidgetGroup, or the cast fails. setParent runs last, so
        // the link to this group is set after the old group's removeChild has reset the widget.
        children.add(widget);
        if (widget.getParent() != null)
            ((WidgetGroup) widget.getParent()).removeChild(widget);
        widget.setParent(this);
    }

    public ArrayList<ConstraintWidget> getChildren() {
        return children;
    }

    public void resetNested() {
        if (children == null) return;

        int count = children.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = children.get(i);
            if (widget instanceof WidgetGroup)
                ((WidgetGroup) widget).resetNested();
        }
    }

    public void removeChild(ConstraintWidget widget) {
        children.remove(widget);
        widget.reset();
    }

    public void removeAllChildren() {
        children.clear();
    }

    @Override
    public void reset() {
        children.clear();
        super.reset();
    }

    @Override
    public void visit(LayoutVisitor visitor) {
        // Visits are pre-order: the group itself first, then each child in list order.
        super.visit(visitor);

        int count = children.size();
        for (int i = 0; i < count; i++) {
            children.get(i).visit(visitor);
        }
    }
}

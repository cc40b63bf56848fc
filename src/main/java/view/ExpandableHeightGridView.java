package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * A GridView that can be expanded to the full height of its content instead of scrolling.
 *
 */
public class ExpandableHeightGridView extends GridView {

    private boolean expanded = false;


    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    private boolean isExpanded()
    {
        return expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Measure with the largest possible height so every row is laid out
        if (isExpanded())
        {
            // MEASURED_SIZE_MASK is the largest size a measure spec can carry. With AT_MOST the
            // grid reports the full height of all rows instead of a scrolling viewport.
            int expandSpec = MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            ViewGroup.LayoutParams params = getLayoutParams();
            // Writing the measured height into the layout params makes the parent treat it as a
            // fixed height. The view must already have layout params here.
            params.height = getMeasuredHeight();
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setExpanded(boolean expanded)
    {
        // Takes effect on the next measure pass; no layout is requested here.
        this.expanded = expanded;
    }
}

/*
 * Lays out the views an adapter supplies as a keypad grid of three columns, and rebuilds them
 * whenever the adapter reports a data change. Construction creates a RedPasscodeAdapter and
 * registers an observer whose onChanged calls populateViews, which builds or reuses one child per
 * adapter position and connects each child's click to the item-click listener. onMeasure decides
 * whether each dimension is fixed, splits it into equal cells, measures the children, groups the
 * visible ones into rows and sizes the view to fit them. onLayout then places the children using
 * the rows, cell sizes and fixed flags that onMeasure left, so it depends on a measure pass
 * running first.
 */
package view.passcodeview;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import keypad.KeypadGridBaseAdapter;
import keypad.RedPasscodeAdapter;

public class PasscodeViewRed extends ViewGroup {

    /**
     * Source of the key views; it is set only by init through setAdapter and observed for data
     * changes.
     */
    private KeypadGridBaseAdapter adapter;
    /**
     * populateViews sets rowCount, and layoutRows later overwrites it with the real number of
     * rows; columnCount stays 0 until populateViews sets it to 3.
     */
    private int rowCount;
    private int columnCount;

    /**
     * Recomputed at the start of each onMeasure and read by onLayout; each is true when this
     * view's own width or height is not WRAP_CONTENT and the matching count is positive.
     */
    private boolean fixedWidth = false;
    private boolean fixedHeight = false;

    /**
     * Pixels per cell when the dimension is fixed, otherwise LayoutParams.WRAP_CONTENT (-2); these
     * values only mean something together with the fixed flags.
     */
    private int cellWidth, cellHeight;

    private OnItemClickListener onItemClickListener;

    /**
     * Visible children grouped into rows; layoutRows rebuilds it during each measure and onLayout
     * reads it.
     */
    private ArrayList<Row> rows;
    /**
     * Field initializers run before the constructor body, so this observer already exists when
     * init registers it; every adapter change rebuilds the children.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            super.onChanged();
            populateViews();
        }
    };

    public PasscodeViewRed(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * setAdapter registers the observer and then notifies it, so the first population of keys
     * starts here.
     */
    private void init() {
        rows = new ArrayList<>();
        setAdapter(new RedPasscodeAdapter(getContext()));
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Lets XML-inflated children read their layout_margin attributes into this class's margin
        // params.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only the width and height are copied; any margins held in p are not carried over.
        return new LayoutParams(p.width, p.height);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any other params type makes addView convert it through generateLayoutParams, which keeps
        // the LayoutParams casts in onMeasure, onLayout and Row valid.
        return p instanceof LayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets a first measured size from the incoming specs, which computeCellWidth and
        // computeCellHeight read just below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = 0;
        int height = 0;
        int childCount = getChildCount();

        fixedWidth = hasFixedWidth();
        fixedHeight = hasFixedHeight();

        // Example: a fixed width measured at 900 with 3 columns gives cells of 300. The rowCount
        // used here is the value left by populateViews or by the previous layoutRows, because this
        // pass recounts the rows only later.
        cellWidth = computeCellWidth();
        cellHeight = computeCellHeight();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int childWidthMeasureSpec;
                int childHeightMeasureSpec;
                // In a fixed dimension each child is forced to exactly its cell size minus its
                // margins, e.g. 300 - 8 - 8 = 284.
                if (fixedWidth) {
                    childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(cellWidth - lp.leftMargin - lp.rightMargin,
                            MeasureSpec.EXACTLY);
                } else {
                    // MATCH_PARENT is treated as WRAP_CONTENT, so a child cannot claim the whole
                    // grid width when the cells are not fixed.
                    int _width = lp.width;
                    if (_width == LayoutParams.MATCH_PARENT)
                        _width = LayoutParams.WRAP_CONTENT;
                    childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(_width, measureMode(_width, fixedWidth));
                }
                if (fixedHeight) {
                    childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(cellHeight - lp.topMargin - lp.bottomMargin,
                            MeasureSpec.EXACTLY);
                } else {
                    int _height = lp.height;
                    if (_height == LayoutParams.MATCH_PARENT)
                        _height = LayoutParams.WRAP_CONTENT;
                    childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(_height, measureMode(_height, fixedHeight));
                }

                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }

        // Must come after the child measurements, because Row.addView sums measured sizes.
        layoutRows();

        // The grid's own size is the width of its widest row by the sum of its row heights, e.g.
        // four rows each 348 wide and 100 high give 348 by 400.
        for (Row row : rows) {
            width = Math.max(row.getWidth(), width);
            height += row.getHeight();
        }

        // Only non-fixed dimensions are replaced by the content size; fixed ones keep the parent's
        // spec, and the second super.onMeasure records the final size.
        if (!fixedWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        if (!fixedHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Wrap-content children of a non-fixed grid are measured AT_MOST on API > 18, otherwise EXACTLY
    private int measureMode(int length, boolean fixed) {
        if (length == LayoutParams.MATCH_PARENT)
            length = LayoutParams.WRAP_CONTENT;
        return ((length == LayoutParams.WRAP_CONTENT) && (!fixed) && (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)) ?
                MeasureSpec.AT_MOST : MeasureSpec.EXACTLY;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are positioned on every layout pass.
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        // Rows stack downward starting at the top padding.
        int row_y = paddingTop;

        for (Row row : rows) {
            int rowCount = row.getViewCount();
            // Rows with no views are skipped and add no height.
            if (rowCount <= 0)
                continue;
            int row_h = row.getHeight();
            int x = paddingLeft;
            int y = row_y;
            for (View view : row.getViews()) {
                LayoutParams lp = (LayoutParams) view.getLayoutParams();
                // Calculate child width
                int _w;
                // Matches the measure step: a fixed dimension uses the cell size minus margins
                // instead of the measured size.
                if (fixedWidth) {
                    _w = cellWidth - lp.leftMargin - lp.rightMargin;
                } else {
                    _w = view.getMeasuredWidth();
                }
                // Calculate child height
                int _h;
                if (fixedHeight) {
                    _h = cellHeight - lp.topMargin - lp.bottomMargin;
                } else {
                    _h = view.getMeasuredHeight();
                }
                // Calculate child (left, top)
                int _x = x + lp.leftMargin;
                int _y = y + lp.topMargin;
                // Calculate child (right, bottom)
                int _r = _x + _w;
                int _b = _y + _h;
                // Layout child
                view.layout(_x, _y, _r, _b);
                // Position child
                x = _r + lp.rightMargin;
                y = _y - lp.topMargin; // with same row top line
            }
            // Calculate for next row
            row_y += (fixedHeight ? cellHeight : row_h);
        }
    }


    private int computeCellWidth() {
        // fixedWidth is true only when columnCount > 0, so this never divides by zero; integer
        // division drops any leftover pixels.
        return fixedWidth ? getMeasuredWidth() / columnCount : LayoutParams.WRAP_CONTENT;
    }

    private int computeCellHeight() {
        // Same rule for height, e.g. 400 px over 4 rows gives 100 per row.
        return fixedHeight ? getMeasuredHeight() / rowCount : LayoutParams.WRAP_CONTENT;
    }

    private boolean hasFixedWidth() {
        // MATCH_PARENT and exact sizes both count as fixed, and a view without layout params is
        // never fixed.
        return (getLayoutParams() != null)
                && (getLayoutParams().width != LayoutParams.WRAP_CONTENT)
                && (columnCount > 0);
    }

    private boolean hasFixedHeight() {
        return (getLayoutParams() != null)
                && (getLayoutParams().height != LayoutParams.WRAP_CONTENT)
                && (rowCount > 0);
    }

    private void populateViews() {
        // With no adapter the children are left as they are, and only the row count below is
        // recomputed.
        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                View view = null;
                // The child at the same index is offered back to the adapter as its convertView.
                if (getChildCount() > i)
                    view = getChildAt(i);

                if (view != null) {
                    // The child is detached first because a view that still has a parent cannot be
                    // added again; it is put back at the same index below.
                    removeViewInLayout(view);
                }

                view = adapter.getView(i, view, this);
                // Captured for each child, so each click reports its own adapter position and
                // item.
                final int position = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(PasscodeViewRed.this, position, v, adapter.getItem(position));
                        }
                    }
                });

                // Keeps the adapter view's params only if they are this class's type, otherwise
                // uses WRAP_CONTENT defaults, so the later casts hold.
                LayoutParams lp = generateDefaultLayoutParams();
                if ((view.getLayoutParams() != null) && (view.getLayoutParams() instanceof LayoutParams)) {
                    lp = (LayoutParams) view.getLayoutParams();
                }

                // preventRequestLayout is true, so adding a child triggers no layout; the single
                // requestLayout after the loop does that once.
                addViewInLayout(view, i, lp, true);
            }

            requestLayout();
        }

        // The column count is always 3. GONE children take no cell and a partial last row counts,
        // e.g. 10 children give 4 rows, and so do 12 with a GONE spacer.
        columnCount = 3;
        // Counts the current children rather than the adapter count, so this also runs when the
        // adapter is null; e.g. 7 visible children give ceil(7 / 3) = 3 rows.
        int visibleCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != View.GONE) visibleCount++;
        }
        rowCount = (int) Math.ceil((double) visibleCount / columnCount);
    }

    /**
     * Groups the visible children, starting a new row at each multiple of columnCount. GONE children
     * are skipped and use no index.
     */
    private void layoutRows() {
        // Runs during each measure after the children are measured, because Row reads their
        // measured sizes.
        rows.clear();
        // A placeholder that is replaced at the first visible child, so a row is never added
        // empty.
        Row row = new Row();
        int childCount = getChildCount();
        int visibleIndex = 0;
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == View.GONE)
                continue;
            // Example: children A, B (GONE), C, D, E give A, C, D, E the visible indices 0 to 3,
            // producing rows [A, C, D] and [E].
            if (visibleIndex++ % columnCount == 0) {
                row = new Row();
                rows.add(row);
                row.addView(view);
            } else {
                row.addView(view);
            }
        }
        // Overwrites the count from populateViews; it is 0 when no child is visible.
        rowCount = rows.size();
    }

    public KeypadGridBaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * Registering before notifying makes sure the notification reaches populateViews.
     */
    private void setAdapter(KeypadGridBaseAdapter adapter) {
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataSetObserver);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Can be set at any time, because clicks read the current field; with a null listener, clicks
     * do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Receives this grid, the adapter position, the clicked child and adapter.getItem for that
     * position.
     */
    public interface OnItemClickListener {
        public void onItemClick(PasscodeViewRed parent, int position, View view, Object item);
    }

    /**
     * Margin params, so each child's margins count in cell sizing, row sizes and positions.
     */
    public static final class LayoutParams extends ViewGroup.MarginLayoutParams {

        LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams() {
            super(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * One grid row: its views in order, the height of its tallest child and the summed width of
     * its children, margins included.
     */
    private static final class Row {

        void addView(View view) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // The view must already be measured; e.g. three 100-wide children with 8 px side
            // margins give a row width of 348.
            height = Math.max(height, view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            width += view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            views.add(view);
        }

        int getViewCount() {
            return views.size();
        }

        ArrayList<View> getViews() {
            return views;
        }

        int getHeight() {
            return height;
        }

        int getWidth() {
            return width;
        }
        private ArrayList<View> views = new ArrayList<>();
        private int height;
        private int width;
    }

}

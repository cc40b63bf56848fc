/*
 * ViewGroup that builds its children from a KeypadGridAdapter, here a WhitePasscodeAdapter set at
 * construction, and lays the visible ones out in rows of three. Adapter changes reach refreshViews
 * through a DataSetObserver, which rebuilds the children, wires their clicks to the
 * OnItemClickListener and counts the rows. onMeasure decides from the layout params whether width
 * and height are fixed, derives cell sizes, measures each visible child and groups the children
 * into rows. onLayout places the rows from that grouping, so it depends on onMeasure having run
 * first.
 */
package view.passcodeview;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import keypad.KeypadGridAdapter;

import keypad.WhitePasscodeAdapter;

/**
 * A Viewgroup subclass for laying out child views
 * in a grid cell layout similar to Android's own gridview class.
 * <p>
 * Child views are created by the adapter and laid out in rows of
 * three columns.
 * <p>
 * If the layout_height attribute of this viewgroup is not wrap_content,
 * each cell gets the height
 * <p>
 * totalHeight/rowCount
 * <p>
 * The same applies to the cell width with the layout_width attribute
 * of this viewgroup and the column count.
 * <p>
 * If the layout_height or layout_width attributes are set to wrap_content they are computed
 * based off the maximum measureWidth and measureHeight of measured child views.
 *
 */
public class PasscodeView extends ViewGroup {

	/**
	 * Layout params for the child views of this viewgroup.
	 */
	public static final class PasscodeLayoutParams extends ViewGroup.MarginLayoutParams {

		PasscodeLayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		PasscodeLayoutParams(int width, int height) {
			super(width, height);
		}

		public PasscodeLayoutParams() {
			super(WRAP_CONTENT, WRAP_CONTENT);
		}
	}

	private static final class Row {
		private int rowHeight;
		private int rowWidth;
		private ArrayList<View> children = new ArrayList<>();

		Row() {
		}

		/**
		 * Row height is the tallest child plus its vertical margins, and row width sums each
		 * child's width plus its horizontal margins. The cast assumes PasscodeLayoutParams, which
		 * refreshViews and checkLayoutParams provide.
		 */
		void addChild(View child) {
			MarginLayoutParams mp = (PasscodeLayoutParams) child.getLayoutParams();
			
			int childHeight = child.getMeasuredHeight() + mp.topMargin + mp.bottomMargin;
			
			rowHeight = Math.max(rowHeight, childHeight);
			rowWidth += child.getMeasuredWidth() + mp.leftMargin + mp.rightMargin;
			children.add(child);
		}

		int getChildCount() {
			return children.size();
		}

		ArrayList<View> getChildren() {
			return children;
		}

		int getRowHeight() {
			return rowHeight;
		}

		int getRowWidth() {
			return rowWidth;
		}

	}

	private KeypadGridAdapter adapter;

	private OnItemClickListener onItemClickListener;

	private ArrayList<Row> rows;

	/**
	 * Set by refreshViews and reset by groupRows; a value of zero keeps isLayoutHeightFixed false,
	 * so computeCellHeight never divides by it.
	 */
	private int rowCount;

	private int columns;

	private boolean hasFixedWidth = false;

	private boolean hasFixedHeight = false;

	/**
	 * Cell sizes come from the view's measured size when that dimension is fixed; otherwise they
	 * are WRAP_CONTENT and onLayout does not read them.
	 */
	private int cellWidth;
	private int cellHeight;

	private DataSetObserver adapterObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			super.onChanged();
			refreshViews();
		}
	};

	public PasscodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
		
	}

	/**
	 * Example: a measured height of 400 with rowCount 4 gives 100 per cell; integer division drops
	 * any remainder.
	 */
	private int computeCellHeight() {
	
		if (hasFixedHeight) {
			return getMeasuredHeight()/rowCount;
		} else {
			return LayoutParams.WRAP_CONTENT;
		}
	}

	private int computeCellWidth() {
		
		if (hasFixedWidth) {
			return getMeasuredWidth()/columns;
		} else {
			return LayoutParams.WRAP_CONTENT;
		}

	}

	private boolean isLayoutHeightFixed() {

		return (getLayoutParams() != null && getLayoutParams().height != LayoutParams.WRAP_CONTENT)
				&& rowCount > 0;
	}

	private boolean isLayoutWidthFixed() {

		return (getLayoutParams() != null && getLayoutParams().width != LayoutParams.WRAP_CONTENT)
				&& columns > 0;
	}

	private int getMeasureMode(int spec, boolean fixed) {

		// MATCH_PARENT is treated as WRAP_CONTENT. AT_MOST is chosen only for that case, when the
		// dimension is not fixed and SDK_INT is above 18; every other case yields EXACTLY.
		int size = spec != LayoutParams.MATCH_PARENT ? spec : LayoutParams.WRAP_CONTENT;

		boolean isLollipop = Build.VERSION.SDK_INT > 18;

		if (size == LayoutParams.WRAP_CONTENT && !fixed && isLollipop) {
			return MeasureSpec.AT_MOST;
		}

		return MeasureSpec.EXACTLY;
	}

	private void initialize() {

		rows = new ArrayList<Row>();

		setAdapter(new WhitePasscodeAdapter(getContext()));
		
	}

	private void refreshViews() {

		if (adapter != null) {
			int adapterItemCount = adapter.getCount();
			for (int i = 0; i < adapterItemCount; i++) {
				View v = null;
				// An existing child at this index is handed to the adapter for reuse and removed
				// first; the returned view is then added back at the same index, which keeps the
				// order.
				if (getChildCount() > i) v = getChildAt(i);
				
				
				if (v != null) removeViewInLayout(v);
				
				v = adapter.getView(i, v, this);
				final int position = i;
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View clickedView) {
						if (onItemClickListener != null) {
							// position is captured per view, and the item is fetched from the
							// adapter at click time.
							onItemClickListener.onItemClick(PasscodeView.this, position, clickedView, adapter.getItem(position));
						}
					}
				});

				PasscodeLayoutParams lp = generateDefaultLayoutParams();

				// Adapter views without PasscodeLayoutParams get WRAP_CONTENT defaults, so later
				// casts to PasscodeLayoutParams hold.
				if (v.getLayoutParams() != null &&
					v.getLayoutParams() instanceof PasscodeLayoutParams) {

					lp = (PasscodeLayoutParams) v.getLayoutParams();
				}

				addViewInLayout(v, i, lp, true);

			}
			
			// A single layout request after all children are swapped, because addViewInLayout does
			// not request one.
			requestLayout();
			
		}

		// The grid always has 3 columns. GONE children take no cell and a partial last row counts,
		// so 10 keys give rowCount 4, and so do 12 keys with a GONE spacer; groupRows recounts the
		// rows during measure.
		columns = 3;
		int visibleCount = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getVisibility() != View.GONE) visibleCount++;
		}
		rowCount = (int) Math.ceil(((double) visibleCount / columns));
	}

	private void groupRows() {

		rows.clear();

		Row currentRow = new Row();
		
		int childCount = getChildCount();
		int visibleIndex = 0;
		
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int visibility = child.getVisibility();

			if (visibility == View.GONE) continue;

			// A new row starts at each visible child index divisible by the column count. GONE
			// children are skipped entirely.
			if (visibleIndex % columns == 0) {
				currentRow = new Row();
				rows.add(currentRow);
				currentRow.addChild(child);
			} else {
				currentRow.addChild(child);
			}
			visibleIndex++;
		}
		// Replaces the count from refreshViews with the grouped count: visible rows of 3, 3, 3 and
		// 1 give 4.
		rowCount = rows.size();
	}

	private void setAdapter(KeypadGridAdapter adapter) {
		this.adapter = adapter;
		// The observer is registered before the notification, so that first change reaches
		// refreshViews and builds the children.
		adapter.registerDataSetObserver(adapterObserver);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Any other params make ViewGroup convert them through
		// generateLayoutParams(ViewGroup.LayoutParams), which copies only width and height, not
		// the margins.
		return (p instanceof PasscodeLayoutParams);
	}

	/**
	 * @see android.widget.Adapter
	 * @return KeypadGridAdapter being utilized by this view group
	 */
	public KeypadGridAdapter getAdapter()
	{
		return this.adapter;
	}

	@Override
	protected PasscodeLayoutParams generateDefaultLayoutParams() {
		return new PasscodeLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public PasscodeLayoutParams generateLayoutParams(AttributeSet attrs) {
		return new PasscodeLayoutParams(getContext(), attrs);
	}

	@Override
	protected PasscodeLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new PasscodeLayoutParams(p.width, p.height);
	}

	@Override
	protected void onLayout(boolean changed, int ll, int tt, int rr, int bb) {
		// Children are positioned on every layout pass.
		int top = 0;
		top += getPaddingTop();

		for (Row row : rows) {
			
			if(row.getChildCount() <= 0) continue;

			int rowHeight = row.getRowHeight();
			
			int currentLeft = getPaddingLeft();
			
			for (View childView : row.getChildren()) {

				PasscodeLayoutParams params = (PasscodeLayoutParams) childView.getLayoutParams();

				// Fixed cells ignore the child's measured size: a 100-pixel cell with 5-pixel side
				// margins gives a width of 90, and the next child starts 100 past the first cell's
				// left edge.
				int currentWidth = hasFixedWidth? cellWidth - params.leftMargin - params.rightMargin :
												  childView.getMeasuredWidth();

				int currentHeight = hasFixedHeight? cellHeight - params.topMargin - params.bottomMargin :
													childView.getMeasuredHeight();

				int childLeft = currentLeft + params.leftMargin;
				int childTop =  top + params.topMargin;
				int childRight = childLeft + currentWidth;
				int childBottom = childTop + currentHeight;

				childView.layout(childLeft, childTop, childRight, childBottom);

				currentLeft = childRight + params.rightMargin;
				// Undoes the child's top margin, so every child in a row starts from the same row
				// top.
				top = childTop - params.topMargin;
			}

			// Fixed rows advance by the cell height; otherwise they advance by the tallest child
			// plus its margins.
			rowHeight = hasFixedHeight? cellHeight : rowHeight;

			top += rowHeight;

		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Called first so that getMeasuredWidth and getMeasuredHeight hold the parent's offer,
		// which computeCellWidth and computeCellHeight divide.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int totalRowHeights = 0;
		int maxRowWidth = 0;
		int totalChildren = getChildCount();
		hasFixedWidth = isLayoutWidthFixed();
		// Uses rowCount from refreshViews or from the previous pass, because groupRows runs only
		// after the children are measured.
		hasFixedHeight = isLayoutHeightFixed();
		cellWidth = computeCellWidth();
		cellHeight = computeCellHeight();

		// Measure child views
		for (int i = 0; i < totalChildren; i++) {
			View childView = getChildAt(i);
			if (childView.getVisibility() == View.GONE) continue;
			PasscodeLayoutParams params = (PasscodeLayoutParams) childView.getLayoutParams();
			int itemWidthSpec = 0;
			int itemHeightSpec = 0;

			if(hasFixedWidth)
			{
				// Example: a cellWidth of 100 with 4-pixel left and right margins measures the
				// child at exactly 92.
				itemWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth - params.leftMargin - params.rightMargin,
					MeasureSpec.EXACTLY);
			}
			else
			{
				// Without a fixed width, the child's own width is offered, with MATCH_PARENT
				// reduced to WRAP_CONTENT and the mode taken from getMeasureMode.
				itemWidthSpec = MeasureSpec.makeMeasureSpec(params.width != LayoutParams.MATCH_PARENT ?
					params.width :
					LayoutParams.WRAP_CONTENT, getMeasureMode(params.width, hasFixedWidth));
			}

			if(hasFixedHeight) {
				itemHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight - params.topMargin - params.bottomMargin, MeasureSpec.EXACTLY);
			}
			else{
				itemHeightSpec = MeasureSpec.makeMeasureSpec(params.height != LayoutParams.MATCH_PARENT ?
					params.height :
					LayoutParams.WRAP_CONTENT, getMeasureMode(params.height, hasFixedHeight));
			}

			childView.measure(itemWidthSpec, itemHeightSpec);
		}

		groupRows();

		for (Row row : rows) {
			maxRowWidth = Math.max(row.getRowWidth(), maxRowWidth);
			totalRowHeights += row.getRowHeight();
		}

		int w = widthMeasureSpec;
		int h = heightMeasureSpec;

		// Dimensions that are not fixed take the content size: the width of the widest row and the
		// sum of the row heights.
		if(!hasFixedWidth){
			w = MeasureSpec.makeMeasureSpec(maxRowWidth, MeasureSpec.EXACTLY);
		}

		if(!hasFixedHeight){
			h = MeasureSpec.makeMeasureSpec(totalRowHeights,MeasureSpec.EXACTLY);
		}

		super.onMeasure(w,h);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * The last argument receives adapter.getItem for the clicked position.
	 */
	public static interface OnItemClickListener {
		void onItemClick(PasscodeView parent, int position, View v, Object tag);
	}

}

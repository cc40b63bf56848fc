/*
 * Tracks a zoomable content area: a content rectangle inside a total content size, a
 * transformation matrix, scale limits and overflow margins. applyBounds clamps a matrix's scale
 * and translation to these limits, and applyMatrix copies a candidate into the internal matrix,
 * clamps it and writes the result back. zoom, zoomIn, zoomOut and resetScale only build new
 * matrices from the internal one, which stays unchanged until a result goes through applyMatrix.
 */
package view.zoom;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.github.mikephil.charting.utils.ChartUtils;

public class ZoomableView {
    //view point bound
    protected RectF contentRect = new RectF();

    /**
     * Full size that the content rectangle sits in; setRect and the gap getters measure the right
     * and bottom edges from it.
     */
    protected float contentWidth = 0, contentHeight = 0;

    /**
     * scaleX and scaleY hold the values last written by applyBounds, which canZoomIn and
     * canZoomOut read. maxScaleX starts at Float.MAX_VALUE, so X has no upper scale limit until
     * one is set, and Y never has one.
     */
    private float minScaleY = 1.0f, minScaleX = 1.0f, maxScaleX = Float.MAX_VALUE, scaleX = 1.0f, scaleY = 1.0f, overflowX = 0.0f, overflowY = 0.0f;

    protected final Matrix matrix = new Matrix();


    public boolean isTopInBounds(float y) {
        return this.contentRect.top <= y;
    }

    public boolean isXInBounds(float x) {
        return (isLeftInBounds(x)) && (isRightInBounds(x));
    }

    public boolean isYInBounds(float y) {
        return (isTopInBounds(y)) && (isBottomInBounds(y));
    }




    /**
     * Clamps the scale and translation of the given matrix to the configured limits
     *
     * @param newMatrix matrix from the drawing matrix
     * @param viewBound the bounds used to apply max and min scales
     */
    public void applyBounds(Matrix newMatrix, RectF viewBound) {
        // Entries 0 and 4 hold the X and Y scale, 2 and 5 the X and Y translation; every other
        // entry is written back unchanged.
        float[] values = new float[9];
        newMatrix.getValues(values);
        float translateX = values[2];
        float scaleX = values[0];
        float translateY = values[5];
        float scaleY = values[4];

        this.scaleX = Math.min(Math.max(minScaleX, scaleX), maxScaleX);
        this.scaleY = Math.max(this.minScaleY, scaleY);
        float bW = 0.0F, bH = 0.0F;

        // Without a bound rectangle the sizes stay 0, so translation is limited to the overflow
        // margins alone.
        if(viewBound!=null){
            bW = viewBound.width();
            bH = viewBound.height();
        }

        // X translation may go negative by the excess zoomed width plus overflow, and positive
        // only by the overflow. E.g. width 100, scale 2 and overflow 0 allow -100 to 0, so -150
        // becomes -100.
        float tX = Math.min(Math.max(translateX, -bW * (this.scaleX - 1.0F) - overflowX), overflowX);
        // Y is clamped the other way round, from -overflowY up to the excess height plus
        // overflowY. E.g. height 50, scale 3 and overflow 0 allow 0 to 100, so 120 becomes 100.
        float tY = Math.max(Math.min(translateY, bH * (this.scaleY - 1.0F) + overflowY), -overflowY);

        values[2] = tX;
        values[0] = this.scaleX;
        values[5] = tY;
        values[4] = this.scaleY;
        newMatrix.setValues(values);
    }

    public float getBottomGap() {
        return this.contentHeight - this.contentRect.bottom;
    }

    public float getContentLeft() {
        return this.contentRect.left;
    }

    public float getRightGap() {
        return this.contentWidth - this.contentRect.right;
    }

    public float getContentTop() {
        return this.contentRect.top;
    }

    /**
     * Applies the matrix to bounds and sets it to the current matrix
     *
     * @param currentMatrix matrix from the current drawing matrix
     */
    public Matrix applyMatrix(Matrix currentMatrix, View view, boolean redraw) {
        //Copy it to the internal matrix
        this.matrix.set(currentMatrix);
        applyBounds(this.matrix, this.contentRect);
        //Our matrix has been changed to bound values so, set it to the parent one and proceed any changes
        if (redraw)
            view.invalidate();
        // The caller's matrix is overwritten in place with the clamped values and is also
        // returned.
        currentMatrix.set(this.matrix);
        return currentMatrix;
    }

    public void setRect(float left, float top, float rightGap, float bottomGap) {
        this.contentRect.set(left, top, this.contentWidth - rightGap, this.contentHeight - bottomGap);
    }

    /**
     * The gaps are read before the size changes, so the rectangle keeps its left, top and edge
     * gaps: width 200 with the right edge at 180 becomes width 300 with the right edge at 280.
     */
    public void setContentSize(float width, float height) {
        float left = getContentLeft();
        float top = getContentTop();
        float rightGap = getRightGap();
        float bottomGap = getBottomGap();
        this.contentHeight = height;
        this.contentWidth = width;
        setRect(left, top, rightGap, bottomGap);
    }

    /**
     * Given in dp and stored in pixels, the unit of the matrix translations that applyBounds
     * compares it with.
     */
    public void setOverflowX(float overflow) {
        this.overflowX = ChartUtils.convertDpToPixel(overflow);
    }

    public void setOverflowY(float overflow) {
        this.overflowY = ChartUtils.convertDpToPixel(overflow);
    }

    public void setMaxScaleX(float maxScaleX) {
        this.maxScaleX = maxScaleX;
        applyBounds(this.matrix, this.contentRect);

    }

    /**
     * A minimum below 1 is raised to 1, the maximum is taken as given, and the internal matrix is
     * clamped again to the new limits.
     */
    public void setScaleLimits(float minScaleX, float maxScaleX) {
        if (minScaleX < 1.0F) {
            minScaleX = 1.0F;
        }
        this.minScaleX = minScaleX;
        this.maxScaleX = maxScaleX;
        applyBounds(this.matrix, this.contentRect);

    }

    public void setMinScaleX(float minScaleX) {
        if (minScaleX < 1.0F) {
            minScaleX = 1.0F;
        }
        this.minScaleX = minScaleX;
        applyBounds(this.matrix, this.contentRect);

    }

    public void setMinScaleY(float minScaleY) {
        if (minScaleY < 1.0F) {
            minScaleY = 1.0F;
        }
        this.minScaleY = minScaleY;
        applyBounds(this.matrix, this.contentRect);

    }

    public Matrix zoom(float zoomX, float zoomY, float focusX, float focusY) {
        Matrix localMatrix = new Matrix();
        localMatrix.set(this.matrix);
        localMatrix.postScale(zoomX, zoomY, focusX, focusY);
        return localMatrix;
    }

    public Matrix zoomIn(float focusX, float focusY) {
        Matrix localMatrix = new Matrix();
        localMatrix.set(this.matrix);
        localMatrix.postScale(1.4F, 1.4F, focusX, focusY);
        return localMatrix;
    }

    /**
     * 0.7 is not the inverse of zoomIn's 1.4: one zoom in followed by one zoom out leaves the
     * scale at 0.98 of its start, before clamping.
     */
    public Matrix zoomOut(float focusX, float focusY) {
        Matrix localMatrix = new Matrix();
        localMatrix.set(this.matrix);
        localMatrix.postScale(0.7F, 0.7F, focusX, focusY);
        return localMatrix;
    }

    public boolean canZoomIn() {
        return this.scaleX < this.maxScaleX;
    }

    public boolean canZoomOut() {
        return this.scaleX > this.minScaleX;
    }

    /**
     * Translates the content so the given point moves to its left and top edges, e.g. left 10 and
     * point x 60 give a shift of -50, then clamps, stores and redraws. It is the only synchronized
     * method.
     */
    public synchronized void pan(float[] point, View view) {
        Matrix localMatrix = new Matrix();
        localMatrix.set(this.matrix);
        localMatrix.postTranslate(-(point[0] - getContentLeft()), -(point[1] - getContentTop()));
        applyMatrix(localMatrix, view, true);
    }

    public float getBottom() {
        return this.contentRect.bottom;
    }

    public float getHeight() {
        return this.contentRect.height();
    }

    public float getLeft() {
        return this.contentRect.left;
    }

    public float getRight() {
        return this.contentRect.right;
    }

    public float getTop() {
        return this.contentRect.top;
    }

    public float getWidth() {
        return this.contentRect.width();
    }

    /**
     * Resets the scale in both directions to its initial state
     *
     */
    public Matrix resetScale() {
        // Minimum scales go back to 1, while maxScaleX and the internal matrix stay as they are;
        // the returned copy has scale 1 and no translation.
        this.minScaleX = 1.0F;
        this.minScaleY = 1.0F;

        Matrix localMatrix = new Matrix();
        localMatrix.set(this.matrix);
        float[] values = new float[9];
        localMatrix.getValues(values);
        values[2] = 0.0F;
        values[5] = 0.0F;
        values[0] = 1.0F;
        values[4] = 1.0F;
        localMatrix.setValues(values);
        return localMatrix;
    }

    public float getContentHeight() {
        return this.contentHeight;
    }

    public float getContentWidth() {
        return this.contentWidth;
    }

    public PointF getCenter() {
        return new PointF(this.contentRect.centerX(), this.contentRect.centerY());
    }

    public RectF getRect() {
        return this.contentRect;
    }

    public Matrix getMatrix() {
        return this.matrix;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public boolean hasContent() {
        return (this.contentHeight > 0.0F) && (this.contentWidth > 0.0F);
    }

    public boolean hasNoOverflow() {
        return (this.overflowX <= 0.0F) && (this.overflowY <= 0.0F);
    }

    public boolean isScaleValid() {
        return isScaleXValid() && isScaleYValid();
    }

    /**
     * True only when scaleX is at or below minScaleX and minScaleX is at most 1. The setters keep
     * minScaleX at 1 or more, so this holds only at the default minimum with no X zoom.
     */
    public boolean isScaleXValid() {
        return !(this.scaleX > this.minScaleX) && !(this.minScaleX > 1.0F);
    }

    public boolean isScaleYValid() {
        return !(this.scaleY > this.minScaleY) && !(this.minScaleY > 1.0F);
    }

    public boolean isInBounds(float x, float y) {
        return (isXInBounds(x)) && (isYInBounds(y));
    }

    /**
     * y is cut to two decimals toward zero first, so 12.349 compares as 12.34 and lies inside a
     * bottom of 12.34; the top and left checks use the raw value.
     */
    public boolean isBottomInBounds(float y) {
        return this.contentRect.bottom >= (int) (y * 100.0F) / 100.0F;
    }

    public boolean isLeftInBounds(float x) {
        return this.contentRect.left <= x;
    }

    public boolean isRightInBounds(float x) {
        return this.contentRect.right >= (int) (x * 100.0F) / 100.0F;
    }

}

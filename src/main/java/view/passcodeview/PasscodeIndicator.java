/*
 * Draws a row of circles, filled up to a level and outlined past it, and runs a timed error state.
 * showError sets the error flag, fills every dot, starts a sideways shake and posts endError,
 * which after ERROR_DURATION clears the flag and the level and redraws; reset runs endError at
 * once. isLocked, isBusy and isInputBlocked all report the error flag, so input stays blocked
 * until endError runs. Detaching drops the pending endError, and attaching re-posts it with a full
 * delay while the flag is still set.
 */
package view.passcodeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.animation.CycleInterpolator;

/**
 * The row of dots above a PasscodeView keypad: indicatorLength dots, the first indicatorLevel of
 * them filled. showError turns them red and shakes the row; until that ends the input is locked,
 * then the dots empty again.
 */
public class PasscodeIndicator extends View {

    private static final long ERROR_DURATION = 600;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int indicatorLength;
    private int indicatorLevel;
    private boolean error;

    private final Runnable endError = new Runnable() {
        @Override
        public void run() {
            error = false;
            indicatorLevel = 0;
            invalidate();
        }
    };

    public PasscodeIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public int getIndicatorLength() {
        return indicatorLength;
    }

    public void setIndicatorLength(int indicatorLength) {
        // A negative length becomes 0, which makes onDraw draw nothing.
        this.indicatorLength = Math.max(0, indicatorLength);
        invalidate();
    }

    public void setIndicatorLevel(int indicatorLevel) {
        // The level is clamped only from below; a level at or above the length fills every dot.
        this.indicatorLevel = Math.max(0, indicatorLevel);
        invalidate();
    }

    /** Empties the dots and ends a running error. */
    public void reset() {
        removeCallbacks(endError);
        // Stops a running shake so that reset leaves the row at rest.
        clearAnimation();
        endError.run();
    }

    public void showError() {
        error = true;
        indicatorLevel = indicatorLength;
        invalidate();
        // Moves the row up to 10 dp to the right; CycleInterpolator(4) makes four back-and-forth
        // swings over the 600 ms.
        TranslateAnimation shake = new TranslateAnimation(0, 10 * getResources().getDisplayMetrics().density, 0, 0);
        shake.setDuration(ERROR_DURATION);
        shake.setInterpolator(new CycleInterpolator(4));
        startAnimation(shake);
        // Clearing any earlier post first means a repeated error restarts the full delay instead
        // of ending early.
        removeCallbacks(endError);
        postDelayed(endError, ERROR_DURATION);
    }

    /** True while an error shows: key presses are ignored. */
    public boolean isLocked() {
        return error;
    }

    public boolean isBusy() {
        return isLocked();
    }

    public boolean isInputBlocked() {
        return isLocked();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (error) {
            removeCallbacks(endError);
            postDelayed(endError, ERROR_DURATION);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(endError);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorLength == 0) return;
        int color = error ? Color.RED : Color.WHITE;
        fillPaint.setColor(color);
        strokePaint.setColor(color);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Each dot gets an equal cell; its diameter is at most half the cell.
        float cell = width / indicatorLength;
        // For example, a width of 200, a length of 4, a height of 40 and a 4 px stroke give a cell
        // of 50 and a radius of min(12.5, 20) - 4 = 8.5, with centers at 25, 75, 125 and 175 past
        // the left padding.
        float radius = Math.min(cell / 4f, height / 2f) - strokePaint.getStrokeWidth();
        // A stroke wider than the space left leaves the row blank.
        if (radius <= 0) return;
        float cy = getPaddingTop() + height / 2f;
        for (int i = 0; i < indicatorLength; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2f;
            canvas.drawCircle(cx, cy, radius, i < indicatorLevel ? fillPaint : strokePaint);
        }
    }
}

/*
 * Draws a filled circle in a chosen colour, with a short bold white text centred on it, sized to
 * whatever bounds the drawable is given. Outside code gets instances through the nested Builder,
 * because the constructor is private. The constructor sets up the colours, typeface and alignment
 * once. draw works out the radius and text size again on every call, so one instance can be shown
 * at different sizes.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * A round avatar: a circle in the given colour with the short text (initials) centred in white.
 */
public class AbbreviationDrawable extends Drawable {

    private final String text;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * A null text becomes an empty string, so draw always has a string to pass to drawText.
     */
    private AbbreviationDrawable(String text, int color) {
        this.text = text == null ? "" : text;
        circlePaint.setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Does the same as builder(). Each call returns a new Builder, which holds no state of its
     * own.
     */
    public static Builder getInstance() {
        return new Builder();
    }

    public static class Builder {
        public AbbreviationDrawable build(String text, int color) {
            return new AbbreviationDrawable(text, color);
        }

        /**
         * Only forwards to build, so the two names give the same result.
         */
        public AbbreviationDrawable create(String text, int color) {
            return build(text, color);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circlePaint);
        textPaint.setTextSize(radius * 0.8f);
        // Centres the text's x-height on the middle of the circle.
        float y = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), y, textPaint);
    }

    /**
     * Alpha is set on both paints, so the circle and its text fade together.
     */
    @Override
    public void setAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        circlePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, because the corners outside the circle are left unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}

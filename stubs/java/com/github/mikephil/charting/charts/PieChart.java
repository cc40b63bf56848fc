/*
 * A plain View that draws the whole pie itself in onDraw and turns it by dragging. Unlike the
 * library's PieChart, a tap selects no slice, so highlightValues is the only way a slice moves
 * out, and only the values are written on the slices.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartDataSet;
import com.github.mikephil.charting.data.ChartEntry;
import com.github.mikephil.charting.data.IChartDataSet;
import com.github.mikephil.charting.utils.ChartUtils;

import java.util.List;

/**
 * Stand-in for the chart library's PieChart view (the library is not served here). Draws one slice
 * per entry with Canvas.drawArc (sweep in proportion to the value, colours from the data set, a
 * gap of sliceSpace dp between slices, highlighted x indices moved out by selectionShift dp), then
 * the see-through ring and the hole (radii in percent of the pie radius), the values when their
 * text size is above 0, the legend under the pie and the description at the bottom right. With no
 * data it shows the no-data text. Dragging turns the pie when rotation is enabled; on release it
 * keeps turning, slowed by the deceleration coefficient each frame.
 */
public class PieChart extends View {

    private IChartDataSet<ChartDataSet> data;
    private final Legend legend = new Legend();
    /**
     * Empty by default, so with no data this stub draws nothing at all, while the library shows
     * its own default no-data message until one is set.
     */
    private String noDataText = "";
    private String description = "";

    /**
     * Starts at 0, so the first slice begins at three o'clock and the slices follow clockwise; the
     * library's default of 270 starts the first slice at twelve o'clock instead.
     */
    private float rotationAngle = 0f;
    private boolean rotationEnabled = true;
    /**
     * Stored but never read, so setDrawCenterText changes nothing in this stub, while in the
     * library it turns the text in the middle of the hole on or off.
     */
    private boolean drawCenterText = true;
    private float dragDecelerationFrictionCoef = 0.9f;

    private boolean drawHoleEnabled = true;
    private boolean holeColorTransparent = false;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;

    private int[] highlighted;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    // touch rotation
    private float dragStartOffset;
    private float angularVelocity;
    private long lastMoveTime;
    private final Runnable decelerate = new Runnable() {
        @Override
        public void run() {
            // one step per frame of about 16 ms
            angularVelocity *= dragDecelerationFrictionCoef;
            rotationAngle = (rotationAngle + angularVelocity * 16f) % 360f;
            invalidate();
            if (Math.abs(angularVelocity) > 0.001f) {
                postOnAnimation(this);
            }
        }
    };

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(IChartDataSet<ChartDataSet> data) {
        this.data = data;
    }

    public IChartDataSet<ChartDataSet> getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        this.drawCenterText = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        // 1 or more would never stop turning.
        this.dragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHoleEnabled = enabled;
    }

    public void setHoleColorTransparent(boolean transparent) {
        this.holeColorTransparent = transparent;
    }

    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        this.transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        this.transparentCircleAlpha = alpha;
    }

    /** Moves the slices with these x indices out; null clears the highlight. */
    public void highlightValues(int[] xIndices) {
        this.highlighted = xIndices;
        invalidate();
    }

    private boolean isHighlighted(int xIndex) {
        if (highlighted == null) return false;
        for (int i : highlighted) {
            if (i == xIndex) return true;
        }
        return false;
    }

    private float sum(List<ChartEntry> entries) {
        float total = 0f;
        for (ChartEntry e : entries) total += Math.abs(e.getValue());
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ChartDataSet set = data == null ? null : data.getDataSet();
        float density = getResources().getDisplayMetrics().scaledDensity;
        if (set == null || set.getEntries().isEmpty() || sum(set.getEntries()) == 0f) {
            if (noDataText != null && noDataText.length() > 0) {
                textPaint.setTextSize(12f * density);
                textPaint.setColor(Color.rgb(247, 189, 51));
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }
        List<ChartEntry> entries = set.getEntries();
        List<String> labels = data.getLabels();

        float legendHeight = legend.isEnabled() && !labels.isEmpty() ? 20f * density : 0f;
        float shift = ChartUtils.convertDpToPixel(set.getSelectionShift());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - legendHeight) / 2f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom() - legendHeight) / 2f - shift;
        if (radius <= 0f) return;

        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        float total = sum(entries);
        float gap = entries.size() > 1
                ? (float) Math.toDegrees(ChartUtils.convertDpToPixel(set.getSliceSpace()) / radius) : 0f;
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(null);
        for (int i = 0; i < entries.size(); i++) {
            ChartEntry entry = entries.get(i);
            float sweep = Math.abs(entry.getValue()) / total * 360f;
            float dx = 0f, dy = 0f;
            if (isHighlighted(entry.getXIndex())) {
                double mid = Math.toRadians(angle + sweep / 2f);
                dx = (float) Math.cos(mid) * shift;
                dy = (float) Math.sin(mid) * shift;
            }
            oval.set(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy);
            paint.setColor(set.getColor(i));
            if (sweep >= 360f) {
                canvas.drawOval(oval, paint);
            } else if (sweep > gap) {
                canvas.drawArc(oval, angle + gap / 2f, sweep - gap, true, paint);
            }
            angle += sweep;
        }

        if (drawHoleEnabled) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            if (holeColorTransparent) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            } else {
                paint.setColor(Color.WHITE);
            }
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
            paint.setXfermode(null);
        }
        canvas.restoreToCount(layer);

        // values, in the middle of the ring part of each slice
        if (data.getValueTextSize() > 0f && Color.alpha(data.getValueTextColor()) != 0) {
            textPaint.setTextSize(data.getValueTextSize() * density);
            textPaint.setColor(data.getValueTextColor());
            textPaint.setTypeface(data.getValueTypeface());
            textPaint.setTextAlign(Paint.Align.CENTER);
            float inner = drawHoleEnabled ? radius * holeRadius / 100f : 0f;
            float at = (radius + inner) / 2f;
            angle = rotationAngle;
            for (ChartEntry entry : entries) {
                float sweep = Math.abs(entry.getValue()) / total * 360f;
                double mid = Math.toRadians(angle + sweep / 2f);
                String text = data.getValueFormatter() == null ? String.valueOf(entry.getValue())
                        : data.getValueFormatter().getFormattedValue(entry.getValue());
                canvas.drawText(text, cx + (float) Math.cos(mid) * at,
                        cy + (float) Math.sin(mid) * at + textPaint.getTextSize() / 3f, textPaint);
                angle += sweep;
            }
        }

        textPaint.setTypeface(null);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(11f * density);
        if (legendHeight > 0f) {
            float box = 8f * density;
            float x = getPaddingLeft() + 4f * density;
            float y = getHeight() - getPaddingBottom() - legendHeight / 2f;
            textPaint.setTextAlign(Paint.Align.LEFT);
            for (int i = 0; i < labels.size(); i++) {
                paint.setColor(set.getColor(i));
                canvas.drawRect(x, y - box / 2f, x + box, y + box / 2f, paint);
                x += box + 4f * density;
                canvas.drawText(labels.get(i), x, y + textPaint.getTextSize() / 3f, textPaint);
                x += textPaint.measureText(labels.get(i)) + 10f * density;
            }
        }
        if (description != null && description.length() > 0) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - 4f * density,
                    getHeight() - getPaddingBottom() - 4f * density, textPaint);
        }
    }

    /** Angle of a point around the pie centre in degrees, 0 at three o'clock, clockwise. */
    private float angleForPoint(float x, float y) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float a = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
        return a < 0 ? a + 360f : a;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!rotationEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        float a = angleForPoint(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(decelerate);
                angularVelocity = 0f;
                dragStartOffset = a - rotationAngle;
                lastMoveTime = event.getEventTime();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float next = a - dragStartOffset;
                float delta = next - rotationAngle;
                if (delta > 180f) delta -= 360f;
                if (delta < -180f) delta += 360f;
                long dt = Math.max(1, event.getEventTime() - lastMoveTime);
                angularVelocity = delta / dt;
                lastMoveTime = event.getEventTime();
                rotationAngle = next % 360f;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                if (dragDecelerationFrictionCoef > 0f && Math.abs(angularVelocity) > 0.001f) {
                    postOnAnimation(decelerate);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}

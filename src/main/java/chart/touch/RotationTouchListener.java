/*
 * Rotates a pie or radar chart as a finger drags, and keeps it spinning after release with a fling
 * that decays through friction. The methods also toggle value highlights on taps. onTouch first
 * hands the event to the gesture detector. Otherwise, on down it resets the fling state and
 * captures the angle offset. On move it switches to rotation once the finger has moved more than
 * 8dp, then follows the finger. On up it turns the recent TouchSample list into an angular
 * velocity. decelerate then advances the rotation on each animation frame until that velocity
 * falls below 0.001.
 */
package chart.touch;

import com.github.mikephil.charting.utils.Utils;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.charts.PieRadarChartBase;
import com.github.mikephil.charting.charts.RadarChart;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.highlight.Highlight;

/**
 * Touch listener for the PieRadarChart to handle rotation and highlighting.
 * Abstraction of the touch-related functionality in the PieRadarChart.
 */
public class RotationTouchListener extends ChartTouchListener<PieRadarChartBase<?>> {
    /**
     * The down position, used only to measure whether a move has gone past the 8dp threshold.
     */
    private PointF startPoint = new PointF();

    // the angle where the dragging started
    private float angleOffset = 0f;

    // additional variables needed for the slinging feature in the pie chart
    private ArrayList<TouchSample> touchSamples = new ArrayList<>();
    /**
     * The time of the previous decelerate step, used to scale each rotation increment by real
     * elapsed time.
     */
    private long lastFrameTimeMillis = 0;
    /**
     * Angular velocity in degrees per second, where 0 means no fling is running; positive values
     * increase the rotation angle.
     */
    private float angularVelocity = 0;

    /**
     * Holds one timestamped touch angle; calculateVelocity may add 360 to the angle in place.
     */
    private class TouchSample {
        public long timeMillis;
        public float angle;
        public TouchSample(long timeMillis, float angle) {
            this.timeMillis = timeMillis;
            this.angle = angle;
        }
    }

    public RotationTouchListener(PieRadarChartBase<?> pieRadarChart) {
        super(pieRadarChart);
    }

    /**
     * The rate comes from the first and last samples; direction comes from the last sample and the
     * newest earlier sample with a different angle. For example, first 350° at t=0 and last 10° at
     * t=200ms: 10 >= 350 is false, but the 340° gap is over 270, so the direction flips to
     * clockwise. The last angle becomes 370, giving |20 / 0.2| = 100°/s.
     */
    private float calculateVelocity() {
        if (touchSamples.isEmpty()) {
            return 0f;
        }

        TouchSample firstSample = touchSamples.get(0);
        TouchSample lastSample = touchSamples.get(touchSamples.size() - 1);

        // Look for the most recent sample whose angle differs from the last one.
        TouchSample earlierSample = firstSample;
        // The search starts at the last sample itself; if no angle differs, it ends on the first
        // sample.
        for (int i = touchSamples.size() - 1; i >= 0; i--) {
            earlierSample = touchSamples.get(i);
            if (earlierSample.angle != lastSample.angle) {
                break;
            }
        }

        float timeDelta = (lastSample.timeMillis - firstSample.timeMillis) / 1000.0f;
        // A zero time span is replaced by 0.1s to avoid dividing by zero.
        if (timeDelta == 0f) {
            timeDelta = 0.1f;
        }

        boolean clockwise = lastSample.angle >= earlierSample.angle;
        if (Math.abs(lastSample.angle - earlierSample.angle) > 270.0) {
            clockwise = !clockwise;
        }

        // Correct for the wrap-around at 360 degrees between the first and
        // the last sample.
        if (lastSample.angle - firstSample.angle > 180) {
            firstSample.angle += 360;
        } else if (firstSample.angle - lastSample.angle > 180) {
            lastSample.angle += 360;
        }

        float velocity = Math.abs((lastSample.angle - firstSample.angle) / timeDelta);
        if (!clockwise) {
            velocity = -velocity;
        }
        return velocity;
    }

    private void clearSamples() {
        touchSamples.clear();
    }

    /**
     * The oldest samples are dropped while they are over 1000ms old, but at least two samples
     * always stay so a velocity can still be computed.
     */
    private void recordSample(float x, float y) {
        long currentTime = AnimationUtils.currentAnimationTimeMillis();
        float angle = mChart.getAngleForPoint(x, y);
        touchSamples.add(new TouchSample(currentTime, angle));

        // Erase touch samples that occurred over 1 second ago.
        int i = touchSamples.size();
        while (i - 2 > 0 &&
                currentTime - touchSamples.get(0).timeMillis > 1000) {
            touchSamples.remove(0);
            i--;
        }
    }

    /**
     * set the starting angle of the rotation
     */
    public void captureAngleOffset(float x, float y) {
        // For example, a touch at 100° with a raw rotation of 30° gives an offset of 70°; a later
        // touch at 130° then sets the rotation to 60°.
        angleOffset = mChart.getAngleForPoint(x, y) - mChart.getRawRotationAngle();
    }

    /**
     * Each call multiplies the velocity by the friction coefficient and then adds velocity times
     * the elapsed seconds to the angle. For example, 100°/s with a coefficient of 0.9 over 16ms
     * gives 90°/s and +1.44°. Another frame is requested until the absolute velocity drops below
     * 0.001.
     */
    public void decelerate() {
        if (angularVelocity == 0f) {
            return;
        }

        long currentTime = AnimationUtils.currentAnimationTimeMillis();
        angularVelocity *= mChart.getDragDecelerationFrictionCoef();
        long timeInterval = currentTime - lastFrameTimeMillis;
        mChart.setRotationAngle(mChart.getRotationAngle() + angularVelocity * (timeInterval / 1000.f));
        lastFrameTimeMillis = currentTime;

        if (Math.abs(angularVelocity) >= 0.001) {
            Utils.postInvalidateOnAnimation(mChart);
        } else {
            stopDeceleration();
        }
    }

    public void stopDeceleration() {
        angularVelocity = 0.f;
    }

    public void rotateToTouch(float x, float y) {
        mChart.setRotationAngle(mChart.getAngleForPoint(x, y) - angleOffset);
    }

    /**
     * Taps are handled in onSingleTapUp, so a confirmed single tap is consumed with no action.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent me) {
        OnChartGestureListener listener = mChart.getOnChartGestureListener();
        if (listener != null) {
            listener.onChartLongPressed(me);
        }
    }

    /**
     * A tap outside the radius, an unknown angle index or a negative data-set index clears the
     * highlight. Tapping the same index and data set again also clears it, so repeated taps
     * toggle.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        OnChartGestureListener listener = mChart.getOnChartGestureListener();

        if (listener != null) {
            listener.onChartSingleTapped(e);
        }

        float distance = mChart.distanceToCenter(e.getX(), e.getY());
        if (distance > mChart.getRadius()) {

            // a tap outside the chart radius clears the highlight
            mChart.highlightValues(null);
            mLastHighlighted = null;
        } else {

            float angle = mChart.getAngleForPoint(e.getX(), e.getY());

            if (mChart instanceof PieChart) {
                // Dividing by the animator's Y phase maps the tap angle back onto the pie while
                // its animation is still running.
                angle /= mChart.getAnimator().getPhaseY();
            }

            int index = mChart.getIndexForAngle(angle);

            // check if the index could be found
            if (index < 0) {
                mChart.highlightValues(null);
                mLastHighlighted = null;
            } else {
                List yVals = mChart.h(index);
                int dataSetIndex = 0;

                if (mChart instanceof RadarChart) {

                    // Radar charts choose the data set whose value lies closest to the tap
                    // distance divided by the chart factor; other charts always use data set 0.
                    dataSetIndex = Utils.getClosestDataSetIndex(yVals,
                            distance
                                    / ((RadarChart) mChart).getFactor(),
                            null);
                }

                // check if the index is valid
                if (dataSetIndex < 0) {
                    mChart.highlightValues(null);
                    mLastHighlighted = null;
                } else {
                    Highlight h = new Highlight(index, dataSetIndex);
                    if (h.equalTo(mLastHighlighted)) {
                        mChart.highlightTouch(null);
                        mLastHighlighted = null;
                    } else {
                        mChart.highlightTouch(h);
                        mLastHighlighted = h;
                    }
                }
            }
        }

        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Events the gesture detector consumes never reach the rotation logic.
        if (mGestureDetector.onTouchEvent(event))
            return true;

        // if rotation by touch is enabled
        if (mChart.isRotationEnabled()) {
            float x = event.getX(), y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Any running fling stops and old samples are dropped, so a new drag starts
                    // from rest.
                    stopDeceleration();
                    clearSamples();

                    if (mChart.isDragDecelerationEnabled()) {
                        recordSample(x, y);
                    }

                    captureAngleOffset(x, y);
                    startPoint.x = x;
                    startPoint.y = y;

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mChart.isDragDecelerationEnabled()) {
                        recordSample(x, y);
                    }

                    // start rotating once the finger has moved far enough
                    if (mTouchMode == 0 &&
                            ChartTouchListener.distance(x, startPoint.x, y, startPoint.y) > Utils
                                    .convertDpToPixel(8f)) {
                        // Scrolling is disabled while rotating and restored on ACTION_UP.
                        mTouchMode = 6;
                        mChart.disableScroll();
                    } else if (mTouchMode == 6) {
                        rotateToTouch(x, y);
                        mChart.invalidate();
                    }

                    break;
                case MotionEvent.ACTION_UP:

                    if (mChart.isDragDecelerationEnabled()) {
                        stopDeceleration();

                        recordSample(x, y);

                        // A fling starts only when the velocity is nonzero, and its frame clock
                        // starts now so the first decelerate step measures from release.
                        angularVelocity = calculateVelocity();

                        if (angularVelocity != 0.f) {
                            lastFrameTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                            Utils.postInvalidateOnAnimation(mChart);
                        }
                    }

                    mChart.enableScroll();
                    mTouchMode = 0;

                    break;
            }
        }

        // The event is always reported as consumed, even when rotation is disabled.
        return true;
    }

}

package utility;

import adapter.TableAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import app.APP;

import com.menulux.pos.R;

import config.AppConfig;

import enums.SessionState;

import java.util.ArrayList;

import model.DrawObject;
import model.Rectangle;
import model.TableStatus;

/**
 * Draws table bitmaps scaled from a 400 by 300 logical floor into the given bounds, which
 * centerBounds also assumes. Call setContext, setCanvas and setBounds before addDrawObject, and
 * addDrawObject before drawTables.
 */
public class TableLayoutRenderer
{

    private final ArrayList<DrawObject> drawObjects = new ArrayList<>();

    private Context context;
    private Canvas canvas;
    private Rectangle bounds;

    /* Activity */

    public void setContext(Context context) { this.context = context; }
    public void setCanvas(Canvas canvas) { this.canvas = canvas; }

    /* Canvas Methods */

    /**
     * Compute Scale
     * @return {@link Float}
     */
    public float getScale()
    {
        int REAL_WIDTH = 400;
        int REAL_HEIGHT = 300;

        float scaleX = (float) getBoundsWidth() / REAL_WIDTH;
        float scaleY = (float) getBoundsHeight() / REAL_HEIGHT;

        // The smaller factor keeps the aspect ratio. Bounds 800x450 give scaleX 2.0 and scaleY
        // 1.5, so the scale is 1.5. Without bounds both factors are 0.
        return Math.min(scaleX, scaleY);
    }

    /**
     * Set Canvas Bounds
     * @param In {@link Rectangle}
     */
    public void setBounds(Rectangle In)
    {
        // The given rectangle is changed in place: its X and Y become the centering offsets.
        bounds = In;
        centerBounds();
    }

    /**
     * Center Canvas Bounds
     */
    private void centerBounds()
    {
        if (bounds == null)
            return;

        float scale = this.getScale();

        // Leftover space is split evenly on each side. 800x450 at scale 1.5 gives X (800-600)/2 =
        // 100 and Y (450-450)/2 = 0.
        int center_width = (int) ( ( this.bounds.getWidth() - (400 * scale) ) / 2 );
        int center_height = (int) ( ( this.bounds.getHeight() - (300 * scale) ) / 2 );

        this.bounds.setX(center_width);
        this.bounds.setY(center_height);
    }

    /* Draw Objects */

    /**
     * Add a Floor Object to the Floor Plan
     * @param object {@link DrawObject} to plot on the Floor Plan
     */
    public void addDrawObject(DrawObject object)
    {
        if (object == null)
            return;

        // Scale and offset come from the bounds current at the time of adding, so objects added
        // before setBounds keep the old values.
        object.resize(this.getScale());
        object.resetOffsets(this.getBoundsX(), this.getBoundsY());
        drawObjects.add(object);
    }

    /**
     * Clear the Canvas and Reset the Floor Objects List
     */
    public void clearCanvas()
    {
        try {
            drawObjects.clear();
            if (canvas != null)
                canvas.drawColor(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Draw All Given Tables on Canvas
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void drawTables()
    {
        // Create a Paint Object
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);

        // Draw Background Color
        if ( canvas != null )
            canvas.drawColor(Color.WHITE);

        // Get Def Floor Text Size
        float DefTextSize = APP.Resource.getDimension(R.dimen.text_size_small_medium);
        float SmallTextSize = APP.Resource.getDimension(R.dimen.text_size_small);

        // Set Paint for Big Text
        Paint textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DefTextSize);
        textPaint.setTypeface( FontCache.loadSemiboldFont(this.context) );

        // Set Paint for Small Text
        Paint smalltextPaint = new Paint();
        smalltextPaint.setTextAlign(Paint.Align.CENTER);
        smalltextPaint.setColor(Color.WHITE);
        smalltextPaint.setTextSize(SmallTextSize);
        smalltextPaint.setTypeface( FontCache.loadMediumFont(this.context) );

        // Plot All Visible Floor Objects
        for (DrawObject obj : drawObjects) {
            if (obj == null)
                continue;

            // Get Table Status
            TableStatus table = AppConfig.Database.getTableStatus(obj.getTableID());
            // Objects with no stored table status are neither drawn nor labelled.
            if (table == null)
                continue;

            // Check Table Status
            SessionState status = enums.SessionState.getSessionStatus(table.getStatus());
            // Unknown status codes draw as ACTIVE. A table picked as move source is then shown as
            // REPLACED, whatever its stored status.
            if (status == null) status = SessionState.ACTIVE;

            // Check If Table Selected
            if ( TableAdapter.isMoveSourceSelected() && table.getTableID().equals( TableAdapter.getMoveSourceId() ) )
                status = SessionState.REPLACED;

            // Set Table Color According to Status
            switch (status)
            {
                // SRC_IN tints every opaque pixel of the table bitmap with the status color and
                // keeps its alpha shape.
                case PRINTED:
                    paint.setColorFilter(new PorterDuffColorFilter(
                            ContextCompat.getColor(this.context, R.color.d_blue), PorterDuff.Mode.SRC_IN));
                    break;

                case ACTIVE:
                    int colorRes = R.color.d_red;

                    // Check If Recolor Time Is Set
                    long tableColorTime = APP.Config.getTableRecoloredTime();
                    // 0 turns recoloring off. A positive setting compares against
                    // getPassedTimeEndMS and a negative one against getPassedTimeStartMS, both
                    // against its absolute value. With -600000 the table turns dark bordo once the
                    // start-based time exceeds 600000.
                    if ( tableColorTime != 0 )
                    {
                        // Get Passed Time
                        long time = tableColorTime > 0 ? table.getPassedTimeEndMS() : table.getPassedTimeStartMS();
                        if ( time > Math.abs(tableColorTime) )
                            colorRes = R.color.selector_dark_bordo;
                    }

                    paint.setColorFilter(new PorterDuffColorFilter(
                            ContextCompat.getColor(this.context, colorRes), PorterDuff.Mode.SRC_IN));
                    break;

                case LOCKED:
                    paint.setColorFilter(new PorterDuffColorFilter(
                            ContextCompat.getColor(this.context, R.color.purple_dark), PorterDuff.Mode.SRC_IN));
                    break;

                case REPLACED:
                    paint.setColorFilter(new PorterDuffColorFilter(
                            ContextCompat.getColor(this.context, R.color.purple), PorterDuff.Mode.SRC_IN));
                    break;

                // Any other status, CLOSED included, is colored by reservation: type 0 or above is
                // orange, negative is dark green. Price and time are not refreshed for CLOSED
                // tables, so they keep earlier values.
                default:
                    if (table.getReservationType() >= 0) {
                        paint.setColorFilter(new PorterDuffColorFilter(
                                ContextCompat.getColor(this.context, R.color.payment_orange), PorterDuff.Mode.SRC_IN));
                    } else {
                        paint.setColorFilter(new PorterDuffColorFilter(
                                ContextCompat.getColor(this.context, R.color.payment_dark_green), PorterDuff.Mode.SRC_IN));
                    }
                    break;
            }

            // Set Table Price And Time
            if (status != SessionState.CLOSED)
            {
                // Set Table Price
                obj.setTablePrice(
                        AppUtils.formatPrice(table.getPrice())
                );

                // Set Time
                obj.setTableTime(
                        DateUtils.trimToHourMinute(table.getStartTime())
                );

            }

            // Plot Image
            try {
                // The bitmap is decoded and scaled on every draw. A failure here, a missing canvas
                // included, is only logged, and the labels are still attempted.
                Bitmap bitmap = Bitmap.createScaledBitmap(
                        BitmapFactory.decodeResource(this.context.getResources(), obj.getDrawableRes()),
                        obj.getWidth(), obj.getHeight(), true
                );

                // MARK: Draw Bitmap
                canvas.drawBitmap(bitmap, obj.getX1Coordinate(), obj.getY1Coordinate(), paint);

            } catch (Exception e) { e.printStackTrace(); }

            // Set Text
            int center_x = obj.getX1Coordinate() + obj.getWidth() / 2;
            // The name baseline sits 40% of the default text size below the centre; time is at 30%
            // and price at 80% of the height. With top 50 and height 100, time is at 80 and price
            // at 130.
            int center_y = obj.getY1Coordinate() + obj.getHeight() / 2;

            // Compute Y
            double cY = center_y + (int) (DefTextSize * 0.40);

            // MARK: Draw Table Name
            try {
                canvas.drawText(obj.getTableName(), center_x, (int) cY, textPaint);
            } catch (Exception e) { e.printStackTrace(); }

            // Time
            center_y = obj.getY1Coordinate() + ( obj.getHeight() * 30 ) / 100;

            // MARK: Draw Table Time
            try {
                canvas.drawText(obj.getTableTime(), center_x, center_y, smalltextPaint);
            } catch (Exception e) { e.printStackTrace(); }

            // Set Draw Points
            center_y = obj.getY1Coordinate() + ( obj.getHeight() * 80 ) / 100;

            // MARK: Draw Table Price
            try {
                canvas.drawText(obj.getTablePrice(), center_x, center_y, smalltextPaint);
            } catch (Exception exc) { exc.printStackTrace(); }

        }

    }

    /**
     * <p>
     *   Find Whether Canvas contains any floor object at coordinates given.
     *   In case the object is found, its Table ID is returned,
     *   Otherwise the function returns Null.
     * </p>
     * @param x Coordinate
     * @param y Coordinate
     * @return {@link Long} Table ID or Null
     */
    public Long findTableAt(int x, int y)
    {
        // Search in Reverse Order
        for (int i = this.drawObjects.size() - 1; i >= 0; i--) {
            DrawObject obj = this.drawObjects.get(i);

            // Get Object Points
            float x1 = obj.getX1Coordinate();
            float x2 = obj.getX1Coordinate() + obj.getWidth();
            float y1 = obj.getY1Coordinate();
            float y2 = obj.getY1Coordinate() + obj.getHeight();

            // Strict bounds, so a point on an edge is not a hit: left 10 and width 50 hit x from
            // 11 to 59. The last added match, drawn on top, wins.
            if (x > x1 && x < x2 && y > y1 && y < y2)
                return obj.getTableID();

        }

        return null;
    }

    /**
     * Each bounds getter returns 0 when no bounds are set.
     */
    public int getBoundsX() {
        return (bounds == null) ? 0 : bounds.getX();
    }

    public int getBoundsY() {
        return (bounds == null) ? 0 : bounds.getY();
    }

    public int getBoundsWidth() {
        return (bounds == null) ? 0 : bounds.getWidth();
    }

    public int getBoundsHeight() {
        return (bounds == null) ? 0 : bounds.getHeight();
    }

}

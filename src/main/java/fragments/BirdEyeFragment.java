/*
 * Draws one zone's tables onto a SurfaceView and reports which table the user touches. The
 * constructor loads the zone's tables from AppConfig. onCreateView inflates the layout and waits
 * for the first layout pass, which gives the renderer the view's measured size and then registers
 * the surface callback. When the surface is created, that callback draws every table that has an
 * ID and a position. Later calls to drawTables redraw the current list, while reloadTables only
 * swaps the list and draws nothing. A touch-down asks the renderer which table is under the finger
 * and hands its ID to the listener.
 */
package fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.menulux.pos.R;

import config.AppConfig;

import java.util.List;

import model.DrawObject;
import model.Rectangle;
import model.Table;

import utility.TableLayoutRenderer;

import listeners.LongCallback;

/**
 * The fragment, its surface callback and its touch listener all share one renderer, so bounds,
 * context, canvas and draw objects set by one path are seen by the others.
 */
public class BirdEyeFragment extends Fragment {
    private final Context context;
    private View rootView;
    private SurfaceView canvasView;
    private List<Table> tables;
    private final LongCallback listener;
    private final TableLayoutRenderer renderer;

    /**
     * Tables are read once here, so later changes in AppConfig are not shown until reloadTables
     * and a redraw.
     */
    public BirdEyeFragment(Context context, Long zoneID, LongCallback listener) {
        this.context = context;
        this.tables = AppConfig.Tables.getTables(zoneID);

        this.listener = listener;
        renderer = new TableLayoutRenderer();
    }

    /**
     * The framework re-creates fragments through this constructor, so a re-created instance has no
     * zone, tables or listener.
     */
    public BirdEyeFragment() { this(null, null, null); }

    /**
     * Needs onCreateView to have run first, because canvasView is only assigned there.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void drawTables() {
        renderer.clearCanvas();

        for (Table table : tables) {
            // A table is skipped when it has no ID, or when its position is null or exactly empty
            // (matches("") is true only for ""), since it cannot be placed.
            if (table==null || table.getTableID()==null) continue;
            if (table.getPosition()==null || table.getPosition().matches("")) continue;

            DrawObject object = new DrawObject(table);
            renderer.addDrawObject(object);
        }

        try {
            Canvas canvas = canvasView.getHolder().lockCanvas();
            // When lockCanvas returns null because the surface is not ready, the renderer keeps
            // whatever canvas it was given before, and drawTables still runs on it.
            if (canvas != null) renderer.setCanvas(canvas);
            renderer.drawTables();

            if (canvas != null) {
                canvasView.getHolder().unlockCanvasAndPost(canvas);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Only replaces the list; drawTables must be called afterwards for the change to appear.
     */
    public void reloadTables(Long zoneID) {
        tables = AppConfig.Tables.getTables(zoneID);
    }

    /**
     * Called once, from the first global-layout callback, so the renderer already has its bounds
     * when surfaceCreated draws.
     */
    public void setupSurfaceCallback() {
        canvasView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override public void surfaceCreated(SurfaceHolder holder) {
                Canvas canvas = holder.lockCanvas();
                // The context reaches the renderer only here, before the first drawing.
                renderer.setContext(context);
                renderer.setCanvas(canvas);

                // Applies the same ID and position filter as drawTables.
                for (Table table : tables) {
                    if (table==null || table.getTableID()==null) continue;
                    if (table.getPosition()==null || table.getPosition().matches("")) continue;

                    DrawObject object = new DrawObject(table);
                    renderer.addDrawObject(object);
                }

                renderer.drawTables();
                holder.unlockCanvasAndPost(canvas);
            }

            @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
            @Override public void surfaceDestroyed(SurfaceHolder holder) {}
        });
    }

    @Nullable
    @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bird_eye_fragment, container, false);
        canvasView = rootView.findViewById(R.id.canvas);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        ViewTreeObserver observer = rootView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                Rectangle bounds = new Rectangle();
                bounds.setWidth(rootView.getMeasuredWidth());
                bounds.setHeight(rootView.getMeasuredHeight());

                // The listener removes itself on the first callback, so the bounds are set and the
                // surface callback is registered only once.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                renderer.setBounds(bounds);
                setupSurfaceCallback();
            }
        });

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override public boolean onTouch(View view, MotionEvent event) {
                // Only ACTION_DOWN selects a table, and coordinates are truncated to whole pixels
                // (12.7 becomes 12). Returning true consumes every event, so the rest of the
                // gesture keeps coming here.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Long tableID = renderer.findTableAt((int) event.getX(), (int) event.getY());
                    if (tableID != null && listener != null) listener.onIdSelected(tableID);
                }

                return true;
            }
        });

        return rootView;
    }
}

package utility;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Sizes text and grids in code. A row's text lines share its height by layout weight (the row's
 * LinearLayout gets the weight sum, each line its share) and their text is auto-sized to fit the
 * share, so a line shrinks as more lines show. Also builds the grids that pagers add in code.
 */
public class TextSizer {

    /** Gives a line of a LinearLayout row its weight share, its text sized to fit. */
    public static void apply(View view, int weight) {
        if (view == null || !(view.getLayoutParams() instanceof LinearLayout.LayoutParams)) return;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = weight;
        view.setLayoutParams(params);
        if (view instanceof TextView) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults((TextView) view, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
    }

    /** Sets the row's weight sum, which its lines share. */
    public static void apply(LinearLayout layout, int weightSum) {
        if (layout != null) layout.setWeightSum(weightSum);
    }

    public static void applyTextSize(View view, int weight) {
        apply(view, weight);
    }

    public static void applyTextSize(LinearLayout layout, int weightSum) {
        apply(layout, weightSum);
    }

    public static void adjust(View view, int weight) {
        apply(view, weight);
    }

    public static void setSizeLevel(View view, int weight) {
        apply(view, weight);
    }

    /** Keeps the screens' fixed text sizes: the system font scale is set back to 1. */
    public static void applyTextSize(Activity activity) {
        Configuration configuration = activity.getResources().getConfiguration();
        if (configuration.fontScale == 1f) return;
        configuration.fontScale = 1f;
        activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
    }

    /** Left margin in dp. */
    public static void setLeftMargin(View view, int dp) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = Math.round(dp * view.getResources().getDisplayMetrics().density);
        view.setLayoutParams(params);
    }

    public static RecyclerView createRecyclerView(Context context, ViewGroup.LayoutParams params, int columnCount) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(new GridLayoutManager(context, Math.max(1, columnCount)));
        return recyclerView;
    }

    public static RecyclerView createRecyclerView(Context context, int columnCount) {
        return createRecyclerView(context, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT), columnCount);
    }

    public static RecyclerView createGridRecyclerView(Context context, int columnCount) {
        return createRecyclerView(context, columnCount);
    }

    public static GridView createGridView(Context context, int columnCount) {
        GridView gridView = new GridView(context);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        gridView.setNumColumns(columnCount);
        return gridView;
    }

    /** Space in px below each item. */
    public static class VerticalSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public VerticalSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.bottom = spacing;
        }
    }

    /** Space in px right of each item. */
    public static class HorizontalSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public HorizontalSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.right = spacing;
        }
    }
}

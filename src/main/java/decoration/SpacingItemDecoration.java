package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An even gap in px around each item of a list.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private static final int SPACING = 8;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(SPACING, SPACING, SPACING, SPACING);
    }
}
